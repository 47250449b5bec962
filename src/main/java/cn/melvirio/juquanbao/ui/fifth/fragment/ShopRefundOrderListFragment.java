/*
 * Reuses the shop order list but swaps in the refund-order URL. Its parameters send the shop id as
 * "id", together with the inherited type string and 10-item pages.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.Map;

public class ShopRefundOrderListFragment extends ShopOrderListFragment {

	public ShopRefundOrderListFragment() {
	}

	public ShopRefundOrderListFragment(String type) {
		super(type);
	}

	@Override
	public String setUrl() {
		return API.shop_order_refund_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		params.put("type", type);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}
}

/*
 * Binds shop message rows in item_shop_msg_list, showing only each message's title, with no click
 * handling registered here.
 */
package cn.melvirio.juquanbao.adapter;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.ShopMsgList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopMsgListAdapter extends BaseQuickAdapter<ShopMsgList, BaseViewHolder> {

	public ShopMsgListAdapter(int layoutResId, List<ShopMsgList> data) {
		super(R.layout.item_shop_msg_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ShopMsgList item) {
		helper.setText(R.id.tv_msg_title, item.Title);
	}
}

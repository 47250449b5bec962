/*
 * Binds goods category rows with their name and description. The edit icon opens
 * AddShopGoodsCategoryActivity with the row's item under the "cate" extra. A private helper sends
 * a delete request for one category and, on success, drops that row from the adapter's data.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.ShopGoodsCategoryList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.AddShopGoodsCategoryActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopGoodsCategoryListAdapter extends BaseQuickAdapter<ShopGoodsCategoryList, BaseViewHolder> {

	public ShopGoodsCategoryListAdapter(int layoutResId, List<ShopGoodsCategoryList> data) {
		super(R.layout.item_shop_goods_category_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final ShopGoodsCategoryList item) {
		helper.getLayoutPosition();
		helper.setText(R.id.tv_cate_name, item.Name);
		helper.setText(R.id.tv_cate_desc, item.CateDesc);
		// The listener is replaced on each bind, so it refers to the item now shown in the
		// recycled view.
		helper.getView(R.id.iv_cate_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, AddShopGoodsCategoryActivity.class).putExtra("cate", item));
			}
		});
	}
	
	/** 删除商品分类 */
	private void delGoodsCategory(final int position, String id) {
		// The adapter's context must implement IBaseView, or this cast throws ClassCastException.
		final IBaseView mView = (IBaseView) mContext;
		mView.showLoading("正在删除分类...");
		Map<String, String> params = API.getTokenMap(id);
		params.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.shop_cate_delete, params,
				new VolleySuccessListener(mView, "删除分类", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// Removes by the position captured when the request was sent, then hands
						// the same list back so the view refreshes.
						mData.remove(position);
						setNewData(mData);
					}
				}, new VolleyErrorListener(mView, "删除分类", "删除分类失败，请稍后再试！")), mView.getRequestTag());
	}
}

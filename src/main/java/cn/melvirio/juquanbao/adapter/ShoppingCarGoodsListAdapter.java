/*
 * Binds one cart item per row: its picture, name, spec, current price and a struck-through second
 * price, plus controls to select the item and change its quantity. A selection change is reported
 * at once through the callback as type 1. A quantity change goes to the server first. Only after
 * it succeeds does the item's count change, the count text refresh and, for a selected item,
 * callback type 2 fire. The minus and plus buttons are disabled while a request is pending and
 * re-enabled on either a response or an error, so a row can't send a second update while one is
 * still in flight.
 */
package cn.melvirio.juquanbao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.ShoppingCarGoodsList;
import cn.melvirio.juquanbao.net.API;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShoppingCarGoodsListAdapter extends BaseQuickAdapter<ShoppingCarGoodsList, BaseViewHolder> {

	/**
	 * Receives type 1 after a selection toggle and type 2 after a successful count change on a
	 * selected item. It may stay null, and then no notifications are sent.
	 */
	protected OnCallbackListener onCallbackListener;

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	public ShoppingCarGoodsListAdapter(int layoutResId, List<ShoppingCarGoodsList> data) {
		// Always inflates the cart item layout, whatever layoutResId is passed in.
		super(R.layout.item_shopping_car_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final ShoppingCarGoodsList item) {
		final ImageView iv_selected = helper.getView(R.id.iv_selected);
		// Set on every bind because rows are reused and the icon has to match this item's flag.
		iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);

		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.GoodsPic, (ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.GoodsName);
		helper.setText(R.id.tv_goods_spec, item.SpecDesc);
		helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
		helper.setText(R.id.tv_goods_price2, SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(item.Price2)).setStrikethrough().create());

		final TextView tv_count = helper.getView(R.id.tv_count);
		// GoodsCount is stored as a string and shown as it is, while getGoodsCount gives the int
		// form used for the arithmetic below.
		tv_count.setText(item.GoodsCount);
		final ImageView iv_jian = helper.getView(R.id.iv_jian);
		final ImageView iv_jia = helper.getView(R.id.iv_jia);

		iv_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the model flag directly, then repaints only the icon instead of rebinding
				// the row.
				item.isSelected = !item.isSelected;
				iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);
				if (onCallbackListener != null) {
					onCallbackListener.onCallback(1, item);
				}
			}
		});

		iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = item.getGoodsCount();
				// A count of 1 is the floor: at count 1 the minus button shows a short message and
				// sends nothing, while at count 3 it requests 2.
				if (count <= 1) {
					AtyUtils.showShort(mContext, "受不了了，不能在减少了哦！", false);
					return;
				}
				updateGoodsCount(item, count - 1, iv_jian, iv_jia, tv_count);
			}
		});

		iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper bound is checked on the client before requesting count + 1.
				updateGoodsCount(item, item.getGoodsCount() + 1, iv_jian, iv_jia, tv_count);
			}
		});
	}

	/**
	 * Sends the new quantity for one item and updates the model and the count view only once the
	 * request succeeds. The row's views are passed in because the request listeners need them when
	 * the response arrives.
	 */
	private void updateGoodsCount(final ShoppingCarGoodsList item, final int goodscount, final ImageView iv_jian,
			final ImageView iv_jia, final TextView tv_count) {
		iv_jian.setEnabled(false);
		iv_jia.setEnabled(false);
		// The cast throws if the adapter's context does not implement IBaseView, which supplies
		// both the listeners' view and the request tag.
		IBaseView mView = (IBaseView) mContext;
		// Token parameters are built from the item ID, and then the item ID and the new count are
		// added to the same map.
		Map<String, String> params = API.getTokenMap(item.ID);
		params.put("id", item.ID);
		params.put("goodscount", goodscount + "");
		ZmVolley.request(new ZmStringRequest(API.cart_goodscountupdate, params, new VolleySuccessListener(mView, "修改购物车数量", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// The model count changes only here, so a failed request leaves the old count in
				// both the item and the view.
				item.GoodsCount = goodscount + "";
				tv_count.setText(item.GoodsCount);
				if (item.isSelected && onCallbackListener != null) {
					// item价格发生变化且已勾选此商品
					onCallbackListener.onCallback(2, item);
				}
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Re-enabling here and again in onErrorResponse covers both outcomes of the
				// request.
				iv_jian.setEnabled(true);
				iv_jia.setEnabled(true);
			}
		}, new VolleyErrorListener(mView, "修改购物车数量", "修改购物车数量失败，请稍后再试！") {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				iv_jian.setEnabled(true);
				iv_jia.setEnabled(true);
			}
		}), mView.getRequestTag());
	}
}

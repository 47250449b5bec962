/*
 * Lists a shop's coupons in a bottom dialog and lets the user claim them one at a time.
 * showShopCouponListDialog binds the given list to the RecyclerView set up in initDialog, and it
 * shows the dialog only when the list has items. Each row's claim button calls getCoupon. That
 * method sends the coupon id and user id to the shop coupon endpoint, using the hosting IBaseView
 * for loading and error handling. On success it marks the item claimed and swaps the row's views.
 * Get_State is shared between binding and claiming: 0 shows the claim button and 1 shows the
 * claimed label.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.ShopCouponList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopCouponListDialog extends BaseDialog {

	private RecyclerView rl_coupon;

	public ShopCouponListDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View contentView = View.inflate(context, R.layout.dialog_shop_coupon_list, null);

		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		rl_coupon = (RecyclerView) contentView.findViewById(R.id.rl_coupon);
		rl_coupon.setLayoutManager(new LinearLayoutManager(context));

		return initBottomInputMethodDialog(contentView, context);
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
	}

	public void showShopCouponListDialog(List<ShopCouponList> couponList) {
		// A null or empty list leaves any previous adapter in place and does not open the dialog.
		if (couponList != null && couponList.size() > 0) {
			rl_coupon.setAdapter(new BaseQuickAdapter<ShopCouponList, BaseViewHolder>(R.layout.item_shop_coupon_list, couponList) {
				@Override
				protected void convert(BaseViewHolder helper, final ShopCouponList item) {
					// Hides the top divider on the first row only.
					helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
					// The (int) cast drops any fraction, so an Amount of 9.9 shows as 9;
					// ReachAmount is cut the same way below.
					helper.setText(R.id.tv_coupon_price, String.valueOf((int) item.Amount));
					helper.setText(R.id.tv_shop_name, item.CouponDesc);
					helper.setText(R.id.tv_coupon_price_full, "满" + (int)item.ReachAmount + "元可用");
					final TextView tv_coupon_get = helper.getView(R.id.tv_coupon_get);
					final TextView tv_coupon_geted = helper.getView(R.id.tv_coupon_geted);
					// INVISIBLE keeps both views' space in the row; a Get_State other than 0 or 1
					// hides both.
					tv_coupon_get.setVisibility(item.Get_State == 0 ? View.VISIBLE : View.INVISIBLE);
					tv_coupon_geted.setVisibility(item.Get_State == 1 ? View.VISIBLE : View.INVISIBLE);
					tv_coupon_get.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getCoupon(item, tv_coupon_get, tv_coupon_geted);
						}
					});
				}
			});
			showDialog();
		}
	}

	private void getCoupon(final ShopCouponList item, final TextView tv_coupon_get, final TextView tv_coupon_geted) {
		// The dialog's context must implement IBaseView, or this cast throws.
		final IBaseView mView = (IBaseView) context;
		mView.showLoading("正在领取优惠券...");
		Map<String, String> params = API.getTokenMap(item.ID);
		params.put("couponid", item.ID);
		params.put("userid", API.getUserId());
		String url = API.shop_coupon_get;
		ZmVolley.request(new ZmStringRequest(url, params, new VolleySuccessListener(mView, "领取优惠券", 3) {
			@Override
			public void onSuccessResponse(String response) {
				// Writing the state into the item, not only into the views, keeps the row showing
				// claimed when it is bound again after scrolling.
				item.Get_State = 1;
				tv_coupon_get.setVisibility(item.Get_State == 0 ? View.VISIBLE : View.INVISIBLE);
				tv_coupon_geted.setVisibility(item.Get_State == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		}, new VolleyErrorListener(mView, "领取优惠券", "领取优惠券失败，请稍后再试！")), mView.getRequestTag());
	}
}

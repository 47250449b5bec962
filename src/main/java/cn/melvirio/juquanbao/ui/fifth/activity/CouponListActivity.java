/*
 * Wraps CouponListFragment either for browsing coupons or for picking one while ordering. The
 * isReturn, shop_id and price extras are read first; they choose the title and are passed to the
 * fragment built in initData.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.CouponListFragment;

/**
 * 巨全卡券：我的优惠券；isReturn时（下单选券）点一张券带着coupon_id、coupon_price返回
 */
public class CouponListActivity extends BaseActivity {

	private CouponListFragment fragment;
	private boolean isReturn;
	private String shop_id;
	private double price;

	@Override
	public void initIntent(Intent intent) {
		isReturn = intent.getBooleanExtra("isReturn", false);
		// shopid原样发给服务器，没有店铺时发空串
		shop_id = intent.getStringExtra("shop_id");
		// A missing shop_id becomes an empty string, so the fragment never receives null.
		if (shop_id == null) {
			shop_id = "";
		}
		// The price defaults to 0 when the caller sends none.
		price = intent.getDoubleExtra("price", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle(isReturn ? "选择优惠券" : "巨全卡券").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		fragment = new CouponListFragment(isReturn, shop_id, price);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}

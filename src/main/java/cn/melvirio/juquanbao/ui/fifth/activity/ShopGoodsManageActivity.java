/*
 * Switches between on-sale goods, warehoused goods and goods categories inside one container,
 * using three radio buttons. A checked button maps to tab 1, 2 or 3. setTabSelection hides every
 * fragment created so far, then adds the chosen one on first use, or shows it and asks it to
 * refresh. The shared add button reads the current tab number to open either the category creation
 * screen or the goods creation screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.ShopGoodsCategoryListFragment;
import cn.melvirio.juquanbao.ui.fifth.fragment.ShopGoodsFragment;

/**
 * 店铺商品管理
 */
public class ShopGoodsManageActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton btn_goods_sale, btn_goods_unsale, btn_goods_category;
	private TextView tv_add;
	
	private ShopGoodsFragment fragment1, fragment2;
	private ShopGoodsCategoryListFragment fragment3;
	
	/**
	 * Current tab, from 1 to 3. It stays 0 until the first selection, and the add button treats 0
	 * like a goods tab.
	 */
	private int index;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_goods_manage);
	}

	@Override
	public void initView() {
		btn_goods_sale = (RadioButton) findViewById(R.id.btn_goods_sale);
		btn_goods_unsale = (RadioButton) findViewById(R.id.btn_goods_unsale);
		btn_goods_category = (RadioButton) findViewById(R.id.btn_goods_category);
		tv_add = (TextView) findViewById(R.id.tv_add);
		btn_goods_sale.setOnCheckedChangeListener(this);
		btn_goods_unsale.setOnCheckedChangeListener(this);
		btn_goods_category.setOnCheckedChangeListener(this);
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index == 3) {
					startActivity(new Intent(mActivity, AddShopGoodsCategoryActivity.class));
				} else {
					startActivity(new Intent(mActivity, AddShopGoodsActivity.class));
				}
			}
		});
	}

	@Override
	public void initData() {
		// Checking the sale button fires onCheckedChanged, and that callback is what creates and
		// shows the first fragment.
		btn_goods_sale.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls for a button being unchecked are ignored, so a switch acts only for the newly
		// checked button.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_goods_sale:
				setTabSelection(1);
				break;
			case R.id.btn_goods_unsale:
				setTabSelection(2);
				break;
			case R.id.btn_goods_category:
				setTabSelection(3);
				break;
			}
		}
	}
	
	private void setTabSelection(int index) {
		this.index = index;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Hiding everything first keeps only one fragment visible. For an existing fragment, the
		// later show in the same transaction undoes its hide, since the operations apply in order.
		hideFragments(transaction);
		switch (index) {
		case 1:// 销售中
			if (fragment1 == null) {
				fragment1 = new ShopGoodsFragment(1);
				transaction.add(R.id.rl_fragment, fragment1);
			} else {
				transaction.show(fragment1);
				fragment1.notifyData();
			}
			break;
		case 2:// 仓库中
			if (fragment2 == null) {
				fragment2 = new ShopGoodsFragment(2);
				transaction.add(R.id.rl_fragment, fragment2);
			} else {
				transaction.show(fragment2);
				fragment2.notifyData();
			}
			break;
		case 3:// 商品分类
			if (fragment3 == null) {
				fragment3 = new ShopGoodsCategoryListFragment();
				transaction.add(R.id.rl_fragment, fragment3);
			} else {
				transaction.show(fragment3);
				fragment3.notifyData();
			}
			break;
		}
		// This allows the commit even after the activity state has been saved, at the cost that
		// the change may not be restored.
		transaction.commitAllowingStateLoss();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (transaction != null) {
			if (fragment1 != null) {
				transaction.hide(fragment1);
			}
			if (fragment2 != null) {
				transaction.hide(fragment2);
			}
			if (fragment3 != null) {
				transaction.hide(fragment3);
			}
		}
	}
}

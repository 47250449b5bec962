/*
 * Binds one shop group of the cart per row: shop logo, name, delivery fee, box amount and order
 * total, plus a nested list of that shop's items run by ShoppingCarGoodsListAdapter. The nested
 * adapter's callbacks keep the shop checkbox and the totals in step: type 1 works out whether
 * every item is selected and then falls through to type 2, which refreshes the totals. Tapping the
 * shop checkbox gives all items the same state and redraws the nested list. The order button
 * checks for a non-zero total and the delivery minimum, then builds a new cart holding only the
 * selected items and opens the order screen with it.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.ShoppingCarGoodsList;
import cn.melvirio.juquanbao.bean.ShoppingCarList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.AddOrderGoodsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarListAdapter extends BaseQuickAdapter<ShoppingCarList, BaseViewHolder> {

	public ShoppingCarListAdapter(int layoutResId, List<ShoppingCarList> data) {
		super(R.layout.item_shopping_car_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final ShoppingCarList item) {
		final ImageView iv_selected = helper.getView(R.id.iv_selected);
		iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);

		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.ShopLogo, (ImageView) helper.getView(R.id.iv_shop_logo));
		helper.setText(R.id.tv_shop_name, item.ShopName);
		helper.setText(R.id.tv_dispatching_cost, "配送费" + AtyUtils.get2Point(item.DispatchingCost) + "元");

		final TextView tv_box_amount = helper.getView(R.id.tv_box_amount);
		final TextView tv_order_price = helper.getView(R.id.tv_order_price);
		tv_box_amount.setText("¥ " + AtyUtils.get2Point(item.getBoxAmount()));
		tv_order_price.setText("¥ " + AtyUtils.get2Point(item.getOrderPrice()));

		RecyclerView rv_goods = helper.getView(R.id.rv_goods);
		rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
		rv_goods.addItemDecoration(new ListItemDecoration(mContext));
		// The nested adapter works on the shop's own GoodsList, so the flags it flips are seen
		// directly on item.GoodsList here.
		final ShoppingCarGoodsListAdapter mAdapter = new ShoppingCarGoodsListAdapter(0, item.GoodsList);
		mAdapter.setOnCallbackListener(new OnCallbackListener() {

			@Override
			public void onCallback(int type, Object... obj) {
				switch (type) {
				case 1:// 商品被勾选
					// The shop counts as selected only if no item is unselected: items [true,
					// false] leave b false, and an empty list leaves b true.
					boolean b = true;
					for (int i = 0; i < item.GoodsList.size(); i++) {
						if (!item.GoodsList.get(i).isSelected) {
							b = false;
						}
					}
					item.isSelected = b;
					iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);
				// Reached both by fall-through from case 1 and directly after a count change, so
				// the totals refresh in either case.
				case 2:// 商品价格发生变化
					tv_box_amount.setText("¥ " + AtyUtils.get2Point(item.getBoxAmount()));
					tv_order_price.setText("¥ " + AtyUtils.get2Point(item.getOrderPrice()));
					break;
				}
			}
		});
		rv_goods.setAdapter(mAdapter);

		iv_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.isSelected = !item.isSelected;
				iv_selected.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);
				// Pushes the shop's new state down to every item, then setNewData redraws the
				// nested rows so their icons match.
				for (int i = 0; i < item.GoodsList.size(); i++) {
					// 勾选全部商品
					item.GoodsList.get(i).isSelected = item.isSelected;
				}
				mAdapter.setNewData(item.GoodsList);
				tv_box_amount.setText("¥ " + AtyUtils.get2Point(item.getBoxAmount()));
				tv_order_price.setText("¥ " + AtyUtils.get2Point(item.getOrderPrice()));
			}
		});

		helper.getView(R.id.tv_add_order).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double Price = item.getOrderPrice();
				// A zero total means nothing is selected, so the order is blocked.
				if (Price == 0) {
					AtyUtils.showShort(mContext, "请选择商品", false);
					return;
				}
				// A total below the shop's DispatchingPrice is refused with a minimum-order
				// message; for example, a total of 15 against a minimum of 20 stops here.
				if (Price < item.DispatchingPrice) {
					AtyUtils.showShort(mContext, "满" + AtyUtils.get2Point(item.DispatchingPrice) + "元配送", false);
					return;
				}
				// A fresh cart is built so the order screen gets only the selected items, while
				// the shop's GoodsList keeps the unselected ones too. The selected item objects
				// are added by reference, not copied.
				ShoppingCarList cart = new ShoppingCarList();
				cart.ShopID = item.ShopID;
				cart.ShopLogo = item.ShopLogo;
				cart.ShopName = item.ShopName;
				cart.DispatchingPrice = item.DispatchingPrice;
				cart.DispatchingCost = item.DispatchingCost;
				cart.GoodsList = new ArrayList<ShoppingCarGoodsList>();
				for (int i = 0; i < item.GoodsList.size(); i++) {
					ShoppingCarGoodsList goods = item.GoodsList.get(i);
					if (goods.isSelected) {
						cart.GoodsList.add(goods);
					}
				}
				// Passing the cart as an Intent extra requires ShoppingCarList to be Serializable
				// or Parcelable.
				mContext.startActivity(new Intent(mContext, AddOrderGoodsActivity.class).putExtra("cart", cart));
			}
		});
	}
}

/*
 * Groups one shop's cart lines and totals the selected ones. getBoxAmount and getOrderPrice each
 * walk GoodsList and skip lines whose isSelected is false. For the remaining lines they parse the
 * string amounts and add up count times the per-line value.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ShopID;
	public String ShopName;
	public String ShopLogo;
	public double DispatchingCost;
	public double DispatchingPrice;
	public List<ShoppingCarGoodsList> GoodsList;
	public boolean isSelected;

	public double getBoxAmount() {
		double price = 0.00;
		if (GoodsList != null && GoodsList.size() > 0) {
			for (int i = 0; i < GoodsList.size(); i++) {
				ShoppingCarGoodsList goods = GoodsList.get(i);
				if (goods.isSelected) {
					// An empty BoxAmount or GoodsCount counts as 0, so that line adds nothing;
					// e.g. box "1.5" with count "2" adds 3.0.
					double box = TextUtils.isEmpty(goods.BoxAmount) ? 0.00 : Double.parseDouble(goods.BoxAmount);
					int goods_count = TextUtils.isEmpty(goods.GoodsCount) ? 0 : Integer.parseInt(goods.GoodsCount);
					price = price + goods_count * box;
				}
			}
		}
		return price;
	}

	/**
	 * Uses Price, not Price2 and not box fees, so the box total stays separate; e.g. selected
	 * lines "10" x "2" and "4.5" x "1" give 24.5.
	 */
	public double getOrderPrice() {
		double price = 0.00;
		if (GoodsList != null && GoodsList.size() > 0) {
			for (int i = 0; i < GoodsList.size(); i++) {
				ShoppingCarGoodsList goods = GoodsList.get(i);
				if (goods.isSelected) {
					double goods_price = TextUtils.isEmpty(goods.Price) ? 0.00 : Double.parseDouble(goods.Price);
					int goods_count = TextUtils.isEmpty(goods.GoodsCount) ? 0 : Integer.parseInt(goods.GoodsCount);
					price = price + goods_count * goods_price;
				}
			}
		}
		return price;
	}
}

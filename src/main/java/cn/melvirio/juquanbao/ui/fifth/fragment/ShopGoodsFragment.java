/*
 * Loads the current shop's goods categories from the server and lists them, with one highlighted
 * as selected, next to a child fragment that lists the goods. The child fragment is only created
 * once a non-empty category list arrives, and it starts on the first category. Tapping another
 * category moves the highlight and asks the child to reload for that category's ID. The search
 * action on the keyboard asks the child to reload by the typed text. Both requests are skipped
 * while the child does not yet exist.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.bean.ShopGoodsCategoryList;
import cn.melvirio.juquanbao.model.ShopGoodsCategoryState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopGoodsFragment extends BaseFragment implements TextView.OnEditorActionListener {

	private int type;
	private EditText et_search_goods;
	private RecyclerView rl_cate;
	private List<ShopGoodsCategoryList> cateList;
	private ShopGoodsListFragment goodsFragment;

	public ShopGoodsFragment() {
	}

	/**
	 * The type is not used here. It is passed on to the goods list fragment when that fragment is
	 * created.
	 */
	public ShopGoodsFragment(int type) {
		this.type = type;
	}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_goods, null);
	}

	@Override
	public void initView(View view) {
		et_search_goods = (EditText) view.findViewById(R.id.et_search_goods);
		et_search_goods.setOnEditorActionListener(this);
		rl_cate = (RecyclerView) view.findViewById(R.id.rl_cate);
		rl_cate.setLayoutManager(new LinearLayoutManager(mActivity));
		rl_cate.addItemDecoration(new ListItemDecoration(mActivity));
	}

	@Override
	public void initData() {
		getGoodsCategory();
	}

	/** 商品分类 */
	private void getGoodsCategory() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", API.getShopId());

		// The listener hands the parsed category list to setGoodsCategory. Failures go to the
		// error listener, labelled the same way.
		ZmStringRequest request = new ZmStringRequest(API.shop_cate_list, params, new VolleyDatasListener<ShopGoodsCategoryList>(this, "商品分类", ShopGoodsCategoryList.class) {

			@Override
			public void onDatasResponse(List<ShopGoodsCategoryList> datas) {
				setGoodsCategory(datas);
			}
		}, new VolleyErrorListener(this, "商品分类"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	/**
	 * An empty or null response leaves the list without an adapter and creates no goods fragment.
	 */
	private void setGoodsCategory(List<ShopGoodsCategoryList> datas) {
		this.cateList = datas;
		if (cateList != null && cateList.size() > 0) {
			rl_cate.setAdapter(new BaseQuickAdapter<ShopGoodsCategoryList, BaseViewHolder>(R.layout.item_shop_goods_cate, cateList) {

				// Both fields start at their defaults, so row 0 is shown as selected on first
				// bind. lastTv is filled in when that row is bound.
				private int lastIndex;
				private TextView lastTv;

				@Override
				protected void convert(BaseViewHolder helper, final ShopGoodsCategoryList item) {
					final int position = helper.getLayoutPosition();
					final TextView tv_cate_name = (TextView) helper.getView(R.id.tv_cate_name);
					tv_cate_name.setText(item.Name);
					setSelected(position, tv_cate_name);
					helper.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Example: row 0 is selected and row 2 is tapped. The first call
							// paints the old lastTv with the normal colour, because 2 != 0. In the
							// second call, lastIndex becomes 2 and lastTv becomes the tapped view
							// before the call runs, so that view turns red.
							if (lastIndex != position) {
								setSelected(position, lastTv);
								setSelected(lastIndex = position, lastTv = tv_cate_name);

								if (goodsFragment != null) {
									goodsFragment.refreshByCate(item.ID);
								}
							}
						}
					});
				}

				// A row is painted red only when index equals lastIndex. A red row is also
				// remembered as lastTv so that the next tap can un-highlight it.
				private void setSelected(int index, TextView tv) {
					if (tv != null) {
						tv.setTextColor(ContextCompat.getColor(mContext, index == lastIndex ? R.color.colorPointRed : R.color.colorText));
						if (index == lastIndex) {
							lastTv = tv;
						}
					}
				}
			});
			goodsFragment = new ShopGoodsListFragment(type, cateList.get(0).ID);
			// commitAllowingStateLoss lets the replace go through even if the response arrives
			// after the host has saved its state, where commit would throw.
			mFragmentManager.beginTransaction().replace(R.id.rl_fragment, goodsFragment).commitAllowingStateLoss();
		}
	}

	@Subscribe
	public void updateShopGoodsCategoryState(ShopGoodsCategoryState event) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (v.getId() == R.id.et_search_goods && actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (goodsFragment != null) {
				goodsFragment.refreshByKey(AtyUtils.getText(v));
			}
			handled = true;
		}
		return handled;
	}
}

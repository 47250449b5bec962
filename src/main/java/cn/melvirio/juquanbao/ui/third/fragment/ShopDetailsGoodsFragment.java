/*
 * Builds a shop's goods screen from a category list and a ShopDetailsGoodsListFragment placed in
 * R.id.rl_fragment. initData seeds two local categories, requests the shop's own categories by
 * shopid and appends them. Whether the request succeeds or fails, setGoodsCategory then binds the
 * list and opens the goods fragment on the first category. Tapping a category moves the highlight
 * and asks that goods fragment to reload by the tapped category's ID.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.bean.ShopGoodsCategoryList;
import cn.melvirio.juquanbao.net.API;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopDetailsGoodsFragment extends BaseFragment {
	
	/**
	 * Shop id taken from the arguments; it is sent as shopid and handed to the goods list
	 * fragment.
	 */
	private String id;

	public ShopDetailsGoodsFragment() {
		
	}
	
	public ShopDetailsGoodsFragment(String id) {
		super();
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.id = args.getString("id");
		}
	}

	private RecyclerView rl_cate;
	
	/**
	 * Holds the two local entries at positions 0 and 1, followed by whatever the server returns.
	 */
	private List<ShopGoodsCategoryList> cateList;
	
	/**
	 * Stays null until setGoodsCategory runs, so category taps check it before calling
	 * refreshByCate.
	 */
	private ShopDetailsGoodsListFragment goodsFragment;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_details_goods, null);
	}
	
	@Override
	public void initView(View view) {
		rl_cate = (RecyclerView) view.findViewById(R.id.rl_cate);
		rl_cate.setLayoutManager(new LinearLayoutManager(mActivity));
		rl_cate.addItemDecoration(new ListItemDecoration(mActivity));
	}
	
	@Override
	public void initData() {
		getGoodsCategory();
	}
	
	private void getGoodsCategory() {
		// Rebuilt on each call, so entries from an earlier load are not carried over.
		cateList = new ArrayList<ShopGoodsCategoryList>();
		cateList.add(new ShopGoodsCategoryList("热销", "热销"));
		cateList.add(new ShopGoodsCategoryList("折扣", "折扣"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", id);
		ZmVolley.request(new ZmStringRequest(API.shop_cate_list, params, new VolleyDatasListener<ShopGoodsCategoryList>(this, "商品分类", ShopGoodsCategoryList.class) {

			@Override
			public void onDatasResponse(List<ShopGoodsCategoryList> datas) {
				// Server categories are appended after the two local ones, so the first two rows
				// are always the local entries.
				cateList.addAll(datas);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				setGoodsCategory();
			}
		}, new VolleyErrorListener(this, "商品分类") {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// On failure the list is still bound, showing only the categories already in
				// cateList.
				setGoodsCategory();
			}
		}), REQUEST_TAG);
	}

	private void setGoodsCategory() {
		// After getGoodsCategory this guard passes, because cateList holds at least the two local
		// entries.
		if (cateList != null && cateList.size() > 0) {
			rl_cate.setAdapter(new BaseQuickAdapter<ShopGoodsCategoryList, BaseViewHolder>(R.layout.item_shop_goods_cate, cateList) {
				
				// lastIndex starts at 0, so the first row is highlighted when it is first bound.
				private int lastIndex;// 最后选中下标
				private TextView lastTv;// 最后选中View

				@Override
				protected void convert(BaseViewHolder helper, final ShopGoodsCategoryList item) {
					final int position = helper.getLayoutPosition();
					final TextView tv_cate_name = helper.getView(R.id.tv_cate_name);
					tv_cate_name.setText(item.Name);
					if (TextUtils.equals(item.Name, "热销")) {
						tv_cate_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.re_xiao, 0, 0, 0);
					} else if (TextUtils.equals(item.Name, "折扣")) {
						tv_cate_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhe_kou, 0, 0, 0);
					} else {
						tv_cate_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					// Colors this row red only if its position equals lastIndex, and records its
					// view as lastTv.
					setSelected(position, tv_cate_name);
					helper.itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Tapping the row that is already selected does nothing, so no reload
							// is sent.
							if (lastIndex != position) {
								// Order matters: lastIndex still holds the old index here, so the
								// old view gets the normal color. For example, with 0 selected and
								// row 2 tapped, the call on lastTv compares 2 with 0 and greys it;
								// lastIndex then becomes 2 and the next call turns row 2 red.
								setSelected(position, lastTv);
								lastIndex = position;
								setSelected(position, tv_cate_name);
								if (goodsFragment != null) {
									goodsFragment.refreshByCate(item.ID);
								}
							}
						}
					});
				}
				
				private void setSelected(int index, TextView tv) {
					if (tv != null) {
						tv.setTextColor(ContextCompat.getColor(mContext, index == lastIndex ? R.color.colorPointRed : R.color.colorText));
						if (index == lastIndex) {
							lastTv = tv;
						}
					}
				}
				
			});
			// Opens on the first entry, the first local category, before the user has chosen
			// anything.
			goodsFragment = new ShopDetailsGoodsListFragment(id, cateList.get(0).ID);
			// commitAllowingStateLoss lets the replace go ahead even if the response arrives after
			// the fragment state has been saved.
			mFragmentManager.beginTransaction().replace(R.id.rl_fragment, goodsFragment).commitAllowingStateLoss();
		}
	}
	
}

/*
 * Lists every category of the kind named by the intent's "type" extra, loaded from the server with
 * one request. Each parent row shows its picture, its name and a grid of child categories. A "全部"
 * entry is put in front of each parent's children. Tapping a child opens NearbyMsgListActivity
 * with the child's grid position, a mapped type and the whole parent category.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AllCategoryActivity extends BaseActivity {

	private ListView listView;
	private int type;

	@Override
	public void initIntent(Intent intent) {
		// 0 is the default when the extra is absent, and the screen then finishes.
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("全部分类")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// The list is built in code rather than from a layout, so initView only styles it.
		listView = new ListView(mActivity);
		listView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
		setContent(listView);
	}

	@Override
	public void initView() {
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray)));
		// Rows are separated by a 10dp gap in the light-grey background colour.
		listView.setDividerHeight(AtyUtils.dip2px(mActivity, 10));
	}

	@Override
	public void initData() {
		getCategory();
	}

	private void getCategory() {
		Map<String, String> maps = new HashMap<>();
		maps.put("type", type + "");
		ZmVolley.request(new ZmStringRequest(API.categorylist, maps,
				new VolleyDatasListener<NearbyCategory>(this, "分类",
						NearbyCategory.class) {

					@Override
					public void onDatasResponse(
							List<NearbyCategory> datas) {
						setCategory(datas);
					}

				}, new VolleyErrorListener(this, "分类") {

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// Passing null makes setCategory return at once, so the list stays empty
						// after the error message.
						setCategory(null);
					}
				}), REQUEST_TAG);
	}

	private void setCategory(List<NearbyCategory> datas) {
		if (datas == null) {
			return;
		}
		if (datas.size() > 0) {
			// 每个分类的子分类前插入“全部”
			for (int i = 0; i < datas.size(); i++) {
				NearbyCategory data = datas.get(i);
				if (data.Children == null) {
					data.Children = new ArrayList<>();
				}
				data.Children.add(0, new NearbyCategory.NearbyCategoryChild("", "全部"));
			}
			listView.setAdapter(new ZmAdapter<NearbyCategory>(mActivity,
					datas, R.layout.item_category_parent) {

				@Override
				public void init(ZmHolder holder,
						final NearbyCategory item, int position) {
					ImageView iv_category_parent = (ImageView) holder
							.getView(R.id.iv_category_parent);
					TextView tv_category_parent = (TextView) holder
							.getView(R.id.tv_category_parent);
					GridView gv_category_children = (GridView) holder
							.getView(R.id.gv_category_children);
					// The grid starts hidden and is shown only when the parent has children, so a
					// row without children never shows a grid.
					gv_category_children.setVisibility(View.GONE);
					if (item != null) {
						AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic,
								iv_category_parent);
						tv_category_parent.setText(item.Name);
						if (item.Children != null && item.Children.size() > 0) {
							gv_category_children
									.setAdapter(new ZmAdapter<NearbyCategory.NearbyCategoryChild>(
											mContext, item.Children,
											R.layout.item_category_children) {

										@Override
										public void init(ZmHolder holder2,
												final NearbyCategory.NearbyCategoryChild t,
												final int index) {
											TextView tv_category_children = (TextView) holder2
													.getView(R.id.tv_category_children);
											View line_category = holder2
													.getView(R.id.line_category);

											// Every fourth cell hides its separator. For example,
											// index 3 or 7 gives a remainder of 3 and hides the
											// line, while index 4 shows it.
											if (index % 4 == 3) {
												line_category
														.setVisibility(View.GONE);
											} else {
												line_category
														.setVisibility(View.VISIBLE);
											}
											if (t != null) {
												tv_category_children
														.setText(t.Name);
											}
											tv_category_children
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// "index" counts the inserted "全部" entry, so 0
															// selects it. A category type of 1 is sent as 3 and
															// any other type as 2. The whole parent item goes
															// under "cate".
															startActivity(new Intent(
																	mActivity,
																	NearbyMsgListActivity.class)
																	.putExtra(
																			"index",
																			index)
																	.putExtra(
																			"type", type == 1 ? 3 : 2)
																	.putExtra(
																			"cate",
																			item));
														}
													});
										}
									});
							gv_category_children.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

}

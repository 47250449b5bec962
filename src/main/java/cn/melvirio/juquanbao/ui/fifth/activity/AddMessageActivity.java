/*
 * Shows a four-column grid of publish categories loaded from categorylist with type "2", and
 * always appends a local skill entry with ID "-1". Tapping an entry opens AddSkillActivity for the
 * skill entry, or AddNearbyMsgActivity with the chosen category for other IDs. Both screens use
 * request code 1. When either returns RESULT_OK, this screen passes that result up unchanged and
 * finishes, so it works as a pass-through chooser.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCategoryAdapter;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.AddNearbyMsgActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddMessageActivity extends BaseActivity {

	private GridView gridView;
	private List<NearbyCategory> itemList;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("我要发布")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// The grid is built in code instead of from a layout, so initView styles it only after
		// initContent has created it.
		gridView = new GridView(mActivity);
		setContent(gridView);
	}

	@Override
	public void initView() {
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setNumColumns(4);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(R.color.colorTransparent);
	}

	@Override
	public void initData() {
		getCategory();
	}

	private void getCategory() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		ZmVolley.request(new ZmStringRequest(API.categorylist,
				params, new VolleyDatasListener<NearbyCategory>(this,
						"分类", NearbyCategory.class) {
					
					@Override
					public void onDatasResponse(List<NearbyCategory> datas) {
		setCategory(datas);
					}
				}, new VolleyErrorListener(this, "分类") {
					
					@Override
					public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// After the base listener reports the error, passing null still builds the grid, which
		// then holds only the skill entry.
		setCategory(null);
					}
				}), REQUEST_TAG);
	}
	
	private void setCategory(List<NearbyCategory> datas) {
		// A null list is replaced so the skill entry can still be appended. A non-null server list
		// is changed in place.
		if (datas == null) {
			datas = new ArrayList<NearbyCategory>();
		}
		// The skill entry is added last, so it appears at the end of the grid. Its icon is a
		// drawable resource ID stored as a string.
		datas.add(new NearbyCategory("-1", String.valueOf(R.drawable.third_menu_01), "技能"));
		itemList = datas;
		NearbyCategoryAdapter adapter = new NearbyCategoryAdapter(mActivity, itemList);
		adapter.setOnCallbackListener(new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... obj) {
				// The adapter passes the tapped category as the first argument; the type argument
				// is ignored.
				NearbyCategory cate = (NearbyCategory) obj[0];
				onCategoryClick(cate);
			}
		});
		gridView.setAdapter(adapter);
	}
	
	protected void onCategoryClick(NearbyCategory cate) {
		if (cate != null) {
			if (TextUtils.equals(cate.ID, "-1")) {// 技能
				startActivityForResult(new Intent(mActivity, AddSkillActivity.class), 1);
			} else if (!TextUtils.equals(cate.ID, "-2")) {// "-2" opens nothing
				// The whole category object travels to the next screen as the "cate" extra.
				startActivityForResult(new Intent(mActivity, AddNearbyMsgActivity.class)
					.putExtra("cate", cate), 1);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not OK keep this chooser open so the user can pick again. A successful
		// result's data is forwarded unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}

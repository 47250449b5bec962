/*
 * Loads a list of service-way names from API.microblog_service_typelist and shows them as a simple
 * list, with the RecyclerView built in code instead of from a layout. Tapping a name returns it to
 * the caller under the "serviceway" extra with RESULT_OK and closes the screen.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChooseServicewayActivity extends BaseActivity {

	private RecyclerView recyclerView;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("服务方式").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// The view is created here and kept in the field, and initView later gives it its layout
		// manager and dividers.
		recyclerView = new RecyclerView(mActivity);
		setContent(recyclerView);
	}

	@Override
	public void initView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		recyclerView.addItemDecoration(new ListItemDecoration(mActivity));
	}

	@Override
	public void initData() {
		// The response is parsed as a list of plain strings; the label "服务方式" is passed to both
		// the data and error listeners.
		ZmVolley.request(new ZmStringRequest(API.microblog_service_typelist,
				new VolleyDatasListener<String>(this, "服务方式", String.class) {
			@Override
			public void onDatasResponse(List<String> datas) {
				setData(datas);
			}
		}, new VolleyErrorListener(this, "服务方式")));
	}

	private void setData(List<String> datas) {
		// A null or empty list sets no adapter, leaving the screen blank.
		if (datas != null && datas.size() > 0) {
			recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_string, datas) {

				@Override
				protected void convert(BaseViewHolder helper, final String item) {
					TextView tv_name = helper.getView(R.id.tv_name);
					tv_name.setText(item);
					tv_name.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only the text view is clickable, not the whole row.
							setResult(RESULT_OK, new Intent().putExtra("serviceway", item));
							finish();
						}
					});
				}
			});
		}
	}

}

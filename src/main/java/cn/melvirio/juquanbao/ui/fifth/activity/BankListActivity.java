/*
 * Fetches the bank list from the bank-list endpoint and lets the user pick one bank, which is
 * passed back to the calling screen. initContent makes a bare RecyclerView the whole content,
 * initView gives it a vertical layout and dividers, and initData requests the list. The adapter is
 * attached only for a non-empty response, so a null or empty list leaves the screen blank. Tapping
 * a row returns the bank's id, name and logo with RESULT_OK and closes the screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.BankList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class BankListActivity extends BaseActivity {

	private RecyclerView recyclerView;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("选择开户行").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// The list is created in code rather than inflated from a layout, so initView depends on
		// this having run first for recyclerView to be non-null.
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
		ZmVolley.request(new ZmStringRequest(API.bank_list, new VolleyDatasListener<BankList>(this, "银行列表", BankList.class) {

			@Override
			public void onDatasResponse(List<BankList> datas) {
				if (datas != null && datas.size() > 0) {
					recyclerView.setAdapter(new BaseQuickAdapter<BankList, BaseViewHolder>(R.layout.item_bank_list, datas) {

						@Override
						protected void convert(BaseViewHolder helper, final BankList item) {
							// Only the displayed image uses the IMAGE_URL prefix; the result extra
							// carries the raw Logo value.
							MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Logo, (ImageView) helper.getView(R.id.iv_bank_logo));
							helper.setText(R.id.tv_bank_name, item.Name);
							helper.itemView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									// The caller reads these three extras as "bank_id",
									// "bank_name" and "bank_logo".
									intent.putExtra("bank_id", item.ID);
									intent.putExtra("bank_name", item.Name);
									intent.putExtra("bank_logo", item.Logo);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
						}
					});
				}
			}
		}, new VolleyErrorListener(this, "银行列表")), REQUEST_TAG);
	}
}

/*
 * Reports a target, given by the "id" and "type" extras, for violating rules. initData fetches the
 * reason list and builds one radio button per reason, and the checked button's text is kept in
 * reasondesc. The submit button requires both a chosen reason and extra reason text, then posts
 * them with the user, id and type to illegality_add. On success it returns RESULT_OK and closes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 举报违规
 */
public class AddIllegalityActivity extends BaseActivity {

	private RadioGroup group_reason;
	private EditText et_other_reason;
	private TextView tv_add_illegality;
	
	private String id;
	private int type;
	private String reasondesc;//理由
	
	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		// 0 is the default for a missing extra, so a report without a type closes the screen.
		if (type == 0) {
			finish();
		}
		id = intent.getStringExtra("id");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("举报").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_illegality);
	}

	@Override
	public void initView() {
		group_reason = (RadioGroup) findViewById(R.id.group_reason);
		et_other_reason = (EditText) findViewById(R.id.et_other_reason);
		tv_add_illegality = (TextView) findViewById(R.id.tv_add_illegality);
		
		tv_add_illegality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addIllegality();
			}
		});
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest(API.illegality_reason_list,
				new VolleyDatasListener<String>(this, "举报原因列表", String.class) {
					@Override
					public void onDatasResponse(List<String> datas) {
						setReason(datas);
					}
				}, new VolleyErrorListener(this, "举报原因列表")), REQUEST_TAG);
	}
	
	private void setReason(List<String> datas) {
		// A null or empty list leaves the group unchanged.
		if (datas != null && datas.size() > 0) {
			// Clears the group's current children so that only the fetched reasons are shown.
			group_reason.removeAllViews();
			RadioButton item;
			for (int i = 0; i < datas.size(); i++) {
				item = (RadioButton) View.inflate(mActivity, R.layout.item_illegality_reason_list, null);
				item.setText(datas.get(i));
				// The RadioGroup keeps one button checked, so reasondesc always holds the latest
				// pick; unchecking never clears it.
				item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							reasondesc = AtyUtils.getText(buttonView);
						}
					}
				});
				group_reason.addView(item);
			}
		}
	}
	
	// 举报
	private void addIllegality() {
		// The reason check comes first, so the extra-text prompt only appears after a reason has
		// been picked.
		if (TextUtils.isEmpty(reasondesc)) {
			AtyUtils.showShort(mActivity, "请选择举报理由", false);
		} else {
			String reasondesc2 = AtyUtils.getText(et_other_reason);
			if (TextUtils.isEmpty(reasondesc2)) {
				AtyUtils.showShort(mActivity, "请输入其他举报理由", false);
			} else {
				showLoading("正在举报...");
				Map<String, String> params = API.getTokenMap(API.getUserId());
				params.put("userid", API.getUserId());
				params.put("id", id);
				// The numeric type is sent as a decimal string.
				params.put("type", type+"");
				params.put("reasondesc", reasondesc);
				params.put("reasondesc2", reasondesc2);
				ZmVolley.request(new ZmStringRequest(API.illegality_add, params,
						new VolleySuccessListener(this, "举报", 3) {
							@Override
							public void onSuccessResponse(String response) {
								setResult(RESULT_OK, new Intent());
								finish();
							}
						}, new VolleyErrorListener(this, "举报", "举报失败，请稍后再试！")), REQUEST_TAG);
			}
		}
	}
	
}

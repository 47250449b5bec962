/*
 * Shows a real-name verification form that either displays an already verified name and ID number
 * in masked, read-only fields or lets the user type both and submit them. The launching Intent
 * picks the mode. initIntent reads the flag and the stored values, initView wires the submit
 * button, and initData then masks and locks the fields when the flag is set. Submitting validates
 * the input and posts it. On success it caches both values in shared preferences and returns
 * RESULT_OK to the caller.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ApplyFamilyNameActivity extends BaseActivity {

	/**
	 * Set from the Intent. When true, initData turns the screen into a read-only display.
	 */
	private boolean isTrueName;
	/**
	 * These hold the Intent values at first. updateFamilyname overwrites them with the typed
	 * values before sending and caching them.
	 */
	private String FamilyName;
	private String IDNumber;
	private EditText et_user_name;
	private EditText et_user_id_num;
	private TextView tv_update_familyname;

	@Override
	public void initIntent(Intent intent) {
		isTrueName = intent.getBooleanExtra("isTrueName", false);
		FamilyName = intent.getStringExtra("FamilyName");
		IDNumber = intent.getStringExtra("IDNumber");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("实名认证").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_family_name);
	}

	@Override
	public void initView() {
		et_user_name=(EditText)findViewById(R.id.et_user_name);
		et_user_id_num=(EditText)findViewById(R.id.et_user_id_num);
		tv_update_familyname=(TextView)findViewById(R.id.tv_update_familyname);
		tv_update_familyname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateFamilyname();
			}
		});
	}

	@Override
	public void initData() {
		if (isTrueName) {
			try {
				// The name is masked to its first character plus two asterisks. The ID keeps its
				// first and last three characters around twelve asterisks, so an 18-character
				// value stays 18 long: "ABCDEFGHIJKLMNOPQR" becomes "ABC************PQR".
				et_user_name.setText(FamilyName.substring(0, 1) + "**");
				et_user_id_num.setText(IDNumber.substring(0, 3) + "************"
						+ IDNumber.substring(IDNumber.length() - 3));
			} catch (Exception e) {
				et_user_name.setText(FamilyName);
				et_user_id_num.setText(IDNumber);
			}
			// Hiding the submit button and dropping the key listeners leaves the fields visible
			// but not editable.
			tv_update_familyname.setVisibility(View.GONE);
			et_user_name.setKeyListener(null);
			et_user_id_num.setKeyListener(null);
		}
	}

	private void updateFamilyname() {
		FamilyName=AtyUtils.getText(et_user_name);
		if (TextUtils.isEmpty(FamilyName)) {
			AtyUtils.showShort(mActivity, "请填写你的真实姓名", false);
			return;
		}
		IDNumber=AtyUtils.getText(et_user_id_num);
		if (TextUtils.isEmpty(IDNumber)) {
			AtyUtils.showShort(mActivity, "请填写你的身份证号码", false);
			return;
		}
		// Only the length is checked. The characters themselves are not validated.
		if (IDNumber.length() != 18) {
			AtyUtils.showShort(mActivity, "请输入正确的身份证号", false);
			return;
		}
		showLoading("正在实名认证...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("familyname", FamilyName);
		params.put("idnumber", IDNumber);
		ZmVolley.request(new ZmStringRequest(API.user_updatefamilyname, params, new VolleySuccessListener(this,
				"实名认证", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// The values are cached only after the server accepts the request, so a failed
				// call leaves the stored ones unchanged.
				SpUtils.putData(mActivity, "user_family_name", FamilyName);
				SpUtils.putData(mActivity, "user_id_number", IDNumber);
				setResult(Activity.RESULT_OK,new Intent());
				finish();
			}
		}, new VolleyErrorListener(this, "实名认证", "实名认证失败，请稍后再试！")), REQUEST_TAG);
	}
}

/*
 * Collects a red envelope's title, photos, location, amount, count and appearance time, checks
 * them, and posts them to the add endpoint. initView wires up the title character counter, the
 * photo grid, the money watcher and the click listeners. onClick opens the address picker or the
 * time dialog, or starts submission, and onActivityResult stores the chosen address or photos.
 * Submission has two steps: addRedenvelope() validates the input and, when photos exist, waits for
 * their Base64 encoding; then addRedenvelope(String) builds the request. On success the screen
 * finishes with RESULT_OK, which RedEnvelopeListActivity uses to reload its map.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.TimeSelectDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 发布红包
 * 
 */
public class AddRedenvelopeActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_red_envelope_content, et_red_envelope_money, et_red_envelope_count;
	private TextView tv_red_envelope_content, tv_red_envelope_address, tv_red_envelope_time, tv_add_redenvelope;
	private PhotoPickerGridView mPhotoPickerGridView;
	private TimeSelectDialog dialogTime;
	/**
	 * time stays "" until the time dialog reports a value, so appeartime is sent empty when no
	 * time is picked. regiondesc and addrdesc are filled only by the address picker result.
	 */
	private String time = "", regiondesc, addrdesc;
	/**
	 * -1 stands for no coordinates. The address result overwrites both values, and each falls back
	 * to -1 when its extra is missing.
	 */
	private double latitude = -1, longitude = -1;
	/**
	 * money and count are assigned inside the validation chain of addRedenvelope() and read later
	 * by addRedenvelope(String).
	 */
	private double money;
	private long count;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("发布红包").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_redenvelope);
	}

	@Override
	public void initView() {
		et_red_envelope_content = (EditText) findViewById(R.id.et_red_envelope_content);
		tv_red_envelope_content = (TextView) findViewById(R.id.tv_red_envelope_content);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);
		tv_red_envelope_address = (TextView) findViewById(R.id.tv_red_envelope_address);
		et_red_envelope_money = (EditText) findViewById(R.id.et_red_envelope_money);
		et_red_envelope_count = (EditText) findViewById(R.id.et_red_envelope_count);
		tv_red_envelope_time = (TextView) findViewById(R.id.tv_red_envelope_time);
		tv_add_redenvelope = (TextView) findViewById(R.id.tv_add_redenvelope);

		et_red_envelope_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the character count against a 200 limit: 37 characters show "37/200", and
				// an empty field shows "0/200".
				tv_red_envelope_content.setText(TextUtils.isEmpty(s) ? "0/200" : s.length() + "/200");
			}
		});
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			@Override
			public void onClickAddPic() {}

			@Override
			public void loadImage(String url, ImageView ivImage) {
				AfApplication.imageLoader.loadImage(url, ivImage);
			}

			@Override
			public boolean isUploadSelf() {
				return false;
			}

			// The picker returns with request code 2, which onActivityResult passes to addPhotos
			// along with the "select_result" list.
			@Override
			public int getRequestCode() {
				return 2;
			}

			@Override
			public int getLayoutId() {
				return 0;
			}

			@Override
			public void deletePic() {}
		});

		tv_red_envelope_address.setOnClickListener(this);
		et_red_envelope_money.addTextChangedListener(new Edit2PointTextWatcher(et_red_envelope_money));
		tv_red_envelope_time.setOnClickListener(this);
		tv_add_redenvelope.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_red_envelope_address:
			// Request code 1 sends the picked address back to onActivityResult, and isSingle is
			// passed as true to the picker.
			startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class).putExtra("isSingle", true), 1);
			break;
		case R.id.tv_red_envelope_time:
			// The dialog is created once and reused, so its callback writes to the same fields on
			// every pick.
			if (dialogTime == null) {
				dialogTime = new TimeSelectDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						// 上传服务器
						time = (String) obj[0];
						// 显示在界面
						tv_red_envelope_time.setText((String) obj[1]);
					}
				});
			}
			dialogTime.showTimeSelectDialog();
			break;
		case R.id.tv_add_redenvelope:
			addRedenvelope();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a null Intent leaves the current address and photos unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// Joins province, city and district with single spaces. The label then appends the
				// street address straight after the district, with no separator.
				regiondesc = data.getStringExtra("province") + " " + data.getStringExtra("city") + " "
						+ data.getStringExtra("district");
				addrdesc = data.getStringExtra("address");
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);
				tv_red_envelope_address.setText(regiondesc + addrdesc);
				break;
			case 2:
				mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra("select_result"));
				break;
			}
		}
	}

	@Override
	public void initData() {

	}


	/**
	 * 发布红包
	 */
	private void addRedenvelope() {
		// The checks run in order and stop at the first failure with a toast: title, address,
		// amount, amount not zero, count, count not zero. Amount and count are parsed only after
		// their emptiness checks pass.
		if (AtyUtils.isTextEmpty(et_red_envelope_content)) {
			AtyUtils.showShort(mActivity, "请输入红包标题", false);
		} else if (AtyUtils.isTextEmpty(tv_red_envelope_address)) {
			AtyUtils.showShort(mActivity, "请选择红包位置", false);
		} else if (AtyUtils.isTextEmpty(et_red_envelope_money)) {
			AtyUtils.showShort(mActivity, "请输入红包金额", false);
		} else if ((money = Double.parseDouble(AtyUtils.getText(et_red_envelope_money))) == 0) {
			AtyUtils.showShort(mActivity, "红包金额需大于0元", false);
		} else if (AtyUtils.isTextEmpty(et_red_envelope_count)) {
			AtyUtils.showShort(mActivity, "请输入红包个数", false);
		} else if ((count = Long.parseLong(AtyUtils.getText(et_red_envelope_count))) == 0) {
			AtyUtils.showShort(mActivity, "红包个数需大于0个", false);
		} else {
			showLoading("正在发布红包...");
			// With no photos the request goes out at once with an empty piccon. Otherwise the
			// Base64 strings are joined with "," and the request is sent from the encoding
			// callback.
			if (mPhotoPickerGridView.getPhotoSize() == 0) {
				addRedenvelope("");
			} else {
				mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {

					@Override
					public void getBase64Photos(String imgBase64) {
						addRedenvelope(imgBase64);
					}
				});
			}
		}
	}

	/**
	 * 发布红包
	 * 
	 * @param piccon
	 *            图片(多张用逗号隔开)
	 */
	private void addRedenvelope(String piccon) {
		// The parameter map starts from the token map for the current user, and the envelope
		// fields are added to it.
		Map<String, String> map = API.getTokenMap(API.getUserId());
		map.put("userid", API.getUserId());
		map.put("amount", AtyUtils.get2Point(money));// 金额
		map.put("count", count + "");// 个数
		map.put("textcon", AtyUtils.getText(et_red_envelope_content));
		map.put("piccon", piccon);
		// The address sent is the label text, which is regiondesc followed by addrdesc as set in
		// onActivityResult.
		map.put("addrdesc", AtyUtils.getText(tv_red_envelope_address));
		map.put("latitude", latitude + "");
		map.put("longitude", longitude + "");
		map.put("appeartime", time);// 上架时间
		ZmStringRequest request = new ZmStringRequest(API.redenvelope2_add, map,
				new VolleySuccessListener(this, "发布红包", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// An empty Intent is passed so that the caller's data != null check succeeds.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}, new VolleyErrorListener(this, "发布红包", "发布红包失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}

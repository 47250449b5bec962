/*
 * Lets the user compose a new nearby message, or edit an existing one, under a category passed in
 * through the intent. initIntent reads the category and an optional existing message, initView
 * wires the form, and initData loads today's posting quota and fills the form when editing. The
 * location comes from the first location fix or from the address picker's result. Publishing
 * passes through validation, including a check against the verification code the presenter
 * delivered through setVerifyCode. It then collects the picked photos as one comma-joined base64
 * string and posts to the add or the update endpoint. On success it announces the change on the
 * event bus and closes with RESULT_OK.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.bean.MicroblogTodayCount;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.NearbyMsgList;
import cn.melvirio.juquanbao.dialog.StringWheelDialog;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.VerifyCodePresenter;
import cn.melvirio.juquanbao.view.VerifyCodeView;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddNearbyMsgActivity extends BMapLocationActivity<VerifyCodePresenter> implements VerifyCodeView,
		View.OnClickListener {

	private TextView tv_msg_count, tv_msg_category, tv_msg_content, tv_msg_location, tv_register_code, tv_add_msg;
	private EditText et_msg_content, et_msg_phone, et_register_code;
	private ImageView iv_register_code;
	private View ll_msg_location, line_location;
	private PhotoPickerGridView mPhotoPickerGridView;

	private StringWheelDialog dialogCate;
	private NearbyCategory cate;
	private NearbyMsgList msg;
	/**
	 * ID of the chosen child category. An empty value means none has been chosen yet, and
	 * addNearbyMessage refuses to publish while it is empty.
	 */
	private String cate2 = "";

	/**
	 * Only the first location callback fills in the address, so later fixes do not overwrite it or
	 * an address picked by hand.
	 */
	private boolean isFirstLocation = true;
	private String regiondesc = "";
	private String addrdesc = "";
	/**
	 * -1 marks "no location yet" for both coordinates. Publishing is blocked while either one
	 * still holds it.
	 */
	private double latitude = -1;
	private double longitude = -1;

	/**
	 * code is the verification code returned by the presenter, and phone is the number it was
	 * requested for. At submit time the form fields must match both.
	 */
	private String code, phone;

	/**
	 * Today's posted count and daily cap, both filled by getTodayCount. Until that response
	 * arrives both stay 0, so the bottom button treats a new post as over quota (0 - 0 is not >
	 * 0).
	 */
	private int Count, LimitCount;

	@Override
	public void initIntent(Intent intent) {
		// A non-null msg switches the screen into edit mode.
		cate = (NearbyCategory) intent.getSerializableExtra("cate");
		msg = (NearbyMsgList) intent.getSerializableExtra("msg");
		if (cate == null) {
			// Without a category the screen closes.
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// The menu item calls addNearbyMessage directly, so it does not apply the daily quota
		// check used by the tv_add_msg button.
		return new DefaultTitlebar.Builder(mActivity).setTitle(cate.Name).setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("发布").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						addNearbyMessage();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_nearby_msg);
	}

	@Override
	public void initView() {
		tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
		tv_msg_category = (TextView) findViewById(R.id.tv_msg_category);
		et_msg_content = (EditText) findViewById(R.id.et_msg_content);
		tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		ll_msg_location = findViewById(R.id.ll_msg_location);
		tv_msg_location = (TextView) findViewById(R.id.tv_msg_location);
		line_location = findViewById(R.id.line_location);
		et_msg_phone = (EditText) findViewById(R.id.et_msg_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);
		tv_add_msg = (TextView) findViewById(R.id.tv_add_msg);
		// The location row is made visible only for this one category name.
		if (TextUtils.equals(cate.Name, "政府机构")) {
			ll_msg_location.setVisibility(View.VISIBLE);
			line_location.setVisibility(View.VISIBLE);
		}
		tv_msg_category.setOnClickListener(this);
		tv_msg_location.setOnClickListener(this);
		iv_register_code.setOnClickListener(this);
		tv_add_msg.setOnClickListener(this);
		et_msg_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter only displays the length; typing 15 characters shows "15/2000字".
				tv_msg_content.setText(TextUtils.isEmpty(s) ? "0/2000字" : new StringBuilder(String.valueOf(s.length()))
						.append("/2000字").toString());
			}
		});
		// The grid accepts at most 10 photos.
		mPhotoPickerGridView.setMax(10);
		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClickAddPic() {

			}

			@Override
			public void loadImage(String path, ImageView iv) {
				Glide.with(mActivity).load(path).into(iv);
			}

			@Override
			public boolean isUploadSelf() {
				return false;
			}

			@Override
			public void deletePic() {

			}

			@Override
			public int getRequestCode() {
				// Picker results come back with request code 2, which onActivityResult handles by
				// adding the "select_result" paths.
				return 2;
			}

			@Override
			public int getLayoutId() {
				return 0;
			}
		});
	}

	@Override
	public VerifyCodePresenter initPresenter() {
		return new VerifyCodePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_msg_category:
			// The dialog is built once and reused. Its list holds the child names in the same
			// order as cate.Children, so the callback's position maps straight back to a child.
			if (dialogCate == null) {
				dialogCate = new StringWheelDialog(mActivity, new OnCallbackListener() {
					@Override
					public void onCallback(int type, Object... obj) {
						int position = (Integer) obj[0];
						String name = (String) obj[1];
						// For example, picking the third entry gives position 2, and cate2 becomes
						// cate.Children.get(2).ID.
						cate2 = cate.Children.get(position).ID;
						tv_msg_category.setText(name);
					}
				}, 1);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < cate.Children.size(); i++) {
					list.add(cate.Children.get(i).Name);
				}
				dialogCate.showStringWheelDialog("请选择类别", list);
			} else {
				dialogCate.showDialog();
			}
			break;
		case R.id.tv_msg_location:
			// The chosen address comes back through onActivityResult under request code 1.
			startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class), 1);
			break;
		case R.id.iv_register_code:
			if (AtyUtils.isTextEmpty(et_msg_phone)) {
				AtyUtils.showShort(mActivity, "请输入手机号", false);
			} else {
				// The number is stored so addNearbyMessage can detect a later change to the phone
				// field.
				phone = AtyUtils.getText(et_msg_phone);
				if (!AtyUtils.isMobile(phone)) {
					AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
				} else {
					// The countdown starts when the request is sent, whatever the outcome of that
					// request.
					countDown(tv_register_code, iv_register_code);
					mPresenter.getVerifyCode(2, phone);// 获取验证码
				}
			}
			break;
		case R.id.tv_add_msg:
			if (msg != null) {
				addNearbyMessage();
			} else {
				// With LimitCount 5 and Count 5, nothing remains and the post is refused. Edits
				// (msg != null) skip this check.
				if ((LimitCount - Count) > 0) {
					addNearbyMessage();
				} else {
					AtyUtils.showShort(mActivity, "今日可发布条数不足", false);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				regiondesc = data.getStringExtra("city");
				addrdesc = data.getStringExtra("address");// 地址描述
				// Missing extras fall back to -1, which the publish check treats as having no
				// location.
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);
				tv_msg_location.setText(addrdesc);
				break;
			case 2:
				mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra("select_result"));
				break;
			}
		}
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		code = verifyCode;
	}

	@Override
	public void initData() {
		getTodayCount();
		if (msg != null) {
			// Converts the ID to the string form that cate2 holds.
			cate2 = msg.CategoryID2 + "";
			tv_msg_category.setText(msg.CategoryID2_Name);
			et_msg_content.setText(msg.TextCon);
			// Empty coordinate strings become the -1 "no location" marker instead of being parsed.
			latitude = TextUtils.isEmpty(msg.Latitude) ? -1 : Double.parseDouble(msg.Latitude);
			longitude = TextUtils.isEmpty(msg.Longitude) ? -1 : Double.parseDouble(msg.Longitude);
			regiondesc = msg.RegionDesc;
			addrdesc = msg.AddrDesc;
			tv_msg_location.setText(addrdesc);
			if (!TextUtils.isEmpty(msg.PicCon)) {
				// PicCon holds comma-separated relative image paths
				String[] pics = msg.PicCon.split(",");
				ArrayList<String> photos = new ArrayList<String>();
				for (int i = 0; i < pics.length; i++) {
					// Stored paths are prefixed with API.IMAGE_URL. For example, "a.jpg,b.jpg"
					// gives two entries, each prefixed.
					photos.add(API.IMAGE_URL + pics[i]);
				}
				mPhotoPickerGridView.addPhotos(photos);
			}
		}
	}

	private void getTodayCount() {
		// Token map keyed by the current user, with type "2" selecting which quota is asked for.
		Map<String, String> maps = API.getTokenMap(API.getUserId());
		maps.put("userid", API.getUserId());
		maps.put("type", "2");
		ZmStringRequest request = new ZmStringRequest(API.microblog_today_count, maps,
				new VolleyDatasListener<MicroblogTodayCount>(this, "今日可发布数量", MicroblogTodayCount.class) {

					@Override
					public void onDatasResponse(List<MicroblogTodayCount> datas) {
						if (datas != null && datas.size() > 0) {
							MicroblogTodayCount data = datas.get(0);
							Count = data.Count;
							LimitCount = data.LimitCount;
							// With LimitCount 5 and Count 2, the text reads that 5 may be posted,
							// 2 have been posted and 3 remain. The red colour is set right after
							// the remaining figure.
							tv_msg_count.setText(SpannableStringUtils.getBuilder("您今日可以发布")//
									.append(LimitCount + "").append("条信息，已发布").append(Count + "").append("条，可发布")
									.append((LimitCount - Count) + "").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPointRed))
									.append("条").create());
						}
					}
				}, new VolleyErrorListener(this, "今日可发布数量"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// The first fix only fills the fields and then clears the flag.
		if (isFirstLocation) {
			regiondesc = location.getCity();
			addrdesc = location.getAddrStr();// 地址描述
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			tv_msg_location.setText(addrdesc);
			isFirstLocation = false;
		}
	}

	private void addNearbyMessage() {
		// The checks run in this order, and the first one that fails shows its toast and stops the
		// publish.
		if (latitude == -1 || longitude == -1) {
			AtyUtils.showShort(mActivity, "定位失败，请开启定位权限", false);
		} else if (TextUtils.isEmpty(cate2)) {
			AtyUtils.showShort(mActivity, "请选择类别", false);
		} else if (AtyUtils.isTextEmpty(et_msg_content)) {
			AtyUtils.showShort(mActivity, "请输入信息描述", false);
		} else if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_msg_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_msg_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (!TextUtils.equals(phone, AtyUtils.getText(et_msg_phone))) {
			AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else {
			// Photos are gathered asynchronously; the request is sent from this callback, with the
			// photos joined by commas.
			mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {

				@Override
				public void getBase64Photos(String base64) {
					addNearbyMessage(base64);
				}
			});
		}
	}

	private void addNearbyMessage(String piccon) {
		showLoading("正在发布信息...");
		Map<String, String> maps;
		// The token map is keyed by the user ID for a new post and by the message ID for an edit.
		if (msg == null) {
			maps = API.getTokenMap(API.getUserId());
		} else {
			maps = API.getTokenMap(msg.ID);
		}
		// New posts send the user and location fields. Edits send the message id and an empty
		// picurl instead and leave out the location.
		if (msg == null) {
			maps.put("userid", API.getUserId());
			maps.put("latitude", latitude + "");
			maps.put("longitude", longitude + "");
			maps.put("regiondesc", regiondesc);
			maps.put("addrdesc", addrdesc);
		} else {
			maps.put("id", msg.ID);
			maps.put("picurl", "");
		}
		maps.put("textcon", AtyUtils.getText(et_msg_content));
		maps.put("piccon", piccon);
		maps.put("phone", phone);
		maps.put("cate1", cate.ID);
		maps.put("cate2", cate2);
		// concealstate is always sent as "0".
		maps.put("concealstate", "0");
		// A new post goes to microblog_add3, and an edit goes to microblog_update3.
		ZmStringRequest request = new ZmStringRequest(msg == null ? API.microblog_add3
				: API.microblog_update3, maps,
				new VolleySuccessListener(this, "发布信息", 3) {

					@Override
					public void onSuccessResponse(String result) {
						// The MessageState type is 1 after a new post and 10 after an edit, which
						// lets bus subscribers tell the two apart.
						BusProvider.getInstance().post(new MessageState(msg == null ? 1 : 10, ""));
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "发布信息", "发布信息失败，请稍后再试！"));
		// Tagged with REQUEST_TAG, the same tag used by the quota request.
		ZmVolley.request(request, REQUEST_TAG);
	}
}

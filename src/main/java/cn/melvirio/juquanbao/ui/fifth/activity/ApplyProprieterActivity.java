/*
 * Drives the application to become a proprieter. It loads the user's existing application from the
 * server and shows the no-application, under-review or form panel depending on its state, with the
 * form editable or read-only. The presenter refreshes the user's coin balance on every onResume,
 * and that balance decides whether tapping the start button opens the empty form. The type comes
 * back from a chooser activity and the pictures from the photo picker, both through
 * onActivityResult. Submitting validates every field, encodes the pictures as comma-joined Base64,
 * posts everything and switches to the under-review panel on success.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.GridImageAdapter;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ProprieterData;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.UserInfoPresenter;
import cn.melvirio.juquanbao.ui.WebViewActivity;
import cn.melvirio.juquanbao.view.UserInfoView;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ApplyProprieterActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView,View.OnClickListener {

	/**
	 * Coin threshold compared against Coin in onClick and shown in both dialog texts.
	 */
	private int requiredCoins = 50;
	/**
	 * Balance from the latest setUserInfo. It stays 0 until the first user-info response arrives,
	 * so an early tap gets the insufficient-coins dialog.
	 */
	private int Coin;
	private LinearLayout ll_apply_null;
	private LinearLayout ll_apply_ing;
	private LinearLayout ll_apply_success;
	private TextView tv_apply_start;
	private TextView tv_commit_proprieter;
	private TextView tv_proprieter_type;
	private EditText et_proprieter_name;
	private EditText et_proprieter_contact;
	private EditText et_proprieter_phone;
	private EditText et_proprieter_tel;
	private EditText et_proprieter_address;
	private EditText et_proprieter_bussiness;
	private WebView mWebView;
	private PhotoPickerGridView mPhotoPickerGridView;
	private GridView mGridView;
	/**
	 * Last record passed to setProprieterData, or null when none was found or the request failed.
	 */
	private ProprieterData dataBean;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("申请成为社长").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_proprieter);
	}

	@Override
	public void initView() {
		ll_apply_null = (LinearLayout) findViewById(R.id.ll_apply_null);
		mWebView = (WebView) findViewById(R.id.mWebView);
		// Loads an information page from the server base address API.IP into the WebView.
		mWebView.loadUrl(API.IP + "/wap/info.aspx?t=1&id=2");
		ll_apply_ing = (LinearLayout) findViewById(R.id.ll_apply_ing);
		ll_apply_success = (LinearLayout) findViewById(R.id.ll_apply_success);
		tv_apply_start = (TextView) findViewById(R.id.tv_apply_start);
		tv_apply_start.setOnClickListener(this);
		tv_commit_proprieter = (TextView) findViewById(R.id.tv_commit_proprieter);
		tv_commit_proprieter.setOnClickListener(this);
		tv_proprieter_type = (TextView) findViewById(R.id.tv_proprieter_type);
		tv_proprieter_type.setOnClickListener(this);
		et_proprieter_name = (EditText) findViewById(R.id.et_proprieter_name);
		et_proprieter_contact = (EditText) findViewById(R.id.et_proprieter_contact);
		et_proprieter_phone = (EditText) findViewById(R.id.et_proprieter_phone);
		et_proprieter_tel = (EditText) findViewById(R.id.et_proprieter_tel);
		et_proprieter_address = (EditText) findViewById(R.id.et_proprieter_address);
		et_proprieter_bussiness = (EditText) findViewById(R.id.et_proprieter_bussiness);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);
		// getRequestCode returns 2, the same code onActivityResult handles for the picker's
		// "select_result" list. With isUploadSelf false, this activity reads the pictures itself
		// as Base64 in commitProprieter.
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			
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
			public int getRequestCode() {
				return 2;
			}
			
			@Override
			public int getLayoutId() {
				return 0;
			}
			
			@Override
			public void deletePic() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results or a missing Intent are ignored. Code 1 is the type chooser started in
		// onClick, and code 2 is the photo picker.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				String type = data.getStringExtra("type");
				tv_proprieter_type.setText(type);
				break;
			case 2:
				mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra("select_result"));
				break;
			}
		}
	}
	
	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than once keeps Coin current after returning from other
		// screens. The presenter answers through setUserInfo.
		mPresenter.getUserInfo(mActivity);
	}
	
	@Override
	public void setUserInfo(UserInfo user) {
		if (user != null) {
			Coin = user.Coin;
		}
	}

	@Override
	public void setUserInfoCount(UserInfoCount count) {
	}
	
	@Override
	public void initData() {
		getProprieterData();
	}

	private void getProprieterData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.proprieter_get, params, new VolleyDatasListener<ProprieterData>(
				this, "获取社长信息", ProprieterData.class) {

			@Override
			public void onDatasResponse(List<ProprieterData> datas) {
				// Only the first record is used. A null or empty list means no application yet.
				if (datas != null && datas.size() > 0) {
					setProprieterData(datas.get(0));
				} else {
					setProprieterData(null);
				}
			}

			@Override
			public void onResponse(String response) {
				// A response that API.filterJson rejects skips list parsing and is treated like
				// having no record. Otherwise the parent parses it and calls onDatasResponse.
				if (API.filterJson(response)) {
					super.onResponse(response);
				} else {
					setProprieterData(null);
				}
			}
		}, new VolleyErrorListener(this, "获取社长信息") {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors also fall back to setProprieterData(null), so the start panel is
				// shown.
				super.onErrorResponse(error);
				setProprieterData(null);
			}
		}), REQUEST_TAG);
	}

	private void setProprieterData(ProprieterData dataBean) {
		this.dataBean = dataBean;
		// Every call first resets to the no-application panel with the commit button hidden, so
		// each state below only changes what differs. A VState other than 1, -1 or 2 keeps this
		// panel while still filling the fields.
		ll_apply_null.setVisibility(View.VISIBLE);
		ll_apply_ing.setVisibility(View.GONE);
		ll_apply_success.setVisibility(View.GONE);
		tv_commit_proprieter.setVisibility(View.GONE);
		if (dataBean != null) {
			if (dataBean.VState == 1) {// 正在审核
				ll_apply_null.setVisibility(View.GONE);
				ll_apply_ing.setVisibility(View.VISIBLE);
				ll_apply_success.setVisibility(View.GONE);
				tv_commit_proprieter.setVisibility(View.GONE);
			} else {
				// State -1 shows the form editable with the commit button, pre-filled below, so
				// the user can change it and submit again.
				if (dataBean.VState == -1) {
					ll_apply_null.setVisibility(View.GONE);
					ll_apply_ing.setVisibility(View.GONE);
					ll_apply_success.setVisibility(View.VISIBLE);
					tv_commit_proprieter.setVisibility(View.VISIBLE);
				} else if (dataBean.VState == 2) {// 审核成功
					ll_apply_null.setVisibility(View.GONE);
					ll_apply_ing.setVisibility(View.GONE);
					ll_apply_success.setVisibility(View.VISIBLE);
					tv_commit_proprieter.setVisibility(View.GONE);
					tv_proprieter_type.setEnabled(false);
					et_proprieter_name.setKeyListener(null);
					et_proprieter_contact.setKeyListener(null);
					et_proprieter_phone.setKeyListener(null);
					et_proprieter_tel.setKeyListener(null);
					et_proprieter_address.setKeyListener(null);
					et_proprieter_bussiness.setKeyListener(null);
					mPhotoPickerGridView.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				}
				tv_proprieter_type.setText(dataBean.TypeDesc);
				et_proprieter_name.setText(dataBean.Name);
				et_proprieter_contact.setText(dataBean.ContactPeople);
				et_proprieter_phone.setText(dataBean.Phone);
				et_proprieter_tel.setText(dataBean.Tel);
				et_proprieter_address.setText(dataBean.AddrDesc);
				et_proprieter_bussiness.setText(dataBean.BussDesc);
				if (!TextUtils.isEmpty(dataBean.PicList)) {
					// PicList holds comma-separated paths, each prefixed with API.IMAGE_URL, so
					// "a.jpg,b.jpg" gives two full URLs. They go to the editable picker for state
					// -1 and to the read-only grid for state 2, and other states use neither.
					String[] pics = dataBean.PicList.split(",");
					if (pics != null && pics.length > 0) {
						ArrayList<String> photos = new ArrayList<String>();
						for (int i = 0; i < pics.length; i++) {
							photos.add(API.IMAGE_URL + pics[i]);
						}
						if (dataBean.VState == -1) {
							mPhotoPickerGridView.addPhotos(photos);
						} else if (dataBean.VState == 2) {
							mGridView.setAdapter(new GridImageAdapter(mActivity, photos));
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_apply_start:
			// The balance check only decides which dialog appears. Confirming reveals the empty
			// form and commit button locally, and no request is sent at this point.
			if (Coin >= requiredCoins) {
				new DefaultHintDialog(mActivity).showHintDialog2("是否使用" + requiredCoins + "个巨全币兑换，申请成为巨全宝社长？",
						new ConfirmHintDialogListener() {

							@Override
							public void clickConfirmButton() {
								ll_apply_null.setVisibility(View.GONE);
								ll_apply_success.setVisibility(View.VISIBLE);
								tv_commit_proprieter.setVisibility(View.VISIBLE);
							}
						});
			} else {
				// Without enough coins, the confirm button opens WebViewActivity with type 1
				// instead of the form.
				new DefaultHintDialog(mActivity).showHintDialog2("关闭", "查看筹集规则", "提示", "您未收集" + requiredCoins
						+ "个巨全币，无法申请成为巨全宝社长。", new ConfirmHintDialogListener() {

					@Override
					public void clickConfirmButton() {
						startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 1));
					}
				});
			}
			break;
		case R.id.tv_proprieter_type:
			startActivityForResult(new Intent(mActivity, ChooseProprieterTypeActivity.class), 1);
			break;
		case R.id.tv_commit_proprieter:
			commitProprieter();
			break;
		}
	}

	private void commitProprieter() {
		// Fields are checked in screen order, and only the first empty one is reported, using its
		// hint as the message.
		if (AtyUtils.isTextEmpty(tv_proprieter_type)) {
			AtyUtils.showShort(mActivity, tv_proprieter_type.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_proprieter_name)) {
			AtyUtils.showShort(mActivity, et_proprieter_name.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_proprieter_contact)) {
			AtyUtils.showShort(mActivity, et_proprieter_contact.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_proprieter_phone)) {
			AtyUtils.showShort(mActivity, et_proprieter_phone.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_proprieter_tel)) {
			AtyUtils.showShort(mActivity, et_proprieter_tel.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_proprieter_address)) {
			AtyUtils.showShort(mActivity, et_proprieter_address.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_proprieter_bussiness)) {
			AtyUtils.showShort(mActivity, et_proprieter_bussiness.getHint(), false);
		} else if (mPhotoPickerGridView.getPhotoSize() == 0) {
			AtyUtils.showShort(mActivity, "请选择店铺图片", false);
		} else {
			// Encoding reports back through a callback, so the overloaded commitProprieter(String)
			// sends the request only once the comma-joined Base64 string is ready.
			mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {

				@Override
				public void getBase64Photos(String base64) {
					commitProprieter(base64);
				}
			});
		}
	}

	private void commitProprieter(String piclist) {
		showLoading("正在申请社长...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		// The type sent is the display text returned by the chooser activity.
		params.put("type", AtyUtils.getText(tv_proprieter_type));
		params.put("name", AtyUtils.getText(et_proprieter_name));
		params.put("contactpeople", AtyUtils.getText(et_proprieter_contact));
		params.put("phone", AtyUtils.getText(et_proprieter_phone));
		params.put("tel", AtyUtils.getText(et_proprieter_tel));
		params.put("addrdesc", AtyUtils.getText(et_proprieter_address));
		params.put("bussdesc", AtyUtils.getText(et_proprieter_bussiness));
		params.put("piclist", piclist);
		ZmVolley.request(new ZmStringRequest(API.proprieter_add, params, new VolleySuccessListener(this, "申请社长", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// On success the screen switches locally to the under-review panel, matching what
				// setProprieterData shows for VState 1, without reloading the record.
				ll_apply_null.setVisibility(View.GONE);
				ll_apply_ing.setVisibility(View.VISIBLE);
				ll_apply_success.setVisibility(View.GONE);
				tv_commit_proprieter.setVisibility(View.GONE);
			}
		}, new VolleyErrorListener(this, "申请社长", "申请社长失败，请稍后再试！")), REQUEST_TAG);
	}
}

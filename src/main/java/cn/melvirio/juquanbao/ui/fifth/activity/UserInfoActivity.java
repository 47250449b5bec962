/*
 * Shows the signed-in user's profile and lets each field be edited, sending every change through
 * UpdateUserInfoPresenter. initData asks the presenter for the profile, and setUserInfo fills the
 * views and keeps the record in dataBean. Taps open an InputTextActivity for text fields, a date
 * or sex dialog, or the avatar picker. Results come back through onActivityResult or onCallback
 * and go to the matching presenter update call. Each update*Success callback then writes the
 * confirmed value into dataBean and its view, so later edits start from the server-accepted value.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;
import cn.melvirio.juquanbao.dialog.ChooseDateDialog;
import cn.melvirio.juquanbao.dialog.ChooseSexDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.UpdateUserInfoPresenter;
import cn.melvirio.juquanbao.view.UpdateUserInfoView;

import com.theartofdev.edmodo.cropper.CropImage;

public class UserInfoActivity extends BaseImageActivity<UpdateUserInfoPresenter>
		implements View.OnClickListener, UpdateUserInfoView, OnCallbackListener {

	private ImageView iv_user_avatar;
	private TextView tv_user_nick, tv_user_name, tv_user_birthday,
			tv_user_sex, tv_user_constellation, tv_user_attribute,
			tv_user_region, tv_user_autograph;

	/**
	 * Profile last received from the presenter; it stays null until setUserInfo gets a non-null
	 * user, and every click is ignored until then.
	 */
	private UserInfo dataBean;
	private ChooseDateDialog dialogDate;
	private ChooseSexDialog dialogSex;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("个人资料")
				.setTitleBold()
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_info);
	}

	@Override
	public void initView() {
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_constellation = (TextView) findViewById(R.id.tv_user_constellation);
		tv_user_attribute = (TextView) findViewById(R.id.tv_user_attribute);
		tv_user_region = (TextView) findViewById(R.id.tv_user_region);
		tv_user_autograph = (TextView) findViewById(R.id.tv_user_autograph);
		
		iv_user_avatar.setOnClickListener(this);
		tv_user_nick.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		tv_user_birthday.setOnClickListener(this);
		tv_user_sex.setOnClickListener(this);
		tv_user_constellation.setOnClickListener(this);
		tv_user_attribute.setOnClickListener(this);
		tv_user_region.setOnClickListener(this);
		tv_user_autograph.setOnClickListener(this);
	}

	@Override
	public UpdateUserInfoPresenter initPresenter() {
		return new UpdateUserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo(mActivity);
	}

	@Override
	public void setUserInfo(UserInfo user) {
		// A null user is stored but leaves the views as they were. A Sex value other than 0, 1 or
		// 2 leaves the sex label unchanged.
		dataBean = user;
		if (dataBean != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar,
					iv_user_avatar, R.drawable.default_avatar);
			tv_user_nick.setText(dataBean.NickName);
			tv_user_name.setText(dataBean.UserName);
			tv_user_birthday.setText(dataBean.Birthday);
			switch (dataBean.Sex) {
			case 0:// 未知
				tv_user_sex.setText("未知");
				break;
			case 1:// 男
				tv_user_sex.setText("男");
				break;
			case 2:// 女
				tv_user_sex.setText("女");
				break;
			}
			tv_user_constellation.setText(dataBean.Constellation);
			tv_user_attribute.setText(dataBean.PropertyDesc);
			tv_user_region.setText(dataBean.RegionDesc);
			tv_user_autograph.setText(dataBean.SignDesc);
		}
	}

	@Override
	public void setUserInfoCount(UserInfoCount count) {

	}

	@Override
	public void onClick(View v) {
		// The guard keeps the edit screens and dialogs from reading fields of a profile that has
		// not loaded yet. It also means the update*Success handlers can only be reached once
		// dataBean is set.
		if (dataBean != null) {
			switch (v.getId()) {
			case R.id.iv_user_avatar:
				dialogUpload.showDialog();
				break;
			case R.id.tv_user_nick:
				// Request codes 2, 3, 7, 8 and 9 must match the cases in onActivityResult, which
				// choose the presenter update for the returned "text" extra.
				startActivityForResult(
						new Intent(mActivity, InputTextActivity.class)
								.putExtra("text", dataBean.NickName)
								.putExtra("hint", "请输入昵称")
								.putExtra("title", "昵称"), 2);
				break;
			case R.id.tv_user_name:
				startActivityForResult(
						new Intent(mActivity, InputTextActivity.class)
								.putExtra("text", dataBean.UserName)
								.putExtra("hint", "请输入用户名")
								.putExtra("title", "用户名"), 3);
				break;
			case R.id.tv_user_birthday:
			// Both rows open the same date dialog, because choosing a birthday also yields the
			// constellation and onCallback updates both fields.
			case R.id.tv_user_constellation:
				// The dialogs are created lazily on first use and reused afterwards.
				if (dialogDate == null) {
					dialogDate = new ChooseDateDialog(mActivity, this);
				}
				dialogDate.showChooseDateDialog(1, "请选择出生日期");
				break;
			case R.id.tv_user_sex:
				if (dialogSex == null) {
					dialogSex = new ChooseSexDialog(mActivity, this);
				}
				// The current Sex is passed in so the dialog can start from it.
				dialogSex.showChooseSexDialog(dataBean.Sex);
				break;
			case R.id.tv_user_attribute:
				startActivityForResult(
						new Intent(mActivity, InputTextActivity.class)
								.putExtra("text", dataBean.PropertyDesc)
								.putExtra("hint", "请输入属性")
								.putExtra("title", "属性"), 7);
				break;
			case R.id.tv_user_region:
				startActivityForResult(
						new Intent(mActivity, InputTextActivity.class)
								.putExtra("text", dataBean.RegionDesc)
								.putExtra("hint", "请输入地区")
								.putExtra("title", "地区"), 8);
				break;
			case R.id.tv_user_autograph:
				startActivityForResult(
						new Intent(mActivity, InputTextActivity.class)
								.putExtra("text", dataBean.SignDesc)
								.putExtra("hint", "请输入个性签名")
								.putExtra("title", "个性签名"), 9);
				break;
			}
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// The date dialog and the sex dialog share this callback and are told apart only by
		// argument count. With more than one argument it is the date path: obj[1..3] are year,
		// month and day, and obj[4] is the constellation. Otherwise type carries the chosen sex
		// value.
		if (obj.length > 1) {// 出生日期：obj[0]是年龄，其后是年、月、日、星座（性别只回传文字）
			int year = (Integer) obj[1];
			int month = (Integer) obj[2];
			int day = (Integer) obj[3];
			String constellation = (String) obj[4];
			// The parts are joined year-month-day with hyphens, each passed through
			// AtyUtils.formatInt, e.g. 1990, 3, 7 becomes
			// formatInt(1990)-formatInt(3)-formatInt(7).
			mPresenter.updateUserBirthday(AtyUtils.formatInt(year) + "-"
					+ AtyUtils.formatInt(month) + "-"
					+ AtyUtils.formatInt(day));
			mPresenter.updateUserConstellation(constellation);
		} else {
			mPresenter.updateUserSex(type);
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The picked image is not uploaded directly; it first goes to the cropper with a fixed 1:1
		// aspect. The crop comes back through onActivityResult under
		// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			// A cancelled or failed crop gives no result or no URI, so nothing is uploaded.
			if (result != null && result.getUri() != null) {
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
		// This runs after the crop check as well. The text results from InputTextActivity are
		// handled only when RESULT_OK was returned with data.
		if (resultCode == RESULT_OK && data != null) {
			String text = data.getStringExtra("text");
			switch (requestCode) {
			case 2:// 昵称
				mPresenter.updateUserNick(text);
				break;
			case 3:// 用户名
				mPresenter.updateUserName(text);
				break;
			case 7: // 属性
				mPresenter.updateUserPropertyDesc(text);
				break;
			case 8: // 地区
				mPresenter.updateUserRegionDesc(text);
				break;
			case 9: // 个性签名
				mPresenter.updateUserSignDesc(text);
				break;
			}
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			// The cropped bitmap is sent to the presenter as a Base64 string made by
			// bitmapToBase64.
			mPresenter.updateUserAvatar(bitmapToBase64(imageBitmap));
		}
	}

	@Override
	public void updateUserAvatarSuccess(String Avatar) {
		dataBean.Avatar = Avatar;
		// The view reloads from the new path under API.IMAGE_URL. The default avatar covers an
		// empty or failed load.
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar,
				iv_user_avatar, R.drawable.default_avatar);
	}

	@Override
	public void updateUserNickSuccess(String NickName) {
		dataBean.NickName = NickName;
		tv_user_nick.setText(dataBean.NickName);
	}

	@Override
	public void updateUserNameSuccess(String UserName) {
		dataBean.UserName = UserName;
		tv_user_name.setText(dataBean.UserName);
	}

	@Override
	public void updateUserBirthdaySuccess(String Birthday) {
		dataBean.Birthday = Birthday;
		tv_user_birthday.setText(dataBean.Birthday);
	}

	@Override
	public void updateUserConstellationSuccess(String Constellation) {
		dataBean.Constellation = Constellation;
		tv_user_constellation.setText(dataBean.Constellation);
	}

	@Override
	public void updateUserSexSuccess(int Sex) {
		dataBean.Sex = Sex;
		switch (dataBean.Sex) {
		case 0:// 未知
			tv_user_sex.setText("未知");
			break;
		case 1:// 男
			tv_user_sex.setText("男");
			break;
		case 2:// 女
			tv_user_sex.setText("女");
			break;
		}
	}

	@Override
	public void updateUserPropertyDescSuccess(String PropertyDesc) {
		dataBean.PropertyDesc = PropertyDesc;
		tv_user_attribute.setText(dataBean.PropertyDesc);
	}

	@Override
	public void updateUserRegionDescSuccess(String RegionDesc) {
		dataBean.RegionDesc = RegionDesc;
		tv_user_region.setText(dataBean.RegionDesc);
	}

	@Override
	public void updateUserSignDescSuccess(String SignDesc) {
		dataBean.SignDesc = SignDesc;
		tv_user_autograph.setText(dataBean.SignDesc);
	}
}

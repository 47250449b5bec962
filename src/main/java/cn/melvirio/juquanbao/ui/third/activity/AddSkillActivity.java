/*
 * Runs a form for publishing a new skill listing. Each row either opens a dialog or starts another
 * screen for a result, and onActivityResult stores the returned value in a field and shows it in
 * the row. The first location fix supplies the coordinates and address. Submitting from the
 * title-bar menu or the bottom button runs addSkill(). It validates the form, uploads the video,
 * base64-encodes the cover and photos, and posts everything in one request. The screen finishes
 * with RESULT_OK on success.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.dialog.ChooseSkillCateDialog;
import cn.melvirio.juquanbao.dialog.ChooseSwapdescDialog;
import cn.melvirio.juquanbao.dialog.UploadVideoDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.JCameraViewActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.LocalVideoActivity;
import cn.melvirio.juquanbao.ui.second.activity.JZVideoPlayerActivity;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;
import zm.imageloader.LoadingBitmapListener;

public class AddSkillActivity extends BMapLocationActivity implements View.OnClickListener {

	private TextView tv_skill_cate, tv_skill_title, tv_skill_textcon, tv_add_skill;
	private PhotoPickerGridView mPhotoPickerGridView;
	private ImageView iv_video, iv_video_del;
	private TextView tv_skill_serviceway, tv_skill_servicetime, tv_skill_price;
	private TextView tv_skill_swapdesc, tv_skill_phone;

	@Override
	public BaseTitlebar initTitlebar() {
		// The "发布" menu runs the same validation and upload chain as tv_add_skill.
		return new DefaultTitlebar.Builder(mActivity).setTitle("添加新技能")
				.setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("发布").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						addSkill();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_skill);
	}

	@Override
	public void initView() {
		tv_skill_cate = (TextView) findViewById(R.id.tv_skill_cate);
		tv_skill_title = (TextView) findViewById(R.id.tv_skill_title);
		tv_skill_textcon = (TextView) findViewById(R.id.tv_skill_textcon);

		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);

		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_video_del = (ImageView) findViewById(R.id.iv_video_del);
		tv_skill_serviceway = (TextView) findViewById(R.id.tv_skill_serviceway);
		tv_skill_servicetime = (TextView) findViewById(R.id.tv_skill_servicetime);
		tv_skill_price = (TextView) findViewById(R.id.tv_skill_price);

		tv_skill_swapdesc = (TextView) findViewById(R.id.tv_skill_swapdesc);
		tv_skill_phone = (TextView) findViewById(R.id.tv_skill_phone);

		tv_add_skill = (TextView) findViewById(R.id.tv_add_skill);
		tv_add_skill.setOnClickListener(this);

		tv_skill_cate.setOnClickListener(this);
		tv_skill_title.setOnClickListener(this);
		tv_skill_textcon.setOnClickListener(this);

		tv_skill_serviceway.setOnClickListener(this);
		tv_skill_servicetime.setOnClickListener(this);
		tv_skill_price.setOnClickListener(this);

		tv_skill_swapdesc.setOnClickListener(this);
		tv_skill_phone.setOnClickListener(this);

		iv_video.setOnClickListener(this);
		iv_video_del.setOnClickListener(this);

		// The grid accepts up to 10 photos and uses add_dynamic_pic as its add tile.
		mPhotoPickerGridView.setMax(10);
		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);
		mPhotoPickerGridView
				.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

					private static final long serialVersionUID = 1L;

					@Override
					public int getRequestCode() {
						// Request code 2 matches case 2 in onActivityResult, where the picked
						// paths under "select_result" are added to this grid.
						return 2;
					}

					@Override
					public void onClickAddPic() {

					}

					@Override
					public void loadImage(String path, ImageView iv) {
						Glide.with(mActivity).load(path).into(iv);
					}

					@Override
					public int getLayoutId() {
						return 0;
					}

					@Override
					public boolean isUploadSelf() {
						return false;
					}

					@Override
					public void deletePic() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_skill_cate:// 行业分类
			// The dialog is built once and reused, so later taps reopen the same instance with the
			// same callback.
			if (dialogCate == null) {
				dialogCate = new ChooseSkillCateDialog(mActivity,
						new OnCallbackListener() {

							@Override
							public void onCallback(int type, Object... values) {
								// The first two values are the category ids sent as cate1/cate2.
								// The last two are joined with no separator to form the row's
								// display text.
								cate1 = (String) values[0];
								cate2 = (String) values[1];
								tv_skill_cate.setText((String) values[2]
										+ (String) values[3]);
							}
						});
			}
			dialogCate.showDialog();
			break;
		case R.id.tv_skill_title:// 技能名称
			// Request codes 3, 4, 6, 7 and 9 each map to one field in onActivityResult. The
			// current value is passed as "text", so the editor opens with it filled in.
			startActivityForResult(
					new Intent(mActivity, InputTextActivity.class).putExtra(
							"text", title).putExtra("hint", "请输入你的技能")
							.putExtra("title", "你的技能"), 3);
			break;
		case R.id.tv_skill_textcon:// 文字描述
			startActivityForResult(
					new Intent(mActivity, InputTextActivity.class).putExtra(
							"text", textcon).putExtra("hint", "请输入技能描述")
							.putExtra("title", "技能描述"), 4);
			break;
		case R.id.iv_video:// 视频
			// An empty video_path means no video has been chosen yet. Type 1 from the dialog
			// records a new video and type 2 picks a local one, and both return under request code
			// 1. Once a video is chosen, a tap plays it with its thumbnail.
			if (TextUtils.isEmpty(video_path)) {
				if (dialogVideo == null) {
					dialogVideo = new UploadVideoDialog(mActivity,
							new OnCallbackListener() {

								@Override
								public void onCallback(int type, Object... values) {
									if (type == 1) {
										startActivityForResult(new Intent(mActivity,
												JCameraViewActivity.class), 1);
									} else if (type == 2) {
										startActivityForResult(new Intent(mActivity,
												LocalVideoActivity.class), 1);
									}
								}
							});
				}
				dialogVideo.showDialog();
			} else {
				startActivity(new Intent(
						mActivity, JZVideoPlayerActivity.class).putExtra("url",
						video_path).putExtra("image", video_path_img)
						.putExtra("type", 1));
			}
			break;
		case R.id.iv_video_del:// 删除视频
			if (!TextUtils.isEmpty(video_path)) {
				// Only video_path is cleared. The next result under code 1 overwrites
				// video_path_img and, if its bitmap loads, base64Cover.
				video_path = null;
				iv_video.setImageResource(R.drawable.add_dynamic_pic);
				iv_video_del.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tv_skill_serviceway:// 服务方式
			startActivityForResult(new Intent(mActivity,
					ChooseServicewayActivity.class), 5);
			break;
		case R.id.tv_skill_servicetime:// 服务时间
			startActivityForResult(
					new Intent(mActivity, InputTextActivity.class).putExtra(
							"text", servicetime).putExtra("hint", "请输入服务时间")
							.putExtra("title", "服务时间"), 6);
			break;
		case R.id.tv_skill_price:// 技能售价
			startActivityForResult(
					new Intent(mActivity, InputTextActivity.class).putExtra(
							"text", price).putExtra("hint", "请输入技能售价")
							.putExtra("title", "技能售价"), 7);
			break;
		case R.id.tv_skill_swapdesc:// 技能交换
			if (dialogSwap == null) {
				dialogSwap = new ChooseSwapdescDialog(mActivity,
						new OnCallbackListener() {

							@Override
							public void onCallback(int type, Object... values) {
								// The chosen option arrives as the callback type. It is kept in
								// swap and passed back to showChooseSwapDialog, so the dialog
								// reopens on the previous choice; swap starts at 0.
								swap = type;
								swapdesc = (String) values[0];
								tv_skill_swapdesc.setText(swapdesc);
							}
						});
			}
			dialogSwap.showChooseSwapDialog(swap);
			break;
		case R.id.tv_skill_phone:// 联系方式
			startActivityForResult(
					new Intent(mActivity, InputTextActivity.class).putExtra(
							"text", phone).putExtra("hint", "请输入联系方式")
							.putExtra("title", "联系方式"), 9);
			break;
		case R.id.tv_add_skill:
			addSkill();
			break;
		default:
			break;
		}
	}

	private UploadVideoDialog dialogVideo;
	private ChooseSkillCateDialog dialogCate;
	private ChooseSwapdescDialog dialogSwap;

	@Override
	public void initData() {

	}

	private String cate1, cate2, title, textcon, serviceway, servicetime,
			price, phone, swapdesc;
	private int swap;
	/**
	 * base64Cover starts empty and is only filled once a thumbnail bitmap loads. If it stays
	 * empty, piccon begins with a bare comma: photos "a,b" give ",a,b".
	 */
	private String video_path, video_path_img, base64Cover = "";
	private long video_duration;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, so the row keeps its previous
		// value.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:// 选择视频
				video_path = data.getStringExtra("video_path");
				video_path_img = data.getStringExtra("video_path_img");
				video_duration = data.getLongExtra("video_duration", 0);
				// The thumbnail is shown in iv_video. Once decoded, it is encoded into
				// base64Cover, which later becomes the first entry of piccon. If loading fails,
				// base64Cover keeps its earlier value.
				AfApplication.imageLoader.loadImage(video_path_img, iv_video,
						new LoadingBitmapListener() {

							@Override
							public void loadingBitmapSuccess(Bitmap bitmap) {
								if (bitmap != null) {
									base64Cover = bitmapToBase64(bitmap);
								}
							}

							@Override
							public void loadingBitmapFailed() {

							}
						});
				iv_video_del.setVisibility(View.VISIBLE);
				break;
			case 2:// 相册获取图片
				mPhotoPickerGridView.addPhotos(data
						.getStringArrayListExtra("select_result"));
				break;
			case 3:
				title = data.getStringExtra("text");
				tv_skill_title.setText(title);
				break;
			case 4:
				textcon = data.getStringExtra("text");
				tv_skill_textcon.setText(textcon);
				break;
			case 5:
				serviceway = data.getStringExtra("serviceway");
				tv_skill_serviceway.setText(serviceway);
				break;
			case 6:
				servicetime = data.getStringExtra("text");
				tv_skill_servicetime.setText(servicetime);
				break;
			case 7:
				price = data.getStringExtra("text");
				tv_skill_price.setText(price);
				break;
			case 9:
				phone = data.getStringExtra("text");
				tv_skill_phone.setText(phone);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only the first fix is stored. Later location updates do not change the position or address
	 * sent with the skill.
	 */
	private boolean isFirstLocation = true;
	private String regiondesc = "", addrdesc = "";
	/**
	 * -1 marks "no fix yet". addSkill() refuses to submit while either coordinate still holds it.
	 */
	private double latitude = -1, longitude = -1;

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		if (isFirstLocation) {
			regiondesc = location.getCity();
			addrdesc = location.getAddrStr();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			isFirstLocation = false;
		}
	}

	/**
	 * Checks run top to bottom and stop at the first failure, showing its toast. Only when every
	 * check passes does uploadVideo() start the three-step submit.
	 */
	private void addSkill() {
		if (latitude == -1 || longitude == -1) {
			AtyUtils.showShort(mActivity, "定位失败，请开启定位权限", false);
		} else if (TextUtils.isEmpty(cate1) || TextUtils.isEmpty(cate1)) {
			AtyUtils.showShort(mActivity, "请选择行业", false);
		} else if (TextUtils.isEmpty(title)) {
			AtyUtils.showShort(mActivity, "请输入你的技能", false);
		} else if (TextUtils.isEmpty(textcon)) {
			AtyUtils.showShort(mActivity, "请输入技能描述", false);
		} else if (mPhotoPickerGridView.getPhotoSize() == 0) {
			AtyUtils.showShort(mActivity, "请添加技能配图", false);
		} else if (TextUtils.isEmpty(video_path)) {
			AtyUtils.showShort(mActivity, "请上传视频", false);
		} else if (TextUtils.isEmpty(serviceway)) {
			AtyUtils.showShort(mActivity, "请选择服务方式", false);
		} else if (TextUtils.isEmpty(servicetime)) {
			AtyUtils.showShort(mActivity, "请输入服务时间", false);
		} else if (TextUtils.isEmpty(price)) {
			AtyUtils.showShort(mActivity, "请输入技能售价", false);
		} else if (TextUtils.isEmpty(swapdesc)) {
			AtyUtils.showShort(mActivity, "请选择技能交换", false);
		} else if (TextUtils.isEmpty(phone)) {
			AtyUtils.showShort(mActivity, "请输入联系方式", false);
		} else {
			uploadVideo();
		}
	}

	/**
	 * Step one uploads the file at video_path with type=2. On success, the response's "data"
	 * string is taken as the video URL and handed to addSkill(String). On failure,
	 * VolleyErrorListener shows its error text and the chain stops.
	 */
	private void uploadVideo() {
		showLoading("正在上传视频...");
		File file = new File(video_path);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		ZmVolley.request(new ZmUploadRequest(API.upload,
				new VolleyErrorListener(this, "上传视频", "上传视频失败，请稍后再试！"),
				new VolleySuccessListener(this, "上传视频", 3) {

					@Override
					public void onSuccessResponse(String result) {
						addSkill(JSON.parseObject(result).getString("data"));
					}
				}, file.getName(), file, params), REQUEST_TAG);
	}

	/**
	 * Step two encodes the grid photos to base64, joined by commas, and delivers them through a
	 * callback. The cover is prepended: cover C with photos P1,P2 gives "C,P1,P2".
	 */
	private void addSkill(final String videourl) {
		showLoading("正在添加新技能...");
		mPhotoPickerGridView
				.getBase64Photos(mActivity, ",",
						new PhotoPickerGridView.GetBase64PhotosListener() {

							@Override
							public void getBase64Photos(String result) {
								addSkill(base64Cover + "," + result, videourl);
							}
						});
	}

	/**
	 * Step three starts from the token map for the current user and adds every form field.
	 * concealstate is fixed at "0". On success, the caller receives RESULT_OK with an empty Intent
	 * and this screen closes.
	 */
	private void addSkill(String piccon, String videourl) {
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("latitude", latitude + "");
		params.put("longitude", longitude + "");
		params.put("regiondesc", regiondesc);
		params.put("addrdesc", addrdesc);
		params.put("title", title);
		params.put("textcon", textcon);
		params.put("piccon", piccon);
		params.put("videourl", videourl);
		params.put("serviceway", serviceway);
		params.put("servicetime", servicetime);
		params.put("price", price);
		params.put("swapdesc", swapdesc);
		params.put("phone", phone);

		params.put("cate1", cate1);
		params.put("cate2", cate2);
		params.put("concealstate", "0");

		ZmVolley.request(
				new ZmStringRequest(API.microblog_add4, params,
						new VolleySuccessListener(this, "添加新技能", 3) {

							@Override
							public void onSuccessResponse(String result) {
								setResult(Activity.RESULT_OK, new Intent());
								finish();
							}
						}, new VolleyErrorListener(this, "添加新技能", "添加新技能失败，请稍后再试！")),
				REQUEST_TAG);
	}

}

/*
 * Builds and publishes a post that has text plus either one video or a set of photos, tagged with
 * the device location. initIntent seeds `type` and the media from the caller, and initData lays
 * out the screen for that `type` and prepares base64 data. The add and delete buttons,
 * onActivityResult and the grid's delete callback change `type` and then rerun initData. The
 * title-bar menu calls addDynamicPic, which checks for a location fix and then either uploads the
 * video file first or base64-encodes the grid photos. Both paths end in the three-argument
 * addDynamicPic request, which on success notifies the bus, returns RESULT_OK and closes the
 * screen.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.dialog.UploadVideoDialog;
import cn.melvirio.juquanbao.model.DynamicState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.activity.JCameraViewActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.LocalVideoActivity;
import cn.melvirio.wximageselector.utils.ImageSelectorUtils;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;
import zm.imageloader.LoadingBitmapListener;

/**
 * 发布图片|视频动态
 */
public class AddDynamicPicActivity extends BMapLocationActivity implements View.OnClickListener {

	private EditText et_content;
	private LinearLayout ll_video_img;//视频时的封面载体
	private ImageView iv_video_img;//封面图或加号图
	private ImageView iv_video_img_del;//删除用
	private ImageView iv_video_logo;
	private PhotoPickerGridView mPhotoPickerGridView;
	private TextView tv_address;
	private CheckBox cb_open_address;

	/**
	 * Chooses the endpoint in the final request: microblog_add6 when true, microblog_add
	 * otherwise.
	 */
	private boolean isBicycle;//是否是共享单车

	/**
	 * Drives both the visible views in initData and the submit path in addDynamicPic, so every
	 * change to it is followed by initData.
	 */
	private int type;//0:+，1:视频，2:图片
	private String video_path;
	private String video_path_img;//视频封面
	private long video_duration;

	private ArrayList<String> photos;//图片数组
	private String base64Video = "";
	/**
	 * Filled asynchronously once the video cover bitmap loads, and sent as piccon for video posts;
	 * it stays at its previous value if the load fails or has not finished yet.
	 */
	private String base64Cover = "";

	@Override
	public void initIntent(Intent intent) {
		isBicycle = intent.getBooleanExtra("isBicycle", false);
		// A missing extra gives 0, which opens the empty composer with only the add button.
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			video_path = intent.getStringExtra("video_path");
			video_path_img = intent.getStringExtra("video_path_img");
			video_duration = intent.getLongExtra("video_duration", 0);
		} else if (type == 2) {
			String str = intent.getStringExtra("photos");
			// The "photos" extra is expected to be a JSON array of path strings.
			photos = (ArrayList<String>) JSON.parseArray(str, String.class);
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("发布动态").setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuText("发布")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						addDynamicPic();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_dynamic_pic);
	}

	@Override
	public void initView() {
		et_content = (EditText) findViewById(R.id.et_content);

		ll_video_img = (LinearLayout) findViewById(R.id.ll_video_img);
		View video_img = findViewById(R.id.video_img);
		// The add and delete images come from an included picker item, so onClick switches on the
		// picker ids rather than on ids of this layout.
		iv_video_img = (ImageView) video_img.findViewById(R.id.iv_picker_add);
		iv_video_img.setImageResource(R.drawable.add_dynamic_pic);
		iv_video_img_del = (ImageView) video_img.findViewById(R.id.iv_picker_del);
		iv_video_logo = (ImageView) findViewById(R.id.iv_video_logo);

		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);

		tv_address = (TextView) findViewById(R.id.tv_address);

		cb_open_address = (CheckBox) findViewById(R.id.cb_open_address);
		// The address is public by default; a checked box later sends concealstate "0".
		cb_open_address.setChecked(true);

		iv_video_img.setOnClickListener(this);
		iv_video_img_del.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_picker_add:
			if (type == 1) {//视频
				// Once a video is attached, tapping the cover plays it instead of offering new
				// media.
				startActivity(new Intent(mActivity, JZVideoPlayerActivity.class)
						.putExtra("url", video_path)
						.putExtra("image", video_path_img)
						.putExtra("type", type));
			} else if (type == 0) {
				// The dialog is created once and reused on later taps.
				if (dialogAdd == null) {
					dialogAdd = new UploadVideoDialog(mActivity, new OnCallbackListener() {
						@Override
						public void onCallback(int position, Object... obj) {
							// Options 1 (camera) and 2 (local video) both use request code 1,
							// which onActivityResult handles for a video or a single image; option
							// 3 uses request code 2, handled as a multi-photo selection.
							if (position == 1) {
								startActivityForResult(new Intent(mActivity, JCameraViewActivity.class),
										1);
							} else if (position == 2) {
								startActivityForResult(new Intent(mActivity, LocalVideoActivity.class),
										1);
							} else if (position == 3) {
								ImageSelectorUtils.openPhoto(mActivity, 2, false, 9);
							}
						}
					});
				}
				dialogAdd.showUploadVideoDialog(true);
			}
			break;
		case R.id.iv_picker_del:
			// Delete only acts in video mode; rerunning initData with type 0 clears video_path and
			// base64Video.
			if (type == 1) {
				type = 0;
				initData();
			}
			break;
		}
	}

	@Override
	public void initData() {
		// Each branch sets the visibility of both the cover holder and the grid, because initData
		// is rerun whenever type switches.
		if (type == 0) {//0:没有视频和图片
			ll_video_img.setVisibility(View.VISIBLE);
			mPhotoPickerGridView.setVisibility(View.INVISIBLE);

			iv_video_img_del.setVisibility(View.INVISIBLE);
			iv_video_logo.setVisibility(View.INVISIBLE);
			iv_video_img.setImageResource(R.drawable.add_dynamic_pic);
			base64Video = "";
			video_path = "";
		} else if (type == 1) {//1:有视频
			ll_video_img.setVisibility(View.VISIBLE);
			mPhotoPickerGridView.setVisibility(View.INVISIBLE);

			iv_video_img_del.setVisibility(View.VISIBLE);
			iv_video_logo.setVisibility(View.VISIBLE);
			// The cover bitmap arrives through a callback, so base64Cover may still be empty if
			// the user publishes before it loads.
			MyApplication.imageLoader.loadImage(video_path_img, iv_video_img,
					R.drawable.btn_addpic_yes, new LoadingBitmapListener() {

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
			// The whole video file is read into one buffer sized by file.length() and encoded in a
			// single step; on any exception the trace is printed and base64Video keeps its old
			// value.
			try {
				File file = new File(video_path);
				FileInputStream inputFile = new FileInputStream(file);
				byte[] buffer = new byte[(int) file.length()];
				inputFile.read(buffer);
				inputFile.close();
				base64Video = Base64.encodeToString(buffer, Base64.DEFAULT);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {//2:有图片
			ll_video_img.setVisibility(View.INVISIBLE);
			mPhotoPickerGridView.setVisibility(View.VISIBLE);
			// The grid's loader is installed again each time photo mode is entered.
			mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
				private static final long serialVersionUID = 1L;

				@Override
				public void loadImage(String path, ImageView iv) {
					AfApplication.imageLoader.loadImage(path, iv);//加载图片的方式需要自己定义
				}
				
				@Override
				public boolean isUploadSelf() {
					return false;
				}
				
				@Override
				public void onClickAddPic() {
				}
				
				@Override
				public int getRequestCode() {
					// Request code 3 matches the case in onActivityResult that appends the new
					// selection to the grid.
					return 3;
				}
				
				@Override
				public int getLayoutId() {
					return 0;
				}
				
				@Override
				public void deletePic() {
					// When the last photo is removed, the screen falls back to the empty add
					// state.
					if (mPhotoPickerGridView.getPhotoSize() == 0) {
						type = 0;
						initData();
					}
				}
			});
			mPhotoPickerGridView.addPhotos(photos);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results with no data are ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// This local variable shadows the field and defaults to 1 (video); it is copied to
				// this.type only after the matching paths are stored.
				int type = data.getIntExtra("type", 1);
				if (type == 1) {//视频
					video_path = data.getStringExtra("video_path");
					video_path_img = data.getStringExtra("video_path_img");
					video_duration = data.getLongExtra("video_duration", 0);
				} else if (type == 2) {//图片
					String image_path = data.getStringExtra("image_path");
					// A single camera image replaces any earlier photo list instead of being
					// appended to it.
					if (photos == null) {
						photos = new ArrayList<String>();
					} else {
						photos.clear();
					}
					photos.add(image_path);
				}
				this.type = type;
				initData();
				break;
			case 2:
				// The selector's result replaces the photo list as a whole before photo mode is
				// shown.
				photos = data.getStringArrayListExtra("select_result");
				this.type = 2;
				initData();
				break;
			case 3:
				mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra("select_result"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// Only the first fix is kept, so later updates do not change the address that is shown and
		// sent.
		if (isFirstLocation) {
			regiondesc = location.getCity();
			addrdesc = location.getAddrStr();
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			tv_address.setText(addrdesc);

			isFirstLocation = false;
		}
	}

	private UploadVideoDialog dialogAdd;//添加视频或图片
	
	private boolean isFirstLocation = true;
	private String regiondesc="";
	private String addrdesc="";
	/**
	 * A value of -1 marks that no fix has arrived yet; addDynamicPic refuses to publish while
	 * either coordinate is still -1.
	 */
	private double latitude = -1;
	private double longitude = -1;

	private void addDynamicPic() {
		if(latitude != -1 && longitude != -1){
			final String textcon = AtyUtils.getText(et_content);
			// Text-only posts are allowed: type 0 with non-empty text falls through to the photo
			// branch, and piccon is whatever the grid encodes.
			if (type == 0 && TextUtils.isEmpty(textcon)) {
				AtyUtils.showShort(mActivity, "请输入内容或选择图片或上传视频", false);
			} else if (type == 1) {//添加视频
				addDynamicVideo(textcon);
			} else {//添加图片或文字
				showLoading("正在发布动态...");
				// The grid encodes its photos as base64 strings joined with ","; the result is
				// sent as piccon with an empty videourl.
				mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {
					@Override
					public void getBase64Photos(String base64) {
						addDynamicPic(textcon, base64, "");
					}
				});
			}
		}else{
			AtyUtils.showShort(mActivity, "定位失败，请开启定位权限", false);
		}
	}

	/**
	 * 上传视频
	 */
	private void addDynamicVideo(final String textcon) {
		showLoading("正在上传视频...");
		// The file is sent as an upload request with param type "2"; the "data" field of the JSON
		// response is taken as the video URL.
		File file = new File(video_path);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		ZmVolley.request(new ZmUploadRequest(API.upload, new VolleyErrorListener(this, "上传视频", "上传视频失败，请稍后再试！"),
				new VolleySuccessListener(this, "上传视频", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// This replaces the upload message while the second request runs; the
						// cover's base64 is sent as piccon.
						showLoading("正在发布动态...");
						String videourl = JSON.parseObject(response).getString("data");
						addDynamicPic(textcon, base64Cover, videourl);
					}
				}, file.getName(), file, params), REQUEST_TAG);
	}

	/**
	 * 发布动态
	 */
	private void addDynamicPic(String textcon, String piccon, String videourl) {
		// Starts from the token map for the current user and adds the post fields to it.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("latitude", latitude+"");
		params.put("longitude", longitude+"");
		params.put("regiondesc", regiondesc);
		params.put("addrdesc", addrdesc);
		params.put("textcon", textcon);
		params.put("piccon", piccon);
		params.put("videourl", videourl);
		// An unchecked box sends "1", which hides the address.
		params.put("concealstate", cb_open_address.isChecked() ? "0" : "1");//是否公开
		ZmVolley.request(new ZmStringRequest(isBicycle ? API.microblog_add6
				: API.microblog_add, params,
				new VolleySuccessListener(this, "发布动态", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// Posts a DynamicState(1, "") event on the bus and returns RESULT_OK to
						// the caller.
						BusProvider.getInstance().post(new DynamicState(1, ""));
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "发布动态", "发布动态失败，请稍后再试！")), REQUEST_TAG);
	}
	
}

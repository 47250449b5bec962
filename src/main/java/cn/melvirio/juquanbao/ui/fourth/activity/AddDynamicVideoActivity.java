/*
 * Lets the user pick or record a video, add text, and publish it with the device's first location
 * fix. Publishing takes two requests in sequence: uploadVideo sends the file, the returned data
 * string becomes the video URL, and addDynamicVideo posts that URL with the text, location and a
 * Base64 cover image. Both outcomes of the second request open AddVideoResultActivity with the
 * same values, so a failed post can be retried there without uploading the file again. The fields
 * video_path, latitude, longitude and base64Cover are filled by onActivityResult and
 * onLocationSuccess and read when the user publishes.
 */
package cn.melvirio.juquanbao.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import cn.melvirio.juquanbao.dialog.UploadVideoDialog;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.JZVideoPlayerActivity;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;
import zm.imageloader.LoadingBitmapListener;

public class AddDynamicVideoActivity extends BMapLocationActivity implements
		View.OnClickListener {

	private EditText et_content;
	private ImageView iv_video;
	private ImageView iv_video_del;
	private TextView tv_add_video;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("发布视频")
				.setTitleBold().setBackText("取消").setMenuText("发布")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						// The title bar's publish menu goes through the same branch as the publish
						// button, so both run the location and video checks in onClick.
						onClick(tv_add_video);
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_dynamic_video);
	}

	@Override
	public void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_video_del = (ImageView) findViewById(R.id.iv_video_del);
		tv_add_video = (TextView) findViewById(R.id.tv_add_video);
		iv_video.setOnClickListener(this);
		iv_video_del.setOnClickListener(this);
		tv_add_video.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video:
			// When no video has been chosen, the tap opens the picker dialog; once a path is set,
			// the same tap plays the local file instead.
			if(TextUtils.isEmpty(video_path)){				
				// The dialog is built on the first tap and reused on later taps.
				if (dialogVideo == null) {
					dialogVideo = new UploadVideoDialog(mActivity,
							new OnCallbackListener() {
								@Override
								public void onCallback(int position, Object... values) {
									// The camera (position 1) and the local file list (position 2)
									// both use request code 1, so onActivityResult handles their
									// results the same way.
									if (position == 1) {
										startActivityForResult(new Intent(mActivity,
												JCameraViewActivity.class), 1);
									} else if (position == 2) {
										startActivityForResult(new Intent(mActivity,
												LocalVideoActivity.class), 1);
									}
								}
							});
				}
				dialogVideo.showDialog();
			}else{
				startActivity(new Intent(mActivity,JZVideoPlayerActivity.class).putExtra("url", video_path).putExtra("image", video_path_img).putExtra("type", 1));
			}
			break;
		case R.id.iv_video_del:
			if(!TextUtils.isEmpty(video_path)){
				// Clearing the path makes the next tap on iv_video open the picker again, and
				// publishing stops with the upload prompt.
				video_path = null;
				iv_video.setImageResource(R.drawable.add_dynamic_pic);
				iv_video_del.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tv_add_video:
			// Both coordinates keep their start value of -1 until onLocationSuccess stores a fix,
			// so publishing is blocked until the first location arrives.
			if(latitude!=-1.0&&longitude!=-1.0){				
				if(TextUtils.isEmpty(video_path)){
					AtyUtils.showShort(mActivity, "请先上传视频", false);
				}else{
					uploadVideo();
				}
			}else{
				AtyUtils.showShort(mActivity, "定位失败，请开启定位权限", false);
			}
			break;
		}
	}

	private UploadVideoDialog dialogVideo;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				video_path = data.getStringExtra("video_path");
				video_path_img = data.getStringExtra("video_path_img");
				// Any extra missing from the result leaves its path field null, and the duration
				// falls back to 0.
				video_duration = data.getLongExtra("video_duration", 0);

				AfApplication.imageLoader.loadImage(video_path_img, iv_video,
						new LoadingBitmapListener() {
							@Override
							public void loadingBitmapSuccess(Bitmap bitmap) {
								if(bitmap!=null){									
									// The cover is encoded only when the thumbnail finishes
									// loading; until then base64Cover keeps its empty start value,
									// and that empty value is what gets sent as piccon.
									base64Cover = bitmapToBase64(bitmap);
								}
							}

							@Override
							public void loadingBitmapFailed() {

							}
						});
				iv_video_del.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initData() {
		
	}

	private boolean isFirstLocation = true;
	private String regiondesc = "";
	private String addrdesc = "";
	private double latitude = -1;
	private double longitude = -1;
	private String video_path;
	private String video_path_img;
	private long video_duration;
	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// Only the first fix is kept, so the published location stays the same while this screen
		// is open.
		if(isFirstLocation){
			regiondesc = location.getCity();
			addrdesc = location.getAddrStr();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			isFirstLocation = false;
		}
	}
	
	private void uploadVideo() {
		showLoading("正在上传视频...");
		File f = new File(video_path);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		ZmUploadRequest request = new ZmUploadRequest(API.upload, new VolleyErrorListener(this,"上传视频","上传视频失败，请稍后再试！"), new VolleySuccessListener(this,"上传视频",3) {
			@Override
			public void onSuccessResponse(String result) {
				// The upload response is parsed as JSON, and its data field becomes videourl for
				// the publish request.
				addDynamicVideo(JSON.parseObject(result).getString("data"));
			}
		}, f.getName(), f, params);
		ZmVolley.request(request, REQUEST_TAG);
	}
	
	private void addDynamicVideo(final String videourl) {
		showLoading("正在发布视频...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		// Coordinates are sent as decimal text built by string concatenation; for example, 39.9
		// becomes "39.9".
		params.put("latitude", latitude+"");
		params.put("longitude", longitude+"");
		params.put("regiondesc", regiondesc);
		params.put("addrdesc", addrdesc);
		params.put("textcon", AtyUtils.getText(et_content));
		params.put("piccon", base64Cover);
		params.put("videourl", videourl);
		params.put("concealstate", "0");
		ZmStringRequest request = new ZmStringRequest(API.microblog_add2, params, new VolleySuccessListener(this,"发布视频",3) {
					@Override
					public void onSuccessResponse(String result) {
						// On success this posts the bus event and sets a result for the caller,
						// then opens the result screen and finishes this one.
						BusProvider.getInstance().post(new VideoState(1, ""));
						setResult(Activity.RESULT_OK, new Intent());
						toResultActivity(true, videourl);
						finish();
					}
				}, new VolleyErrorListener(this,"发布视频","发布视频失败，请稍后再试！") {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// The base listener runs first, then the result screen opens with
						// isSuccess set to false; this screen stays open underneath it.
						toResultActivity(false, videourl);
					}
				});
		ZmVolley.request(request, REQUEST_TAG);
	}
	
	private void toResultActivity(boolean isSuccess,String videourl) {
		Intent intent = new Intent(mActivity, AddVideoResultActivity.class);
		intent.putExtra("isSuccess", isSuccess);
		// Values are passed as strings so that AddVideoResultActivity can resend them unchanged
		// when the user retries.
		intent.putExtra("latitude", latitude+"");
		intent.putExtra("longitude", longitude+"");
		intent.putExtra("regiondesc", regiondesc);
		intent.putExtra("addrdesc", addrdesc);
		intent.putExtra("textcon", AtyUtils.getText(et_content));
		intent.putExtra("video_path_img", video_path_img);
		intent.putExtra("videourl", videourl);
		intent.putExtra("concealstate", "0");
		startActivity(intent);
	}

	/*************** 图片上传 ***********************/

	private String base64Cover = "";

}

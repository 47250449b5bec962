/*
 * Shows whether publishing a video succeeded and, if it failed, lets the user resend the same
 * post. initIntent reads every value the publish screen passed as extras, and initTitlebar and
 * initData use isSuccess to choose the title, icon and button labels. initData also loads the
 * cover image and re-encodes it to Base64. On retry, addDynamicVideo sends that cover as piccon
 * together with the stored text, location and the video URL that was already uploaded.
 */
package cn.melvirio.juquanbao.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.imageloader.LoadingBitmapListener;

public class AddVideoResultActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_video;
	private ImageView iv_result;
	private TextView tv_result;
	private TextView tv_btn_theme;
	private TextView tv_btn_normal;
	
	private boolean	isSuccess;               //是否发布成功
	private String latitude;                 //	纬度
	private String longitude;                //	经度
	private String regiondesc;               //	城市
	private String addrdesc;                 //	当前地址
	private String textcon;                  //	文章内容
	private String video_path_img;                  //	图
	private String videourl;                  //	视频地址
	private String concealstate;
	
	@Override
	public void initIntent(Intent intent) {
		// If this extra is missing, the value defaults to false and the screen shows the failure
		// state.
		isSuccess = intent.getBooleanExtra("isSuccess", false);
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		regiondesc = intent.getStringExtra("regiondesc");
		addrdesc = intent.getStringExtra("addrdesc");
		textcon = intent.getStringExtra("textcon");
		video_path_img = intent.getStringExtra("video_path_img");
		videourl = intent.getStringExtra("videourl");
		concealstate = intent.getStringExtra("concealstate");
	
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle(isSuccess ? "发布成功" : "发布失败")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_video_result);
	}

	@Override
	public void initView() {
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_btn_theme = (TextView) findViewById(R.id.tv_btn_theme);
		tv_btn_normal = (TextView) findViewById(R.id.tv_btn_normal);
		tv_btn_theme.setOnClickListener(this);
		tv_btn_normal.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn_theme:
			// On success the themed button closes the screen; on failure it resends the post from
			// the stored values.
			if(isSuccess){
				finish();
			}else{
				addDynamicVideo();
			}
			break;
		case R.id.tv_btn_normal:
			// Both branches call finish, so this button only ever closes the screen.
			if(isSuccess){
				finish();
			}else{
				finish();
			}
			break;
		}
	}

	@Override
	public void initData() {
		iv_result.setImageResource(isSuccess?R.drawable.add_success:R.drawable.add_failed);
		tv_result.setText(isSuccess?"发布成功":"发布失败");
		tv_btn_theme.setText(isSuccess?"返回发现":"重试");
		tv_btn_normal.setText(isSuccess?"查看编辑":"返回发现页");
		// The Base64 cover is not passed as an extra, so it is rebuilt here once the image
		// finishes loading; a retry before that point sends the empty start value.
		AfApplication.imageLoader.loadImage(video_path_img, iv_video, new LoadingBitmapListener() {
			@Override
			public void loadingBitmapSuccess(Bitmap bitmap) {
				if(bitmap!=null){									
					base64Cover = bitmapToBase64(bitmap);
				}
			}
			@Override
			public void loadingBitmapFailed() {
						
			}
		});
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes as Base64 text, or null
	 * for a null bitmap. Base64.DEFAULT inserts line breaks, so long results span several lines.
	 * Closing the stream again in finally has no effect on a ByteArrayOutputStream.
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/*************** 图片上传 ***********************/

	private String base64Cover = "";
	
	private void addDynamicVideo() {
		showLoading("正在发布视频...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("latitude", latitude+"");
		params.put("longitude", longitude+"");
		params.put("regiondesc", regiondesc);
		params.put("addrdesc", addrdesc);
		params.put("textcon", textcon);
		params.put("piccon", base64Cover);
		params.put("videourl", videourl);
		// concealstate is forwarded exactly as received, which is "0" when it comes from the
		// publish screen.
		params.put("concealstate", concealstate);
		ZmStringRequest request = new ZmStringRequest(API.microblog_add2, params, new VolleySuccessListener(this,"发布视频",3) {
					@Override
					public void onSuccessResponse(String result) {
						// Success posts the same VideoState event as the publish screen and closes
						// this one. A failure goes only through the error listener, so the screen
						// stays open for another retry.
						BusProvider.getInstance().post(new VideoState(1, ""));
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this,"发布视频","发布视频失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}

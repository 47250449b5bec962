/*
 * Publishes a post of text and up to nine photos to the community passed as proprieteid. The title
 * menu calls addNearbyCircle, which rejects a post that has neither text nor photos, shows a
 * loading state and asks the photo grid for its images as one comma-joined base64 string. The
 * two-argument overload sends the request only from that callback. Photos chosen in the picker
 * come back through onActivityResult. On success a NearbyCircleState event goes out on the bus,
 * then RESULT_OK is set and the screen closes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.model.NearbyCircleState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 发布社区动态（附近圈子）
 */
public class AddNearbyCircleActivity extends BaseActivity {

	private EditText et_content;
	private PhotoPickerGridView mPhotoPickerGridView;

	/**
	 * Sent as communityid; it is null when the caller leaves out the extra.
	 */
	private String proprieteid;// 社区id

	@Override
	public void initIntent(Intent intent) {
		proprieteid = intent.getStringExtra("proprieteid");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("发布动态").setTitleBold()
				.setBackImage(R.drawable.back_black)
				.setMenuText("发布")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						addNearbyCircle();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_nearby_circle);
	}

	@Override
	public void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		// The grid accepts nine photos at most; more are added through addPhotos in
		// onActivityResult.
		mPhotoPickerGridView.setMax(9);
		mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_dynamic_pic);
		mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {
			private static final long serialVersionUID = 1L;

			@Override
			public void loadImage(String path, ImageView iv) {
				AfApplication.imageLoader.loadImage(path, iv);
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
				// Must match the request code checked in onActivityResult, or the picked photos
				// are dropped.
				return 1;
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
	public void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The picker returns paths under select_result, and adding them here is what
			// getPhotoSize counts in the empty-post check.
			mPhotoPickerGridView.addPhotos(data.getStringArrayListExtra("select_result"));
		}
	}

	private void addNearbyCircle() {
		final String textcon = AtyUtils.getText(et_content);
		// Either part alone is enough, so photos with blank text pass, and so does text with no
		// photos.
		if (TextUtils.isEmpty(textcon) && mPhotoPickerGridView.getPhotoSize() == 0) {
			AtyUtils.showShort(mActivity, "请输入内容或选择图片", false);
			return;
		}
		showLoading("正在发布动态...");
		// textcon is final so the callback can read it; nothing is sent until the grid hands back
		// the joined base64 string.
		mPhotoPickerGridView.getBase64Photos(mActivity, ",", new PhotoPickerGridView.GetBase64PhotosListener() {
			@Override
			public void getBase64Photos(String base64) {
				addNearbyCircle(textcon, base64);
			}
		});
	}

	/**
	 * 发布社区动态
	 */
	private void addNearbyCircle(String textcon, String piccon) {
		// The token map is extended with the post fields, and piccon carries the comma-joined
		// base64 images.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("communityid", proprieteid);
		params.put("textcon", textcon);
		params.put("piccon", piccon);
		ZmVolley.request(new ZmStringRequest(API.microblog_add5, params,
				new VolleySuccessListener(this, "发布社区动态", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// The event goes out before the activity finishes, so bus subscribers hear
						// of the new post.
						BusProvider.getInstance().post(new NearbyCircleState(1, ""));
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "发布社区动态", "发布动态失败，请稍后再试！")), REQUEST_TAG);
	}

}

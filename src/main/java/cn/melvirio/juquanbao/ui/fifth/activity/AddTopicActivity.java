/*
 * Creates or edits a community topic made of a text title and a square cover image sent as base64.
 * Without a "topic" extra it adds a topic under "proprieteid"; with one, it prefills the text,
 * loads the existing picture and updates by topic.ID. A picked image is sent to a 1:1 crop, and
 * the crop result is turned into a bitmap in onActivityResult. getImageBitmap(Bitmap) then stores
 * it in base64Pic, the state that submission checks. A successful request returns RESULT_OK and
 * closes the screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.bean.TopicList;
import cn.melvirio.juquanbao.net.API;

import com.theartofdev.edmodo.cropper.CropImage;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.imageloader.LoadingBitmapListener;

public class AddTopicActivity extends BaseImageActivity implements
		View.OnClickListener {

	private EditText et_topic_content;// 内容
	private ImageView iv_topic_image;// 封面
	private TextView tv_add_topic;// 提交

	/**
	 * Stays empty until some bitmap, picked or loaded, arrives; addTopic refuses to submit while
	 * it is empty.
	 */
	private String base64Pic = "";// 图片的base64编码
	private String proprieteid;
	private TopicList topic;

	@Override
	public void initIntent(Intent intent) {
		proprieteid = intent.getStringExtra("proprieteid");
		topic = (TopicList) intent.getSerializableExtra("topic");
		// Both modes need proprieteid; without it the screen finishes.
		if (TextUtils.isEmpty(proprieteid)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle(topic == null ? "添加话题" : "编辑话题").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_topic);
	}

	@Override
	public void initView() {
		et_topic_content = (EditText) findViewById(R.id.et_topic_content);
		iv_topic_image = (ImageView) findViewById(R.id.iv_topic_image);
		tv_add_topic = (TextView) findViewById(R.id.tv_add_topic);
		iv_topic_image.setOnClickListener(this);
		tv_add_topic.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (topic != null) {
			et_topic_content.setText(topic.Title);
			// The loaded image is routed through getImageBitmap so base64Pic is filled from it,
			// letting an edit be saved without choosing a new picture.
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + topic.Pic,
					iv_topic_image, R.drawable.add_dynamic_pic,
					new LoadingBitmapListener() {
						@Override
						public void loadingBitmapSuccess(Bitmap imageBitmap) {
							getImageBitmap(imageBitmap);
						}

						@Override
						public void loadingBitmapFailed() {
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topic_image:
			dialogUpload.showDialog();
			break;
		case R.id.tv_add_topic:
			addTopic();
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The picked bitmap is ignored here; only the cropped result is used.
		CropImage.activity(imageUri).setAspectRatio(1, 1).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only crop results are handled here; any other request code is left to the superclass
		// call above.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result != null && result.getUri() != null) {
				getImageBitmap(uriToBitmap(result.getUri()));
			}
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		if (imageBitmap != null) {
			base64Pic = bitmapToBase64(imageBitmap);
			iv_topic_image.setImageBitmap(imageBitmap);
		}
	}

	private void addTopic() {
		// Checks run in order, content then image, and stop at the first failure; an empty content
		// shows the field's hint as the toast.
		if (AtyUtils.isTextEmpty(et_topic_content)) {
			AtyUtils.showShort(mActivity, et_topic_content.getHint(), false);
		} else if (TextUtils.isEmpty(base64Pic)) {
			AtyUtils.showShort(mActivity, "请上传话题图片", false);
		} else {
			showLoading(topic == null ? "正在添加话题..." : "正在编辑话题...");
			Map<String, String> params;
			// Add mode builds the token map from proprieteid and sends "communityid", while edit
			// mode uses topic.ID and sends "id".
			if (topic == null) {
				params = API.getTokenMap(proprieteid);
			} else {
				params = API.getTokenMap(topic.ID);
			}
			if (topic == null) {
				params.put("communityid", proprieteid);
			} else {
				params.put("id", topic.ID);
			}
			params.put("title", AtyUtils.getText(et_topic_content));
			params.put("pic", base64Pic);
			// The endpoint and failure text both follow the mode, and the request carries
			// REQUEST_TAG.
			ZmVolley.request(new ZmStringRequest(
					topic == null ? API.community_topic_add
							: API.community_topic_update,
					params, new VolleySuccessListener(this, "添加话题/编辑话题",
							3) {
						@Override
						public void onSuccessResponse(String response) {
							// The result intent carries no data; callers only learn that the save
							// succeeded.
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}, new VolleyErrorListener(this, "添加话题/编辑话题",
							topic == null ? "添加话题失败，请稍后再试！" : "编辑话题失败，请稍后再试！")),
					REQUEST_TAG);
		}
	}
}

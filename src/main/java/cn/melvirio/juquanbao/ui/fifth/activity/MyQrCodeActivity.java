/*
 * Shows a QR-code card for either the user or a group, based on the "type" extra. A type of 1
 * selects the personal title and hint text, and any other non-zero value selects the group
 * wording. The name and image path come from the intent. The image is loaded with the
 * API.IMAGE_URL prefix, and the same full URL is passed to API.saveQrcode when saving.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

/**
 * 我 - 二维码名片
 */
public class MyQrCodeActivity extends BaseActivity {

	private int type;
	private String name;
	private String image;
	private TextView tv_name;
	private ImageView iv_image;
	private TextView tv_content;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		// 0 is the default when no "type" extra is given, so a launch without it closes the
		// screen.
		if (type == 0) {
			finish();
		}
		name = intent.getStringExtra("name");
		image = intent.getStringExtra("image");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Title wording follows type: 1 is the personal card, anything else the group card.
		return new DefaultTitlebar.Builder(mActivity).setTitle(type == 1 ? "我的二维码名片" : "群的二维码名片").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_my_qr_code);
	}

	@Override
	public void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_content = (TextView) findViewById(R.id.tv_content);

		findViewById(R.id.tv_save_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves from the full URL, meaning IMAGE_URL plus the relative image path from the
				// intent.
				API.saveQrcode(MyQrCodeActivity.this, API.IMAGE_URL + image);
			}
		});
	}

	@Override
	public void initData() {
		tv_name.setText(name);
		// The name and image come straight from the intent extras, so a missing extra leaves the
		// name empty and the image path incomplete.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + image, iv_image);
		tv_content.setText(type == 1 ? "用手机巨全宝扫一扫二维码，加我为好友" : "用手机巨全宝扫一扫二维码，加入该群");
	}

}

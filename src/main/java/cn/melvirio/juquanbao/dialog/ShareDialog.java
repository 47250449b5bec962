/*
 * Shares a fixed promotional message about the app to one of five social targets through
 * ShareSdkUtils, picked from a bottom dialog. The title, text, logo image and download page URL
 * are set up once from API base addresses. Each tile passes them in the argument order its helper
 * expects, and the dialog closes after any tile. The dialog registers itself as the
 * PlatformActionListener, but its cancel, complete and error handlers are empty, so share results
 * are not reported.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.share.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ShareDialog extends BaseDialog implements PlatformActionListener {

	private String title = "巨全宝";
	private String text = "我发现了一个非常好用的APP-巨全宝,赶快下载体验吧。";
	/**
	 * Both addresses are built from API constants when the dialog is constructed.
	 */
	private String imageUrl = API.IMAGE_URL + "/images/logo.png";
	private String url = API.IP + "/xz/index.aspx";

	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		view.findViewById(R.id.rl_share_qq).setOnClickListener(this);
		view.findViewById(R.id.rl_share_qzone).setOnClickListener(this);
		view.findViewById(R.id.rl_share_wx).setOnClickListener(this);
		view.findViewById(R.id.rl_share_wzone).setOnClickListener(this);
		view.findViewById(R.id.rl_share_sina).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share_qq:
			ShareSdkUtils.shareToQQ(title, url, text, imageUrl, null, this);
			break;
		case R.id.rl_share_qzone:
			// The Qzone helper also takes the title and image a second time, after the null
			// argument.
			ShareSdkUtils.shareToQzone(title, url, text, imageUrl, null, title, imageUrl, this);
			break;
		case R.id.rl_share_wx:
			ShareSdkUtils.shareToWx(title, text, imageUrl, null, null, url, this);
			break;
		case R.id.rl_share_wzone:
			ShareSdkUtils.shareToWzone(title, imageUrl, null, null, url, this);
			break;
		case R.id.rl_share_sina:
			// The Sina share has no separate title or link argument, so title, text and URL are
			// joined into one string with no separators.
			ShareSdkUtils.shareToSina(title + text + url, imageUrl, null, this);
			break;
		}
		// The dialog closes right after the share starts, without waiting for any listener method.
		dismissDialog();
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable throwable) {
	}
}

/*
 * Shows one web page in a full-screen WebView, picking the title and address from the "type"
 * extra. Type 0 shows a url supplied by the caller; each positive type builds a rules-page address
 * from API.IP.
 */
package cn.melvirio.juquanbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

public class WebViewActivity extends BaseActivity {

	private WebView webView;

	private String title, url;
	private int type;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		switch (type) {
		case 0:
			title = "快报详情";
			url = intent.getStringExtra("url");
			break;
		case 1:
			title = "筹集规则";
			break;
		case 2:
			title = "使用规则";
			break;
		case 3:
			title = "规则说明";
			break;
		}
		// 0：快报正文（由调用方传入地址） >0：按编号加载规则页面
		if (type > 0) {
			// For example, type 3 yields API.IP + "/wap/info.aspx?t=1&id=3", because the id is the
			// type itself.
			url = API.IP + "/wap/info.aspx?t=1&id=" + type;
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle(title).setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// The WebView is created in code and becomes the whole content view, with no layout file.
		webView = new WebView(mActivity);
		setContent(webView);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// Loads whichever address initIntent chose; no other WebView setup is done.
		webView.loadUrl(url);
	}
}

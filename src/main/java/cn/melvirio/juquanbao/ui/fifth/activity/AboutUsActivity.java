/*
 * Fetches the platform's configuration record from API.configinfo and shows its app name, email,
 * phone and company in four text views. The views bound in initView are filled later by setData
 * from the network callback.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.PlatformData;
import cn.melvirio.juquanbao.net.API;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_platform_name, tv_platform_email, tv_platform_phone, tv_platform_company;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("关于巨全宝").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_about_us);
	}

	@Override
	public void initView() {
		tv_platform_name = (TextView) findViewById(R.id.tv_platform_name);
		tv_platform_email = (TextView) findViewById(R.id.tv_platform_email);
		tv_platform_phone = (TextView) findViewById(R.id.tv_platform_phone);
		tv_platform_company = (TextView) findViewById(R.id.tv_platform_company);
	}

	@Override
	public void initData() {
		String url = API.configinfo;
		// The listener parses the response into a PlatformData list. Only the first element is
		// shown; a null or empty list leaves the four views at their layout defaults.
		ZmVolley.request(new ZmStringRequest(url, new VolleyDatasListener<PlatformData>(this, "关于巨全宝", PlatformData.class) {

			@Override
			public void onDatasResponse(List<PlatformData> datas) {
				if (datas != null && datas.size() > 0) {
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "关于巨全宝")));
	}

	private void setData(PlatformData dataBean) {
		if (dataBean != null) {
			tv_platform_name.setText(dataBean.AppName);
			tv_platform_email.setText(dataBean.Email);
			tv_platform_phone.setText(dataBean.Tel);
			tv_platform_company.setText("版权所有：" + dataBean.Company);
		}
	}
}

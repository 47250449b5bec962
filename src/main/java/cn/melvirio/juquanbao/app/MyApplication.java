/*
 * Application subclass whose onCreate stores the application Context and sets up chat, headset
 * broadcasts, push and the default refresh header once per process; its static fields hold the
 * current location and the chosen region for the rest of the app to read and write.
 */
package cn.melvirio.juquanbao.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.juquanbao.chat.MyEaseGroupProfileProvider;
import cn.melvirio.juquanbao.chat.MyEaseImageLoader;
import cn.melvirio.juquanbao.chat.MyEaseUserProfileProvider;
import cn.melvirio.juquanbao.chat.receiver.HeadsetReceiver;
import cn.melvirio.juquanbao.jpush.JPushUtils;
import cn.melvirio.juquanbao.widget.MyRefreshLayout;

import com.baidu.mapapi.map.MyLocationData;
import com.hyphenate.easeui.EaseUI;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 应用入口：保存全局Context和定位信息，初始化聊天（EaseUI、用户和群组资料）、推送、下拉刷新头部，
 * 注册耳机广播（来电广播的接收者CallReceiver在清单中注册）
 */
public class MyApplication extends AfApplication {

	/**
	 * 全局Context，读取本地保存的用户数据用
	 */
	public static Context appContext;

	/**
	 * 刚注册时大于0（1 手机号注册，2 绑定注册），登录页据此打开注册成功页，注册成功页将其置0
	 */
	public static int registerType;

	// 当前定位（BMapLocationActivity每次定位成功时更新）
	public static double latitude, longitude;
	public static String province, city, district, street, address;
	public static MyLocationData locData;

	// 选择的地区（ChooseCityActivity），未选择时为定位到的名称
	public static String local_province_id = "", local_province_name = "";
	/**
	 * Region fields start as empty strings rather than null, so TextUtils.isEmpty on
	 * local_city_name means no region has been chosen or located yet.
	 */
	public static String local_city_id = "", local_city_name = "";
	public static String local_district_id = "", local_district_name = "";
	public static String local_street_id = "", local_street_name = "";
	public static double local_latitude, local_longitude;

	// 聊天的用户和群组资料
	public static MyEaseUserProfileProvider userProvider;
	public static MyEaseGroupProfileProvider groupProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context lives as long as the process, unlike any Activity, so a static
		// field can hold it.
		appContext = getApplicationContext();

		// 聊天：资料provider要在任何聊天界面之前交给EaseUI
		userProvider = new MyEaseUserProfileProvider(this);
		groupProvider = new MyEaseGroupProfileProvider(this);
		EaseUI easeUI = EaseUI.getInstance();
		easeUI.init(this);
		easeUI.setUserProfileProvider(userProvider);
		easeUI.setGroupProfileProvider(groupProvider);
		easeUI.setImageLoader(new MyEaseImageLoader(this));

		// 耳机插拔只发给代码中注册的接收者
		registerReceiver(new HeadsetReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		// 推送
		JPushUtils.getInstance().init(this);

		// 下拉刷新的默认头部
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				// Each SmartRefreshLayout created after this call that has no header of its own
				// gets a MyRefreshLayout header.
				return new MyRefreshLayout(context);
			}
		});
	}
}

package cn.melvirio.juquanbao.app;

import android.content.Context;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.juquanbao.chat.MyEaseUserProfileProvider;
import cn.melvirio.juquanbao.jpush.JPushUtils;

import com.baidu.mapapi.map.MyLocationData;

/**
 * 应用入口：保存全局Context和定位信息，初始化聊天（EaseUI、用户和群组资料）、推送、下拉刷新头部，
 * 注册来电和耳机广播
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

	/**
	 * 聊天用户资料（昵称、头像）
	 */
	public static MyEaseUserProfileProvider userProvider;

	// 当前定位（BMapLocationActivity每次定位成功时更新）
	public static double latitude, longitude;
	public static String province, city, district, street, address;
	public static MyLocationData locData;

	// 选择的地区（ChooseCityActivity），未选择时为定位到的名称
	public static String local_province_id = "", local_province_name = "";
	public static String local_city_id = "", local_city_name = "";
	public static String local_district_id = "", local_district_name = "";
	public static String local_street_id = "", local_street_name = "";
	public static double local_latitude, local_longitude;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		userProvider = new MyEaseUserProfileProvider(this);

		// 推送
		JPushUtils.getInstance().init(this);
	}
}

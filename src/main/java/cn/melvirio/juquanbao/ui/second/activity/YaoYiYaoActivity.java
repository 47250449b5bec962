/*
 * Shake the phone to find another user who is shaking at the same moment. The accelerometer
 * listener is registered in onResume and removed in onPause. onSensorChanged counts a reading
 * above the threshold on any axis as a shake and calls shake, unless too little time has passed or
 * a search is still running. shake sends the user id and location, shows the first user returned,
 * and a tap on that row opens their profile.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.AddFriendList;
import cn.melvirio.juquanbao.net.API;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 摇一摇：摇晃手机，找到同一时刻也在摇手机的人（最近的一位），点击查看TA的资料
 */
public class YaoYiYaoActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

	/**
	 * 摇一摇─记录这次摇晃，返回同一时刻摇晃的其他用户（近的在前）
	 */
	private static final String user_shake = API.URL + "user_shake";

	/**
	 * 任一方向的加速度超过它算一次摇晃（m/s²，静止时最大约9.8）
	 */
	private static final float SHAKE_THRESHOLD = 17;
	/**
	 * 两次摇晃至少间隔的毫秒数，一次摇晃的多个读数只算一次
	 */
	private static final long SHAKE_INTERVAL = 2000;

	private SensorManager sensorManager;
	/**
	 * Time in ms of the last shake that started a search.
	 */
	private long lastShakeTime;
	/**
	 * True from shake until the response or error arrives, so one request runs at a time.
	 */
	private boolean isSearching;

	private TextView tv_shake_hint;
	private View ll_shake_user;
	private ImageView iv_user_avatar;
	private TextView tv_user_name;
	/**
	 * The user shown in ll_shake_user, read by onClick; it stays null until a search finds
	 * someone.
	 */
	private AddFriendList user;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("摇一摇").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_yao_yi_yao);
	}

	@Override
	public void initView() {
		tv_shake_hint = (TextView) findViewById(R.id.tv_shake_hint);
		ll_shake_user = findViewById(R.id.ll_shake_user);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		ll_shake_user.setOnClickListener(this);
		ll_shake_user.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// onResume and onPause both check this for null before use.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no accelerometer no listener is registered and the hint explains why.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		} else {
			tv_shake_hint.setText("手机没有加速度传感器，不能摇一摇");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Absolute values, so a sharp move in either direction along an axis counts.
		float x = Math.abs(event.values[0]), y = Math.abs(event.values[1]), z = Math.abs(event.values[2]);
		long now = System.currentTimeMillis();
		// Example: a reading of 18 on x at 10000 ms with the last shake at 9000 is ignored because
		// only 1000 ms passed; the same reading at 11500 starts a search.
		if ((x > SHAKE_THRESHOLD || y > SHAKE_THRESHOLD || z > SHAKE_THRESHOLD)
				&& now - lastShakeTime > SHAKE_INTERVAL && !isSearching) {
			lastShakeTime = now;
			shake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 找同一时刻摇晃手机的人
	 */
	private void shake() {
		isSearching = true;
		ll_shake_user.setVisibility(View.GONE);
		tv_shake_hint.setText("正在搜寻同一时刻摇晃手机的人...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		ZmVolley.request(new ZmStringRequest(user_shake, params,
				new VolleyDatasListener<AddFriendList>(this, "摇一摇", AddFriendList.class) {

					@Override
					public void onResponse(String response) {
						// The not-found hint is set first; onDatasResponse replaces it when a user
						// comes back.
						isSearching = false;
						tv_shake_hint.setText("没有摇到人，再摇一次");
						super.onResponse(response);
					}

					@Override
					public void onDatasResponse(List<AddFriendList> datas) {
						if (datas != null && datas.size() > 0) {
							// Only the first entry in the list is shown.
							user = datas.get(0);
							// Avatar holds a path relative to IMAGE_URL.
							MyApplication.imageLoader.loadImage(API.IMAGE_URL + user.Avatar, iv_user_avatar,
									R.drawable.default_avatar);
							tv_user_name.setText(user.NickName);
							ll_shake_user.setVisibility(View.VISIBLE);
							tv_shake_hint.setText("摇到了同一时刻摇晃手机的人");
						}
					}
				}, new VolleyErrorListener(this, "摇一摇") {

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// isSearching is cleared on error too, so a failed request does not block
						// later shakes.
						isSearching = false;
						tv_shake_hint.setText("没有摇到人，再摇一次");
					}
				}), REQUEST_TAG);
	}

	@Override
	public void onClick(View v) {
		// The row only reacts once a user has been found.
		if (v.getId() == R.id.ll_shake_user && user != null) {
			startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("id", user.ID));
		}
	}
}

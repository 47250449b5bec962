/*
 * Dialog for opening a red envelope, in one of two modes chosen by which show method is called.
 * The UserRedPackage overload stores the caller's type and claims through redenvelope_get. The
 * RedPacket overload sets type to -1 and claims an official packet through redpaper_logger_add. On
 * success both paths report to the listener, play a coin sound if it is enabled, hide the open
 * button and show the amount. The context must implement IBaseView for the requests.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.chat.bean.UserRedPackage;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.RedEnvelopeInfoActivity1;
import cn.melvirio.juquanbao.ui.second.activity.RedEnvelopeInfoActivity2;
import cn.melvirio.juquanbao.widget.redpacket.RedPacket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GetRedEnvelopeDialog extends BaseDialog {

	private ImageView iv_user_avatar, iv_get_red_package, iv_close_dialog;
	private TextView tv_user_name, tv_red_package_money, tv_red_package_info;
	private UserRedPackage redPack;
	/**
	 * -1 marks the RedPacket mode. Any other value comes from the caller and is passed back as the
	 * callback type.
	 */
	private int type;
	private String hx_id;
	private RedPacket redPacket;

	/**
	 * Created on the first successful claim and reused afterwards; key 0 in soundPoolMap holds the
	 * loaded sample ID.
	 */
	private SoundPool sndPool = null;
	private HashMap<Integer, Integer> soundPoolMap = null;

	public GetRedEnvelopeDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_get_red_envelope, null);

		iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		iv_get_red_package = (ImageView) view.findViewById(R.id.iv_get_red_package);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		tv_red_package_money = (TextView) view.findViewById(R.id.tv_red_package_money);
		tv_red_package_info = (TextView) view.findViewById(R.id.tv_red_package_info);

		iv_get_red_package.setOnClickListener(this);
		iv_close_dialog.setOnClickListener(this);
		tv_red_package_info.setOnClickListener(this);

		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_get_red_package:
			// type picks the endpoint: -1 uses the red packet rain request, and any other value
			// uses the user envelope request.
			if (type == -1) {
				addRedpaper();
			} else {
				getUserRedPackage();
			}
			break;

		case R.id.tv_red_package_info:
			// This reads redPack, so it relies on the UserRedPackage mode. This code makes the
			// info text visible only after a successful user envelope claim. With no break, the
			// dialog then closes as it does for the close button.
			startRedEnvelopeInfoActivity(type, redPack.data_id);
		case R.id.iv_close_dialog:
			dismissDialog();
			break;
		}
	}

	/**
	 * 领取我的红包
	 */
	private void addRedpaper() {
		// Without a packet supplied through the RedPacket overload, there is nothing to claim.
		if (redPacket == null)
			return;
		final IBaseView mView = (IBaseView) context;
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("redpaperid", redPacket.id);
		params.put("hx_id", hx_id);
		ZmStringRequest request = new ZmStringRequest(API.redpaper_logger_add, params, new VolleySuccessListener(mView, "领取红包雨", 3) {

			@Override
			public void onSuccessResponse(String response) {
				if (onCallbackListener != null) {
					onCallbackListener.onCallback(GetRedEnvelopeDialog.this.type, redPack);
				}
				loadSound();
				// The amount comes from the local packet rather than the response, and it is
				// labelled with the in-app coin unit at 40% size.
				String Amount = redPacket.money + "";
				iv_get_red_package.setVisibility(View.INVISIBLE);
				tv_red_package_money.setVisibility(View.VISIBLE);
				tv_red_package_money.setText(SpannableStringUtils.getBuilder(Amount).append("巨全币").setProportion(0.4f).create());
			}

			// Runs the base handling first, then closes the dialog when API.filterJson rejects the
			// response, so a failed claim does not leave the dialog open.
			public void onResponse(String response) {
				super.onResponse(response);
				if (!API.filterJson(response)) {
					GetRedEnvelopeDialog.this.dismissDialog();
				}
			}
		}, new VolleyErrorListener(mView, "领取红包雨", "领取红包失败，请稍后再试！"));
		// Unlike the user envelope request, this one is sent without a request tag.
		ZmVolley.request(request);
	}

	/**
	 * 获取用户红包
	 */
	// id 红包包ID
	private void getUserRedPackage() {
		if (redPack == null)
			return;
		final IBaseView mView = (IBaseView) context;
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("id", redPack.data_id);
		ZmStringRequest request = new ZmStringRequest(API.redenvelope_get, params, new VolleySuccessListener(mView, "领取红包", 3) {

			@Override
			public void onResponse(String response) {
				JSONObject object = JSON.parseObject(response);
				int code = object.getIntValue("code");
				// Code 1 is handled here without the base handling: the caller gets callback type
				// 0 with the package and the dialog closes, but only when a listener is set. Every
				// other code goes to the base handling.
				if (code == 1) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(0, redPack);
						GetRedEnvelopeDialog.this.dismissDialog();
					}
				} else {
					super.onResponse(response);
				}
			}

			@Override
			public void onSuccessResponse(String response) {
				if (onCallbackListener != null) {
					onCallbackListener.onCallback(GetRedEnvelopeDialog.this.type, redPack);
				}
				loadSound();
				JSONObject object = JSONObject.parseObject(response);
				// The amount is read from data.Amount in the response, formatted by
				// AtyUtils.get2Point and shown with 元 at 40% size.
				String Amount = object.getJSONObject("data").getString("Amount");
				iv_get_red_package.setVisibility(View.INVISIBLE);
				tv_red_package_money.setVisibility(View.VISIBLE);
				tv_red_package_info.setVisibility(View.VISIBLE);
				tv_red_package_money.setText(SpannableStringUtils.getBuilder(AtyUtils.get2Point(Amount)).append("元").setProportion(0.4f).create());
			}
		}, new VolleyErrorListener(mView, "领取红包", "领取红包失败，请稍后再试！"));
		ZmVolley.request(request, mView.getRequestTag());
	}

	// 判断红包类型
	private void startRedEnvelopeInfoActivity(int type, String id) {
		// Types other than 1 and 2 open no detail screen.
		if (type == 1) {
			context.startActivity(new Intent(context, RedEnvelopeInfoActivity1.class).putExtra("id", id));
		} else if (type == 2) {
			context.startActivity(new Intent(context, RedEnvelopeInfoActivity2.class).putExtra("id", id));
		}
	}

	public void showGetRedEnvelopeDialog(int type, UserRedPackage redPack) {
		this.type = type;
		this.redPack = redPack;
		if (redPack != null) {
			// A null package keeps whatever avatar and name were shown before.
			MyApplication.imageLoader.loadImage(redPack.from_user_avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(redPack.from_user_name);
		}
		showDialog();
	}

	public void showGetRedEnvelopeDialog(String hx_id, RedPacket redPacket) {
		this.type = -1;
		this.hx_id = hx_id;
		this.redPacket = redPacket;
		iv_user_avatar.setImageResource(R.drawable.login_icon);
		tv_user_name.setText("巨全宝官方");
		showDialog();
	}

	private void loadSound() {
		// Sound is on by default when the preference has never been stored.
		boolean is_play_voice = (Boolean) SpUtils.getData(context, "is_play_voice", true);
		if (is_play_voice) {
			if (sndPool == null) {
				// Allows up to 2 simultaneous streams on the system audio stream; the last
				// argument is the sample-rate quality.
				sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
				soundPoolMap = new HashMap<Integer, Integer>();
				try {
					// If the asset cannot be opened, key 0 is never stored.
					soundPoolMap.put(0, sndPool.load(context.getAssets().openFd("cashrecivedrevised.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Loading is asynchronous, so the first playback waits for this callback; later
				// claims reuse the loaded sample and play at once.
				sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						AtyUtils.i("SoundPool", "音频加载完毕");
						// Plays at volume 0.2 on both channels with priority 0, no loop, and a
						// rate of 0.6, which is slower than normal.
						sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
					}
				});
			} else {
				sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
			}
		}
	}
}

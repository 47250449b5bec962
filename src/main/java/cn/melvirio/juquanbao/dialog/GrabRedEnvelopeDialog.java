/*
 * Shows a centered popup for a red envelope placed on a map. showGrabRedEnvelopeDialog stores the
 * type, envelope data and map marker, fills in the avatar, name and title, and then shows the
 * dialog. Tapping the grab image posts the envelope ID and the user ID to the server. On success
 * it plays a short sound if the saved setting allows, passes the type, data and marker back
 * through the callback, and closes. The click handler reads the fields that the show method
 * stores, so the show method must run before any click.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.RedEnvelopeList;
import cn.melvirio.juquanbao.net.API;

import com.baidu.mapapi.map.Marker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GrabRedEnvelopeDialog extends BaseDialog {

	/**
	 * These three are saved by showGrabRedEnvelopeDialog and returned unchanged through the
	 * callback after a successful grab, so the caller knows which marker and envelope were
	 * claimed.
	 */
	private Marker marker;
	private int type;
	private RedEnvelopeList data;

	private ImageView iv_user_avatar;
	private TextView tv_user_name;
	private TextView tv_red_envelope_title;
	private ImageView iv_grab_red_envelope;

	public GrabRedEnvelopeDialog(Context context, OnCallbackListener callbackListener) {
		super(context, callbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		// The grab image is the only clickable view; the dialog is built with Gravity.CENTER and
		// the toast animation style.
		View view = View.inflate(context, R.layout.dialog_grab_red_envelope, null);
		iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_red_envelope_title = (TextView) view.findViewById(R.id.tv_red_envelope_title);
		iv_grab_red_envelope = (ImageView) view.findViewById(R.id.iv_grab_red_envelope);
		iv_grab_red_envelope.setOnClickListener(this);
		return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void showGrabRedEnvelopeDialog(int type, RedEnvelopeList data, Marker marker) {
		this.type = type;
		this.data = data;
		this.marker = marker;
		// With no data the views are reset to the default avatar and empty text, so a reused
		// dialog does not show the previous envelope's details.
		if (data != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + data.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(data.NickName);
			tv_red_envelope_title.setText(data.TextCon);
		} else {
			iv_user_avatar.setImageResource(R.drawable.default_avatar);
			tv_user_name.setText(null);
			tv_red_envelope_title.setText(null);
		}
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_grab_red_envelope:
			// The hosting context must implement IBaseView; otherwise this cast throws
			// ClassCastException.
			IBaseView mView = (IBaseView) context;
			// The request body is the token map for the current user plus userid and the envelope
			// id stored by the show method, and the request carries the view's tag.
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("id", data.ID);
			ZmVolley.request(new ZmStringRequest(API.redenvelope2_get, map,
					new VolleySuccessListener(mView, "领取红包", 3) {

						@Override
						public void onSuccessResponse(String response) {
							// The sound starts before the callback and the dismissal.
							loadSound();
							if (onCallbackListener != null) {
								onCallbackListener.onCallback(type, data, marker);
							}
							dismissDialog();
						}
					}, new VolleyErrorListener(mView, "领取红包", "领取红包失败，请稍后再试！")), mView.getRequestTag());
			break;
		}
	}

	/**
	 * Created on the first successful grab and kept for later ones; soundPoolMap holds the loaded
	 * sample ID under key 0.
	 */
	private SoundPool sndPool = null;
	private HashMap<Integer, Integer> soundPoolMap = null;

	/**
	 * Plays the cash sound only when the saved is_play_voice preference is true, which is the
	 * default. On the first call the asset loads asynchronously and is played from the
	 * load-complete listener; later calls play the already loaded sample at once.
	 */
	private void loadSound() {
		boolean is_play_voice = (Boolean) SpUtils.getData(context, "is_play_voice", true);
		if (is_play_voice) {
			if (sndPool == null) {
				// Allows up to two streams at once on the system audio stream.
				sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
				soundPoolMap = new HashMap<Integer, Integer>();
				try {
					// If the asset cannot be opened, the exception is only printed.
					soundPoolMap.put(0, sndPool.load(context.getAssets().openFd("cashrecivedrevised.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
				sndPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						AtyUtils.i("SoundPool", "音频加载完毕");
						// Plays at left and right volume 0.2 with priority 0, no loop and a rate
						// of 0.6, so the sound is slower and lower than recorded.
						sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
					}
				});
			} else {
				sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
			}
		}
	}
}

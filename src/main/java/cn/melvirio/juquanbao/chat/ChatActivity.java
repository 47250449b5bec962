/*
 * Opens a one-to-one or group chat screen and hosts the ChatFragment that does the messaging. The
 * static entry points first fetch the peer's remark and avatar, or the group's details, from the
 * server. They store the result in the app's user or group provider and in the shared static
 * chat_bg_url, and only then start the activity. The launch extras are handed unchanged to the
 * fragment as its arguments. The activity builds its title from the cached providers and starts a
 * red-packet rain when the server lists one and MainActivity.isRain is set. It routes message
 * context-menu actions to the fragment and reacts to group and friend change events posted on the
 * Otto bus.
 */
package cn.melvirio.juquanbao.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.melvirio.aframework.dialog.DefaultLoadingDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.bean.FriendRemark;
import cn.melvirio.juquanbao.bean.GroupDetails;
import cn.melvirio.juquanbao.bean.RedpaperRainList;
import cn.melvirio.juquanbao.chat.bean.UserShare;
import cn.melvirio.juquanbao.dialog.GetRedEnvelopeDialog;
import cn.melvirio.juquanbao.model.FriendState;
import cn.melvirio.juquanbao.model.GroupState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.GroupDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.MyFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;
import cn.melvirio.juquanbao.widget.redpacket.RedPacket;
import cn.melvirio.juquanbao.widget.redpacket.RedPacketView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseGroupUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChatActivity extends BaseImageActivity {

	/**
	 * Background image URL for the chat being opened. Each nav method clears it, then the server
	 * reply or a later GroupState or FriendState event overwrites it. Being static, a newer chat
	 * screen replaces the value set for an older one.
	 */
	public static String chat_bg_url = "";

	private String toChatUsername;
	/**
	 * 1 for a single chat and 2 for a group, as set by navToChat; initIntent defaults it to 1 when
	 * the extra is missing.
	 */
	private int chatType;
	private ChatFragment chatFragment;
	/**
	 * Last red-packet rain list returned by the server; null until that request answers.
	 */
	private List<RedpaperRainList> datasRain;
	public static boolean isVoiceCalling;
	public static boolean isVideoCalling;

	private View rl_red_packets;
	private RedPacketView redRainView;

	/** 聊天客服 */
	public static void navToKeFu(Context context) {
		// Opens the customer-service chat with no server round trip. It registers the fixed
		// account locally, using the app's login icon resource id, as a string, for its avatar and
		// one label for its nick and both remarks.
		chat_bg_url = "";
		MyApplication.userProvider.setUser("jqb_kefu", "jqb_kefu", String.valueOf(R.drawable.login_icon), "客服中心", "客服中心", "客服中心");
		navToChat(context, "jqb_kefu", 1, false, null, null);
	}

	/** 与好友聊天 */
	public static void navToFriend(final Context context, final String username, final String id, final boolean video_call, final UserShare share, final String forward_msg_id) {
		// Compares server user ids. navToChat repeats a self-chat check against the chat login
		// name.
		if (TextUtils.equals(id, API.getUserId())) {
			Toast.makeText(context, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
		} else {
			chat_bg_url = "";
			// Both listeners dismiss this dialog, so it closes on success, server error and
			// network failure alike.
			DefaultLoadingDialog.getInstance().showLoading(context, "正在建立聊天...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", API.getUserId());
			params.put("userid2", id);
			ZmStringRequest request = new ZmStringRequest(API.get_friend_remarkdesc, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					DefaultLoadingDialog.getInstance().dismissLoading();
					// A false filterJson means the server reported an error, which is shown and no
					// chat opens. A successful reply with an empty list only closes the dialog.
					if (API.filterJson(response)) {
						List<FriendRemark> datas = API.parseJson(response, FriendRemark.class);
						if (datas != null && datas.size() > 0) {
							FriendRemark dataBean = datas.get(0);

							// The display name prefers friend_remark2 over user_nick2 when it is
							// non-empty: remark "A" with nick "B" shows "A", while an empty remark
							// shows "B". The avatar path is made absolute by prefixing
							// API.IMAGE_URL.
							MyApplication.userProvider
									.setUser(
											username,
											id,
											API.IMAGE_URL + dataBean.user_avatar2,
											TextUtils.isEmpty(dataBean.friend_remark2) ? dataBean.user_nick2
													: dataBean.friend_remark2,
											dataBean.friend_remark2,
											dataBean.friend_remark);
							// Set before navToChat so the value is in place when the new screen
							// starts.
							chat_bg_url = dataBean.wall_pic;
							navToChat(context, username, 1, video_call, share, forward_msg_id);
						}
					} else {
						API.showErrorMsg(context, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DefaultLoadingDialog.getInstance().dismissLoading();
					AtyUtils.showShort(context, "建立聊天失败，请稍后再试！ ", false);
				}
			});
			ZmVolley.request(request);
		}
	}

	/** 点击和群聊天 */
	public static void navToGroup(final Context context, final String username, final String id, final UserShare share) {
		chat_bg_url = "";
		// Each result of the team_info request, including a network failure, closes this dialog.
		DefaultLoadingDialog.getInstance().showLoading(context, "正在进入群组...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userid", API.getUserId());
		ZmStringRequest request = new ZmStringRequest(API.team_info, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DefaultLoadingDialog.getInstance().dismissLoading();
				if (API.filterJson(response)) {
					List<GroupDetails> datas = API.parseJson(response, GroupDetails.class);
					if (datas != null && datas.size() > 0) {
						GroupDetails dataBean = datas.get(0);

						// An empty group name falls back to a fixed placeholder, matching the
						// fallback used for incoming group messages.
						MyApplication.groupProvider.setGroup(username, id, API.IMAGE_URL + dataBean.Avatar,
								TextUtils.isEmpty(dataBean.Name) ? "未命名群聊" : dataBean.Name);
						// Records the current user's nickname inside this group, keyed by the
						// current user's chat id. When the group has no per-member nickname, the
						// locally stored user_nick_name preference is used.
						MyApplication.groupProvider.setGroupRemark(username, API.getUserChatId(),
								TextUtils.isEmpty(dataBean.My_Team_NickName) ? (String) SpUtils.getData(context,
										"user_nick_name", "") : dataBean.My_Team_NickName);
						chat_bg_url = dataBean.Wall_Pic;
						// Group chats are opened as type 2 with no video call and no forwarded
						// message.
						navToChat(context, username, 2, false, share, null);
					}
				} else {
					API.showErrorMsg(context, response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DefaultLoadingDialog.getInstance().dismissLoading();
				AtyUtils.showShort(context, "进入群组失败，请稍后再试！ ", false);
			}
		});
		ZmVolley.request(request);
	}

	/** 页面跳转 */
	private static void navToChat(Context context, String username, int chatType, boolean video_call, UserShare share,
			String forward_msg_id) {
		// With no context or an empty username, nothing opens and nothing is shown.
		if (context == null || TextUtils.isEmpty(username)) {
			return;
		}
		// Only single chats are checked here. The username is compared against the logged-in chat
		// account, so even navToKeFu cannot open a chat with oneself.
		if (chatType == 1 && TextUtils.equals(EMClient.getInstance().getCurrentUser(), username)) {
			Toast.makeText(context, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
		} else {
			// If this screen is already running and receives the intent through onNewIntent, the
			// username comparison there decides whether the screen is reused.
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("userId", username);// 会话用户名:(如果是群聊，则是群聊ID)
			intent.putExtra("chatType", chatType);// 会话类型:1表示单聊，2表示群聊
			intent.putExtra("video_call", video_call);// 是否发起视频聊天
			intent.putExtra("share", share);// 是否发送分享消息
			intent.putExtra("forward_msg_id", forward_msg_id);// 转发消息
			context.startActivity(intent);
		}
	}

	@Override
	public void initIntent(Intent intent) {
		toChatUsername = intent.getStringExtra("userId");
		chatType = intent.getIntExtra("chatType", 1);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// The title is the cached user nick, or else the raw username. For group chats the cached
		// group name replaces it, so a group with no cached entry shows its id.
		String title = toChatUsername;
		EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
		if (user == null) {
			title = toChatUsername;
		} else {
			title = user.getNick();
		}
		if (chatType == 2) {
			EaseGroup group = EaseGroupUtils.getGroupInfo(toChatUsername);
			if (group == null) {
				title = toChatUsername;
			} else {
				title = group.getGroupName();
			}
		}
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black).setTitle(title).setTitleBold();
		// The customer-service account gets no menu button and therefore no details screen.
		if (!TextUtils.equals(toChatUsername, "jqb_kefu")) {
			builder.setMenuImage(R.drawable.more_dian).setMenuListener(new BaseTitlebar.OnClickMenuListener() {

				@Override
				public void onClickMenu(View v) {
					// Details screens are opened with the server id kept in the provider, not the
					// chat username. Nothing opens when the provider has no entry.
					switch (chatType) {
					case 1:
						EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
						if (user != null) {
							startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("id", user.getId()));
						}
						break;
					case 2:
						EaseGroup group = EaseGroupUtils.getGroupInfo(toChatUsername);
						if (group != null) {
							startActivity(new Intent(mActivity, GroupDetailsActivity.class)
									.putExtra("id", group.getId()));
						}
						break;
					}
				}
			});
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_chat);
		requestAllPermissions();
	}

	@Override
	public void initView() {
		rl_red_packets = findViewById(R.id.rl_red_packets);
		redRainView = (RedPacketView) findViewById(R.id.red_packets_view);
		// Tapping any packet opens the claim dialog for this chat, stops the whole rain, clears
		// the global isRain flag and hides the overlay. Because the flag is cleared, the lifecycle
		// hooks below stop touching the view afterwards.
		redRainView.setOnRedPacketClickListener(new RedPacketView.OnRedPacketClickListener() {

			@Override
			public void onRedPacketClickListener(RedPacket redPacket) {
				new GetRedEnvelopeDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
					}
				}).showGetRedEnvelopeDialog(toChatUsername, redPacket);
				redRainView.stopRainNow();
				MainActivity.isRain = false;
				rl_red_packets.setVisibility(View.GONE);
			}
		});
		// Requested on every view creation. The overlay only becomes visible after the reply
		// arrives.
		getRedpaperRainList();
	}

	/** 获取红包雨列表 */
	private void getRedpaperRainList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hx_id", toChatUsername);
		params.put("userid", API.getUserId());
		ZmStringRequest request = new ZmStringRequest(API.redpaper_rain_list, params, new VolleyDatasListener<RedpaperRainList>(this,
				"红包雨", RedpaperRainList.class) {

			@Override
			public void onDatasResponse(List<RedpaperRainList> datas) {
				datasRain = datas;
				// Rain starts only if the list is non-empty and the global flag is still set when
				// the reply arrives, not when the request was sent.
				if (datasRain != null && datasRain.size() > 0 && MainActivity.isRain) {
					rl_red_packets.setVisibility(View.VISIBLE);
					redRainView.startRain(datasRain);
				}
			}
		}, new VolleyErrorListener(this, "红包雨"));
		ZmVolley.request(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EaseUI.getInstance().getNotifier().reset();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each rain lifecycle call is guarded by isRain, so once a packet has been claimed the
		// view is left alone.
		if (MainActivity.isRain) {
			redRainView.pauseRain();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android calls onStop and, on return, onRestart. Here restartRain therefore runs after
		// stopRainNow has already run.
		if (MainActivity.isRain) {
			redRainView.restartRain();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (MainActivity.isRain) {
			redRainView.stopRainNow();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the intent targets the same conversation, the screen is kept and only acts on the
		// new video_call and share extras. A different conversation finishes this screen and
		// starts the intent afresh, so initData builds a new fragment from the new extras.
		String username = intent.getStringExtra("userId");
		if (TextUtils.equals(toChatUsername, username)) {
			boolean video_call = intent.getBooleanExtra("video_call", false);
			UserShare share = (UserShare) intent.getSerializableExtra("share");
			if (chatFragment != null) {
				if (video_call) {
					chatFragment.startVideoCall();
				}
				if (share != null) {
					chatFragment.sendShareMessage(share);
				}
			}
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back handling is left entirely to the fragment. Super is not called, so the screen
		// closes only if the fragment closes it.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		}
	}

	@Override
	public void initData() {
		// The fragment receives the launch extras, namely userId, chatType, video_call, share and
		// forward_msg_id, as its arguments.
		chatFragment = new ChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		mFragmentManager.beginTransaction().add(R.id.rl_chat, chatFragment).commit();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The adapter position indexes the fragment's message list. Item ids 1 (copy), 2 (forward)
		// and 3 (delete) are matched in onContextItemSelected, and delete is offered for every
		// message found.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		EMMessage message = chatFragment.getMessage(info.position);
		if (message != null) {
			if (isTxtMessage(message)) {
				menu.add(0, 1, 0, "复制");
			}
			if (isForwardMessage(message)) {
				menu.add(0, 2, 0, "发送给朋友");
			}
			menu.add(0, 3, 0, "删除");
		}
	}

	/** 是否是文本消息 */
	private boolean isTxtMessage(EMMessage message) {
		// The result starts from the TXT type, and the big-expression flag forces it to true. Each
		// later special-message flag forces it to false, so the last matching check wins. A big
		// expression that is also a share returns false, so copy is offered only for ordinary text
		// and big expressions.
		boolean istxt = false;
		if (message != null) {
			if (message.getType() == EMMessage.Type.TXT) {
				istxt = true;
			} else {
				istxt = false;
			}
			if (message.getBooleanAttribute("em_is_big_expression", false)) {
				istxt = true;
			}
			if (message.getBooleanAttribute("is_voice_call", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("is_video_call", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("message_recall", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("message_card", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("is_share", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("is_red_package_notice", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("is_red_package", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("is_transfer", false)) {
				istxt = false;
			}
			if (message.getBooleanAttribute("is_collect", false)) {
				istxt = false;
			}
		}
		return istxt;
	}

	/** 消息是否可以转发 */
	private boolean isForwardMessage(EMMessage message) {
		// The result defaults to true, so image, location and any type not named here are
		// forwardable, while voice, video and file never are. For TXT the checks run in order and
		// the last matching flag decides. A message flagged both is_red_package and is_collect is
		// forwardable because is_collect comes last.
		boolean isfoward = true;
		if (message.getType() == EMMessage.Type.TXT) {
			if (message.getBooleanAttribute("em_is_big_expression", false)) {
				isfoward = true;
			}
			if (message.getBooleanAttribute("is_voice_call", false)) {
				isfoward = false;
			}
			if (message.getBooleanAttribute("is_video_call", false)) {
				isfoward = false;
			}
			if (message.getBooleanAttribute("message_recall", false)) {
				isfoward = false;
			}
			if (message.getBooleanAttribute("message_card", false)) {
				isfoward = true;
			}
			if (message.getBooleanAttribute("is_share", false)) {
				isfoward = true;
			}
			if (message.getBooleanAttribute("is_red_package_notice", false)) {
				isfoward = false;
			}
			if (message.getBooleanAttribute("is_red_package", false)) {
				isfoward = false;
			}
			if (message.getBooleanAttribute("is_transfer", false)) {
				isfoward = false;
			}
			if (message.getBooleanAttribute("is_collect", false)) {
				isfoward = true;
			}
		} else if (message.getType() == EMMessage.Type.VOICE || message.getType() == EMMessage.Type.VIDEO || message.getType() == EMMessage.Type.FILE) {
			isfoward = false;
		}
		return isfoward;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		EMMessage message = chatFragment.getMessage(info.position);
		if (message != null) {
			switch (item.getItemId()) {
			case 1:
				chatFragment.copyMessage(message);
				break;
			case 2:
				// Passes the message id under forward_msg_id, the same extra that navToChat puts
				// on a chat intent.
				startActivity(new Intent(mActivity, MyFriendListActivity.class).putExtra("forward_msg_id",
						message.getMsgId()));
				break;
			case 3:
				chatFragment.removeMessage(message);
				break;
			}
		}
		// The base class result is returned even after an item has been handled here.
		return super.onContextItemSelected(item);
	}

	/** 更改群组信息 */
	@Subscribe
	public void updateGroupState(GroupState state) {
		// Type 2 renames the title; the cast holds because initTitlebar always builds a
		// DefaultTitlebar. Type 5 replaces the shared background URL and asks the fragment to
		// redraw. Other types are ignored.
		if (state != null) {
			switch (state.type) {
			case 2:// 群组名称
				((DefaultTitlebar) titlebar).tv_title.setText(state.group.getGroupName());
				break;
			case 5:// 群组背景墙
				chat_bg_url = state.image_url;
				if (chatFragment != null) {
					chatFragment.setBackgroundImage();
				}
				break;
			}
		}
	}

	/** 更改好友信息 */
	@Subscribe
	public void updateFriendState(FriendState state) {
		if (state != null) {
			switch (state.type) {
			case 4:// 聊天清空记录
			{
				// Clears the local conversation, whose type comes from chatType, before closing
				// the screen.
				EMClient.getInstance().chatManager()
						.getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType))
						.clearAllMessages();
				finish();
			}
				break;
			case 5:// 好友备注名称
				// Reads the provider again so an updated remark appears in the title, falling back
				// to the username.
				EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
				String name = user == null ? toChatUsername : user.getNick();
				((DefaultTitlebar) titlebar).tv_title.setText(name);
				break;
			case 7:// 好友背景墙
				chat_bg_url = state.image_url;
				if (chatFragment != null) {
					chatFragment.setBackgroundImage();
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result also goes to the fragment, which assumes the fragment already exists.
		chatFragment.onActivityResult(requestCode, resultCode, data);
	}

	public void takePhoto() {
		// Public hook through which the camera flow in the base class is started. The captured
		// image comes back through the three-argument getImageBitmap.
		selectPicFromCamera();
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {

	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// Only the file path is used; the fragment sends it as a picture message.
		chatFragment.sendPic(imagePath);
	}
}

/*
 * Customizes the inherited chat screen. It registers extra input-menu actions, starts a picker
 * activity for each one, and turns each result into a text message. The message body is a
 * JSON-serialized bean, and a boolean attribute marks its kind. Every outgoing message also gets
 * the sender's profile attributes, read from SpUtils. On display, CustomChatRowProvider maps those
 * marker attributes to row types and presenters, and onMessageBubbleClick parses the same JSON
 * back to open a detail screen. Red packets carry a state string: claiming one rewrites the stored
 * message to "1" and may send a notice, and a received notice makes updateRedPackageState rewrite
 * the matching original on a worker thread.
 */
package cn.melvirio.juquanbao.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.CollectionList;
import cn.melvirio.juquanbao.bean.FriendShipList;
import cn.melvirio.juquanbao.chat.bean.UserCard;
import cn.melvirio.juquanbao.chat.bean.UserCollect;
import cn.melvirio.juquanbao.chat.bean.UserRedPackage;
import cn.melvirio.juquanbao.chat.bean.UserShare;
import cn.melvirio.juquanbao.chat.bean.UserTransfer;
import cn.melvirio.juquanbao.chat.ui.VideoCallActivity;
import cn.melvirio.juquanbao.chat.ui.VoiceCallActivity;
import cn.melvirio.juquanbao.chat.widget.presenter.EaseChatCollectPresenter;
import cn.melvirio.juquanbao.chat.widget.presenter.EaseChatRedPackageNoticePresenter;
import cn.melvirio.juquanbao.chat.widget.presenter.EaseChatRedPackagePresenter;
import cn.melvirio.juquanbao.chat.widget.presenter.EaseChatSharePresenter;
import cn.melvirio.juquanbao.chat.widget.presenter.EaseChatTransferPresenter;
import cn.melvirio.juquanbao.dialog.GetRedEnvelopeDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.CollectionListActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.AddRedEnvelopeActivity;
import cn.melvirio.juquanbao.ui.second.activity.AddTransferActivity;
import cn.melvirio.juquanbao.ui.second.activity.DynamicDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.MyFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.RedEnvelopeInfoActivity1;
import cn.melvirio.juquanbao.ui.second.activity.RedEnvelopeInfoActivity2;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SeeMapActivity;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;
import cn.melvirio.wximageselector.utils.ImageSelectorUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own helper: initView registers this instance, so the base fragment calls back into
 * the helper methods here for attributes, menu clicks, bubble clicks and the custom row provider.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

	// constants for extend menu items
	private static final int ITEM_VOICE_CALL = 4;
	/**
	 * Ids 1 to 3 are used as literals for camera, album and location in registerExtendMenuItem and
	 * onExtendMenuItemClick, so these custom ids start at 4 and must not collide with them.
	 */
	private static final int ITEM_VIDEO_CALL = 5;
	private static final int ITEM_RED_PACKAGE = 6;
	private static final int ITEM_TRANSFER = 7;
	private static final int ITEM_COLLECT = 8;
	private static final int ITEM_CARD = 9;

	/**
	 * onActivityResult picks its branch by these values, so each one must stay distinct from the
	 * other codes handled in that switch.
	 */
	private static final int REQUEST_CODE_RED_PACKAGE = 6;
	private static final int REQUEST_CODE_TRANSFER = 7;
	private static final int REQUEST_CODE_COLLECT = 8;
	private static final int REQUEST_CODE_CARD = 9;
	private static final int REQUEST_CODE_LOCALS = 10;

	private static final int REQUEST_CODE_VOICE_CALL = 4;
	private static final int REQUEST_CODE_VIDEO_CALL = 5;

	@Override
	protected void initView() {
		// hx:set chat fragment helper
		super.initView();
		// The helper is set right after super.initView so the base fragment's later callbacks,
		// such as onSetMessageAttributes and onSetCustomChatRowProvider, reach this instance.
		setChatFragmentHelper(this);
		setBackgroundImage();
	}

	@Override
	protected void setUpView() {
		super.setUpView();
		// getArguments() is dereferenced without a check, so the fragment must be created with an
		// arguments Bundle; both extras are optional inside it.
		boolean video_call = getArguments().getBoolean("video_call", false);
		UserShare share = (UserShare) getArguments().getSerializable("share");
		// Both actions may run on the same launch: the video call is started first, then the share
		// is sent as a message.
		if (video_call) {
			startVideoCall();
		}
		if (share != null) {
			sendShareMessage(share);
		}

	}

	/**
	 * Runs for each outgoing message. The sender's id, nickname and avatar URL are read with
	 * empty-string defaults, so a missing profile gives empty values and an avatar that is only
	 * the IMAGE_URL prefix.
	 */
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		// hx:根据情况 添加自定义的一些扩展属性字段
		message.setAttribute("user_id", (String) SpUtils.getData(getActivity(), "user_id", ""));
		message.setAttribute("user_avatar", API.IMAGE_URL + (String) SpUtils.getData(getActivity(), "user_avatar", ""));
		message.setAttribute("user_nick", (String) SpUtils.getData(getActivity(), "user_nick_name", ""));
		// chatType 1 (single chat) adds the friend's remark and 2 (group chat) adds group id,
		// avatar, name and this user's remark for the group. If the provider has no entry for
		// toChatUsername, only the sender fields are attached.
		switch (chatType) {
		case 1:
			// 单聊信息
			EaseUser user = MyApplication.userProvider.getUser(toChatUsername);
			if (user != null) {
				message.setAttribute("friend_remark", user.getRemark());
			}
			break;
		case 2:
			// 群聊信息
			EaseGroup group = MyApplication.groupProvider.getGroup(toChatUsername);
			if (group != null) {
				message.setAttribute("group_id", group.getId());
				message.setAttribute("group_avatar", group.getAvatar());
				message.setAttribute("group_name", group.getGroupName());
				message.setAttribute("group_remark",
						MyApplication.groupProvider.getGroupRemark(toChatUsername, API.getUserChatId()));
			}
			break;
		}
	}

	/**
	 * Camera and picture are always registered, and every other item is left out when chatting
	 * with jqb_kefu. Calls and transfer appear only when chatType is 1, red packets when it is 1
	 * or 2, and location, favorites and card for any chat type. Each id registered here needs a
	 * case in onExtendMenuItemClick.
	 */
	@Override
	protected void registerExtendMenuItem() {
		// demo:自定义一些菜单
		inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.ease_chat_image_selector, 2, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem(R.string.attach_take_pic, R.drawable.ease_chat_takepic_selector, 1, extendMenuItemClickListener);
		if (!TextUtils.equals(toChatUsername, "jqb_kefu")) {
			if (chatType == 1) {
				inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.em_chat_voice_call_selector, ITEM_VOICE_CALL, extendMenuItemClickListener);
				inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.em_chat_video_call_selector, ITEM_VIDEO_CALL, extendMenuItemClickListener);
			}
			if (chatType == 1 || chatType == 2) {
				inputMenu.registerExtendMenuItem(R.string.attach_red_package, R.drawable.em_chat_red_packet_selector, ITEM_RED_PACKAGE, extendMenuItemClickListener);
			}
			if (chatType == 1) {
				inputMenu.registerExtendMenuItem(R.string.attach_transfer, R.drawable.em_chat_transfer_selector, ITEM_TRANSFER, extendMenuItemClickListener);
			}
			inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.ease_chat_location_selector, 3, extendMenuItemClickListener);
			inputMenu.registerExtendMenuItem(R.string.attach_collect, R.drawable.em_chat_collect_selector, ITEM_COLLECT, extendMenuItemClickListener);
			inputMenu.registerExtendMenuItem(R.string.attach_card, R.drawable.em_chat_card_selector, ITEM_CARD, extendMenuItemClickListener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first; REQUEST_CODE_MAP, used by the location item, has no case in this
		// switch, so its result is left to the base fragment.
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results become messages, so a cancelled picker sends nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_RED_PACKAGE:
				if (data != null) {
					UserRedPackage redpack = new UserRedPackage();
					// A new red packet starts in state "0"; getRedPackage and
					// showGetRedEnvelopeDialog treat "1" as opened. For example, a result with
					// price "5" yields a body whose price is "5" and state "0", sent with
					// is_red_package so rows use types 22 and 23.
					redpack.state = "0";
					redpack.from_user_avatar = API.IMAGE_URL + (String) SpUtils.getData(getActivity(), "user_avatar", "");
					redpack.from_user_id = (String) SpUtils.getData(getActivity(), "user_id", "");
					redpack.from_user_name = (String) SpUtils.getData(getActivity(), "user_nick_name", "");
					redpack.price = data.getStringExtra("price");
					redpack.data_id = data.getStringExtra("data_id");
					redpack.remark = data.getStringExtra("remark");
					// The packet travels as a plain text message holding the bean's JSON. The
					// is_red_package attribute is what makes the row provider and the click
					// handler treat it specially.
					EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(redpack), toChatUsername);
					message.setAttribute("is_red_package", true);
					sendMessage(message);
				}
				break;
			case REQUEST_CODE_TRANSFER:
				if (data != null) {
					UserTransfer transfer = new UserTransfer();
					transfer.state = "0";
					transfer.from_user_id = (String) SpUtils.getData(getActivity(), "user_id", "");
					transfer.from_user_name = (String) SpUtils.getData(getActivity(), "user_nick_name", "");
					// The recipient's id and name are read from the result extras "id" and "name";
					// the sender fields come from the stored profile.
					transfer.to_user_id = data.getStringExtra("id");
					transfer.to_user_name = data.getStringExtra("name");
					transfer.price = data.getStringExtra("price");
					transfer.data_id = data.getStringExtra("data_id");
					transfer.remark = data.getStringExtra("remark");
					EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(transfer), toChatUsername);
					message.setAttribute("is_transfer", true);
					sendMessage(message);
				}
				break;
			case REQUEST_CODE_COLLECT:
				if (data != null) {
					// collectList is used without a null check, so the favorites picker must
					// return a "collect" extra whenever it reports RESULT_OK.
					CollectionList collectList = (CollectionList) data.getSerializableExtra("collect");
					UserCollect collect = new UserCollect();
					// type is GroupSign as text, so GroupSign 3 becomes "3", which
					// onMessageBubbleClick maps to SkillDetailsActivity. Only signs 1, 2, 3, 4 and
					// 6 fill image, text and title; any other sign leaves them unset.
					collect.type = collectList.GroupSign + "";
					collect.id = collectList.RelateID;
					collect.category_Name = collectList.CategoryID1_Name;
					switch (collectList.GroupSign) {
					case 1:// 商品
						collect.image = API.IMAGE_URL + collectList.GoodsPic;
						collect.text = collectList.GoodsName;
						collect.title = "我收藏的商品，快来看看吧！";
						break;
					case 2:// 店铺
						collect.image = API.IMAGE_URL + collectList.Pic;
						collect.text = collectList.ShopName;
						collect.title = "我收藏的店铺，快来看看吧！";
						break;
					case 3:// 技能
						// Skills and info use getImageCover and videos use getVideoCover, while
						// goods and shops read a picture field directly. Each is prefixed with
						// IMAGE_URL.
						collect.image = API.IMAGE_URL + collectList.getImageCover();
						collect.text = collectList.Title;
						collect.title = "我收藏的技能，快来看看吧！";
						break;
					case 4:// 视频
						collect.image = API.IMAGE_URL + collectList.getVideoCover();
						collect.text = collectList.TextCon;
						collect.title = "我收藏的视频，快来看看吧！";
						break;
					case 6:// 信息
						collect.image = API.IMAGE_URL + collectList.getImageCover();
						collect.text = collectList.TextCon;
						collect.title = "我收藏的信息，快来看看吧！";
						break;
					}
					EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(collect), toChatUsername);
					message.setAttribute("is_collect", true);
					sendMessage(message);
				}
				break;
			case REQUEST_CODE_CARD:
				if (data != null) {
					FriendShipList friend = (FriendShipList) data.getSerializableExtra("friend");
					UserCard card = new UserCard();
					// The card's user_id is the friend's UserID2, which onMessageBubbleClick later
					// opens in UserDetailsActivity. It is marked with message_card, which the row
					// provider has no branch for, so it gets type 0 and no custom presenter.
					card.user_id = friend.UserID2;
					card.user_avatar = API.IMAGE_URL + friend.Avatar;
					card.user_name = friend.NickName;
					card.user_phone = friend.Phone;
					EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(card), toChatUsername);
					message.setAttribute("message_card", true);
					sendMessage(message);
				}
				break;
			case REQUEST_CODE_LOCALS:
				if (data != null) {
					// The image selector returns paths under select_result. Each path is sent as
					// its own image message in selection order, and an empty or missing list sends
					// nothing.
					ArrayList<String> photos = data.getStringArrayListExtra("select_result");
					if (photos != null && photos.size() > 0) {
						for (int i = 0; i < photos.size(); i++) {
							sendImageMessage(photos.get(i));
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// hx:设置自定义的chatrow provider
		return new CustomChatRowProvider();
	}

	/**
	 * Public wrapper so code outside the fragment can send an image by file path through the
	 * inherited sendImageMessage.
	 */
	public void sendPic(String imagePath) {
		sendImageMessage(imagePath);
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// hx:这里写的item和点击事件，和demo中保持一致就可以了
		switch (itemId) {
		// The camera is delegated to the hosting activity, so this fragment must be hosted by
		// ChatActivity or the cast fails.
		case 1:
			((ChatActivity) getActivity()).takePhoto();
			break;
		case 2:
			// Opens the album picker with a limit of 9 images; the chosen paths come back to
			// onActivityResult under REQUEST_CODE_LOCALS.
			ImageSelectorUtils.openPhoto(getActivity(), REQUEST_CODE_LOCALS, false, 9);
			break;
		case 3:
			startActivityForResult(new Intent(getActivity(), ChooseAddressActivity.class), REQUEST_CODE_MAP);
			break;
		case ITEM_VOICE_CALL:
			startVoiceCall();
			break;
		case ITEM_VIDEO_CALL:
			startVideoCall();
			break;
		case ITEM_RED_PACKAGE:
			startActivityForResult(new Intent(getActivity(), AddRedEnvelopeActivity.class).putExtra("type", chatType),
					REQUEST_CODE_RED_PACKAGE);
			break;
		case ITEM_TRANSFER:
			// A transfer needs the peer's local profile for its id, avatar and nickname; if
			// EaseUserUtils has none for toChatUsername, the click does nothing.
			EaseUser user_single = EaseUserUtils.getUserInfo(toChatUsername);
			if (user_single != null) {
				startActivityForResult(new Intent(getActivity(), AddTransferActivity.class).putExtra("id", user_single.getId())
						.putExtra("avatar", user_single.getAvatar()).putExtra("name", user_single.getNickname()), REQUEST_CODE_TRANSFER);
			}
			break;
		case ITEM_COLLECT:
			startActivityForResult(new Intent(getActivity(), CollectionListActivity.class).putExtra("isReturn", true), REQUEST_CODE_COLLECT);
			break;
		case ITEM_CARD:
			startActivityForResult(new Intent(getActivity(), MyFriendListActivity.class).putExtra("isReturn", true), REQUEST_CODE_CARD);
			break;
		}
		// Returns true for every id, including ids with no case.
		return true;
	}

	/**
	 * 拨打语音电话
	 */
	protected void startVoiceCall() {
		// Needs a live connection to the chat server; otherwise only a toast is shown. This method
		// is also reached from message bubbles that carry is_voice_call.
		if (!EMClient.getInstance().isConnected())
			Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
		else {
			startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername).putExtra("isComingCall", false));
			// The extend menu is hidden only once the call screen has been started.
			inputMenu.hideExtendMenuContainer();
		}
	}

	/**
	 * 拨打视频电话
	 */
	protected void startVideoCall() {
		// Same connection check as startVoiceCall. It is also called from setUpView when the
		// launch arguments ask for a video call, and from bubbles marked is_video_call.
		if (!EMClient.getInstance().isConnected())
			Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
		else {
			startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername).putExtra("isComingCall", false));
			inputMenu.hideExtendMenuContainer();
		}
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {
		// Resolves the chat username to a local profile and opens user details by the profile's
		// id; an unknown username is ignored.
		EaseUser user = EaseUserUtils.getUserInfo(username);
		if (user != null) {
			startActivity(new Intent(getActivity(), UserDetailsActivity.class).putExtra("id", user.getId()));
		}
	}

	@Override
	public void onAvatarLongClick(String username) {

	}

	/**
	 * Text markers are checked in a fixed order and only the first match applies, so a message
	 * with several markers is handled by the earliest one. Returning true stops the base
	 * fragment's own handling.
	 */
	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		// 消息框点击事件，已处理的消息return true
		if (message.getType() == EMMessage.Type.TXT) {
			EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
			if (message.getBooleanAttribute("is_voice_call", false)) {
				startVoiceCall();
				return true;
			} else if (message.getBooleanAttribute("is_video_call", false)) {
				startVideoCall();
				return true;
			} else if (message.getBooleanAttribute("is_share", false)) {
				// Share types "1" to "4" open dynamic, nearby info, video and skill details by
				// relateid; any other type is consumed without opening anything.
				UserShare data = JSON.parseObject(textBody.getMessage(), UserShare.class);
				if (TextUtils.equals(data.type, "1")) {
					startActivity(new Intent(getActivity(), DynamicDetailsActivity.class).putExtra("id", data.relateid));
				} else if (TextUtils.equals(data.type, "2")) {
					startActivity(new Intent(getActivity(), NearbyMsgDetailsActivity.class).putExtra("id", data.relateid));
				} else if (TextUtils.equals(data.type, "3")) {
					startActivity(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("id", data.relateid));
				} else if (TextUtils.equals(data.type, "4")) {
					startActivity(new Intent(getActivity(), SkillDetailsActivity.class).putExtra("id", data.relateid));
				}
				return true;
			} else if (message.getBooleanAttribute("is_red_package_notice", false)) {
				return true;
			} else if (message.getBooleanAttribute("is_red_package", false)) {
				// The body JSON is parsed into a fresh bean, and getRedPackage decides from its
				// state and the message direction whether to show details or the claim dialog.
				UserRedPackage redpack = JSON.parseObject(textBody.getMessage(), UserRedPackage.class);
				getRedPackage(message, redpack);
				return true;
			} else if (message.getBooleanAttribute("is_transfer", false)) {
				return true;
			} else if (message.getBooleanAttribute("is_collect", false)) {
				UserCollect collect = JSON.parseObject(textBody.getMessage(), UserCollect.class);
				if (collect != null) {
					// type holds the favorite's GroupSign as text: "1" goods, "2" shop, "3" skill,
					// "4" video, "5" dynamic and "6" nearby info, each opened by the stored id.
					if (TextUtils.equals(collect.type, "1")) {
						startActivity(new Intent(getActivity(), GoodsDetailsActivity.class).putExtra("id", collect.id));
					} else if (TextUtils.equals(collect.type, "2")) {
						startActivity(new Intent(getActivity(), ShopDetailsActivity.class).putExtra("id", collect.id));
					} else if (TextUtils.equals(collect.type, "3")) {
						startActivity(new Intent(getActivity(), SkillDetailsActivity.class).putExtra("id", collect.id));
					} else if (TextUtils.equals(collect.type, "4")) {
						startActivity(new Intent(getActivity(), VideoDetailsActivity.class).putExtra("id", collect.id));
					} else if (TextUtils.equals(collect.type, "5")) {
						startActivity(new Intent(getActivity(), DynamicDetailsActivity.class).putExtra("id", collect.id));
					} else if (TextUtils.equals(collect.type, "6")) {
						startActivity(new Intent(getActivity(), NearbyMsgDetailsActivity.class).putExtra("id", collect.id));
					}
				}
				return true;
			} else if (message.getBooleanAttribute("message_card", false)) {
				UserCard card = JSON.parseObject(textBody.getMessage(), UserCard.class);
				if (card != null) {
					startActivity(new Intent(getActivity(), UserDetailsActivity.class).putExtra("id", card.user_id));
				}
				return true;
			}
		} else if (message.getType() == EMMessage.Type.LOCATION) {
			// Location bubbles open SeeMapActivity with the coordinates turned into strings; for
			// example, latitude 31.2 is passed as "31.2".
			EMLocationMessageBody locBody = (EMLocationMessageBody) message.getBody();
			Intent intent = new Intent(getContext(), SeeMapActivity.class);
			intent.putExtra("lat", locBody.getLatitude() + "");
			intent.putExtra("lng", locBody.getLongitude() + "");
			intent.putExtra("address", locBody.getAddress());
			getContext().startActivity(intent);
			return true;
		}
		// Text without a known marker and every other message type fall through to false, leaving
		// the click to the base fragment.
		return false;
	}

	@Override
	public boolean onMessageBubbleLongClick(EMMessage message) {
		// 长按消息框事件，return false使用demo的默认长按事件
		return false;
	}

	@Override
	public void initTitleBar(EaseTitleBar titleBarChatRoomHelper) {
		// Hides the chat title bar for every chat type.
		titleBarChatRoomHelper.setVisibility(View.GONE);
	}

	/**
	 * 自定义会话界面消息的Item
	 */
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
		/**
		 * getCustomChatRowType must return values below this count; the values it actually returns
		 * are 0 and 22 to 31.
		 */
		@Override
		public int getCustomChatRowTypeCount() {
			// 此处更改message的type总数量
			return 666;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// 分别按message的类型为message指定types，这里的type必须小于type总数
			if (message.getType() == EMMessage.Type.TXT) {
				// Each marked kind gets a pair of types, odd for received and even for sent; for
				// example, a received red packet is 23 and a sent one is 22. The checks run in the
				// same order as in getCustomChatRow, so a type and its presenter always match.
				if (message.getBooleanAttribute("is_share", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? 31 : 30;
				} else if (message.getBooleanAttribute("is_red_package_notice", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? 29 : 28;
				} else if (message.getBooleanAttribute("is_red_package", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? 23 : 22;
				} else if (message.getBooleanAttribute("is_transfer", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? 25 : 24;
				} else if (message.getBooleanAttribute("is_collect", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? 27 : 26;
				}
				// Unmarked text and every non-text message get type 0, and getCustomChatRow
				// returns null for them.
				return 0;
			}
			return 0;
		}

		@Override
		public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			// 定义message对应的ChatRowPresenter
			if (message.getType() == EMMessage.Type.TXT) {
				if (message.getBooleanAttribute("is_share", false)) {
					return new EaseChatSharePresenter();
				} else if (message.getBooleanAttribute("is_red_package_notice", false)) {
					return new EaseChatRedPackageNoticePresenter();
				} else if (message.getBooleanAttribute("is_red_package", false)) {
					return new EaseChatRedPackagePresenter();
				} else if (message.getBooleanAttribute("is_transfer", false)) {
					return new EaseChatTransferPresenter();
				} else if (message.getBooleanAttribute("is_collect", false)) {
					return new EaseChatCollectPresenter();
				}
				return null;
			}
			return null;
		}
	}

	/**
	 * Received packets show the claim dialog until their state is "1", then show details. A sender
	 * in chatType 1 always goes to details, while a sender in a group can claim their own packet
	 * like any member. For example, a sent group packet in state "0" shows the dialog, and a sent
	 * packet in any other chat type does nothing.
	 */
	private void getRedPackage(final EMMessage message, final UserRedPackage redpack) {
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			if (TextUtils.equals(redpack.state, "1")) {
				startRedEnvelopeInfoActivity(chatType, redpack.data_id);
			} else {
				showGetRedEnvelopeDialog(message, redpack);
			}
		} else {
			if (chatType == 1) {
				startRedEnvelopeInfoActivity(chatType, redpack.data_id);
			} else if (chatType == 2) {
				if (TextUtils.equals(redpack.state, "1")) {
					startRedEnvelopeInfoActivity(chatType, redpack.data_id);
				} else {
					showGetRedEnvelopeDialog(message, redpack);
				}
			}
		}
	}

	private void showGetRedEnvelopeDialog(final EMMessage message, final UserRedPackage redpack) {
		// The callback marks the packet opened, writes the new JSON as the message body, refreshes
		// the list and saves it with updateMessage. The receiver fields are filled only
		// afterwards, so only the notice carries them.
		new GetRedEnvelopeDialog(getActivity(), new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... obj) {
				redpack.state = "1";
				message.addBody(new EMTextMessageBody(JSON.toJSONString(redpack)));
				messageList.refresh();
				EMClient.getInstance().chatManager().updateMessage(message);
				// Only a positive type sends a notice. Its body is the packet JSON with this
				// user's receiver fields, and the peer's onMessageReceived uses it to mark its own
				// copy of the packet.
				if (type > 0) {
					redpack.to_user_avatar = API.IMAGE_URL + (String) SpUtils.getData(getActivity(), "user_avatar", "");
					redpack.to_user_id = (String) SpUtils.getData(getActivity(), "user_id", "");
					redpack.to_user_name = (String) SpUtils.getData(getActivity(), "user_nick_name", "");
					EMMessage msg = EMMessage.createTxtSendMessage(JSON.toJSONString(redpack), toChatUsername);
					msg.setAttribute("is_red_package_notice", true);
					sendMessage(msg);
				}
			}
		}).showGetRedEnvelopeDialog(chatType, redpack);
	}

	/**
	 * Uses its parameter, which shadows the field of the same name. A value of 1 opens single-chat
	 * info and 2 opens group info, keyed by the packet's data_id; any other value does nothing.
	 */
	private void startRedEnvelopeInfoActivity(int chatType, String dataId) {
		if (chatType == 1) {
			startActivity(new Intent(getActivity(), RedEnvelopeInfoActivity1.class).putExtra("id", dataId));
		} else if (chatType == 2) {
			startActivity(new Intent(getActivity(), RedEnvelopeInfoActivity2.class).putExtra("id", dataId));
		}
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		// The base fragment handles the new messages first. Then each red-packet notice among them
		// triggers an update of the matching packet in its conversation.
		super.onMessageReceived(messages);
		for (EMMessage message : messages) {
			boolean create_red_package_group_message = message.getBooleanAttribute("is_red_package_notice", false);
			if (create_red_package_group_message) {
				updateRedPackageState(message);
			}
		}
	}

	/**
	 * Set by updateRedPackageState just before it starts its worker thread, which reads both; each
	 * new notice overwrites them.
	 */
	private EMChatManager emChatManager;
	private UserRedPackage redPack;

	private void updateRedPackageState(final EMMessage message) {
		emChatManager = EMClient.getInstance().chatManager();
		// The notice body is the packet JSON as the claimer sent it, including to_user_id. Its
		// state is forced to "1" before it is written onto the original packet.
		redPack = JSON.parseObject(((EMTextMessageBody) message.getBody()).getMessage(), UserRedPackage.class);
		redPack.state = "1";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Scans from newest to oldest and stops at the first red packet with the same
				// data_id. In single chat the original is always rewritten. In group chat it is
				// rewritten only when this user is the claimer named in to_user_id, so other
				// members keep the unopened state. The list is refreshed either way.
				EMConversation conversation = emChatManager.getConversation(message.conversationId());
				List<EMMessage> list = conversation.getAllMessages();
				for (int i = list.size() - 1; i >= 0; i--) {
					EMMessage msg = list.get(i);
					if (msg.getBooleanAttribute("is_red_package", false)) {
						UserRedPackage redpack = JSON.parseObject(((EMTextMessageBody) msg.getBody()).getMessage(), UserRedPackage.class);
						if (TextUtils.equals(redpack.data_id, redPack.data_id)) {
							if (message.getChatType() == EMMessage.ChatType.Chat) {
								msg.addBody(new EMTextMessageBody(JSON.toJSONString(redPack)));
								emChatManager.updateMessage(msg);
							} else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
								if (TextUtils.equals(API.getUserId(), redPack.to_user_id)) {
									msg.addBody(new EMTextMessageBody(JSON.toJSONString(redPack)));
									emChatManager.updateMessage(msg);
								}
							}
							messageList.refresh();
							break;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Public so the launch path in setUpView and outside callers can send a share; null is
	 * ignored. The is_share marker gives it row types 30 and 31 and routes clicks by the share
	 * type.
	 */
	public void sendShareMessage(UserShare share) {
		if (share != null) {
			EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(share), toChatUsername);
			message.setAttribute("is_share", true);
			sendMessage(message);
		}
	}

	public void setBackgroundImage() {
		// Loads the image at IMAGE_URL plus ChatActivity's static chat_bg_url into chatBg. Since
		// initView calls this method, that static value must be set before the fragment's view is
		// built.
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + ChatActivity.chat_bg_url, chatBg);
	}
}

/*
 * Shows a user's profile page: a header with banner, avatar, name, sex and age, fans count and
 * signature, plus five radio tabs that swap list fragments for the same user id. The id comes from
 * the Intent, and isMine compares it with the logged-in user. That flag picks the title, shows a
 * publish button instead of chat and follow buttons, and allows changing the banner. getData loads
 * the profile through Volley and setData fills the header. Follow, unfollow and banner edits then
 * update the held UserDetails and the views in place, and a UserState bus event reloads
 * everything.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserDetails;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.AddMessageActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.AddDynamicVideoActivity;
import cn.melvirio.juquanbao.ui.second.fragment.FriendDynamicListFragment;
import cn.melvirio.juquanbao.ui.second.fragment.FriendFollowListFragment;
import cn.melvirio.juquanbao.ui.second.fragment.FriendPublishListFragment;
import cn.melvirio.juquanbao.ui.second.fragment.FriendSkillListFragment;
import cn.melvirio.juquanbao.ui.second.fragment.FriendVideoListFragment;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;
import cn.melvirio.juquanbao.widget.UserSexAgeView;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class FriendDynamicListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Profile user id taken from the Intent; it is passed to every tab fragment and to the fans
	 * screen.
	 */
	private String id;
	/**
	 * True when the shown profile belongs to the logged-in user; set once in initIntent.
	 */
	private boolean isMine;
	/**
	 * Last loaded profile; it is null until the first successful response, and onClick ignores
	 * logged-in actions until then.
	 */
	private UserDetails dataBean;
	
	/**
	 * Tab fragments are created lazily on first selection and afterwards only hidden and shown, so
	 * each keeps its state across tab switches.
	 */
	private FriendDynamicListFragment fragment1;
	private FriendSkillListFragment fragment2;
	private FriendVideoListFragment fragment3;
	private FriendPublishListFragment fragment4;
	private FriendFollowListFragment fragment5;
	
	private ImageView iv_user_banner;
	private ImageView iv_user_avatar;
	private TextView tv_user_name;
	private UserSexAgeView tv_user_age;
	private TextView tv_user_fans;
	private TextView tv_user_autograph;
	
	private RadioButton btn_type1;
	private RadioButton btn_type2;
	private RadioButton btn_type3;
	private RadioButton btn_type4;
	private RadioButton btn_type5;
	
	private RelativeLayout rl_friend_chat;
	private RelativeLayout rl_friend_follow;
	private TextView tv_friend_follow;
	private RelativeLayout rl_friend_add;
	private TextView tv_friend_add;

	/**
	 * Currently selected tab, 1 to 5; it stays 0 until the first check in initData, and the
	 * publish button reads it to pick which editor to open.
	 */
	private int index;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
		// Computed here because initTitlebar, setData and setTabSelection all read it, so this
		// must run before them.
		isMine = TextUtils.equals(id, API.getUserId());
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity);
		builder.setTitle(isMine ? "个人动态" : "好友动态").setTitleBold();
		builder.setBackImage(R.drawable.back_black);
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_friend_dynamic_list2);
	}

	@Override
	public void initView() {
		iv_user_banner = (ImageView) findViewById(R.id.iv_user_banner);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_age = (UserSexAgeView) findViewById(R.id.tv_user_age);
		tv_user_fans = (TextView) findViewById(R.id.tv_user_fans);
		tv_user_autograph = (TextView) findViewById(R.id.tv_user_autograph);
		
		btn_type1 = (RadioButton) findViewById(R.id.btn_type1);
		btn_type2 = (RadioButton) findViewById(R.id.btn_type2);
		btn_type3 = (RadioButton) findViewById(R.id.btn_type3);
		btn_type4 = (RadioButton) findViewById(R.id.btn_type4);
		btn_type5 = (RadioButton) findViewById(R.id.btn_type5);
		
		rl_friend_chat = (RelativeLayout) findViewById(R.id.rl_friend_chat);
		rl_friend_follow = (RelativeLayout) findViewById(R.id.rl_friend_follow);
		tv_friend_follow = (TextView) findViewById(R.id.tv_friend_follow);
		rl_friend_add = (RelativeLayout) findViewById(R.id.rl_friend_add);
		tv_friend_add = (TextView) findViewById(R.id.tv_friend_add);
		
		// All five buttons share one listener; onCheckedChanged maps the button id to a tab
		// number.
		btn_type1.setOnCheckedChangeListener(this);
		btn_type2.setOnCheckedChangeListener(this);
		btn_type3.setOnCheckedChangeListener(this);
		btn_type4.setOnCheckedChangeListener(this);
		btn_type5.setOnCheckedChangeListener(this);
		
		iv_user_banner.setOnClickListener(this);
		tv_user_fans.setOnClickListener(this);
		rl_friend_chat.setOnClickListener(this);
		rl_friend_follow.setOnClickListener(this);
		rl_friend_add.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The request is asynchronous, so tab 1 is selected before the profile arrives; checking
		// btn_type1 fires onCheckedChanged, which builds the first fragment.
		getData();
		btn_type1.setChecked(true);
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// userid is the logged-in viewer and userid2 the profile being viewed.
		map.put("userid", API.getUserId());
		map.put("userid2", id);
		ZmStringRequest request = new ZmStringRequest(API.friend_info, map, 
				new VolleyDatasListener<UserDetails>(this, "好友详情", UserDetails.class) {

			@Override
			public void onDatasResponse(List<UserDetails> datas) {
				// Only the first element is used; a null or empty list leaves the header as it
				// was.
				if (datas != null && datas.size() > 0) {
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "好友详情"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setData(UserDetails dataBean) {
		// Every view is reset to its default first, so a reload with null data shows no stale
		// values from the previous profile.
		this.dataBean = dataBean;
		iv_user_banner.setImageResource(R.drawable.friend_fynamic_bg_top);
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_user_age.setUserSexAge(null, null);
		tv_user_fans.setText("粉丝：0");
		tv_user_autograph.setText(null);
		btn_type2.setText("作品(0)");
		btn_type3.setText("视频(0)");
		btn_type4.setText("发布(0)");
		btn_type5.setText("关注(0)");
		rl_friend_chat.setVisibility(View.GONE);
		rl_friend_follow.setVisibility(View.GONE);
		rl_friend_add.setVisibility(View.GONE);
		tv_friend_follow.setText("关注");
		if (dataBean != null) {
			// Server image paths are prefixed with API.IMAGE_URL; the drawable is the placeholder
			// shown until or instead of the loaded image.
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Banner, iv_user_banner, R.drawable.friend_fynamic_bg_top);
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(dataBean.NickName);
			tv_user_age.setUserSexAge(dataBean.Sex, dataBean.Age);
			tv_user_fans.setText("粉丝：" + dataBean.FansCount);
			tv_user_autograph.setText(dataBean.SignDesc);
			// Counts go into the tab labels, e.g. Opus_Count 3 gives 作品(3); btn_type1 keeps its
			// label from the layout.
			btn_type2.setText("作品(" + dataBean.Opus_Count + ")");
			btn_type3.setText("视频(" + dataBean.Video_Count + ")");
			btn_type4.setText("发布(" + dataBean.Publish_Count + ")");
			btn_type5.setText("关注(" + dataBean.Subscribe_Count + ")");
			// Action buttons appear only when logged in: the owner gets the publish button, and a
			// visitor gets chat and follow.
			if (isLogin()) {
				if (isMine) {
					rl_friend_add.setVisibility(View.VISIBLE);
				} else {
					rl_friend_chat.setVisibility(View.VISIBLE);
					rl_friend_follow.setVisibility(View.VISIBLE);
					// SubscribeState "1" means the viewer already follows this user; any other
					// value shows the plain follow label.
					tv_friend_follow.setText(TextUtils.equals(dataBean.SubscribeState, "1") ? "已关注" : "关注");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The fans list opens without login; every other click needs a logged-in user and a loaded
		// profile.
		if (v.getId() == R.id.tv_user_fans) {
			startActivity(new Intent(mActivity, FriendFansListActivity.class).putExtra("id", id));
		} else if (isLogin()) {
			if (dataBean == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.rl_friend_chat:// 聊天
				ChatActivity.navToFriend(mActivity, "jqb" + dataBean.ID, dataBean.ID, false, null, null);
				break;
			case R.id.rl_friend_follow:// 关注/取消
				// Toggles the state: SubscribeState "1" gives isFollow false, so the request
				// unfollows; any other value sends a follow.
				addFollow(!TextUtils.equals(dataBean.SubscribeState, "1"), id);
				break;
			case R.id.rl_friend_add:// 发布
				// Opens the editor matching the current tab; tab 5 has no case, and
				// setTabSelection hides this button there for the owner.
				switch (index) {
				case 1:
					startActivity(new Intent(mActivity, AddDynamicPicActivity.class));
					break;
				case 2:
					startActivity(new Intent(mActivity, AddSkillActivity.class));
					break;
				case 3:
					startActivity(new Intent(mActivity, AddDynamicVideoActivity.class));
					break;
				case 4:
					startActivity(new Intent(mActivity, AddMessageActivity.class));
					break;
				}
				break;
			case R.id.iv_user_banner:
				if (isMine) {
					// Request code 1 is matched in onActivityResult to apply the new banner.
					startActivityForResult(new Intent(mActivity, UpdateBannerActivity.class), 1);
				}
				break;
			}
		} else {
			toLoginActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or one without data changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:// 修改背景
				if (dataBean != null) {
					// Only the stored path and the image change; the profile is not reloaded.
					dataBean.Banner = data.getStringExtra("image_url");
					AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Banner, iv_user_banner, R.drawable.friend_fynamic_bg_top);
				}
				break;
			}
		}
	}

	/**
	 * 关注/取消关注
	 * 
	 * @param isFollow true 关注，false 取消关注
	 * @param addId 对方用户id
	 */
	private void addFollow(final boolean isFollow, String addId) {
		// Both ids are added to the token map built for the viewer, the same keys getData sends.
		Map<String, String> map = API.getTokenMap(API.getUserId());
		map.put("userid", API.getUserId());
		map.put("userid2", addId);
		// When both ids match, a toast is shown and no request is sent.
		if (TextUtils.equals(API.getUserId(), addId)) {
			AtyUtils.showShort(mActivity, isFollow ? "不能关注自己" : "不能取消关注自己", false);
			return;
		}
		showLoading(isFollow ? "正在关注..." : "正在取消关注...");
		ZmStringRequest request = new ZmStringRequest(isFollow ? API.subscribe_add
				: API.subscribe_cancel, map, 
				new VolleySuccessListener(this, "关注/取消关注", 3) {
			@Override
			public void onSuccessResponse(String result) {
				// Counts are adjusted locally instead of reloading: with FansCount 10, a follow
				// shows 粉丝：11 and an unfollow 粉丝：9. dataBean is non-null here because onClick
				// returns early without it.
				if (isFollow) {
					dataBean.FansCount++;
					dataBean.SubscribeState = "1";
				} else {
					dataBean.FansCount--;
					dataBean.SubscribeState = "0";
				}
				tv_user_fans.setText("粉丝：" + dataBean.FansCount);
				tv_friend_follow.setText(TextUtils.equals(dataBean.SubscribeState, "1") ? "已关注" : "关注");
			}
		}, new VolleyErrorListener(this, "关注/取消关注", isFollow ? "关注失败，请稍后再试！" : "取消关注失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button being deselected also fires this listener with false; ignoring that event
		// makes each switch run once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_type1:
				setTabSelection(1);
				break;
			case R.id.btn_type2:
				setTabSelection(2);
				break;
			case R.id.btn_type3:
				setTabSelection(3);
				break;
			case R.id.btn_type4:
				setTabSelection(4);
				break;
			case R.id.btn_type5:
				setTabSelection(5);
				break;
			}
		}
	}

	/**
	 * 切换界面
	 * 
	 * @param index 选中的标签序号
	 */
	private void setTabSelection(int index) {
		// Stored before the switch so the publish button in onClick targets this tab.
		this.index = index;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves only the chosen one visible when the
		// transaction commits.
		hideFragments(transaction);
		switch (index) {
		case 1:
			// The first visit adds a new fragment to rl_fragment; later visits show it again and
			// call notifyData to refresh its content.
			if (fragment1 == null) {
				fragment1 = new FriendDynamicListFragment(id);
				transaction.add(R.id.rl_fragment, fragment1);
			} else {
				transaction.show(fragment1);
				fragment1.notifyData();
			}
			if (isMine) {
				rl_friend_add.setVisibility(View.VISIBLE);
				tv_friend_add.setText("发布动态");
			}
			break;
		case 2:
			if (fragment2 == null) {
				fragment2 = new FriendSkillListFragment(id);
				transaction.add(R.id.rl_fragment, fragment2);
			} else {
				transaction.show(fragment2);
				fragment2.notifyData();
			}
			if (isMine) {
				rl_friend_add.setVisibility(View.VISIBLE);
				tv_friend_add.setText("发布技能");
			}
			break;
		case 3:
			if (fragment3 == null) {
				fragment3 = new FriendVideoListFragment(id);
				transaction.add(R.id.rl_fragment, fragment3);
			} else {
				transaction.show(fragment3);
				fragment3.notifyData();
			}
			if (isMine) {
				rl_friend_add.setVisibility(View.VISIBLE);
				tv_friend_add.setText("发视频");
			}
			break;
		case 4:
			if (fragment4 == null) {
				fragment4 = new FriendPublishListFragment(false, id);
				transaction.add(R.id.rl_fragment, fragment4);
			} else {
				transaction.show(fragment4);
				fragment4.notifyData();
			}
			if (isMine) {
				rl_friend_add.setVisibility(View.VISIBLE);
				tv_friend_add.setText("我要发布");
			}
			break;
		case 5:
			if (fragment5 == null) {
				fragment5 = new FriendFollowListFragment(id);
				transaction.add(R.id.rl_fragment, fragment5);
			} else {
				transaction.show(fragment5);
				fragment5.notifyData();
			}
			if (isMine) {
				// The follow tab has no editor, so the owner's publish button is hidden here.
				rl_friend_add.setVisibility(View.GONE);
				tv_friend_add.setText("发布");
			}
			break;
		}
		// commitAllowingStateLoss lets the switch run even after the activity state was saved, at
		// the cost of that change not being restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有Fragment
	 * 
	 * @param transaction 当前事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments never created are skipped, so only tabs already visited are hidden.
		if (transaction != null) {
			if (fragment1 != null) {
				transaction.hide(fragment1);
			}
			if (fragment2 != null) {
				transaction.hide(fragment2);
			}
			if (fragment3 != null) {
				transaction.hide(fragment3);
			}
			if (fragment4 != null) {
				transaction.hide(fragment4);
			}
			if (fragment5 != null) {
				transaction.hide(fragment5);
			}
		}
	}

	@Subscribe
	public void updateUserState(UserState state) {
		// Otto bus subscriber: any non-null UserState event reloads the profile, and setData then
		// rebuilds the login-dependent buttons.
		if (state != null) {
			getData();
		}
	}
}

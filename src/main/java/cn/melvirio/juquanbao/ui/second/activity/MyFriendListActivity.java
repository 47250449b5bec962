/*
 * Shows the friend list and turns a tapped friend into a chat or a picked result. `initIntent`
 * reads the mode: when `isReturn` is true, tapping a friend optionally opens a chat that carries
 * the shared `UserShare`, then returns the friend to the caller and finishes. Otherwise it opens a
 * chat with the friend and passes the `forward_msg_id` extra. Taps arrive through `onFriendClick`,
 * because the activity registers itself on the `FriendSideBarFragment`.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.FriendShipList;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.chat.bean.UserShare;
import cn.melvirio.juquanbao.ui.second.fragment.FriendSideBarFragment;

/**
 * 我的朋友
 */
public class MyFriendListActivity extends BaseActivity implements FriendSideBarFragment.OnFriendClickListener {

    /**
     * Defaults to false, so a plain launch opens chats and keeps the list open.
     */
    private boolean isReturn;
    private UserShare share;
    /**
     * Null when the extra is absent; it is only passed along in non-return mode.
     */
    private String forward_msg_id;

    @Override
    public void initIntent(Intent intent) {
        isReturn = intent.getBooleanExtra("isReturn", false);
        share = (UserShare) intent.getSerializableExtra("data");
        forward_msg_id = intent.getStringExtra("forward_msg_id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("我的好友")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    private FriendSideBarFragment fragment;

    @Override
    public void initData() {
        fragment = new FriendSideBarFragment(false, null);
        fragment.setOnFriendClickListener(this);
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, fragment)
                .commit();
    }

    @Override
    public void onFriendClick(FriendShipList data) {
        if (isReturn) {
            if (share != null) {
                // The chat id is "jqb" followed by `UserID2`, so `UserID2` 57 gives "jqb57";
                // `share` goes along and no forward id is passed.
                ChatActivity.navToFriend(mActivity, "jqb" + data.UserID2, data.UserID2, false, share, null);
            }
            // The result is set even when `share` is null, so the caller always gets the chosen
            // friend under "friend".
            setResult(RESULT_OK, new Intent().putExtra("friend", data));
            finish();
        } else {
            // In browse mode no share is passed, but the forward id from the launching Intent is.
            ChatActivity.navToFriend(mActivity, "jqb" + data.UserID2, data.UserID2, false, null, forward_msg_id);
        }
    }
}

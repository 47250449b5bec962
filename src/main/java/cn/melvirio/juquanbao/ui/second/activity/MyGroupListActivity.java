/*
 * Shows the user's groups and turns a tapped group into a chat or a picked result. `initIntent`
 * reads `isReturn` and an optional `UserShare`. In return mode a tap opens the group chat with the
 * share if one was given, then returns the group under "group" and finishes. In browse mode it
 * only opens the chat, with no share. `MyGroupListFragment` reports taps through `onGroupClick`.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.GroupList;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.chat.bean.UserShare;
import cn.melvirio.juquanbao.ui.second.fragment.MyGroupListFragment;

/**
 * 群聊
 */
public class MyGroupListActivity extends BaseActivity implements MyGroupListFragment.OnGroupClickListener {

    /**
     * False unless the caller sets `isReturn`; it decides whether a tap ends the activity.
     */
    private boolean isReturn;
    private UserShare share;

    @Override
    public void initIntent(Intent intent) {
        isReturn = intent.getBooleanExtra("isReturn", false);
        // Null when no "data" extra is sent, which skips the chat step in return mode.
        share = (UserShare) intent.getSerializableExtra("data");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("群聊")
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

    private MyGroupListFragment fragment;

    @Override
    public void initData() {
        fragment = new MyGroupListFragment();
        fragment.setOnGroupClickListener(this);
        mFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment, fragment)
                .commit();
    }

    @Override
    public void onGroupClick(GroupList data) {
        if (isReturn) {
            if (share != null) {
                // The chat is opened from both the group's `HX_GroupID` and its `ID`.
                ChatActivity.navToGroup(mActivity, data.HX_GroupID, data.ID, share);
            }
            // Set even when no chat was opened, so the caller always gets the picked group.
            setResult(RESULT_OK, new Intent().putExtra("group", data));
            finish();
        } else {
            ChatActivity.navToGroup(mActivity, data.HX_GroupID, data.ID, null);
        }
    }
}

/*
 * Shows one chat group's details, loaded from the server by the group id in the launching intent,
 * and lets the user manage members, the group name, their own nickname, the pin state, the chat
 * background and the local history. initData requests team_info, and setData keeps the first
 * returned record in dataBean, registers name, avatar and nickname in MyApplication.groupProvider,
 * and sets visibility and listeners from the login state and My_Team_IdentityState ("1" may rename
 * the group and remove members, "3" is offered joining). Edits open other screens through
 * startActivityForResult with request codes 100 to 102, and onActivityResult turns their results
 * into server updates. Several successful updates post a GroupState on the BusProvider bus so
 * other screens can react. dataBean stays null until the first response arrives, and until then
 * taps do nothing.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.GroupMemberListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.bean.GroupDetails;
import cn.melvirio.juquanbao.bean.MemberList;
import cn.melvirio.juquanbao.model.GroupState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.MyQrCodeActivity;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 群聊信息
 */

public class GroupDetailsActivity extends BaseImageActivity implements OnCallbackListener, View.OnClickListener {

    /**
     * Group id taken from the intent extra "id". The pin-state and background requests key on this
     * value, while the other update calls use dataBean.ID from the response.
     */
    private String id;
    /**
     * Most recent record from team_info. It is null until the first response, and onClick plus
     * every update method read it.
     */
    private GroupDetails dataBean;

    private GridView gv_user;
    /**
     * Created once, on the first non-empty member list, and then refreshed with setList so the
     * grid keeps the same adapter and its callback.
     */
    private GroupMemberListAdapter adapter;
    /**
     * iv_jia adds members, and iv_jian and iv_back enter and leave the adapter's edited mode; the
     * last two are toggled as a pair so only one shows at a time.
     */
    private ImageView iv_jia;
    private ImageView iv_jian;
    private ImageView iv_back;

    private TextView tv_group_name;
    private ImageView iv_group_qrcode;
    private TextView tv_group_remark;

    private CheckBox cb_group_top;
    private TextView tv_group_bg;
    private TextView tv_group_complaint;
    private TextView tv_group_clear;
    private TextView tv_group_exit;

    /**
     * Row made visible only for a logged-in user whose identity state is not "3".
     */
    private LinearLayout ll_member;

    @Override
    public void initIntent(Intent intent) {
        // Without an id there is no group to load, so the screen closes straight away.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Title bar with a bold title and the black back icon.
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("\u804a\u5929\u4fe1\u606f").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_group_details);
    }

    @Override
    public void initView() {
        gv_user = (GridView) findViewById(R.id.gv_user);
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        iv_jian = (ImageView) findViewById(R.id.iv_jian);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        iv_group_qrcode = (ImageView) findViewById(R.id.iv_group_qrcode);
        tv_group_remark = (TextView) findViewById(R.id.tv_group_remark);

        cb_group_top = (CheckBox) findViewById(R.id.cb_group_top);
        tv_group_bg = (TextView) findViewById(R.id.tv_group_bg);
        tv_group_complaint = (TextView) findViewById(R.id.tv_group_complaint);
        tv_group_clear = (TextView) findViewById(R.id.tv_group_clear);
        tv_group_exit = (TextView) findViewById(R.id.tv_group_exit);

        ll_member = (LinearLayout) findViewById(R.id.ll_member);
    }

    @Override
    public void initData() {
        // Sending userid along with the group id makes the response carry per-user fields such as
        // My_Team_NickName, My_Team_IdentityState and TopState.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("userid", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.team_info, params,
                new VolleyDatasListener<GroupDetails>(this, "\u7fa4\u7ec4\u8be6\u60c5", GroupDetails.class) {

                    @Override
                    public void onDatasResponse(List<GroupDetails> datas) {
                        // Only the first record is used. A null or empty list leaves dataBean and
                        // the views as they were.
                        if (datas != null && datas.size() > 0) {
                            setData(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(this, "\u7fa4\u7ec4\u8be6\u60c5"));
        // Runs again after an invitation, a join, a non-owner exit and a login, so the whole
        // screen is rebuilt from fresh server data.
        ZmVolley.request(request, REQUEST_TAG);
    }

    /**
     * Hides every optional control first and then reveals only what the new data allows, so a
     * reload never leaves controls from an earlier state visible.
     */
    private void setData(GroupDetails dataBean) {
        this.dataBean = dataBean;

        gv_user.setVisibility(View.GONE);
        iv_jia.setVisibility(View.INVISIBLE);
        iv_jian.setVisibility(View.INVISIBLE);
        iv_back.setVisibility(View.INVISIBLE);

        ll_member.setVisibility(View.GONE);

        tv_group_exit.setVisibility(View.GONE);

        if (dataBean != null) {
            // Registers the group in the shared provider under HX_GroupID with its server id, full
            // avatar URL (IMAGE_URL plus the relative Avatar path) and name. Later getGroup calls
            // in this class read that entry back to fill GroupState events.
            MyApplication.groupProvider.setGroup(dataBean.HX_GroupID, dataBean.ID, API.IMAGE_URL + dataBean.Avatar, dataBean.Name);
            // If the user has no nickname in this group, the provider gets the "user_nick_name"
            // preference instead. The remark text view below still shows the raw, possibly empty,
            // group nickname.
            MyApplication.groupProvider.setGroupRemark(dataBean.HX_GroupID,
                    API.getUserChatId(), TextUtils.isEmpty(dataBean.My_Team_NickName) ? (String) SpUtils.getData(mActivity, "user_nick_name", "") : dataBean.My_Team_NickName);

            // An empty or missing member list keeps the grid hidden and leaves the adapter
            // untouched.
            if (dataBean.MemberList != null && dataBean.MemberList.size() > 0) {
                if (adapter == null) {
                    adapter = new GroupMemberListAdapter(mActivity, dataBean.MemberList);
                    // The adapter reports member taps to onCallback, which removes that member on
                    // the server.
                    adapter.setOnCallbackListener(this);
                    gv_user.setAdapter(adapter);
                } else {
                    adapter.setList(dataBean.MemberList);
                }
                gv_user.setVisibility(View.VISIBLE);
            }

            // The delete-members button depends only on identity state "1", so it can show even
            // when the login check below fails.
            if (TextUtils.equals(dataBean.My_Team_IdentityState, "1")) {
                iv_jian.setVisibility(View.VISIBLE);
            }

            tv_group_name.setText(dataBean.Name);
            tv_group_remark.setText(dataBean.My_Team_NickName);

            // Guests see no exit button, add button or member row. A state "3" user gets the join
            // label, and any other state gets the delete-and-exit label.
            if (isLogin()) {
                tv_group_exit.setVisibility(View.VISIBLE);
                if (TextUtils.equals(dataBean.My_Team_IdentityState, "3")) {
                    tv_group_exit.setText("\u7acb\u5373\u52a0\u5165");
                } else {
                    tv_group_exit.setText("\u5220\u9664\u5e76\u9000\u51fa");

                    iv_jia.setVisibility(View.VISIBLE);

                    ll_member.setVisibility(View.VISIBLE);

                    // The checked state is set before this call attaches its listener, so the
                    // first load does not send a pin update.
                    cb_group_top.setChecked(TextUtils.equals(dataBean.TopState, "1"));
                    cb_group_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each toggle sends a request at once. dataBean.TopState changes only
                            // when the server reports success.
                            updateTopState(isChecked);
                        }
                    });
                }
            }

            // Listeners are attached only once data exists, and onClick checks dataBean again as
            // well.
            iv_jia.setOnClickListener(this);
            iv_jian.setOnClickListener(this);
            iv_back.setOnClickListener(this);
            tv_group_name.setOnClickListener(this);
            iv_group_qrcode.setOnClickListener(this);
            tv_group_remark.setOnClickListener(this);
            tv_group_bg.setOnClickListener(this);
            tv_group_complaint.setOnClickListener(this);
            tv_group_clear.setOnClickListener(this);
            tv_group_exit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first response are ignored. A user who is not logged in is sent to
        // login, and toLoginSuccess reloads the details afterwards.
        if (dataBean != null) {
            if (isLogin()) {
                switch (v.getId()) {
                    case R.id.iv_jia:
                        // 添加成员
                        List<String> list = new ArrayList<>();
                        // Collects the current member IDs into a JSON array string for the
                        // picker's "ids" extra. For example, members with IDs 7 and 9 give
                        // ["7","9"].
                        for (int i = 0; i < dataBean.MemberList.size(); i++) {
                            list.add(dataBean.MemberList.get(i).ID);
                        }
                        // The picker's result comes back as request 100, which onActivityResult
                        // passes to updateGroupMember.
                        startActivityForResult(new Intent(mActivity, CreateGroupActivity.class)
                                .putExtra("isReturn", true).putExtra("ids", JSON.toJSONString(list)), 100);
                        break;
                    case R.id.iv_jian:
                        // 删除成员
                        if (adapter != null) {
                            // Switches the adapter into edited mode. iv_jian then hides and
                            // iv_back shows, so the user can leave the mode again.
                            adapter.setEdited(true);
                        }
                        iv_jian.setVisibility(View.INVISIBLE);
                        iv_back.setVisibility(View.VISIBLE);
                        break;
                    case R.id.iv_back:
                        // 取消删除
                        if (adapter != null) {
                            adapter.setEdited(false);
                        }
                        iv_jian.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tv_group_name:
                        // 群聊名称
                        if (TextUtils.equals(dataBean.My_Team_IdentityState, "1")) {
                            // 群聊名称只有群主才能修改
                            startActivityForResult(new Intent(mActivity, InputTextActivity.class)
                                    .putExtra("text", dataBean.Name)
                                    .putExtra("hint", "\u8bf7\u8f93\u5165\u7fa4\u804a\u540d\u79f0")
                                    .putExtra("title", "\u7fa4\u804a\u540d\u79f0"), 101);
                        } else {
                            // Anyone who is not in identity state "1" only gets a short toast, and
                            // nothing opens.
                            AtyUtils.showShort(mActivity, "\u7fa4\u4e3b\u624d\u80fd\u4fee\u6539\u7fa4\u804a\u540d\u79f0", false);
                        }
                        break;
                    // Opens the QR screen with type 2, the group name and the QRCode value. No
                    // result is expected.
                    case R.id.iv_group_qrcode:
                        // 群聊二维码
                        startActivity(new Intent(mActivity, MyQrCodeActivity.class)
                                .putExtra("type", 2).putExtra("name", dataBean.Name).putExtra("image", dataBean.QRCode));
                        break;
                    // The edited nickname comes back as request 102.
                    case R.id.tv_group_remark:
                        // 我在本群的昵称
                        startActivityForResult(new Intent(mActivity, InputTextActivity.class)
                                .putExtra("text", dataBean.My_Team_NickName)
                                .putExtra("hint", "\u8bf7\u8f93\u5165\u6211\u5728\u672c\u7fa4\u7684\u6635\u79f0")
                                .putExtra("title", "\u6211\u5728\u672c\u7fa4\u7684\u6635\u79f0"), 102);
                        break;
                    // Opens the complaint screen with type 2 and the group's server id.
                    case R.id.tv_group_complaint:
                        // 投诉
                        startActivity(new Intent(mActivity, AddIllegalityActivity.class)
                                .putExtra("type", 2).putExtra("id", dataBean.ID));
                        break;
                    case R.id.tv_group_bg:
                        // 聊天背景
                        dialogUpload.showDialog();
                        break;
                    case R.id.tv_group_clear:
                        // 清空聊天记录
                        new DefaultHintDialog(mActivity).showHintDialog2(
                                "\u5426", "\u662f", "\u63d0\u793a", "\u5168\u90e8\u6e05\u7a7a\u804a\u5929\u8bb0\u5f55\uff1f",
                                new ConfirmHintDialogListener() {

                                    @Override
                                    public void clickConfirmButton() {
                                        // Clears the local Hyphenate conversation for HX_GroupID.
                                        // The true argument creates the conversation if it does
                                        // not exist yet, so the clear call always has an object.
                                        // The server is not contacted.
                                        EMClient.getInstance().chatManager().getConversation(dataBean.HX_GroupID,
                                                EaseCommonUtils.getConversationType(2), true).clearAllMessages();

                                        // A GroupState with code 3 tells bus subscribers that the
                                        // history of this group was cleared.
                                        GroupState state = new GroupState(3);
                                        state.group = MyApplication.groupProvider.getGroup(dataBean.HX_GroupID);
                                        BusProvider.getInstance().post(state);
                                        AtyUtils.showShort(mActivity, "\u6e05\u7a7a\u804a\u5929\u8bb0\u5f55\u6210\u529f", false);
                                    }
                                });
                        break;
                    // Identity state picks the action: "3" joins, "1" dissolves the group, and any
                    // other state leaves it.
                    case R.id.tv_group_exit:
                        // 删除并退出
                        if (TextUtils.equals(dataBean.My_Team_IdentityState, "3")) {
                            // 立即加入
                            goInToGroup();
                        } else if (TextUtils.equals(dataBean.My_Team_IdentityState, "1")) {
                            // 解散群聊
                            destroyGroup();
                        } else {
                            // 退出群聊
                            exitGroup();
                        }
                        break;
                }
            } else {
                toLoginActivity();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is checked before resultCode, so it is handled apart from the RESULT_OK
        // requirement below. A null result or URI, as after a cancelled crop, is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                getImageBitmap(uriToBitmap(result.getUri()));
            }
        } else if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // The picker's "useridlist" extra is passed unchanged as the useridarr parameter.
                case 100:
                    // 邀请好友
                    String useridlist = data.getStringExtra("useridlist");
                    updateGroupMember(useridlist);
                    break;
                case 101:
                    // 群聊名称
                    final String teamname = data.getStringExtra("text");
                    updateGroupName(teamname);
                    break;
                case 102:
                    // 我在本群的昵称
                    final String nickname = data.getStringExtra("text");
                    updateMyName(nickname);
                    break;
            }
        }
    }

    private void updateGroupMember(String useridlist) {
        // On success the whole details are reloaded, so the grid shows the newly invited members.
        showLoading("\u6b63\u5728\u9080\u8bf7\u597d\u53cb...");
        Map<String, String> params = API.getTokenMap(dataBean.ID);
        params.put("teamid", dataBean.ID);
        params.put("useridarr", useridlist);
        ZmStringRequest request = new ZmStringRequest(API.team_getin, params, new VolleySuccessListener(this, "\u9080\u8bf7\u597d\u53cb", 3) {
            @Override
            public void onSuccessResponse(String response) {
                initData();
            }
        }, new VolleyErrorListener(this, "\u9080\u8bf7\u597d\u53cb", "\u9080\u8bf7\u597d\u53cb\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    private void updateGroupName(final String teamname) {
        showLoading("\u6b63\u5728\u4fee\u6539\u7fa4\u804a\u540d\u79f0...");
        Map<String, String> params = API.getTokenMap(dataBean.ID);
        params.put("id", dataBean.ID);
        params.put("teamname", teamname);
        ZmStringRequest request = new ZmStringRequest(API.team_updateteamname, params, new VolleySuccessListener(this, "\u4fee\u6539\u7fa4\u804a\u540d\u79f0", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // Local state changes only after the server accepts the name. An empty name is
                // stored in the provider as a fixed fallback name, while the text view shows the
                // empty value.
                dataBean.Name = teamname;
                tv_group_name.setText(dataBean.Name);
                MyApplication.groupProvider.setGroup(dataBean.HX_GroupID, dataBean.ID,
                        API.IMAGE_URL + dataBean.Avatar, TextUtils.isEmpty(dataBean.Name) ? "\u672a\u547d\u540d\u7fa4\u804a" : dataBean.Name);
                // A GroupState with code 2 carries the renamed provider entry to bus subscribers.
                GroupState state = new GroupState(2);
                state.group = MyApplication.groupProvider.getGroup(dataBean.HX_GroupID);
                BusProvider.getInstance().post(state);
            }
        }, new VolleyErrorListener(this, "\u4fee\u6539\u7fa4\u804a\u540d\u79f0", "\u4fee\u6539\u7fa4\u804a\u540d\u79f0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request);
    }

    private void updateMyName(final String nickname) {
        showLoading("\u6b63\u5728\u4fee\u6539\u6211\u5728\u672c\u7fa4\u7684\u6635\u79f0...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("teamid", dataBean.ID);
        params.put("nickname", nickname);
        ZmStringRequest request = new ZmStringRequest(API.team_updatenickname, params, new VolleySuccessListener(this, "\u4fee\u6539\u6211\u5728\u672c\u7fa4\u7684\u6635\u79f0", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // Updates the text view and the provider's remark for the current chat user.
                // Unlike the rename, no bus event is posted.
                dataBean.My_Team_NickName = nickname;
                tv_group_remark.setText(dataBean.My_Team_NickName);
                MyApplication.groupProvider.setGroupRemark(dataBean.HX_GroupID,
                        API.getUserChatId(), dataBean.My_Team_NickName);
            }
        }, new VolleyErrorListener(this, "\u4fee\u6539\u6211\u5728\u672c\u7fa4\u7684\u6635\u79f0", "\u4fee\u6539\u6211\u5728\u672c\u7fa4\u7684\u6635\u79f0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request);
    }

    /**
     * 删除群成员
     */
    @Override
    public void onCallback(int type, Object... obj) {
        // The callback's type argument is used as the member's position in the list, and obj[0] as
        // the member itself. The final copy lets the success handler remove the same index later.
        final int position = type;
        MemberList item = (MemberList) obj[0];
        showLoading("\u6b63\u5728\u5220\u9664\u7fa4\u6210\u5458...");
        Map<String, String> params = API.getTokenMap(dataBean.ID);
        params.put("teamid", dataBean.ID);
        params.put("useridlist", item.ID);
        ZmStringRequest request = new ZmStringRequest(API.team_getout, params, new VolleySuccessListener(this, "\u5220\u9664\u7fa4\u6210\u5458", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // Removes the entry by the captured position and refreshes the adapter without
                // reloading from the server.
                dataBean.MemberList.remove(position);
                adapter.setList(dataBean.MemberList);
            }
        }, new VolleyErrorListener(this, "\u5220\u9664\u7fa4\u6210\u5458", "\u5220\u9664\u7fa4\u6210\u5458\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    /**
     * 加入群组
     */
    private void goInToGroup() {
        // Joining uses the same team_getin endpoint as inviting, with only the current user's id.
        // The reload afterwards picks up the new identity state.
        showLoading("\u6b63\u5728\u52a0\u5165\u7fa4\u7ec4...");
        Map<String, String> params = API.getTokenMap(dataBean.ID);
        params.put("teamid", dataBean.ID);
        params.put("useridarr", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.team_getin, params, new VolleySuccessListener(this, "\u52a0\u5165\u7fa4\u7ec4", 3) {
            @Override
            public void onSuccessResponse(String response) {
                initData();
            }
        }, new VolleyErrorListener(this, "\u52a0\u5165\u7fa4\u7ec4", "\u52a0\u5165\u7fa4\u7ec4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    /**
     * 退出群组
     */
    private void exitGroup() {
        showLoading("\u6b63\u5728\u9000\u51fa\u7fa4\u7ec4...");
        Map<String, String> params = API.getTokenMap(dataBean.ID);
        params.put("teamid", dataBean.ID);
        // Leaving uses the same team_getout endpoint as removing a member, with the current user's
        // id as the list.
        params.put("useridlist", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.team_getout, params, new VolleySuccessListener(this, "\u9000\u51fa\u7fa4\u7ec4", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // A GroupState with code 4 is posted before the identity check. State "1" closes
                // the screen with RESULT_OK, and any other state reloads the details.
                GroupState state = new GroupState(4);
                state.group = MyApplication.groupProvider.getGroup(dataBean.HX_GroupID);
                BusProvider.getInstance().post(state);

                if (TextUtils.equals(dataBean.My_Team_IdentityState, "1")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    initData();
                }
            }
        }, new VolleyErrorListener(this, "\u9000\u51fa\u7fa4\u7ec4", "\u9000\u51fa\u7fa4\u7ec4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    /**
     * 解散群组
     */
    private void destroyGroup() {
        showLoading("\u6b63\u5728\u9000\u51fa\u7fa4\u7ec4...");
        Map<String, String> params = API.getTokenMap(dataBean.ID);
        params.put("teamid", dataBean.ID);
        // Dissolving sends only the team id to team_delete. It posts the same code 4 event and
        // uses the same finish-or-reload step as leaving.
        ZmStringRequest request = new ZmStringRequest(API.team_delete, params, new VolleySuccessListener(this, "\u9000\u51fa\u7fa4\u7ec4", 3) {
            @Override
            public void onSuccessResponse(String response) {
                GroupState state = new GroupState(4);
                state.group = MyApplication.groupProvider.getGroup(dataBean.HX_GroupID);
                BusProvider.getInstance().post(state);

                if (TextUtils.equals(dataBean.My_Team_IdentityState, "1")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    initData();
                }
            }
        }, new VolleyErrorListener(this, "\u9000\u51fa\u7fa4\u7ec4", "\u9000\u51fa\u7fa4\u7ec4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    @Override
    public void toLoginSuccess(Intent data) {
        // After a login the per-user fields differ, so the details are requested again.
        initData();
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // Starts a crop with a fixed 9:16 portrait ratio. The result returns through
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE in onActivityResult.
        CropImage.activity(imageUri).setAspectRatio(9, 16).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        showLoading("\u6b63\u5728\u8bbe\u7f6e\u804a\u5929\u80cc\u666f...");
        // The cropped bitmap is sent Base64-encoded in the wall_pic form field, and the group is
        // keyed by the intent id.
        Map<String, String> params = API.getTokenMap(id);
        params.put("userid", API.getUserId());
        params.put("id", id);
        params.put("wall_pic", bitmapToBase64(imageBitmap));
        ZmStringRequest request = new ZmStringRequest(API.team_wall_pic_update, params, new VolleySuccessListener(this, "\u8bbe\u7f6e\u804a\u5929\u80cc\u666f", 3) {
            @Override
            public void onSuccessResponse(String response) {
                GroupState state = new GroupState(5);
                try {
                    // Reads Pic from the first element of the response's data array. If parsing
                    // fails, the error is printed and the GroupState with code 5 is still posted,
                    // with image_url left unset.
                    state.image_url = JSON.parseObject(response).getJSONArray("data").getJSONObject(0).getString("Pic");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BusProvider.getInstance().post(state);
            }
        }, new VolleyErrorListener(this, "\u8bbe\u7f6e\u804a\u5929\u80cc\u666f", "\u8bbe\u7f6e\u804a\u5929\u80cc\u666f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request);
    }

    private void updateTopState(final boolean isTop) {
        showLoading(isTop ? "\u6b63\u5728\u8bbe\u7f6e\u7f6e\u9876..." : "\u6b63\u5728\u53d6\u6d88\u7f6e\u9876...");
        // On success only dataBean.TopState is updated. The checkbox already shows the new value
        // because the user toggled it.
        Map<String, String> params = API.getTokenMap(id);
        params.put("userid", API.getUserId());
        params.put("id", id);
        params.put("topstate", isTop ? "1" : "0");
        ZmStringRequest request = new ZmStringRequest(API.team_topstate_update, params, new VolleySuccessListener(this, "\u8bbe\u7f6e\u7f6e\u9876", 3) {
            @Override
            public void onSuccessResponse(String response) {
                dataBean.TopState = isTop ? "1" : "0";
            }
        }, new VolleyErrorListener(this, "\u8bbe\u7f6e\u7f6e\u9876", isTop ? "\u8bbe\u7f6e\u7f6e\u9876\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01" : "\u53d6\u6d88\u7f6e\u9876\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
        ZmVolley.request(request);
    }
}

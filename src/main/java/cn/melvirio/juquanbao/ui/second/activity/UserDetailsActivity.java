/*
 * Shows another user's profile, loaded from the server by the "id" extra, and offers actions that
 * depend on whether the viewer and that user are friends. initData sends the current user and
 * target ids, and setData first resets every view to hidden or empty. It then reveals friend-only
 * controls when FriendState is "1", or an add-friend button when the profile is not the viewer's
 * own. Clicks open editors, chat or the crop flow, and their results come back through
 * onActivityResult (codes 101–103 plus the crop code). Each successful change updates dataBean and
 * posts a FriendState event on the bus, with a numeric kind (4 delete, 5 remark, 6 tag, 7
 * background), so other screens can react. Most actions need a login and a loaded dataBean.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseImageActivity;
import cn.melvirio.juquanbao.bean.UserDetails;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.model.FriendState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.pop.UserMenuPop;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserDetailsActivity extends BaseImageActivity implements OnCallbackListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Id of the viewed user, taken from the intent. It is sent as userid2 or frienduserid in every
     * request here.
     */
    private String id;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_user_nick;
    private TextView tv_user_phone;
    private LinearLayout ll_user_remark;
    private TextView tv_user_remark;
    private LinearLayout ll_user_remark_tag;
    private TextView tv_user_remark_tag;
    private LinearLayout ll_user_star;
    private CheckBox cb_user_star;
    private LinearLayout ll_user_top;
    private CheckBox cb_user_top;
    private LinearLayout ll_user_bg;
    private TextView tv_user_bg;
    private TextView tv_user_region;
    private RecyclerView rv_image;
    private LinearLayout ll_user_dynamic;
    private TextView tv_add_friend;
    private TextView tv_send_msg;
    private TextView tv_send_video;

    /**
     * Latest profile from the server, null until the first response arrives. The null checks in
     * the click handlers stop actions that are tapped before it loads.
     */
    private UserDetails dataBean;

    /**
     * Built lazily on the first menu tap and reused after that.
     */
    private UserMenuPop popMenu;

    @Override
    public void initIntent(Intent intent) {
        // Every request on this screen needs the target id, so the screen closes when none was
        // passed.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("详细资料").setTitleBold().setBackImage(R.drawable.back_black)
                .setMenuImage(R.drawable.more_dian).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // The menu needs a login. Once logged in, a tap before the profile has
                        // loaded does nothing.
                        if (isLogin()) {
                            if (dataBean != null) {
                                if (popMenu == null) {
                                    // This activity is passed as the OnCallbackListener, so menu
                                    // choices come back through onCallback with type -1.
                                    popMenu = new UserMenuPop(mActivity, UserDetailsActivity.this);
                                }
                                popMenu.showUserMenuPop(v);
                            }
                        } else {
                            toLoginActivity();
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_details);
    }

    @Override
    public void initView() {
        ((DefaultTitlebar) titlebar).iv_menu.setVisibility(View.INVISIBLE);
        // The info row opens the detailed info screen with the same id, without a login check and
        // whether or not the profile has loaded.
        findViewById(R.id.ll_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, UserDetailsInfoActivity.class).putExtra("id", id));
            }
        });
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        ll_user_remark = (LinearLayout) findViewById(R.id.ll_user_remark);
        tv_user_remark = (TextView) findViewById(R.id.tv_user_remark);
        ll_user_remark_tag = (LinearLayout) findViewById(R.id.ll_user_remark_tag);
        tv_user_remark_tag = (TextView) findViewById(R.id.tv_user_remark_tag);
        ll_user_star = (LinearLayout) findViewById(R.id.ll_user_star);
        cb_user_star = (CheckBox) findViewById(R.id.cb_user_star);
        ll_user_top = (LinearLayout) findViewById(R.id.ll_user_top);
        cb_user_top = (CheckBox) findViewById(R.id.cb_user_top);
        ll_user_bg = (LinearLayout) findViewById(R.id.ll_user_bg);
        tv_user_bg = (TextView) findViewById(R.id.tv_user_bg);
        tv_user_region = (TextView) findViewById(R.id.tv_user_region);
        ll_user_dynamic = (LinearLayout) findViewById(R.id.ll_user_dynamic);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);
        // The user's pictures are shown as one horizontal strip.
        rv_image.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        tv_send_video = (TextView) findViewById(R.id.tv_send_video);
    }

    @Override
    public void initData() {
        // Both ids are sent so the response can carry the friendship fields (FriendState,
        // RemarkDesc, StarSign and so on) that setData reads.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", API.getUserId());
        params.put("userid2", id);
        ZmVolley.request(new ZmStringRequest(API.friend_info, params,
                new VolleyDatasListener<UserDetails>(this, "好友详情", UserDetails.class) {
                    @Override
                    public void onDatasResponse(List<UserDetails> datas) {
                        // Only the first record is used. An empty or null list leaves the screen
                        // as it was.
                        if (datas != null && datas.size() > 0) {
                            setData(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(this, "好友详情")), REQUEST_TAG);
    }

    /**
     * Resets every view before filling it, so a reload after deleting a friend also hides the rows
     * that were shown for a friend.
     */
    private void setData(UserDetails dataBean) {
        this.dataBean = dataBean;

        ((DefaultTitlebar) titlebar).iv_menu.setVisibility(View.INVISIBLE);

        // The default avatar stays in place when dataBean is null, and it is also the fallback
        // image passed to loadImage.
        iv_user_avatar.setImageResource(R.drawable.default_avatar);
        tv_user_name.setText(null);
        tv_user_nick.setText(null);
        tv_user_phone.setText(null);

        ll_user_remark.setVisibility(View.GONE);
        tv_user_remark.setText(null);
        ll_user_remark_tag.setVisibility(View.GONE);
        tv_user_remark_tag.setText(null);

        ll_user_star.setVisibility(View.GONE);
        ll_user_top.setVisibility(View.GONE);
        ll_user_bg.setVisibility(View.GONE);
        tv_user_region.setText(null);
        rv_image.setVisibility(View.GONE);

        tv_add_friend.setVisibility(View.GONE);
        tv_send_msg.setVisibility(View.GONE);
        tv_send_video.setVisibility(View.GONE);

        // A null bean leaves everything in the reset state, with no click listeners attached.
        if (dataBean != null) {
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.NickName);
            tv_user_nick.setText("昵称：" + dataBean.NickName);
            tv_user_phone.setText("手机号：" + dataBean.Phone);

            // Only FriendState "1" reveals remark, tag, star, pin-to-top, chat background, message
            // and video controls.
            if (TextUtils.equals(dataBean.FriendState, "1")) {
                ll_user_remark.setVisibility(View.VISIBLE);
                tv_user_remark.setText(dataBean.RemarkDesc);
                ll_user_remark_tag.setVisibility(View.VISIBLE);
                tv_user_remark_tag.setText(dataBean.TagDesc);
                ll_user_star.setVisibility(View.VISIBLE);
                // The checked states are set before the listener is attached a few lines below. On
                // a first load, filling them in therefore does not call updateStarSign or
                // updateTopState.
                cb_user_star.setChecked(TextUtils.equals(dataBean.StarSign, "1"));
                ll_user_top.setVisibility(View.VISIBLE);
                cb_user_top.setChecked(TextUtils.equals(dataBean.TopState, "1"));
                cb_user_star.setOnCheckedChangeListener(this);
                cb_user_top.setOnCheckedChangeListener(this);
                ll_user_bg.setVisibility(View.VISIBLE);
                ((DefaultTitlebar) titlebar).iv_menu.setVisibility(View.VISIBLE);
                tv_send_msg.setVisibility(View.VISIBLE);
                tv_send_video.setVisibility(View.VISIBLE);
            } else if (!TextUtils.equals(dataBean.ID, API.getUserId())) {
                tv_add_friend.setVisibility(View.VISIBLE);
            }

            tv_user_region.setText(dataBean.RegionDesc);
            // PicList is a comma-separated list of relative paths. For example, "a.jpg,b.jpg"
            // becomes two URLs, IMAGE_URL+"a.jpg" and IMAGE_URL+"b.jpg".
            if (!TextUtils.isEmpty(dataBean.PicList)) {
                String[] pics = dataBean.PicList.split(",");
                if (pics != null && pics.length > 0) {
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < pics.length; i++) {
                        images.add(API.IMAGE_URL + pics[i]);
                    }
                    rv_image.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_user_details_image, images) {
                        @Override
                        protected void convert(BaseViewHolder helper, final String item) {
                            // The layout position is captured so that the full-screen viewer opens
                            // at the tapped picture.
                            final int position = helper.getLayoutPosition();

                            final ImageView iv_image = helper.getView(R.id.iv_image);
                            AfApplication.imageLoader.loadImage(item, iv_image);
                            iv_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The adapter's whole list is passed, so the viewer can page
                                    // through every picture starting from "page".
                                    startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                                            .putExtra("page", position)
                                            .putStringArrayListExtra("images", (ArrayList<String>) mData));
                                }
                            });
                        }
                    });
                    rv_image.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are attached only after data has loaded. Views that stay hidden here
            // simply never receive taps.
            tv_user_remark.setOnClickListener(this);
            tv_user_remark_tag.setOnClickListener(this);
            tv_user_bg.setOnClickListener(this);
            ll_user_dynamic.setOnClickListener(this);
            tv_add_friend.setOnClickListener(this);
            tv_send_msg.setOnClickListener(this);
            tv_send_video.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch except the dynamic list checks the login first, then needs a loaded
        // dataBean.
        switch (v.getId()) {
            case R.id.tv_user_remark:
                if (isLogin()) {
                    if (dataBean != null) {
                        // Request code 102 sends the current remark in "text". The edited value
                        // returns through onActivityResult into updateRemark.
                        startActivityForResult(new Intent(mActivity, InputTextActivity.class)
                                .putExtra("text", dataBean.RemarkDesc)
                                .putExtra("hint", "请输入备注").putExtra("title", "设置备注"), 102);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_user_remark_tag:
                if (isLogin()) {
                    if (dataBean != null) {
                        // Request code 103 works like the remark editor, but for the tag text,
                        // which ends in updateRemarkTag.
                        startActivityForResult(new Intent(mActivity, InputTextActivity.class)
                                .putExtra("text", dataBean.TagDesc)
                                .putExtra("hint", "请输入标签备注").putExtra("title", "标签备注"), 103);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_user_bg:
                if (isLogin()) {
                    if (dataBean != null) {
                        // dialogUpload comes from the base activity and starts the picture pick
                        // for the chat background.
                        dialogUpload.showDialog();
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.ll_user_dynamic:
                // The friend's dynamic list opens with the id alone, with no login or profile
                // check.
                startActivity(new Intent(mActivity, FriendDynamicListActivity.class).putExtra("id", id));
                break;
            case R.id.tv_add_friend:
                if (isLogin()) {
                    if (dataBean != null) {
                        // Request code 101: when that screen returns RESULT_OK with data, the
                        // profile is reloaded.
                        startActivityForResult(new Intent(mActivity, AddFriendActivity.class).putExtra("id", dataBean.ID), 101);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_send_msg:
                if (isLogin()) {
                    if (dataBean != null) {
                        // The chat peer key is "jqb" followed by the user ID, the same form stored
                        // in userProvider in updateRemark. The video branch below differs only in
                        // the fourth argument, which is true there.
                        ChatActivity.navToFriend(mActivity, "jqb" + dataBean.ID, dataBean.ID, false, null, null);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            case R.id.tv_send_video:
                if (isLogin()) {
                    if (dataBean != null) {
                        ChatActivity.navToFriend(mActivity, "jqb" + dataBean.ID, dataBean.ID, true, null, null);
                    }
                } else {
                    toLoginActivity();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets the base activity see every result as well, including its own picker
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is checked before resultCode, so a null result or a null uri (as on a
        // cancelled crop) just skips the upload.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                // The cropped file is turned into a Bitmap and handed to getImageBitmap(Bitmap),
                // which uploads it.
                getImageBitmap(uriToBitmap(result.getUri()));
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 101:
                    initData();
                    break;
                case 102:
                    // The editor returns its text under "text", the same key used to pass the
                    // starting value.
                    String remarkdesc = data.getStringExtra("text");
                    updateRemark(remarkdesc);
                    break;
                case 103:
                    String remarkdesc_tag = data.getStringExtra("text");
                    updateRemarkTag(remarkdesc_tag);
                    break;
            }
        }
    }

    /**
     * Uses dataBean.ID, which is safe to read because tv_user_remark gets its click listener only
     * after dataBean is set.
     */
    private void updateRemark(final String remarkdesc) {
        showLoading("正在修改好友备注...");
        // getTokenMap supplies the auth parameters for the current user, and the request fields
        // are added to that map.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("frienduserid", dataBean.ID);
        params.put("remarkdesc", remarkdesc);
        ZmVolley.request(new ZmStringRequest(API.friendship_updateremarkdesc, params,
                new VolleySuccessListener(this, "修改好友备注", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        // Local state changes only after the server accepts the change, so a
                        // failure keeps the old remark on screen.
                        dataBean.RemarkDesc = remarkdesc;
                        tv_user_remark.setText(dataBean.RemarkDesc);
                        // Refreshes the cached chat profile, so the remark appears as the friend's
                        // name in chat screens.
                        MyApplication.userProvider.setUser("jqb" + dataBean.ID, dataBean.ID, API.IMAGE_URL + dataBean.Avatar, dataBean.RemarkDesc, dataBean.RemarkDesc, null);
                        // Kind 5 tells bus subscribers that the remark for this id has changed.
                        BusProvider.getInstance().post(new FriendState(5, id));
                    }
                }, new VolleyErrorListener(this, "修改好友备注", "修改好友备注失败，请稍后再试！")), REQUEST_TAG);
    }

    private void updateRemarkTag(final String remarkdesc_tag) {
        showLoading("正在修改标签备注...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("frienduserid", dataBean.ID);
        params.put("tagdesc", remarkdesc_tag);
        ZmVolley.request(new ZmStringRequest(API.friendship_tagdesc_update, params,
                new VolleySuccessListener(this, "修改标签备注", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        dataBean.TagDesc = remarkdesc_tag;
                        tv_user_remark_tag.setText(dataBean.TagDesc);
                        // Kind 6 tells bus subscribers that the tag text has changed.
                        BusProvider.getInstance().post(new FriendState(6, id));
                    }
                }, new VolleyErrorListener(this, "修改标签备注", "修改标签备注失败，请稍后再试！")), REQUEST_TAG);
    }

    /**
     * Type -1 comes from UserMenuPop. obj[0] is the chosen row: 1 opens a report screen and 2 asks
     * to confirm deleting the friend.
     */
    @Override
    public void onCallback(int type, Object... obj) {
        switch (type) {
            case -1:
                int index = (int) obj[0];
                if (index == 1) {
                    // The report screen is opened with type 1 and the viewed id.
                    startActivity(new Intent(mActivity, AddIllegalityActivity.class)
                            .putExtra("type", 1).putExtra("id", id));
                } else if (index == 2) {
                    // The friend is deleted only after the user confirms in the dialog.
                    new DefaultHintDialog(mActivity).showHintDialog2("删除好友", "是否要删除好友？", new ConfirmHintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            delFriend();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Uses the id field rather than dataBean.ID, so it does not read the bean.
     */
    private void delFriend() {
        showLoading("正在删除好友...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("frienduserid", id);
        ZmVolley.request(new ZmStringRequest(API.friendship_delete, params,
                new VolleySuccessListener(this, "删除好友", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        // Kind 4 announces the deletion. The reload that follows lets setData swap
                        // the friend controls for the add-friend button.
                        BusProvider.getInstance().post(new FriendState(4, id));
                        initData();
                    }
                }, new VolleyErrorListener(this, "删除好友", "删除好友失败，请稍后再试！")));
    }

    @Override
    public void toLoginSuccess(Intent data) {
        initData();
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // The picked image goes through a 9:16 crop first. The cropped result comes back through
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE in onActivityResult.
        CropImage.activity(imageUri).setAspectRatio(9, 16).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        showLoading("正在设置聊天背景...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("frienduserid", id);
        // The bitmap is sent as a Base64 string in a form field, not as a multipart upload.
        params.put("wall_pic", bitmapToBase64(imageBitmap));
        ZmVolley.request(new ZmStringRequest(API.friendship_wall_pic_update, params,
                new VolleySuccessListener(this, "设置聊天背景", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        // Kind 7 carries the new background URL, read from data[0].Pic. If parsing
                        // fails, the event is still posted, but without image_url.
                        FriendState state = new FriendState(7, id);
                        try {
                            JSONObject object = JSON.parseObject(t);
                            JSONArray array = object.getJSONArray("data");
                            JSONObject obj = array.getJSONObject(0);
                            state.image_url = obj.getString("Pic");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BusProvider.getInstance().post(state);
                    }
                }, new VolleyErrorListener(this, "设置聊天背景", "设置聊天背景失败，请稍后再试！")));
    }

    /**
     * Both checkboxes share this listener and are told apart by view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_user_star:
                updateStarSign(isChecked);
                break;
            case R.id.cb_user_top:
                updateTopState(isChecked);
                break;
        }
    }

    /**
     * Sends "1" to set the star and "0" to clear it. dataBean is updated only when the request
     * succeeds.
     */
    private void updateStarSign(final boolean isStar) {
        showLoading(isStar ? "正在设置星标好友..." : "正在取消星标好友...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("frienduserid", id);
        params.put("starsign", isStar ? "1" : "0");
        ZmVolley.request(new ZmStringRequest(API.friendship_starsign_update, params,
                new VolleySuccessListener(this, "设置星标", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        // Keeps the cached StarSign in step with what the server accepted.
                        dataBean.StarSign = isStar ? "1" : "0";
                    }
                }, new VolleyErrorListener(this, "设置星标",
                isStar ? "设置星标好友失败，请稍后再试！" : "取消星标好友失败，请稍后再试！")));
    }

    /**
     * Mirrors updateStarSign for the pin-to-top flag: "1" pins and "0" unpins.
     */
    private void updateTopState(final boolean isTop) {
        showLoading(isTop ? "正在设置置顶..." : "正在取消置顶...");
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("frienduserid", id);
        params.put("topstate", isTop ? "1" : "0");
        ZmVolley.request(new ZmStringRequest(API.friendship_topstate_update, params,
                new VolleySuccessListener(this, "设置置顶", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        // Keeps the cached TopState in step with what the server accepted.
                        dataBean.TopState = isTop ? "1" : "0";
                    }
                }, new VolleyErrorListener(this, "设置置顶",
                isTop ? "设置置顶失败，请稍后再试！" : "取消置顶失败，请稍后再试！")));
    }
}

/*
 * Loads one nearby message by the id passed in the intent and shows its pictures, categories,
 * time, read count, address and text, then lets a logged-in user open the location on a map, call
 * the listed phone number, share the message or toggle its collection. initData sends the id, the
 * user id and the app's stored location through DynamicPresenter, and onSuccessResponse passes the
 * first parsed item to setData, which fills the views and asks the presenter to raise the read
 * count. The cached dataBean is the shared state: click handling does nothing until it is set, and
 * the read-count and collection callbacks change it in place, refresh the views and post
 * MessageState events on BusProvider so other screens can follow.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.NearbyMsgList;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.dialog.ShareMicroblogDialog;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.juquanbao.view.DynamicView;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.anthonycr.grant.PermissionsResultAction;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

/**
 * 附近的消息详情
 */
public class NearbyMsgDetailsActivity extends BaseActivity<DynamicPresenter>
        implements DynamicView, View.OnClickListener {

    private Banner mBanner;
    private ImageView iv_video_logo;
    private TextView tv_msg_title;
    private TextView tv_msg_addtime;
    private TextView tv_msg_readcount;
    private TextView tv_msg_address;
    private TextView tv_msg_content;
    private ImageView iv_share;
    private ImageView iv_collect;

    private RelativeLayout rl_see_map;
    private RelativeLayout rl_call_phone;

    private String id;
    private NearbyMsgList dataBean;

    @Override
    public void initIntent(Intent intent) {
        // A missing or empty id closes the screen, since the request in initData is keyed on it.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_nearby_msg_details);
    }

    @Override
    public void initView() {
        mBanner = (Banner) findViewById(R.id.mBanner);
        iv_video_logo = (ImageView) findViewById(R.id.iv_video_logo);
        tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);
        tv_msg_addtime = (TextView) findViewById(R.id.tv_msg_addtime);
        tv_msg_readcount = (TextView) findViewById(R.id.tv_msg_readcount);
        tv_msg_address = (TextView) findViewById(R.id.tv_msg_address);
        tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);

        rl_see_map = (RelativeLayout) findViewById(R.id.rl_see_map);
        rl_call_phone = (RelativeLayout) findViewById(R.id.rl_call_phone);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);

        rl_see_map.setOnClickListener(this);
        rl_call_phone.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
    }

    @Override
    public DynamicPresenter initPresenter() {
        return new DynamicPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        // Latitude and longitude are turned into text by concatenating with an empty string, using
        // whatever values MyApplication holds when the request is built.
        params.put("userid", API.getUserId());
        params.put("id", id);
        params.put("latitude", MyApplication.latitude + "");
        params.put("longitude", MyApplication.longitude + "");
        mPresenter.getData(API.microblog_info, params);
    }

    @Override
    public void onSuccessResponse(String result) {
        // Only the first element of the parsed list is shown; a null or empty list leaves the
        // screen unfilled and records no footmark.
        if (API.filterJson(result)) {
            List<NearbyMsgList> datas = API.parseJson(result, NearbyMsgList.class);
            if (datas != null && datas.size() > 0) {
                setData(datas.get(0));
                // The footmark uses the id from the intent rather than dataBean.ID.
                addFootmark(id, 2);
            }
        }
    }

    /**
     * A failed request leaves dataBean null, so the action buttons stay inert apart from the login
     * redirect.
     */
    @Override
    public void onFailedResponse(String error) {

    }

    private void setData(NearbyMsgList dataBean) {
        // Cached so onClick and the presenter callbacks can read and update the current message.
        this.dataBean = dataBean;
        // The map row starts hidden on every load and is shown again only for the category checked
        // below, so a reload after login cannot leave it visible by mistake.
        rl_see_map.setVisibility(View.GONE);
        if (dataBean != null) {
            if (!TextUtils.isEmpty(dataBean.PicCon)) {
                // PicCon is a comma-separated list and each piece becomes one banner page, so
                // "a.jpg,b.jpg" gives two pages; String.split drops trailing empty pieces, so
                // "a.jpg," gives one.
                String[] pics = dataBean.PicCon.split(",");
                if (pics != null && pics.length > 0) {
                    final List<PosterList> banners = new ArrayList<PosterList>();
                    for (int i = 0; i < pics.length; i++) {
                        banners.add(new PosterList(pics[i]));
                    }
                    mBanner.setBannerStyle(2)
                            .setImages(banners)
                            .setImageLoader(new BannerImageLoader(R.layout.item_banner))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    ArrayList<String> images = new ArrayList<String>();
                                    for (int i = 0; i < banners.size(); i++) {
                                        // On a tap, every page's Pic is prefixed with
                                        // API.IMAGE_URL and the full-screen viewer opens at the
                                        // tapped position.
                                        images.add(API.IMAGE_URL + banners.get(i).Pic);
                                    }
                                    startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
                                            .putExtra("page", position)
                                            .putStringArrayListExtra("images", images));
                                }
                            })
                            .start();
                }
            }
            // Both category names are joined with four spaces into one title line.
            tv_msg_title.setText(dataBean.CategoryID1_Name + "    " + dataBean.CategoryID2_Name);
            tv_msg_addtime.setText(dataBean.AddTime);
            tv_msg_readcount.setText("浏览：" + dataBean.ReadCount);
            tv_msg_address.setText(dataBean.AddrDesc);
            tv_msg_content.setText(dataBean.TextCon);

            // The map row is shown only when the first category name equals this exact literal.
            if (TextUtils.equals(dataBean.CategoryID1_Name, "政府机构")) {
                rl_see_map.setVisibility(View.VISIBLE);
            }
            // Only a CollectionState of exactly "1" shows the selected icon; any other value, null
            // included, shows the normal icon, because TextUtils.equals accepts null.
            iv_collect.setImageResource(TextUtils.equals(dataBean.CollectionState, "1") ?
                    R.drawable.ic_menu_collect_selected : R.drawable.ic_menu_collect_normal);

            // Each successful load requests one read-count increase; addReadCountSuccess then
            // updates the local count and label.
            mPresenter.addReadCount(dataBean.ID);
        }
    }

    @Override
    public void onClick(View v) {
        // The login check comes first, so a user who is not logged in is sent to login even when
        // the message has not loaded.
        if (isLogin()) {
            if (dataBean != null) {
                switch (v.getId()) {
                    case R.id.rl_see_map:
                        startActivity(new Intent(mActivity, SeeMapActivity.class)
                                .putExtra("lat", dataBean.Latitude)
                                .putExtra("lng", dataBean.Longitude)
                                .putExtra("address", dataBean.AddrDesc));
                        break;
                    case R.id.rl_call_phone:
                        // CALL_PHONE is requested before anything is shown; once granted, a dialog
                        // shows the number and only its confirm button dials.
                        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                        requestPermissions(permissions, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "联系电话", dataBean.Phone, new ConfirmHintDialogListener() {
                                    @Override
                                    public void clickConfirmButton() {
                                        AtyUtils.callPhone(mActivity, dataBean.Phone);
                                    }
                                });
                            }

                            @Override
                            public void onDenied(String permission) {
                                AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
                            }
                        });
                        break;
                    case R.id.iv_share:
                        // The cover URL is built by prefixing API.IMAGE_URL, and GroupSign is
                        // passed as text.
                        new ShareMicroblogDialog(mActivity).showShareMicroblogDialog(dataBean.TextCon, API.IMAGE_URL + dataBean.getImageCover(), dataBean.ID, dataBean.CategoryID1_Name, dataBean.GroupSign + "");
                        break;
                    case R.id.iv_collect:
                        // Sends true (add) when the message is not currently collected and false
                        // (remove) when CollectionState is "1", so each tap toggles the state.
                        mPresenter.addCollect(dataBean.ID, !TextUtils.equals(dataBean.CollectionState, "1"), 6);
                        break;
                }
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public void toLoginSuccess(Intent data) {
        // After a login the whole detail is requested again with the new user id, so user-specific
        // fields such as CollectionState are refreshed.
        initData();
    }

    @Override
    public void addPraiseSuccess(String id, boolean isAdd) {

    }

    @Override
    public void addReadCountSuccess(String id) {
        // The event is posted first, then the local count is raised by one so the label changes
        // without a reload; a ReadCount of 10 becomes "浏览：11".
        BusProvider.getInstance().post(new MessageState(6, id));
        dataBean.ReadCount = dataBean.ReadCount + 1;
        tv_msg_readcount.setText("浏览：" + dataBean.ReadCount);
    }

    @Override
    public void addCollectSuccess(String id, boolean isAdd) {
        // Posts code 7 after an add and 8 after a removal, then changes the local collection count
        // by one, sets the state to "1" or "0" and redraws the icon to match.
        BusProvider.getInstance().post(new MessageState(isAdd ? 7 : 8, id));
        if (dataBean != null) {
            if (isAdd) {
                dataBean.CollectionCount = dataBean.CollectionCount + 1;
                dataBean.CollectionState = "1";
            } else {
                dataBean.CollectionCount = dataBean.CollectionCount - 1;
                dataBean.CollectionState = "0";
            }
            iv_collect.setImageResource(TextUtils.equals(dataBean.CollectionState, "1") ?
                    R.drawable.ic_menu_collect_selected : R.drawable.ic_menu_collect_normal);
        }
    }

    @Override
    public void addTalkSuccess(String id, String talkID) {

    }

    @Override
    public void addReplySuccess(String id, String talkID, String toTalkID, String toName, String talkContent) {

    }


}

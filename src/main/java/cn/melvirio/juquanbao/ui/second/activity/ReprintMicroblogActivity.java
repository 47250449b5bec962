/*
 * Reposts a shared item to the user's feed with a comment and the device location. The UserShare
 * extra supplies the cover, title, target id and type. Location callbacks from the base class fill
 * in the first fix. Tapping the submit text checks location and text, then posts to the reprint
 * endpoint. On success it broadcasts a state event matching the item type, sets RESULT_OK and
 * closes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.chat.bean.UserShare;
import cn.melvirio.juquanbao.model.DynamicState;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.model.VideoState;
import cn.melvirio.juquanbao.net.API;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 转发到动态
 */
public class ReprintMicroblogActivity extends BMapLocationActivity {

    private EditText et_content;
    private ImageView iv_microblog_cover;
    private TextView tv_microblog_title;
    private TextView tv_add_microblog;

    /**
     * Only the first location callback is stored; later fixes leave the saved values unchanged.
     */
    private boolean isFirstLocation = true;

    private String regiondesc = "";
    private String addrdesc = "";
    /**
     * -1.0 marks "no fix yet" for both coordinates, and addMicroblog refuses to send while either
     * one still holds it.
     */
    private double latitude = -1.0;
    private double longitude = -1.0;

    /**
     * Shared item passed as the "data" extra; a null value closes the page.
     */
    private UserShare data;

    @Override
    public void initIntent(Intent intent) {
        data = (UserShare) intent.getSerializableExtra("data");
        if (data == null) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("转发到动态中")
                .setTitleBold()
                .setBackText("取消")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_reprint_microblog);
    }

    @Override
    public void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        iv_microblog_cover = (ImageView) findViewById(R.id.iv_microblog_cover);
        tv_microblog_title = (TextView) findViewById(R.id.tv_microblog_title);
        tv_add_microblog = (TextView) findViewById(R.id.tv_add_microblog);
        tv_add_microblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMicroblog();
            }
        });
    }

    @Override
    public void initData() {
        // The cover path and title are shown exactly as given in the shared item.
        MyApplication.imageLoader.loadImage(data.imagePath, iv_microblog_cover);
        tv_microblog_title.setText(data.title);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        if (isFirstLocation) {
            // The city goes to regiondesc and the full address string to addrdesc. Both are sent
            // with the coordinates.
            regiondesc = location.getCity();
            addrdesc = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            isFirstLocation = false;
        }
    }

    /**
     * 转发内容到动态中
     */
    private void addMicroblog() {
        // Location is checked before the text. With no fix, the user is asked to enable location
        // even if the text box is empty.
        if (latitude == -1.0 || longitude == -1.0) {
            AtyUtils.showShort(mActivity, "定位失败，请开启定位权限", false);
            return;
        }
        String textcon = AtyUtils.getText(et_content);
        if (TextUtils.isEmpty(textcon)) {
            AtyUtils.showShort(mActivity, "请输入内容", false);
        } else {
            showLoading("正在转发动态...");
            // Coordinates are sent as decimal strings through concatenation, so 31.2 becomes
            // "31.2". The "id" parameter is the shared item's relateid.
            Map<String, String> map = API.getTokenMap(API.getUserId());
            map.put("userid", API.getUserId());
            map.put("latitude", latitude + "");
            map.put("longitude", longitude + "");
            map.put("regiondesc", regiondesc);
            map.put("addrdesc", addrdesc);
            map.put("textcon", textcon);
            map.put("id", data.relateid);
            // The request carries REQUEST_TAG as its tag, and VolleyErrorListener is given a
            // failure message to use.
            ZmVolley.request(new ZmStringRequest(API.microblog_reprint, map,
                    new VolleySuccessListener(this, "转发动态", 3) {

                        @Override
                        public void onSuccessResponse(String response) {
                            // The type picks which list is told to refresh: "1" posts
                            // DynamicState, "2" MessageState, "3" VideoState and "4" SkillState,
                            // each built as (1, ""). Any other type posts nothing but still
                            // returns RESULT_OK and closes.
                            if (TextUtils.equals(data.type, "1")) {
                                BusProvider.getInstance().post(new DynamicState(1, ""));
                            } else if (TextUtils.equals(data.type, "2")) {
                                BusProvider.getInstance().post(new MessageState(1, ""));
                            } else if (TextUtils.equals(data.type, "3")) {
                                BusProvider.getInstance().post(new VideoState(1, ""));
                            } else if (TextUtils.equals(data.type, "4")) {
                                BusProvider.getInstance().post(new SkillState(1, ""));
                            }
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }, new VolleyErrorListener(this, "转发动态", "转发动态失败，请稍后再试！")
            ), REQUEST_TAG);
        }
    }
}

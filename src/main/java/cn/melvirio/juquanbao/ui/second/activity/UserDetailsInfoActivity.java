/*
 * Shows one user's profile details: the user id arrives in the launching intent, initData asks the
 * server for that user's info by id, and the first record returned fills eight text views. The
 * view fields are shared between initView and the response callback, so the layout must be set and
 * the views looked up before a response can be displayed.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserDetailsInfoActivity extends BaseActivity {

    /**
     * User id taken from the intent extra "id" and sent as the "userid" request parameter.
     */
    private String id;
    private TextView tv_user_nick;
    private TextView tv_user_name;
    private TextView tv_user_birthday;
    private TextView tv_user_sex;
    private TextView tv_user_constellation;
    private TextView tv_user_attribute;
    private TextView tv_user_region;
    private TextView tv_user_autograph;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // An empty or absent id gives nothing to look up, so the activity closes itself.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("详细资料").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_details_info);
    }

    @Override
    public void initView() {
        // findViewById resolves against the layout set in initContent, so that layout must be in
        // place before these lookups.
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_constellation = (TextView) findViewById(R.id.tv_user_constellation);
        tv_user_attribute = (TextView) findViewById(R.id.tv_user_attribute);
        tv_user_region = (TextView) findViewById(R.id.tv_user_region);
        tv_user_autograph = (TextView) findViewById(R.id.tv_user_autograph);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", id);
        // The data listener parses the response into a list of UserInfo, and failures go to the
        // error listener; both carry the same screen title.
        ZmVolley.request(new ZmStringRequest(API.getuserinfo, params, new VolleyDatasListener<UserInfo>(this, "用户详细资料", UserInfo.class) {

            @Override
            public void onDatasResponse(List<UserInfo> datas) {
                // Only the first record is used; a null or empty list leaves every view as the
                // layout left it.
                if (datas != null && datas.size() > 0) {
                    setData(datas.get(0));
                }
            }
        }, new VolleyErrorListener(this, "用户详细资料")), REQUEST_TAG);
    }

    private void setData(UserInfo dataBean) {
        if (dataBean != null) {
            tv_user_nick.setText(dataBean.NickName);
            tv_user_name.setText(dataBean.UserName);
            tv_user_birthday.setText(dataBean.Birthday);
            // Sex codes 0, 1 and 2 map to the unknown, male and female labels; any other code
            // leaves the sex view's text unchanged.
            switch (dataBean.Sex) {
                case 0:
                    tv_user_sex.setText("未知");
                    break;
                case 1:
                    tv_user_sex.setText("男");
                    break;
                case 2:
                    tv_user_sex.setText("女");
                    break;
            }
            tv_user_constellation.setText(dataBean.Constellation);
            tv_user_attribute.setText(dataBean.PropertyDesc);
            tv_user_region.setText(dataBean.RegionDesc);
            tv_user_autograph.setText(dataBean.SignDesc);
        }
    }
}

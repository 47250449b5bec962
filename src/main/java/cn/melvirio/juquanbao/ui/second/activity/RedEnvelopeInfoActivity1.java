/*
 * Shows a red envelope meant for one recipient: the sender's avatar, name and note, plus the
 * amount in one of two text blocks. setData fills every text, and setDataList then makes one pair
 * visible depending on whether any pickup records came back.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.RedEnvelopeInfo;
import cn.melvirio.juquanbao.bean.RedEnvelopeInfoLogger;
import cn.melvirio.juquanbao.net.API;

import java.util.List;

public class RedEnvelopeInfoActivity1 extends RedEnvelopeInfoActivity {

    private TextView tv_red_package_msg1;
    private TextView tv_red_package_price1;
    private TextView tv_red_package_msg2;
    private TextView tv_red_package_price2;
    private TextView tv_red_package_title;
    private TextView tv_user_name;
    private ImageView iv_user_avatar;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_red_envelope_info1);
    }

    @Override
    public void initView() {
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_red_package_title = (TextView) findViewById(R.id.tv_red_package_title);
        tv_red_package_price1 = (TextView) findViewById(R.id.tv_red_package_price1);
        tv_red_package_msg1 = (TextView) findViewById(R.id.tv_red_package_msg1);
        tv_red_package_price2 = (TextView) findViewById(R.id.tv_red_package_price2);
        tv_red_package_msg2 = (TextView) findViewById(R.id.tv_red_package_msg2);
    }

    @Override
    protected void setData(RedEnvelopeInfo dataBean) {
        if (dataBean != null) {
            MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.NickName);
            tv_red_package_title.setText(dataBean.PostScript);
            // Waiting text for an unclaimed envelope, with the amount formatted by
            // AtyUtils.get2Point inside 红包金额…元，等待对方领取. It is shown only when setDataList finds no
            // records.
            tv_red_package_price1.setText("红包金额" + AtyUtils.get2Point(dataBean.Amount) + "元，等待对方领取");
            // Amount followed by a smaller 元 suffix, shown once records exist.
            tv_red_package_price2.setText(SpannableStringUtils.getBuilder(AtyUtils.get2Point(dataBean.Amount)).append("元").setProportion(0.3f).create());
            // When the envelope's UserID is the current user, the claimed message is written from
            // the sender's side (好友已领取). Otherwise it is written from the receiver's side.
            tv_red_package_msg2.setText(TextUtils.equals(dataBean.UserID, API.getUserId()) ? "好友已领取" : "已存入零钱，可直接提现。");
        }
    }

    @Override
    protected void setDataList(List<RedEnvelopeInfoLogger> dataList) {
        // Records mean the envelope was claimed. A list with one record shows price2 and msg2. A
        // null or empty list shows price1 and msg1 instead.
        if (dataList != null && dataList.size() > 0) {
            tv_red_package_price2.setVisibility(View.VISIBLE);
            tv_red_package_msg2.setVisibility(View.VISIBLE);
        } else {
            tv_red_package_price1.setVisibility(View.VISIBLE);
            tv_red_package_msg1.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows the user's invitation card: the nickname and invite code read from shared preferences, and
 * a QR image loaded from DOWNLOAD_URL followed by the user id. The share button opens a
 * ShareDialog. The save button hands the same QR URL to API.saveQrcode. The title bar menu opens
 * WebViewActivity with type 3.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.ShareDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.WebViewActivity;

public class InvitationFriendActivity extends BaseActivity {

    private TextView tv_name, tv_code, tv_share;
    private ImageView iv_qrcode;
    private ShareDialog dialogShare;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("邀请好友").setTitleBold().setBackImage(R.drawable.back_black)
                .setMenuText("规则说明").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View view) {
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 3));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_invitation_friend);
    }

    @Override
    public void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and then kept in dialogShare, so later
                // taps reuse the same instance.
                if (dialogShare == null) {
                    dialogShare = new ShareDialog(mActivity);
                }
                dialogShare.showDialog();
            }
        });
        findViewById(R.id.tv_save_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The saved QR code uses the same URL that initData loads into iv_qrcode, so the
                // saved image matches the one on screen.
                API.saveQrcode(InvitationFriendActivity.this, API.DOWNLOAD_URL + API.getUserId());
            }
        });
    }

    @Override
    public void initData() {
        // Both values fall back to an empty string when nothing is stored. The code label then
        // shows only its prefix.
        String name = (String) SpUtils.getData(mActivity, "user_nick_name", "");
        String code = (String) SpUtils.getData(mActivity, "user_invite_code", "");
        tv_name.setText(name);
        tv_code.setText("邀请码  " + code);
        MyApplication.imageLoader.loadImage(API.DOWNLOAD_URL + API.getUserId(), iv_qrcode);
    }
}

/*
 * Shows a success message whose wording depends on the "registerType" extra: 1 for registration, 2
 * for a completed setting. Its button opens MainActivity with "index" 1. initData resets the
 * app-wide MyApplication.registerType to 0 once this screen loads.
 */
package cn.melvirio.juquanbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity {

    private TextView tv_success_msg, tv_return_main;

    private String title;
    private int registerType;

    @Override
    public void initIntent(Intent intent) {
        // A missing extra gives 0 and closes the screen; any value other than 1 or 2 leaves title
        // null.
        registerType = intent.getIntExtra("registerType", 0);
        if (registerType == 0) {
            finish();
        }
        switch (registerType) {
            case 1:
                title = "注册成功";
                break;
            case 2:
                title = "设置成功";
                break;
            default:
                break;
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle(title).setTitleBold()
                .setBackImage(R.drawable.back_black).setLineHeight(0).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register_success);
    }

    @Override
    public void initView() {
        tv_success_msg = (TextView) findViewById(R.id.tv_success_msg);
        tv_return_main = (TextView) findViewById(R.id.tv_return_main);

        // The message body reuses the title chosen in initIntent.
        tv_success_msg.setText(title);

        tv_return_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity without finishing this screen.
                startActivity(new Intent(mActivity, MainActivity.class).putExtra("index", 1));
            }
        });
    }

    @Override
    public void initData() {
        // Clears the flag that RegisterActivity1 sets to 2 on a direct login.
        MyApplication.registerType = 0;
    }
}

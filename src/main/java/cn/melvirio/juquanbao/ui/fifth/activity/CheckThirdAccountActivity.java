/*
 * Verifies the user by an SMS code before opening the binding screen for the account kind given by
 * the "type" extra. initData shows the stored phone, masked by AtyUtils.formatMobile, inside the
 * prompt. Tapping the code image starts a countdown and asks VerifyCodePresenter for a code, which
 * comes back through setVerifyCode and is kept in a field. On confirm, the typed text must match
 * that stored code before BindThirdAccountActivity opens with the same type under request 888. An
 * OK result from that screen is passed back to this screen's caller, and this screen closes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.presenter.VerifyCodePresenter;
import cn.melvirio.juquanbao.view.VerifyCodeView;

public class CheckThirdAccountActivity extends BaseActivity<VerifyCodePresenter> implements VerifyCodeView, View.OnClickListener {

    private TextView tv_register_phone, tv_register_code, tv_check_account, tv_cannot_get_code;
    private EditText et_register_code;
    private ImageView iv_register_code;

    /**
     * Read once in initIntent and passed unchanged to the binding screen; 0 means the extra was
     * missing.
     */
    private int type;// 1=绑定微信，2=绑定支付宝
    /**
     * code stays null until setVerifyCode runs, and updatePwd's first check depends on that.
     */
    private String phone,code;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        // A missing type ends the screen at once, since there would be no account kind to bind.
        if(type == 0){
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("身份验证").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_check_third_account);
    }

    @Override
    public void initView() {
        tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        tv_register_code = (TextView) findViewById(R.id.tv_register_code);
        iv_register_code = (ImageView) findViewById(R.id.iv_register_code);
        tv_check_account = (TextView) findViewById(R.id.tv_check_account);
        tv_cannot_get_code = (TextView) findViewById(R.id.tv_cannot_get_code);

        iv_register_code.setOnClickListener(this);
        tv_check_account.setOnClickListener(this);
        tv_cannot_get_code.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Phone is read from preferences under "user_phone", with an empty default; the same value
        // is sent with every code request.
        phone = (String) SpUtils.getData(mActivity, "user_phone", "");
        // The prompt is built from three spans, and only the middle one, the formatted phone, is
        // coloured with colorText.
        tv_register_phone.setText(SpannableStringUtils.getBuilder("本次操作需要短信确认，请输入")
                .append(AtyUtils.formatMobile(phone)).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorText))
                .append("收到的短信校验码").create());
    }

    @Override
    public VerifyCodePresenter initPresenter() {
        return new VerifyCodePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_register_code:// 获取短信验证码
                // The countdown starts before the request is sent and does not depend on how the
                // request turns out.
                countDown(tv_register_code,iv_register_code);
                mPresenter.getVerifyCode(0,phone);
                break;
            case R.id.tv_check_account:// 验证身份
                updatePwd();
                break;
        }
    }

    @Override
    public void setVerifyCode(String verifyCode) {
        // Each new request overwrites the stored code, so only the latest code passes the check in
        // updatePwd.
        this.code = verifyCode;
    }

    /**
     * The checks run in order and stop at the first failure, each showing a short message. With no
     * code fetched yet it reports that one is needed. If the code is "1234" and the input is empty
     * it asks for input, and an input of "1243" is rejected as wrong.
     */
    private void updatePwd() {
        if(TextUtils.isEmpty(code)){
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
            return;
        }
        if(AtyUtils.isTextEmpty(et_register_code)){
            AtyUtils.showShort(mActivity, "请输入验证码", false);
            return;
        }
        if(!TextUtils.equals(code,AtyUtils.getText(et_register_code))){
            AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
            return;
        }
        // Request code 888 is what onActivityResult matches to recognise the binding screen's
        // reply.
        startActivityForResult(new Intent(mActivity, BindThirdAccountActivity.class).putExtra("type", type), 888);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other reply, such as a cancel, leaves this screen open so the user can try again.
        if(requestCode == 888 && resultCode == RESULT_OK){
            setResult(resultCode,data);
            finish();
        }
    }
}

/*
 * Shows two payout account slots, type 1 and type 2, and loads their bound state from the server
 * each time the screen resumes. onResume sends one request per type, and a non-empty reply fills
 * account1 or account2, shows its AccountNumber and hides that slot's bind label. Tapping a slot
 * with no loaded account opens CheckThirdAccountActivity with that type. Tapping a slot whose
 * account is loaded returns the type and the account as the result and closes the screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ThirdAccount;
import cn.melvirio.juquanbao.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ChooseThirdAccountActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_account_wx, ll_account_ali;
    private TextView tv_account_wx, tv_account_ali;
    private TextView tv_bind_wx, tv_bind_ali;

    /**
     * account1 holds type 1 and account2 holds type 2. Each stays null until its response arrives,
     * so a tap before then takes the verification path.
     */
    private ThirdAccount account1,account2;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("账号信息").setTitleBold()
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_choose_third_account);
    }

    @Override
    public void initView() {
        ll_account_wx = (LinearLayout) findViewById(R.id.ll_account_wx);
        tv_account_wx = (TextView) findViewById(R.id.tv_account_wx);
        tv_bind_wx = (TextView) findViewById(R.id.tv_bind_wx);
        ll_account_ali = (LinearLayout) findViewById(R.id.ll_account_ali);
        tv_account_ali = (TextView) findViewById(R.id.tv_account_ali);
        tv_bind_ali = (TextView) findViewById(R.id.tv_bind_ali);

        // Only the two row containers react to taps; the account and bind labels inside them have
        // no listeners of their own.
        ll_account_wx.setOnClickListener(this);
        ll_account_ali.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_wx:// 微信
                if(account1 == null){
                    startActivity(new Intent(mActivity, CheckThirdAccountActivity.class).putExtra("type", 1));
                }else{
                    chooseAccount(1);
                }
                break;
            case R.id.ll_account_ali:// 支付宝
                if(account2 == null){
                    startActivity(new Intent(mActivity, CheckThirdAccountActivity.class).putExtra("type", 2));
                }else{
                    chooseAccount(2);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets an account bound on the verification and binding screens
        // show up when the user comes back here.
        checkAccount(1);
        checkAccount(2);
    }

    private void checkAccount(final int type) {
        // Parameters are the token map for the current user id plus "userid". Type 1 queries
        // user_wxpay_get and any other type queries user_alipay_get.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(type == 1 ? API.user_wxpay_get : API.user_alipay_get, params, new VolleyDatasListener<ThirdAccount>(this, "验证账号是否绑定", ThirdAccount.class) {
            @Override
            public void onDatasResponse(List<ThirdAccount> datas) {
                // Only the first entry is used. A null or empty reply leaves the field and the
                // views as they were.
                if (datas != null && datas.size() > 0) {
                    switch (type){
                        case 1:
                            account1 = datas.get(0);
                            tv_account_wx.setText(account1.AccountNumber);
                            tv_bind_wx.setVisibility(View.GONE);
                            break;
                        case 2:
                            account2 = datas.get(0);
                            tv_account_ali.setText(account2.AccountNumber);
                            tv_bind_ali.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }, new VolleyErrorListener(this, "验证账号是否绑定")), REQUEST_TAG);
    }

    private void chooseAccount(int type){
        Intent data = new Intent();
        data.putExtra("type",type);
        // The type decides which field is sent. For putExtra to accept a ThirdAccount, it must be
        // Serializable or Parcelable.
        data.putExtra("account",type == 1 ? account1 : account2);
        setResult(RESULT_OK,data);
        finish();
    }
}

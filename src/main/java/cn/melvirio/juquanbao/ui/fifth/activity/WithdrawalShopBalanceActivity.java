/*
 * Lets the user withdraw shop balance to a bank card. The balance and the starting card come from
 * the launching intent, and a watcher on the amount field keeps Money in step with the typed text.
 * The withdraw button checks the amount, then the locally stored pay password and identity data.
 * It either opens a setup screen or asks for the pay password, which then drives the withdrawal
 * request. Tapping the card row opens the card screen, and on return the first card is reloaded
 * from the server.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserBankCard;
import cn.melvirio.juquanbao.dialog.InputPayPwdDialog;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 我要提现（商家余额）
 */
public class WithdrawalShopBalanceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_bank_card;
    private ImageView iv_bank_logo;
    private TextView tv_bank_name;
    private TextView tv_bank_card;

    private EditText et_withdrawal_money;
    private TextView tv_shop_balance; // 余额
    private TextView tv_withdrawal;// 提现

    private UserBankCard card;
    /**
     * Upper limit for Money, shown in tv_shop_balance and enforced by the amount watcher.
     */
    private double Balance;// 余额
    /**
     * Mirrors the amount field; 0 when the field is empty, and the value sent and returned on
     * success.
     */
    private double Money;// 提现金额

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 0 when the extra is absent, so any positive amount would then be clamped
        // back down; card stays null if not passed.
        Balance = intent.getDoubleExtra("Balance", 0);
        card = (UserBankCard) intent.getSerializableExtra("card");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setTitle("我要提现")
                .setTitleBold()
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_withdrawal_shop_balance);
    }

    @Override
    public void initView() {
        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);
        et_withdrawal_money = (EditText) findViewById(R.id.et_withdrawal_money);
        tv_shop_balance = (TextView) findViewById(R.id.tv_shop_balance);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);

        ll_bank_card.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        et_withdrawal_money.addTextChangedListener(new Edit2PointTextWatcher(et_withdrawal_money) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                Money = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s.toString());
                // Setting the text fires this watcher again, so Money is re-parsed from the
                // clamped text, e.g. Balance 50 and typed 80 give a field and Money of 50's
                // formatted value.
                if (Money > Balance) {
                    et_withdrawal_money.setText(AtyUtils.get2Point(Balance));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdrawal:
                addWithdrawal();
                break;
            case R.id.ll_bank_card:
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(new Intent(mActivity, AddUserBankCardActivity.class).putExtra("card", card), 1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned Intent's contents are ignored; it only has to be non-null before the card
        // list is refetched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    getUserBankCard();
                    break;

                default:
                    break;
            }
        }
    }

    private void getUserBankCard() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(API.account_get, params,
                new VolleyDatasListener<UserBankCard>(this, "银行卡", UserBankCard.class) {
                    @Override
                    public void onDatasResponse(List<UserBankCard> datas) {
                        // Only the first card returned is used; an empty or null list keeps the
                        // previous card and display.
                        if (datas != null && datas.size() > 0) {
                            card = datas.get(0);
                            setUserBankCard();
                        }
                    }
                }, new VolleyErrorListener(this, "银行卡")), REQUEST_TAG);
    }

    @Override
    public void initData() {
        // Needs initView to have run first, since it writes into the views found there.
        setUserBankCard();
        tv_shop_balance.setText("可提现金额 ¥ " + AtyUtils.get2Point(Balance));
    }

    private void setUserBankCard() {
        // With no card the bank views keep their layout defaults.
        if (card != null) {
            MyApplication.imageLoader.loadImage(API.IMAGE_URL + card.Logo, iv_bank_logo);
            tv_bank_name.setText(card.BankName);
            try {
                // Shows the last four characters, e.g. "6222001234" gives "1234"; a number shorter
                // than four makes substring throw, and the catch shows it whole.
                tv_bank_card.setText("尾号" + card.AccountNumber.substring(card.AccountNumber.length() - 4) + "储蓄卡");
            } catch (Exception e) {
                tv_bank_card.setText("尾号" + card.AccountNumber + "储蓄卡");
            }
        }
    }

    private void addWithdrawal() {
        // Only an amount of exactly 0 is rejected here; the upper bound is already kept by the
        // watcher.
        if (Money == 0) {
            AtyUtils.showShort(mActivity, "请输入提现金额", false);
            return;
        }
        String PayPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
        // An empty stored pay password means one must be set first; which screen is offered
        // depends on whether both name and ID number are stored.
        if (TextUtils.isEmpty(PayPwd)) {
            final String FamilyName = (String) SpUtils.getData(mActivity, "user_family_name", "");
            final String IDNumber = (String) SpUtils.getData(mActivity, "user_id_number", "");
            // Both values must be non-empty to count as verified; this flag is also forwarded to
            // the verification screen.
            final boolean isTrueName = !TextUtils.isEmpty(FamilyName) && !TextUtils.isEmpty(IDNumber);
            if (isTrueName) {
                new DefaultHintDialog(mActivity).showHintDialog2("还没有设置支付密码，立即设置？", new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        startActivity(new Intent(mActivity, SetPayPwdActivity.class));
                    }
                });
            } else {
                new DefaultHintDialog(mActivity).showHintDialog2("稍后认证", "立即认证", "实名认证", "您还未实名认证，是否认证？", new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        startActivity(new Intent(mActivity, ApplyFamilyNameActivity.class)
                                .putExtra("isTrueName", isTrueName)
                                .putExtra("FamilyName", FamilyName)
                                .putExtra("IDNumber", IDNumber));
                    }
                });
            }
        } else {
            new InputPayPwdDialog(mActivity, new OnCallbackListener() {
                @Override
                public void onCallback(int type, Object... obj) {
                    // The dialog's first callback argument is taken as the entered password
                    // string.
                    String paypwd = (String) obj[0];
                    addWithdrawal(paypwd);
                }
            }).showInputPayPwdDialog();
        }
    }

    private void addWithdrawal(String paypwd) {
        showLoading("正在申请提现...");
        // Starts from the token map for the current user and adds the account, amount and
        // password.
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        params.put("shopid", API.getShopId());
        params.put("accountid", card.ID);
        params.put("amount", AtyUtils.get2Point(Money));
        params.put("paypwd", paypwd);
        ZmVolley.request(new ZmStringRequest(API.shop_withdrawlogger_add, params, new VolleySuccessListener(this, "申请提现", 3) {
            @Override
            public void onSuccessResponse(String result) {
                // The parent receives the withdrawn amount under "Money" along with RESULT_OK.
                setResult(Activity.RESULT_OK, new Intent().putExtra("Money", Money));
                finish();
            }
        }, new VolleyErrorListener(this, "申请提现", "申请提现失败，请稍后再试！")), REQUEST_TAG);
    }
}

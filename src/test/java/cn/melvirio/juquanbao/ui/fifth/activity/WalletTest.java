/*
 * Exercises the wallet screens and a shop's bank-card binding against one test backend, started
 * before the class and stopped after it. Accounts come from Buyer, which can give them a balance
 * first; other setup goes straight to the server with post and ok. The wallet helper opens the
 * wallet entry and waits for an exact balance text, so each test starts from a known amount. One
 * test takes the WeChat recharge route and expects a cancel. Another checks the empty and
 * over-limit refusals before a valid withdrawal. The last goes from shop approval to a saved bank
 * account.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.open;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.payDialog;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.wxapi.WXPayEntryActivity;

/**
 * 我的 → 巨全钱包：余额、充值（微信不付款，余额不变）、转出到绑定的支付宝（空的、超过单笔上限的被拦下）、明细；
 * 店主在财务管理里绑定银行卡。
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Kept so the class can stop the server afterwards and seed bank names in addABankCard.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Flow.backend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void rechargeThroughWeChatStaysUnpaid() {
        // Starts the account at 100 so the test can show the balance does not move.
        new Buyer().recharge("100");
        JuQuanWalletActivity wallet = wallet("100.00");
        click(wallet, R.id.tv_top_up);
        RechargeBalanceActivity recharge = Flow.open(wallet, RechargeBalanceActivity.class);
        type(recharge, R.id.et_money, "50");
        click(recharge, R.id.tv_recharge);
        Dialog pay = payDialog();
        click(pay.findViewById(R.id.tv_confirm));// 充值没有余额这一项，得先选支付方式
        toast("请选择支付方式");
        pay.findViewById(R.id.btn_pay_wx).performClick();
        click(pay.findViewById(R.id.tv_confirm));
        // WeChat answers through the app's WXPayEntryActivity
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity started must be the app's WeChat callback screen.
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Creating that activity from the captured intent runs the callback, which here must end
        // with the cancel toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).create();
        toast("支付取消");
        // The recharge screen must close by itself, and the wallet must still show 100.00
        // afterwards.
        until("back to the wallet", recharge::isFinishing);
        Flow.returnTo(wallet);
        until("balance unchanged", () -> "100.00".equals(Flow.text(wallet, R.id.tv_balance)));
    }

    @Test
    public void withdrawToTheBoundAlipayAccount() {
        Buyer me = new Buyer().recharge("1000");
        // Binds an Alipay account on the server so the withdrawal screen has an account to show.
        ok(post("user_bindalipay", "userid", me.id, "accountnumber", "pay@example.com", "accountholder", "张三"));
        JuQuanWalletActivity wallet = wallet("1000.00");
        click(wallet, R.id.tv_withdrawal);
        WithdrawalBalanceActivity withdraw = Flow.open(wallet, WithdrawalBalanceActivity.class);
        until("the account", () -> Flow.text(withdraw, R.id.tv_account).contains("pay@example.com"));

        // Two refusals come first. No amount gives one toast, and 900 exceeds the 800.00
        // single-transfer limit named in the second. Only then does 300 go through.
        click(withdraw, R.id.tv_withdrawal);
        toast("请输入提现金额");
        type(withdraw, R.id.et_money, "900");
        click(withdraw, R.id.tv_withdrawal);
        toast("单笔最高转出800.00元");
        type(withdraw, R.id.et_money, "300");
        click(withdraw, R.id.tv_withdrawal);
        until("withdrawn", withdraw::isFinishing);
        Flow.returnTo(wallet);
        // 1000 recharged minus 300 withdrawn leaves 700.00.
        until("700 left", () -> "700.00".equals(Flow.text(wallet, R.id.tv_balance)));

        click(wallet, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        BalanceRecordListActivity records = Flow.open(wallet, BalanceRecordListActivity.class);
        waitForRows(records, 2);
        // The newest record comes first: the withdrawal as -300.00, then the recharge as +1000.00.
        assertEquals("-300.00", ((TextView) row(list(records), 0).findViewById(R.id.tv_record_money)).getText().toString());
        assertEquals("+1000.00", ((TextView) row(list(records), 1).findViewById(R.id.tv_record_money)).getText().toString());
    }

    @Test
    public void addABankCard() {
        // Two banks are seeded, so the row picked below is the second one put.
        server.put("bank", Buyer.fields("Name", "工商银行", "Logo", ""));
        server.put("bank", Buyer.fields("Name", "农业银行", "Logo", ""));
        Buyer me = new Buyer();
        // A shop application filed directly on the server and then approved makes this user a shop
        // owner. The login comes after approval, so the session starts with the shop approved.
        ok(post("shop_apply_add", "userid", me.id, "shopname", "花店", "regiondesc", "北京市东城区", "addrdesc", "1号",
                "latitude", "39.9", "longitude", "116.4", "contactpeople", "店主", "contactphone", me.phone));
        assertTrue(server.approve("shop", me.id));
        Flow.logIn(me.phone, "secret1");
        // 我的店铺 → 财务管理 → 提现, no card yet → 立即绑定
        ShopInfoActivity shop = open("我的店铺", ShopInfoActivity.class);
        ShopBalanceManageActivity balance = Buyer.menu(shop, (GridView) shop.findViewById(R.id.gv_menu), "财务管理",
                ShopBalanceManageActivity.class);
        click(balance, R.id.tv_withdrawal);
        // With no card bound yet, withdrawing shows a hint dialog, and its confirm leads to the
        // add-card screen.
        until("the hint", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm) != null);
        Buyer.confirm();
        AddUserBankCardActivity card = Flow.open(balance, AddUserBankCardActivity.class);
        click(card, R.id.tv_bank_name);
        BankListActivity banks = Flow.open(card, BankListActivity.class);
        waitForRows(banks, 2);
        click(row(list(banks), 1));
        back(banks, card);
        assertEquals("农业银行", Flow.text(card, R.id.tv_bank_name));
        // The two card numbers differ only in the last digit, so the first commit is refused.
        // Retyping the second field to match lets the card save.
        type(card, R.id.et_bank_no, "6228480000000000");
        type(card, R.id.et_bank_no2, "6228480000000001");
        type(card, R.id.et_user_name, "张三");
        click(card, R.id.tv_bank_commit);
        toast("两次输入的卡号不一致");
        type(card, R.id.et_bank_no2, "6228480000000000");
        click(card, R.id.tv_bank_commit);
        until("saved", card::isFinishing);
        // Reads the stored account back from the server to check the chosen bank and the card
        // number.
        JSONObject saved = data(post("account_get", "userid", me.id)).getJSONObject(0);
        assertEquals("农业银行", saved.getString("BankName"));
        assertEquals("6228480000000000", saved.getString("AccountNumber"));
    }

    /**
     * Opens the wallet entry and waits until the balance text equals the given string exactly, two
     * decimals included. For example, "1000.00" must match and "1000" would not.
     */
    private static JuQuanWalletActivity wallet(String balance) {
        JuQuanWalletActivity wallet = open("巨全钱包", JuQuanWalletActivity.class);
        until("balance " + balance, () -> balance.equals(Flow.text(wallet, R.id.tv_balance)));
        return wallet;
    }
}

/*
 * Drives BasePayActivity.getPayType through channels 2, 3 and 4 and counts the success, failure
 * and finish hooks. Alipay's result comes back from a worker thread, so the test polls the looper.
 * WeChat answers by starting WXPayEntryActivity, and UnionPay by a result intent fed back to the
 * activity. PayTask's status is set on the class, so each test that changes it is followed by a
 * reset.
 */
package cn.melvirio.juquanbao.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.juquanbao.wxapi.WXPayEntryActivity;

/**
 * Paying an order through BasePayActivity with the outside channels (Alipay 2, WeChat 3,
 * UnionPay 4): their stand-ins never take money, so the order stays unpaid unless the test itself
 * tells the Alipay cashier to answer paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePayActivityTest {

    /** 只记录支付结果的页面 */
    public static class OrderPayActivity extends BasePayActivity<BasePresenter> {

        /**
         * Counters bumped by the hooks; the first test expects one finish per channel.
         */
        int paid, failed, finished;

        @Override
        public void initContent(Bundle savedInstanceState) {
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onDismiss(boolean isConfirm) {
        }

        @Override
        public void paySuccess() {
            paid++;
        }

        @Override
        public void payFailed() {
            failed++;
        }

        @Override
        public void payFinish() {
            finished++;
        }
    }

    private OrderPayActivity activity;

    @Before
    public void open() {
        // A fresh activity for each test, so the counters start at zero.
        activity = Robolectric.buildActivity(OrderPayActivity.class).setup().get();
    }

    @After
    public void resetCashier() {
        // Restores the status under which Alipay ends unpaid, since a status set on PayTask
        // outlives the test.
        PayTask.setResultStatus("6001");
    }

    /** 支付宝在子线程支付，结果回到主线程 */
    private void waitForFinish() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, stopping as soon as payFinish has run.
        for (int i = 0; i < 500 && activity.finished == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void everyOutsideChannelEndsUnpaid() throws Exception {
        // With the status not set to 9000, channel 2 ends in payFailed.
        activity.getPayType(2, "B001", 12.5, null, "/notify_ali", "/notify_wx");
        waitForFinish();
        assertEquals(1, activity.failed);

        // WeChat answers through the app's WXPayEntryActivity
        activity.getPayType(3, "B002", 12.5, null, "/notify_ali", "/notify_wx");
        shadowOf(Looper.getMainLooper()).idle();
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Creating the entry activity delivers WeChat's answer, which counts as the second
        // failure.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).create();
        assertEquals(2, activity.failed);

        // UnionPay's cashier answers cancel: told as WeChat's cancel is
        activity.getPayType(4, "B003", 12.5, null, "/notify_ali", "/notify_wx");
        // UnionPay is started for a result, with the order number passed as the tn extra.
        ShadowActivity.IntentForResult up = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), up.intent.getComponent().getClassName());
        assertEquals("B003", up.intent.getStringExtra("tn"));
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, up.intent).create().get();
        Intent result = shadowOf(cashier).getResultIntent();
        assertEquals("cancel", result.getStringExtra("pay_result"));
        // The cashier's result code and intent are handed back as onActivityResult would receive
        // them.
        shadowOf(activity).receiveResult(up.intent, shadowOf(cashier).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel shows the 支付取消 toast and counts as a failure, which brings failed and finished to
        // 3.
        assertTrue(ShadowToast.showedToast("支付取消"));
        assertEquals(0, activity.paid);
        assertEquals(3, activity.failed);
        assertEquals(3, activity.finished);
    }

    @Test
    public void alipayEndsPaidWhenTheTestSetsIt() throws Exception {
        // 9000 makes the Alipay cashier answer paid, so paySuccess runs instead of payFailed.
        PayTask.setResultStatus("9000");
        activity.getPayType(2, "B004", 0.01, null, "/notify_ali", "/notify_wx");
        waitForFinish();
        assertEquals(1, activity.paid);
        assertEquals(0, activity.failed);
    }
}

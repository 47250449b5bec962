/*
 * Base activity for screens that need login handling and chat-connection monitoring. Login is
 * started with request code 998, and a successful result is handed to toLoginSuccess, which
 * subclasses override. onCreate registers a local broadcast receiver and registers this activity
 * as a Hyphenate connection listener; onDestroy undoes both, so the two must stay paired.
 * Disconnects with code 206 or 207 clear stored user data. In the foreground they show a blocking
 * dialog that leads to chat logout; in the background they exit the process at once. Helpers also
 * run a verification-code countdown on a TextView and post footprint records for logged-in users.
 */
package cn.melvirio.juquanbao.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.jpush.JPushUtils;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.share.ShareSdkUtils;
import cn.melvirio.juquanbao.ui.LoginActivity;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.util.EasyUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public abstract class BaseActivity<P extends BasePresenter> extends AfActivity<P> implements ILoginView, EMConnectionListener {

    /**
     * Broadcasts with this action are routed to onReceivedMessage; every other action delivered to
     * the receiver goes to onReceivedBroadcast.
     */
    public static final String ACTION_NEW_MESSAGE_RECEIVED = "action_new_message_received";

    /**
     * Each of these three is created in onCreate only if it is still null, so a subclass may
     * supply its own manager, receiver or filter before super.onCreate runs. onDestroy unregisters
     * whatever receiver is set.
     */
    protected LocalBroadcastManager broadcastManager;
    protected MyActivityReceiver receiver;
    protected IntentFilter intentFilter;

    @Override
    public boolean isLogin() {
        return API.isLogin();
    }

    @Override
    public void toLoginActivity() {
        // Request code 998 must match the check in onActivityResult, or a finished login is never
        // reported to toLoginSuccess.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 998);
    }

    /**
     * Does nothing by default; subclasses override it to react to the Intent returned by a
     * successful login.
     */
    @Override
    public void toLoginSuccess(Intent data) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three conditions are required, so a cancelled login or one that returns no Intent
        // does not call toLoginSuccess.
        if (requestCode == 998 && resultCode == RESULT_OK && data != null) {
            toLoginSuccess(data);
        }
    }

    /**
     * The receiver is a non-static inner class, so each delivery calls the hooks of the activity
     * that registered it; a null Intent is dropped.
     */
    public class MyActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), ACTION_NEW_MESSAGE_RECEIVED)) {
                    onReceivedMessage();
                } else {
                    onReceivedBroadcast(context, intent);
                }
            }
        }
    }

    /**
     * The default hooks only log; subclasses override them to act on broadcasts.
     */
    protected void onReceivedMessage() {
        AtyUtils.i("MyActivityReceiver", "收到新消息");
    }

    protected void onReceivedBroadcast(Context context, Intent intent) {
        AtyUtils.i("MyActivityReceiver", "收到广播");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化意图广播与意图过滤器
        if (broadcastManager == null)
            broadcastManager = LocalBroadcastManager.getInstance(this);
        // If a subclass already built the filter, its actions are kept and the new-message action
        // is added to it.
        if (intentFilter == null)
            intentFilter = new IntentFilter();

        // 初始化intentFilter
        intentFilter.addAction(ACTION_NEW_MESSAGE_RECEIVED);

        // 初始化广播接收者
        if (receiver == null)
            receiver = new MyActivityReceiver();

        // 绑定意图过滤器和广播接收者
        broadcastManager.registerReceiver(receiver, intentFilter);

        // 注册到环信连接状态监听上
        EMClient.getInstance().addConnectionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This flag is set before unregistering anything; the countdown timer thread checks it on
        // each tick and cancels itself on its next run.
        activityDestroyed = true;

        // 解绑广播接收者
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }

        // 从环信连接状态监听上移除监听
        EMClient.getInstance().removeConnectionListener(this);
    }

    @Override
    public void onConnected() {
        AtyUtils.i("环信连接", "环信连接成功");
        // The offline dialog is dismissed only while the app is in the foreground. exitDialog is
        // non-null only after a 206 or 207 disconnect has built it.
        if (EasyUtils.isAppRunningForeground(mActivity)) {
            if (exitDialog != null) {
                exitDialog.dismissDialog();
                exitDialog = null;
            }
        }
    }

    /**
     * Holds the non-cancellable offline dialog built by onDisconnected, so that a later reconnect
     * can dismiss it.
     */
    private DefaultHintDialog exitDialog;

    @Override
    public void onDisconnected(final int errorCode) {
        AtyUtils.i("环信连接", "环信连接失败，错误码：" + errorCode);
        if (EasyUtils.isAppRunningForeground(mActivity)) {
            // The dialog work is posted to the UI thread because dialogs must be created there,
            // whatever thread reports the disconnect.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "";
                    // Only codes 206 and 207 set a message; any other code leaves it empty, and
                    // nothing further happens.
                    switch (errorCode) {
                        case 206:// 在其他地方已经登陆了
                            message = "您的账户在别处登录，请修改密码后重新登录！";
                            break;
                        case 207:// 用户被删除
                            message = "您的账户已被删除，请重新申请账户！";
                            break;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        // User data is cleared before the dialog appears, so the stored session is
                        // gone even if the button is never tapped. Confirming logs out of chat as
                        // a conflict, which ends in exitApp.
                        clearUserData();
                        exitDialog = new DefaultHintDialog(mActivity);
                        exitDialog.dialog.setCancelable(false);
                        exitDialog.showHintDialog1("退出", "下线通知", message, new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                // 退出聊天
                                logoutChat(true);
                            }
                        });
                    }
                }
            });
        } else {// 程序不在前台
            // In the background there is no dialog: the same two codes clear data, log out of the
            // chat client and end the process at once.
            if (errorCode == 207 || errorCode == 206) {
                clearUserData();
                EMClient.getInstance().logout(true);
                exitApp();
            }
        }
    }

    /**
     * Logs out through the chat UI helper. A result of -1 is followed by exitApp when isConflict
     * is true, or by logoutApp otherwise; any other result only shows the returned message as a
     * toast.
     */
    protected void logoutChat(final boolean isConflict) {
        EaseChatUtils.getInstance(this).logoutChat(true, new ChatLogoutListener() {
            @Override
            public void logoutResult(int result, String message) {
                if (result == -1) {
                    if (isConflict) {
                        exitApp();
                    } else {
                        // 退出App
                        logoutApp();
                    }
                } else {
                    AtyUtils.showShort(mActivity, message, false);
                }
            }
        });
    }

    /**
     * Clears stored data, finishes every activity tracked by AtyManager and then kills the current
     * process.
     */
    protected void exitApp() {
        clearUserData();
        AtyManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.gc();
        System.exit(0);
    }

    /**
     * Unlike exitApp, this keeps the process running. It posts a UserState(2) event on the bus,
     * then returns RESULT_OK with an empty Intent to the caller and finishes.
     */
    protected void logoutApp() {
        clearUserData();
        AtyUtils.showShort(mActivity, "退出成功", false);
        BusProvider.getInstance().post(new UserState(2));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    protected void clearUserData() {
        // 解除别名设置
        JPushUtils.getInstance().setAlias("");
        // 清除第三方登录
        if ((boolean) SpUtils.getData(mActivity, "is_login_qq", false)) {
            ShareSdkUtils.thirdLogout(QQ.NAME);
        }
        if ((boolean) SpUtils.getData(mActivity, "is_login_wx", false)) {
            ShareSdkUtils.thirdLogout(Wechat.NAME);
        }
        // 清除用户资料
        SpUtils.clearData(mActivity);
    }

    /**
     * Seconds left in the countdown. It is read and decremented only inside runnables posted to
     * the view, so it changes on the UI thread.
     */
    private int time;
    /**
     * Volatile because onDestroy writes it on the UI thread while the timer thread reads it.
     */
    private volatile boolean activityDestroyed;

    /**
     * Starts only when the view reads exactly 获取验证码 after trimming, so repeated calls during a
     * countdown are ignored. Example: time starts at 60. The first tick, one second later, shows
     * 60s后重发 and leaves 59. The sixtieth shows 1s后重发 and leaves 0. The sixty-first, about 61
     * seconds in, restores the text and colour, hides the text view, shows the image and cancels
     * the timer.
     */
    protected void countDown(final TextView textView, final ImageView imageView) {
        if ("获取验证码".equals(textView.getText().toString().trim())) {
            time = 60;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (activityDestroyed) {
                        timer.cancel();
                        return;
                    }
                    // Timer tasks run on a background thread, so the view is updated through post.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setVisibility(View.INVISIBLE);
                                imageView.setVisibility(View.VISIBLE);
                                textView.setEnabled(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                                // The timer is cancelled here once time reaches 0, or by the task once
                                // the activity is destroyed; it keeps posting to the view until then.
                                timer.cancel();
                            } else {
                                textView.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.INVISIBLE);
                                textView.setEnabled(false);
                                textView.setText((time--) + "s后重发");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * 添加足迹
     *
     * @param relateid 相关ID
     * @param type     类型
     */
    protected void addFootmark(String relateid, int type) {
        // For a logged-out user this does nothing and reports nothing.
        if (isLogin()) {
            // The map from getTokenMap is extended with userid, relateid and type (as a decimal
            // string) and sent to footmark_add under REQUEST_TAG. The success callback ignores the
            // response, and failures go to VolleyErrorListener.
            Map<String, String> map = API.getTokenMap(API.getUserId());
            map.put("userid", API.getUserId());
            map.put("relateid", relateid);
            map.put("type", type + "");
            ZmVolley.request(new ZmStringRequest(API.footmark_add, map, new VolleySuccessListener(this, "足迹添加") {
                @Override
                public void onSuccessResponse(String response) {
                }
            }, new VolleyErrorListener(this, "足迹添加")), REQUEST_TAG);
        }
    }
}

/*
 * Adds login, broadcast, chat-connection and logout handling to the image activity base class.
 * Login uses request code 998 and reports success through toLoginSuccess. onCreate registers a
 * local receiver and a Hyphenate connection listener, and onDestroy removes both. Disconnect codes
 * 206 and 207 clear user data. In the foreground they show a blocking dialog that ends in chat
 * logout and process exit; in the background they exit at once. The verification-code countdown
 * keeps its Timer in a field so that onDestroy can cancel it.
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

import cn.melvirio.aframework.activity.AfImageActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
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

import java.util.Timer;
import java.util.TimerTask;

import zm.bus.event.BusProvider;

public abstract class BaseImageActivity<P extends BasePresenter> extends AfImageActivity<P> implements ILoginView, EMConnectionListener {

    /**
     * Broadcasts with this action go to onReceivedMessage; any other action delivered to the
     * receiver goes to onReceivedBroadcast.
     */
    public static final String ACTION_NEW_MESSAGE_RECEIVED = "action_new_message_received";

    /**
     * onCreate creates each of these only when it is null, so a subclass can set its own before
     * calling super.onCreate. onDestroy unregisters whichever receiver is set.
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
        // Request code 998 must equal the one checked in onActivityResult for a finished login to
        // reach toLoginSuccess.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 998);
    }

    /**
     * Empty by default; subclasses override it to use the Intent returned by a successful login.
     */
    @Override
    public void toLoginSuccess(Intent data) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login, or one that returns no Intent, is ignored.
        if (requestCode == 998 && resultCode == RESULT_OK && data != null) {
            toLoginSuccess(data);
        }
    }

    /**
     * Non-static inner receiver, so it calls the hooks of the activity that registered it; a null
     * Intent is dropped.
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
     * These hooks only log by default and are meant to be overridden.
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
        // A filter preset by a subclass keeps its actions and also gains the new-message action.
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

        // 解绑广播接收者
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }

        // 从环信连接状态监听上移除监听
        EMClient.getInstance().removeConnectionListener(this);

        // Stops the timer of the latest countdown so that no further ticks post to views of this
        // destroyed activity; only the most recent timer is held.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onConnected() {
        AtyUtils.i("环信连接", "环信连接成功");
        // The offline dialog is dismissed only in the foreground; it exists only after a 206 or
        // 207 disconnect.
        if (EasyUtils.isAppRunningForeground(mActivity)) {
            if (exitDialog != null) {
                exitDialog.dismissDialog();
                exitDialog = null;
            }
        }
    }

    /**
     * The non-cancellable offline dialog, kept so onConnected can dismiss it.
     */
    private DefaultHintDialog exitDialog;

    @Override
    public void onDisconnected(final int errorCode) {
        AtyUtils.i("环信连接", "环信连接失败，错误码：" + errorCode);
        if (EasyUtils.isAppRunningForeground(mActivity)) {
            // Runs on the UI thread because the dialog must be created there, whatever thread
            // reports the disconnect.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "";
                    // Only 206 and 207 produce a message; other codes leave it empty, and nothing
                    // else happens.
                    switch (errorCode) {
                        case 206:// 在其他地方已经登陆了
                            message = "您的账户在别处登录，请修改密码后重新登录！";
                            break;
                        case 207:// 用户被删除
                            message = "您的账户已被删除，请重新申请账户！";
                            break;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        // Stored data is wiped before the dialog shows. Its only button logs out
                        // of chat as a conflict, which ends in exitApp.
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
            // Without a foreground UI, the two codes skip the dialog: data is cleared, the chat
            // client logs out and the process exits.
            if (errorCode == 207 || errorCode == 206) {
                clearUserData();
                EMClient.getInstance().logout(true);
                exitApp();
            }
        }
    }

    /**
     * A logout result of -1 leads to exitApp when isConflict is true, otherwise to logoutApp; any
     * other result only toasts the returned message.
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
     * Clears stored data, finishes all activities tracked by AtyManager, then kills the current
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
     * Keeps the process alive. It posts UserState(2) on the bus, then returns RESULT_OK with an
     * empty Intent before finishing.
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
     * Countdown seconds, changed only inside runnables posted to the view, so on the UI thread.
     */
    private int time;
    /**
     * The timer of the latest countDown call, kept so onDestroy can cancel it.
     */
    private Timer countDownTimer;

    /**
     * Runs only when the view reads 获取验证码 after trimming, so calls made mid-countdown do nothing.
     * Example: from 60, ticks one second apart show 60s后重发 down to 1s后重发; the sixty-first tick,
     * about 61 seconds in, finds 0, restores the text and colour, shows the image and cancels the
     * timer.
     */
    protected void countDown(final TextView textView, final ImageView imageView) {
        if ("获取验证码".equals(textView.getText().toString().trim())) {
            time = 60;
            final Timer timer = new Timer();
            countDownTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread cannot touch views, so each tick posts its update to the
                    // view.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setVisibility(View.INVISIBLE);
                                imageView.setVisibility(View.VISIBLE);
                                textView.setEnabled(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                                // This cancellation ends the ticks once time reaches 0; before
                                // that, only onDestroy stops them.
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
}

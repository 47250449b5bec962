// Stand-in for the EaseUI kit (com.hyphenate.easeui.model.EaseNotifier): while the app is in the
// background, new messages show as one notification with their count; reset() takes it away.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EasyUtils;

import java.util.List;

public class EaseNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat";

    private final Context appContext;
    private final NotificationManager manager;
    private int count;

    public EaseNotifier(Context appContext) {
        this.appContext = appContext;
        manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public synchronized void onNewMesg(List<EMMessage> messages) {
        // Unlike the EaseUI notifier, which also vibrates and plays a tone for new messages, even
        // in the foreground, this stub makes no sound and does nothing at all while the app is in
        // the foreground.
        if (messages == null || messages.isEmpty() || EasyUtils.isAppRunningForeground(appContext)) return;
        count += messages.size();
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(appContext, CHANNEL_ID) : new Notification.Builder(appContext);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText("你有" + count + "条新消息")
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    public synchronized void reset() {
        count = 0;
        manager.cancel(NOTIFY_ID);
    }
}

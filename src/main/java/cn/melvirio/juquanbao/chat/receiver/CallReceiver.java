/*
 * Handles an incoming-call broadcast, but only when a chat login has happened before. It reads the
 * caller's details from the ext JSON of the current call session and stores them through
 * MyApplication.userProvider. It then starts the video or the voice call activity for the "from"
 * user. The profile is written before the activity starts.
 */
package cn.melvirio.juquanbao.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.chat.ui.VideoCallActivity;
import cn.melvirio.juquanbao.chat.ui.VoiceCallActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMCallSession;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.EMLog;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an earlier login, the broadcast is ignored and nothing is logged.
        if (EMClient.getInstance().isLoggedInBefore()) {
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            EMCallSession callSession = EMClient.getInstance().callManager().getCurrentCallSession();
            String ext = callSession.getExt();
            // ext is parsed with fastjson. A key that is absent from it gives null from getString.
            JSONObject json = JSON.parseObject(ext);
            String user_id = json.getString("user_id");
            String user_avatar = json.getString("user_avatar");
            String user_name = json.getString("user_nick");
            String i_remark_t = json.getString("friend_remark");
            // 此时更新备注
            EaseUser user = MyApplication.userProvider.getUser(from);
            String remark = null;
            if (user != null) {
                remark = user.getRemark();
                // When ext carries no remark, the remark stored earlier is reused. For example,
                // ext remark "" and stored remark "Bob" give i_remark_t "Bob".
                if (TextUtils.isEmpty(i_remark_t) && !TextUtils.isEmpty(remark)) {
                    i_remark_t = remark;
                }
            }
            // The remark, when present, is used as the nickname; otherwise the nickname from ext
            // is used. The other side's remark is passed as null, so the existing friend-side key
            // and setRemark are left untouched.
            MyApplication.userProvider.setUser(from, user_id, user_avatar,
                    TextUtils.isEmpty(i_remark_t) ? user_name : i_remark_t,
                    i_remark_t, null);
            // Any type other than exactly "video", including null, opens the voice call screen.
            if ("video".equals(type)) { // 视频
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                // Activity.
                context.startActivity(new Intent(context, VideoCallActivity.class)
                        .putExtra("username", from) // 当前对方Id
                        .putExtra("isComingCall", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else { // 音频
                context.startActivity(new Intent(context, VoiceCallActivity.class)
                        .putExtra("username", from) // 当前对方Id
                        .putExtra("isComingCall", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }

}

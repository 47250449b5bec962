/*
 * Runs one voice or video call with the chat SDK's call manager. onCreate registers this activity
 * as the call state listener; an outgoing call is dialed at once, and an incoming call waits for
 * the answer button. State changes are posted to the UI thread: ACCEPTED starts the timer, and
 * DISCONNECTED leads to callEnded. callEnded writes one local text record into the chat history
 * and closes the screen. The flags accepted, ended and hungUpHere decide the record's text.
 */
package cn.melvirio.juquanbao.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.chat.bean.UserCall;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;

/**
 * 语音/视频通话界面（extras: username 对方聊天id，isComingCall 是否来电）。
 * 去电时拨出，对方接听后计时；来电时可接听或拒绝。挂断后在会话里留一条通话记录，
 * 带 is_voice_call / is_video_call 标记，点它可再次拨打。
 */
public abstract class CallActivity extends Activity implements View.OnClickListener, EMCallStateChangeListener {

    protected String username;
    protected boolean isComingCall;
    /**
     * accepted marks that the call was picked up. ended makes callEnded write its record only
     * once. hungUpHere tells whether this side pressed the hang-up button.
     */
    private boolean accepted;
    private boolean ended;
    private boolean hungUpHere;

    private TextView tv_call_state;
    private Chronometer chronometer;
    private Button btn_answer;
    private Button btn_hangup;

    /** 是否视频通话 */
    protected abstract boolean isVideo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        username = getIntent().getStringExtra("username");
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);

        ImageView iv_call_avatar = (ImageView) findViewById(R.id.iv_call_avatar);
        TextView tv_call_nick = (TextView) findViewById(R.id.tv_call_nick);
        tv_call_state = (TextView) findViewById(R.id.tv_call_state);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        btn_answer = (Button) findViewById(R.id.btn_answer);
        btn_hangup = (Button) findViewById(R.id.btn_hangup);
        btn_answer.setOnClickListener(this);
        btn_hangup.setOnClickListener(this);
        EaseUserUtils.setUserAvatar(this, username, iv_call_avatar);
        EaseUserUtils.setUserNick(username, tv_call_nick);

        // The listener is added before dialing, so no state change of this call is missed;
        // onDestroy removes it.
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
        String type = isVideo() ? "视频通话" : "语音通话";
        if (isComingCall) {
            tv_call_state.setText("邀请你" + type);
            btn_hangup.setText("拒绝");
        } else {
            btn_answer.setVisibility(View.GONE);
            try {
                if (isVideo()) {
                    EMClient.getInstance().callManager().makeVideoCall(username, callExt());
                } else {
                    EMClient.getInstance().callManager().makeVoiceCall(username, callExt());
                }
                tv_call_state.setText("正在呼叫...");
            } catch (HyphenateException e) {
                Toast.makeText(this, "无法发起" + type, Toast.LENGTH_SHORT).show();
                // Marking the call ended here keeps callEnded from writing a record for a call
                // that never started.
                ended = true;
                finish();
            }
        }
    }

    /** 对方来电界面显示的主叫信息，与聊天消息的扩展属性相同 */
    private String callExt() {
        UserCall call = new UserCall();
        // The caller details come from the values stored under user_id, user_avatar and
        // user_nick_name, and each defaults to an empty string. The remark is the one this user
        // keeps for the peer, and it is empty when the peer is not known locally.
        call.user_id = (String) SpUtils.getData(this, "user_id", "");
        call.user_avatar = (String) SpUtils.getData(this, "user_avatar", "");
        call.user_nick = (String) SpUtils.getData(this, "user_nick_name", "");
        EaseUser user = EaseUserUtils.getUserInfo(username);
        call.friend_remark = user == null ? "" : user.getRemark();
        return JSON.toJSONString(call);
    }

    @Override
    public void onClick(View v) {
        // If the SDK throws, callEnded(null) still records the call and closes the screen. The
        // record says cancelled unless the call was already accepted.
        try {
            switch (v.getId()) {
                case R.id.btn_answer:
                    EMClient.getInstance().callManager().answerCall();
                    break;
                case R.id.btn_hangup:
                    // Set before the SDK call, so the DISCONNECTED callback it causes records this
                    // side as the one who refused or cancelled.
                    hungUpHere = true;
                    // An incoming call that is not yet accepted is rejected. Every other case,
                    // including an outgoing call that is still ringing, is ended.
                    if (isComingCall && !accepted) {
                        EMClient.getInstance().callManager().rejectCall();
                    } else {
                        EMClient.getInstance().callManager().endCall();
                    }
                    break;
            }
        } catch (HyphenateException e) {
            // 通话已不在了
            callEnded(null);
        }
    }

    @Override
    public void onCallStateChanged(final CallState callState, final CallError error) {
        // The callback is posted to the UI thread because both handled branches touch views;
        // states other than ACCEPTED and DISCONNECTED are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (callState) {
                    case ACCEPTED:
                        accepted = true;
                        btn_answer.setVisibility(View.GONE);
                        btn_hangup.setText("挂断");
                        tv_call_state.setText("通话中");
                        // The chronometer base is the accept time, which callEnded uses to work
                        // out the duration.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        break;
                    case DISCONNECTED:
                        callEnded(error);
                        break;
                }
            }
        });
    }

    /** 通话结束：留下通话记录并关闭界面 */
    private void callEnded(CallError error) {
        // A DISCONNECTED event can arrive after a failed hang-up or a failed dial has already
        // ended the call; this flag turns that second call into a no-op.
        if (ended) {
            return;
        }
        ended = true;
        chronometer.stop();
        String content;
        if (accepted) {
            // Example: 125 seconds after accept gives secs 125, shown as 02:05. stop() does not
            // move the base, so the time is still measured from the accept to now.
            long secs = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            content = String.format("通话时长 %02d:%02d", secs / 60, secs % 60);
        } else if (error == CallError.REJECTED) {
            content = hungUpHere ? "已拒绝" : "对方已拒绝";
        } else {
            content = hungUpHere ? "已取消" : "对方已取消";
        }
        saveCallRecord(content);
        finish();
    }

    private void saveCallRecord(String content) {
        EMMessage message;
        // An incoming call is stored as a message received from the peer, and an outgoing one as a
        // message sent to the peer.
        if (isComingCall) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(username);
            message.setTo(EMClient.getInstance().getCurrentUser());
            message.addBody(new EMTextMessageBody(content));
        } else {
            message = EMMessage.createTxtSendMessage(content, username);
        }
        message.setAttribute(isVideo() ? "is_video_call" : "is_voice_call", true);
        // importMessages writes the record into the local chat history instead of sending it to
        // the peer.
        EMClient.getInstance().chatManager().importMessages(Collections.singletonList(message));
    }

    /**
     * super is not called, so the back key leaves the call screen open; the screen closes only
     * through callEnded.
     */
    @Override
    public void onBackPressed() {
        // 通话中不能直接返回，先挂断
    }

    @Override
    protected void onDestroy() {
        // Matches the add in onCreate, including when onCreate finished early after a failed dial.
        EMClient.getInstance().callManager().removeCallStateChangeListener(this);
        super.onDestroy();
    }
}

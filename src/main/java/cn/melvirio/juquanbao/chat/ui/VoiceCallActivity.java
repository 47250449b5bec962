/*
 * Voice call screen. It sets ChatActivity.isVoiceCalling before the base onCreate runs and clears
 * it on destroy; isVideo returning false selects the SDK's voice call.
 */
package cn.melvirio.juquanbao.chat.ui;

import android.os.Bundle;

import cn.melvirio.juquanbao.chat.ChatActivity;

/** 语音通话 */
public class VoiceCallActivity extends CallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChatActivity.isVoiceCalling = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isVideo() {
        return false;
    }

    @Override
    protected void onDestroy() {
        ChatActivity.isVoiceCalling = false;
        super.onDestroy();
    }
}

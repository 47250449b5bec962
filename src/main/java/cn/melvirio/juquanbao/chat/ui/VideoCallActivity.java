/*
 * Video call screen. It sets ChatActivity.isVideoCalling before the base onCreate runs and clears
 * it on destroy; isVideo returning true selects the SDK's video call.
 */
package cn.melvirio.juquanbao.chat.ui;

import android.os.Bundle;

import cn.melvirio.juquanbao.chat.ChatActivity;

/** 视频通话 */
public class VideoCallActivity extends CallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChatActivity.isVideoCalling = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void onDestroy() {
        ChatActivity.isVideoCalling = false;
        super.onDestroy();
    }
}

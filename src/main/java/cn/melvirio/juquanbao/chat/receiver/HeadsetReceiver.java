/*
 * Logs headset plug changes: it reads the broadcast's "state" and "microphone" int extras, treats
 * any nonzero value as true and writes one debug line; nothing else is changed.
 */
package cn.melvirio.juquanbao.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean headsetPlugged = false;
        // A missing extra defaults to 0, which is read as unplugged or as having no microphone.
        int state = intent.getIntExtra("state", 0);
        if (state == 0) {
            headsetPlugged = false;
        } else {
            headsetPlugged = true;
        }
        String headsetName = intent.getStringExtra("name");
        boolean hasMicrophone = false;
        int microphone = intent.getIntExtra("microphone", 0);
        if (microphone == 0) {
            hasMicrophone = false;
        } else {
            hasMicrophone = true;
        }
        String headsetChange = String.format("耳机插入: %b, 有麦克风: %b", headsetPlugged, hasMicrophone);
        EMLog.d("HeadsetReceiver", headsetChange);
    }

}

/*
 * Keeps one message listener registered with the chat client for as long as the service runs. The
 * first start command creates and adds it, later starts reuse it, and onDestroy removes it.
 */
package cn.melvirio.juquanbao.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hyphenate.chat.EMClient;

/** 聊天监听服务 */
public class MyChatService extends Service {

	private MyEMMessageListener listener_msg;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (listener_msg == null) {
			listener_msg = new MyEMMessageListener(this);
			EMClient.getInstance().chatManager().addMessageListener(listener_msg);
		}
		// START_STICKY asks the system to recreate the service after it is killed, and the next
		// start command registers a fresh listener.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(listener_msg);
		super.onDestroy();
	}
}

/*
 * Shows the title, alert text and extra data of a received push notification in a full-screen
 * TextView, read from the launching intent's extras.
 */
package cn.melvirio.juquanbao.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 测试接收的消息类
 */
public class JPushTestActivity extends Activity {

	private TextView mTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		* 用一个TextView显示接收到的通知标题、内容和扩展信息
		*/
		mTextView = new TextView(JPushTestActivity.this);
		Intent intent= getIntent();
		// Without extras, the TextView stays empty but is still shown.
		if(intent !=null && intent.getExtras() != null){
			Bundle bundle = getIntent().getExtras();
			String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			String message = bundle.getString("cn.jpush.android.ALERT");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			// A missing key makes getString return null, which the concatenation prints as "null".
			mTextView.setText(	"推送通知标题 : "+title+"\n"+
								"推送通知内容 : " + message + "\n" +
								"推送通知扩展信息: " + extras );
		}
		this.setContentView(mTextView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}

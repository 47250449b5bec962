/*
 * Chat row for a red packet sent as a JSON text message. It inflates the received or sent layout
 * by direction and binds a logo and two labels. It then styles the bubble as opened or closed from
 * the body's state field and shows the remark as the title.
 */
package cn.melvirio.juquanbao.chat.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowRedPackage extends EaseChatRowText {

    private ImageView iv_package_logo;
    private TextView tv_package_title;
    private TextView tv_package_state;

    public EaseChatRowRedPackage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_red_package : R.layout.ease_row_sent_red_package, this);
    }

    @Override
    protected void onFindViewById() {
        iv_package_logo = (ImageView) findViewById(R.id.iv_package_logo);
        tv_package_title = (TextView) findViewById(R.id.tv_package_title);
        tv_package_state = (TextView) findViewById(R.id.tv_package_state);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            // All five keys must be present, even those not shown. Any missing key throws
            // JSONException, which is caught below and leaves the row unstyled.
            JSONObject json = new JSONObject(txtBody.getMessage());
            String state = json.getString("state");
            String from_user_id = json.getString("from_user_id");
            String from_user_name = json.getString("from_user_name");
            String price = json.getString("price");
            String remark = json.getString("remark");
            // Only state "1" gives the opened bubble and logo. Any other value, including "0",
            // gives the closed look. Direction picks the "from" or "to" drawable.
            if (TextUtils.equals(state, "1")) {
                bubbleLayout.setBackgroundResource(message.direct() == EMMessage.Direct.RECEIVE ?
                        R.drawable.ease_chatfrom_redpackage_bg_selected : R.drawable.ease_chatto_redpackage_bg_selected);
                iv_package_logo.setImageResource(R.drawable.red_package_open);
            } else {
                bubbleLayout.setBackgroundResource(message.direct() == EMMessage.Direct.RECEIVE ?
                        R.drawable.ease_chatfrom_redpackage_bg_normal : R.drawable.ease_chatto_redpackage_bg_normal);
                iv_package_logo.setImageResource(R.drawable.red_package_close);
            }
            tv_package_title.setText(remark);
            // The label is fixed text whatever the state.
            tv_package_state.setText("领取红包");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

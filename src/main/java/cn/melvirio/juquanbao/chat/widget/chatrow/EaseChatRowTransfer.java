/*
 * Chat row for a money transfer sent as a JSON text message. It inflates the received or sent
 * layout by direction and shows who the transfer is to and the price. It styles the bubble with
 * the red packet drawables, using the opened look when state is "1".
 */
package cn.melvirio.juquanbao.chat.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowTransfer extends EaseChatRowText {

    private TextView tv_transfer_name;
    private TextView tv_transfer_price;

    public EaseChatRowTransfer(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_transfer : R.layout.ease_row_sent_transfer, this);
    }

    @Override
    protected void onFindViewById() {
        tv_transfer_name = (TextView) findViewById(R.id.tv_transfer_name);
        tv_transfer_price = (TextView) findViewById(R.id.tv_transfer_price);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            // All seven keys must be present. Any missing one throws JSONException before any view
            // is set, so the row keeps its inflated look.
            JSONObject json = new JSONObject(txtBody.getMessage());
            String state = json.getString("state");
            String from_user_id = json.getString("from_user_id");
            String from_user_name = json.getString("from_user_name");
            String to_user_id = json.getString("to_user_id");
            String to_user_name = json.getString("to_user_name");
            String price = json.getString("price");
            String remark = json.getString("remark");
            // A received transfer always reads "转账给你". A sent one names the recipient from
            // to_user_name.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                tv_transfer_name.setText("转账给你");
            } else {
                tv_transfer_name.setText("转账给" + to_user_name);
            }
            // The price string passes through AtyUtils.get2Point and is prefixed with "¥".
            tv_transfer_price.setText("¥" + AtyUtils.get2Point(price));
            // Only state "1" gives the selected bubble; any other value gives the normal one.
            if (TextUtils.equals(state, "1")) {
                bubbleLayout.setBackgroundResource(message.direct() == EMMessage.Direct.RECEIVE ?
                        R.drawable.ease_chatfrom_redpackage_bg_selected : R.drawable.ease_chatto_redpackage_bg_selected);
            } else {
                bubbleLayout.setBackgroundResource(message.direct() == EMMessage.Direct.RECEIVE ?
                        R.drawable.ease_chatfrom_redpackage_bg_normal : R.drawable.ease_chatto_redpackage_bg_normal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

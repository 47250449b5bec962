/*
 * Chat row for a "red packet received" notice. It also marks the matching original red packet
 * message in the same conversation as opened. onInflateView parses the notice body into a
 * UserRedPackage, sets its state to "1" and starts a background thread. The thread scans the
 * conversation newest first for the first message flagged is_red_package with the same data_id,
 * replaces that message's body with the updated JSON and saves it with updateMessage. onSetUpView
 * builds the notice text, putting "你" in place of the current user's name.
 */
package cn.melvirio.juquanbao.chat.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.chat.bean.UserRedPackage;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowRedPackageNotice extends EaseChatRowText {

    /**
     * These fields are set in onInflateView and read by the thread started there.
     */
    private EMChatManager emChatManager;
    private TextView contentView;
    private UserRedPackage redPack;

    public EaseChatRowRedPackageNotice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        emChatManager = EMClient.getInstance().chatManager();
        // The whole notice JSON, including its sender and recipient fields, later becomes the new
        // body of the original packet message; only state is changed.
        redPack = JSON.parseObject(((EMTextMessageBody) message.getBody()).getMessage(), UserRedPackage.class);
        redPack.state = "1";
        // The thread runs on every inflate of this row, so rendering the same notice again repeats
        // the update.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<EMMessage> msgList = emChatManager.getConversation(message.conversationId()).getAllMessages();
                // Scans newest first and stops at the first data_id match, whether or not that
                // message gets updated.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    EMMessage emMessage = msgList.get(i);
                    if (emMessage.getBooleanAttribute("is_red_package", false)) {
                        UserRedPackage mredPack = JSON.parseObject(((EMTextMessageBody) emMessage.getBody())
                                .getMessage(), UserRedPackage.class);
                        if (TextUtils.equals(mredPack.data_id, redPack.data_id)) {
                            // In a one-to-one chat the packet is always marked opened. In a group
                            // it is marked only when the current user is the recipient. For
                            // example, with to_user_id "7", user "7" updates it; user "9" does
                            // not, but the scan still stops.
                            if (message.getChatType() == EMMessage.ChatType.Chat) {
                                emMessage.addBody(new EMTextMessageBody(JSON.toJSONString(redPack)));
                                emChatManager.updateMessage(emMessage);
                            } else if (message.getChatType() == EMMessage.ChatType.GroupChat && TextUtils.equals(API.getUserId(), redPack.to_user_id)) {
                                emMessage.addBody(new EMTextMessageBody(JSON.toJSONString(redPack)));
                                emChatManager.updateMessage(emMessage);
                            }
                            break;
                        }
                    }
                }
            }
        }).start();
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_red_package_notice : R.layout.ease_row_sent_red_package_notice, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            JSONObject json = new JSONObject(txtBody.getMessage());
            String from_user_id = json.getString("from_user_id");
            String from_user_name = json.getString("from_user_name");
            String to_user_id = json.getString("to_user_id");
            String to_user_name = json.getString("to_user_name");
            // For example, if the sender is the current user and to_user_name is "Ann", the text
            // is "Ann领取了你的".
            if (TextUtils.equals(from_user_id, API.getUserId())) {
                from_user_name = "你";
            }
            if (TextUtils.equals(to_user_id, API.getUserId())) {
                to_user_name = "你";
            }
            contentView.setText(to_user_name + "领取了" + from_user_name + "的");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

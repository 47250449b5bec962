/*
 * Chat row that shows a text message as a contact card with avatar, name and phone. It inflates a
 * received or sent layout depending on the message direction, looks up the three card views, and
 * on setup parses the text body as JSON to fill them.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowCard extends EaseChatRowText {

    private ImageView iv_card_avatar;
    private TextView tv_card_name;
    private TextView tv_card_number;

    public EaseChatRowCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Only RECEIVE picks the received layout; any other direction uses the sent layout.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_card : R.layout.ease_row_sent_card, this);
    }

    @Override
    protected void onFindViewById() {
        iv_card_avatar = (ImageView) findViewById(R.id.iv_card_avatar);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
    }

    @Override
    public void onSetUpView() {
        // The body must be an EMTextMessageBody whose text is a JSON object.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            JSONObject obj = new JSONObject(txtBody.getMessage());
            // getString throws JSONException if any of the three keys is missing, so one absent
            // key skips every view update below, the avatar included.
            String user_avatar = obj.getString("user_avatar");
            String user_name = obj.getString("user_name");
            String user_phone = obj.getString("user_phone");

            EaseImageLoader imageLoader = EaseUI.getInstance().getImageLoader();
            // With no image loader set, the avatar keeps whatever the layout shows, while name and
            // phone are still filled.
            if (imageLoader != null) {
                imageLoader.loadImage(user_avatar, iv_card_avatar);
            }
            tv_card_name.setText(user_name);
            tv_card_number.setText(user_phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

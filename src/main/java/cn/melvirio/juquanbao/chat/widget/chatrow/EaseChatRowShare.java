/*
 * Chat row for shared content sent as a JSON text message. It inflates the received or sent layout
 * by direction, then shows the body's imagePath through EaseUI's image loader and its title as
 * text.
 */
package cn.melvirio.juquanbao.chat.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.model.EaseImageLoader;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowShare extends EaseChatRowText {

    private ImageView iv_share_image;
    private TextView tv_share_title;

    public EaseChatRowShare(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_share : R.layout.ease_row_sent_share, this);
    }

    @Override
    protected void onFindViewById() {
        iv_share_image = (ImageView) findViewById(R.id.iv_share_image);
        tv_share_title = (TextView) findViewById(R.id.tv_share_title);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            // The body must be JSON with imagePath and title keys. A missing key throws before any
            // view is set, so both views stay as inflated.
            JSONObject json = new JSONObject(txtBody.getMessage());
            String imagePath = json.getString("imagePath");
            String title = json.getString("title");
            EaseImageLoader imageLoader = EaseUI.getInstance().getImageLoader();
            // Without a registered loader the image stays empty, but the title is still shown.
            if (imageLoader != null) {
                imageLoader.loadImage(imagePath, iv_share_image);
            }
            tv_share_title.setText(title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Chat row for a collected item sent as a JSON text message. Following the EaseChatRowText order,
 * it inflates the received or sent layout by message direction, finds the image and two text
 * views, then fills them from the body's image, title and text keys.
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

public class EaseChatRowCollect extends EaseChatRowText {

    private ImageView iv_collect_image;
    private TextView tv_collect_title;
    private TextView tv_collect_text;

    public EaseChatRowCollect(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The view ids looked up in onFindViewById must exist in both the received and the sent
        // layout.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_collect : R.layout.ease_row_sent_collect, this);
    }

    @Override
    protected void onFindViewById() {
        iv_collect_image = (ImageView) findViewById(R.id.iv_collect_image);
        tv_collect_title = (TextView) findViewById(R.id.tv_collect_title);
        tv_collect_text = (TextView) findViewById(R.id.tv_collect_text);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        try {
            // The body must be JSON with image, title and text keys. getString throws
            // JSONException on a missing key, and all keys are read before any view is set, so a
            // malformed message leaves all three views as inflated.
            JSONObject json = new JSONObject(txtBody.getMessage());
            String image = json.getString("image");
            String title = json.getString("title");
            String text = json.getString("text");
            EaseImageLoader imageLoader = EaseUI.getInstance().getImageLoader();
            // Without a registered loader the image stays empty, but the title and text are still
            // set.
            if (imageLoader != null) {
                imageLoader.loadImage(image, iv_collect_image);
            }
            tv_collect_title.setText(title);
            tv_collect_text.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the EaseUI kit (com.hyphenate.easeui.widget.chatrow.EaseChatRowImage): a picture
// message row, showing the picture file.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;

import java.io.File;

public class EaseChatRowImage extends EaseChatRow {
    private ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        // Only the local file is shown. The kit's row shows a thumbnail and downloads received
        // pictures, which this stub never does.
        String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
        if (EaseUI.getInstance().getImageLoader() != null) {
            EaseUI.getInstance().getImageLoader().loadImage(path, imageView, R.drawable.ease_default_image);
        } else {
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
    }
}

// Stand-in for the EaseUI kit (com.hyphenate.easeui.widget.chatrow.EaseChatRowLocation): a place
// message row, showing the address.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseChatRowLocation extends EaseChatRow {
    private TextView locationView;

    public EaseChatRowLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_location : R.layout.ease_row_sent_location, this);
    }

    @Override
    protected void onFindViewById() {
        locationView = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    protected void onSetUpView() {
        locationView.setText(((EMLocationMessageBody) message.getBody()).getAddress());
    }
}

// Stand-in for the EaseUI kit (com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider): the
// app's own kinds of rows. A type of 0 (and a null presenter) leaves a message to the default rows.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}

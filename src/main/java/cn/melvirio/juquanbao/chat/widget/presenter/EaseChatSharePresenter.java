/*
 * Supplies the chat row for shared-content messages: the EaseUI presenter hook builds an
 * EaseChatRowShare from the context, message, list position and adapter it receives.
 */
package cn.melvirio.juquanbao.chat.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.melvirio.juquanbao.chat.widget.chatrow.EaseChatRowShare;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 分享
 */
public class EaseChatSharePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowShare(cxt, message, position, adapter);
    }
}

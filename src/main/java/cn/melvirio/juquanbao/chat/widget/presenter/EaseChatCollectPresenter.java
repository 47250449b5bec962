/*
 * Supplies the chat row for collect messages: the EaseUI presenter hook below builds an
 * EaseChatRowCollect bound to the given context, message, list position and adapter.
 */
package cn.melvirio.juquanbao.chat.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.melvirio.juquanbao.chat.widget.chatrow.EaseChatRowCollect;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 收藏
 */
public class EaseChatCollectPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowCollect(cxt, message, position, adapter);
    }
}

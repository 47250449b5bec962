/*
 * Chat row presenter for transfer messages. Its one override builds an EaseChatRowTransfer for the
 * message, position and adapter; the rest comes from EaseChatRowPresenter.
 */
package cn.melvirio.juquanbao.chat.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.melvirio.juquanbao.chat.widget.chatrow.EaseChatRowTransfer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 转账
 */
public class EaseChatTransferPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowTransfer(cxt, message, position, adapter);
    }
}

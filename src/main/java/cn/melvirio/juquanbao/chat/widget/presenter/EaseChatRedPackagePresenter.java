/*
 * Chat row presenter for red packet messages. Its one override builds an EaseChatRowRedPackage for
 * the message, position and adapter; the rest comes from EaseChatRowPresenter.
 */
package cn.melvirio.juquanbao.chat.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.melvirio.juquanbao.chat.widget.chatrow.EaseChatRowRedPackage;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 红包
 */
public class EaseChatRedPackagePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowRedPackage(cxt, message, position, adapter);
    }
}

/*
 * Supplies the chat row for received red-package notices: the presenter hook builds an
 * EaseChatRowRedPackageNotice from the context, message, list position and adapter it is handed.
 */
package cn.melvirio.juquanbao.chat.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.melvirio.juquanbao.chat.widget.chatrow.EaseChatRowRedPackageNotice;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 收到红包提示
 */
public class EaseChatRedPackageNoticePresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowRedPackageNotice(cxt, message, position, adapter);
    }
}

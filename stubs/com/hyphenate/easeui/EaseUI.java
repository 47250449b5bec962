// Stand-in for the EaseUI kit (com.hyphenate.easeui.EaseUI): holds the application context, the
// profile providers and image loader the app gives it, and the new-message notifier.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseChatRoom;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageLoader;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static EaseUI instance;

    private Context appContext;
    private EaseNotifier notifier;
    private EaseUserProfileProvider userProvider;
    private EaseGroupProfileProvider groupProvider;
    private EaseChatRoomProfileProvider chatRoomProvider;
    private EaseImageLoader imageLoader;
    private EaseAvatarOptions avatarOptions;

    private EaseUI() {
    }

    public synchronized static EaseUI getInstance() {
        if (instance == null) instance = new EaseUI();
        return instance;
    }

    /** Call once from Application.onCreate, before any chat screen. */
    public synchronized void init(Context context) {
        // Unlike the EaseUI init, which also takes IM options, returns a boolean and returns early
        // once it has run, this stub takes only the context and on every call initialises the IM
        // client again and replaces the notifier.
        appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext);
        notifier = new EaseNotifier(appContext);
    }

    public Context getContext() {
        return appContext;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseGroupProfileProvider getGroupProfileProvider() {
        return groupProvider;
    }

    public void setGroupProfileProvider(EaseGroupProfileProvider groupProvider) {
        this.groupProvider = groupProvider;
    }

    public EaseChatRoomProfileProvider getChatRoomProfileProvider() {
        return chatRoomProvider;
    }

    public EaseImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(EaseImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** null: avatars are drawn as their views say */
    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseGroupProfileProvider {
        EaseGroup getGroup(String groupId);
    }

    public interface EaseChatRoomProfileProvider {
        EaseChatRoom getChatRoom(String roomId);
    }
}

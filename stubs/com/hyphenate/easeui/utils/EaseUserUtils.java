// Stand-in for the EaseUI kit (com.hyphenate.easeui.utils.EaseUserUtils): a chat account's name
// and avatar, from the user profile provider the app gave EaseUI.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageLoader;

public class EaseUserUtils {

    /** null when no provider is set or it doesn't know the account */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    /** A numeric avatar is a drawable id; anything else is loaded as a url. */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        EaseImageLoader imageLoader = EaseUI.getInstance().getImageLoader();
        if (user == null || user.getAvatar() == null || imageLoader == null) {
            imageView.setImageResource(R.drawable.ease_default_avatar);
            return;
        }
        try {
            imageLoader.loadImage(Integer.parseInt(user.getAvatar()), imageView);
        } catch (NumberFormatException e) {
            imageLoader.loadImage(user.getAvatar(), imageView, R.drawable.ease_default_avatar);
        }
    }

    /**
     * A user with a null nick gets an empty name here, where EaseUI falls back to the account
     * name.
     */
    public static void setUserNick(String username, TextView textView) {
        if (textView == null) return;
        EaseUser user = getUserInfo(username);
        textView.setText(user != null ? user.getNick() : username);
    }
}

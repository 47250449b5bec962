/*
 * Fills group avatar and name views from the group profile provider registered on EaseUI. When no
 * group info exists, they fall back to a default group icon or the raw group ID. Lookups go
 * through getGroupInfo, which returns null when no provider is set.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseGroup;

public class EaseGroupUtils {
    /**
     * Captured once at class load, so a provider set on EaseUI later is not seen here.
     */
    static EaseUI.EaseGroupProfileProvider groupProvider = EaseUI.getInstance().getGroupProfileProvider();

    public static EaseGroup getGroupInfo(String groupId){
        return groupProvider != null ? groupProvider.getGroup(groupId) : null;
    }

    public static void setGroupAvatar(Context context,String groupId, ImageView imageView){
        EaseGroup group = getGroupInfo(groupId);
        if(group != null && group.getAvatar() != null && EaseUI.getInstance().getImageLoader() != null){
            try{
                // A numeric avatar such as "123" is loaded as a resource ID; any other string
                // makes the parse throw and is loaded through the string overload with the group
                // icon.
                int avatarResId = Integer.parseInt(group.getAvatar());
                EaseUI.getInstance().getImageLoader().loadImage(avatarResId,imageView);
            }catch (Exception e){
                EaseUI.getInstance().getImageLoader().loadImage(group.getAvatar(),imageView,R.drawable.ease_group_icon);
            }
        }else{
            imageView.setImageResource(R.drawable.ease_group_icon);
        }
    }

    public static void setGroupNick(String groupId, TextView textView){
        if(textView != null){
            EaseGroup group = getGroupInfo(groupId);
            if(group != null && group.getGroupName() != null){
                textView.setText(group.getGroupName());
            }else {
                // Without group info or a name, the raw group ID is displayed.
                textView.setText(groupId);
            }
        }
    }
}

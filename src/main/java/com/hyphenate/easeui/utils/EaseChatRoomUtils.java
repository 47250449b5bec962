/*
 * Fills chat-room avatar and name views from the profile provider registered on EaseUI. When no
 * room info is found, they fall back to a default room icon or to the raw room ID. Every lookup
 * goes through getChatRoomInfo, which yields null when no provider is set.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseChatRoom;

public class EaseChatRoomUtils {
    /**
     * Read once when the class is first loaded, so a provider registered on EaseUI after that
     * point is not picked up.
     */
    static EaseUI.EaseChatRoomProfileProvider roomProvider = EaseUI.getInstance().getChatRoomProfileProvider();
    public static EaseChatRoom getChatRoomInfo(String roomId){
        return roomProvider != null ? roomProvider.getChatRoom(roomId) : null;
    }

    public static void setChatRoomAvatar(Context context,String roomId, ImageView imageView){
        EaseChatRoom room =getChatRoomInfo(roomId);
        if(room != null && room.getAvatar() != null && EaseUI.getInstance().getImageLoader() != null){
            try{
                // An avatar string that parses as an int is used as a drawable resource ID;
                // otherwise the parse throws and the string is passed to the string overload with
                // the default room icon.
                int avatarResId = Integer.parseInt(room.getAvatar());
                EaseUI.getInstance().getImageLoader().loadImage(avatarResId,imageView);
            }catch (Exception e){
                EaseUI.getInstance().getImageLoader().loadImage(room.getAvatar(),imageView, R.drawable.ease_room_icon);
            }
        }else{
            imageView.setImageResource(R.drawable.ease_room_icon);
        }
    }

    public static void setChatRoomNick(String roomId, TextView textView){
        if(textView != null){
            EaseChatRoom room =getChatRoomInfo(roomId);
            if(room != null && room.getChatRoomName() != null){
                textView.setText(room.getChatRoomName());
            }else {
                // With no room info or no name, the room ID itself is shown.
                textView.setText(roomId);
            }
        }
    }
}

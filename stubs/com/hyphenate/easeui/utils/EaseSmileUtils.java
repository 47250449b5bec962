// Stand-in for the EaseUI kit (com.hyphenate.easeui.utils.EaseSmileUtils): message text as a
// Spannable. The app ships no emoji images, so the text is left as it is.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    /**
     * Emoji codes stay plain text here; EaseUI swaps them for images.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}

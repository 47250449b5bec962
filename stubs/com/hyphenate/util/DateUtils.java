// Stand-in for the Hyphenate IM SDK (com.hyphenate.util.DateUtils): the time shown beside a
// conversation: the clock time today, "昨天" and the time yesterday, else the date.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTimestampString(Date messageDate) {
        Calendar msg = Calendar.getInstance();
        msg.setTime(messageDate);
        Calendar today = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate);
        if (sameDay(msg, today)) {
            return time;
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(msg, today)) {
            return "昨天 " + time;
        }
        if (msg.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(messageDate);
        }
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault()).format(messageDate);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

/*
 * Formats epoch-millisecond times with a SimpleDateFormat pattern, building a new formatter on
 * each call in the default locale and time zone.
 */
package com.bravotec.yygamesdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    public static String formatTime(long time,String format) {
        // An invalid pattern makes this constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }
    public static String formatNow(String format) {
        return formatTime(System.currentTimeMillis(),format);
    }
}

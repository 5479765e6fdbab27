package com.aldemex.msedu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getFormatTimeFromTimestamp(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    public static String getCurrentTime(String pattern) {
        return getFormatTimeFromTimestamp(System.currentTimeMillis(), pattern);
    }

    /** @return the time text parsed with pattern, null when it does not match */
    public static Date transferTimeStampToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** @return the time text rewritten from inPattern to outPattern, as given when it does not match */
    public static String formatTime(String time, String inPattern, String outPattern) {
        Date date = transferTimeStampToDate(time, inPattern);
        return date == null ? time : new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
    }
}

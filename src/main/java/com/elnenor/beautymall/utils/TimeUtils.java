/*
 * Formats epoch milliseconds as readable text.
 */
package com.elnenor.beautymall.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的显示
 */
public class TimeUtils {

    /** 毫秒时间戳显示成 年-月-日 时:分 */
    public static String getTime(long millis) {
        // A new formatter is created on every call, so no SimpleDateFormat, which is not
        // thread-safe, is shared. It uses the device's default time zone; for example, 0 in UTC+8
        // gives "1970-01-01 08:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}

/*
 * Formats a millisecond duration as two-digit minutes and seconds with no hours field, so
 * 3,725,000 ms gives 62 minutes, wrapped to 2, and prints "02:05".
 */
package com.elnenor.videoalbumlibs.album;

import java.util.Locale;

public class DurationFormatter {
    public static String formatDuration(long duration) {
        // 将毫秒转换为秒
        long seconds = duration / 1000;
        // 计算分钟和剩余秒数
        long minutes = (seconds / 60) % 60;
        seconds = seconds % 60;

        // 使用Java Formatter格式化输出，确保分钟和秒钟总是显示为两位数
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}

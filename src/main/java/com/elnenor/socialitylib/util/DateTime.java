/*
 * Turns timestamps into display text. getTimePoint compares a timestamp in seconds with local
 * midnight from getTimesmorning, then shows a clock time for today, the yesterday text, a weekday
 * name for the days before that, or a full date. getStrTime also takes seconds, while getMonthDay
 * takes milliseconds.
 */
package com.elnenor.socialitylib.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
    private static Long now;
    private static long  hour = 60 * 60  * 1000;
    /**
     * 86,400,000 ms fits in an int, and day * 6 (518,400,000) in getTimePoint stays within int
     * range before it is widened for the long comparison.
     */
    private static int day = 24 * 60 * 60 * 1000 ;
    private static Long time = 8 * 60 * 60L ;
    private static String pointText = "1970-01-01" ;
    private static Date date ;
    private static DateFormat df ;

    /**
     * 获取今天零时的毫秒数
     *
     * @return
     */
    public static Long getTimesmorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 根据日期取得星期几
     * @param date
     * @return
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0 to 6
        // into weekDays.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * 根据秒数，按离今天零时的远近返回显示文本
     *
     * @param timestamp
     * @return
     */
    public static String getTimePoint(Long timestamp) {
        now = new Date().getTime();

        // Converts seconds to milliseconds so the value can be compared with getTimesmorning.
        timestamp = timestamp * 1000 ;
        String pointText = "1970-01-01" ;
        try {
            Date date = new Date(timestamp);
            // Anything at or after today's midnight, including future times, takes the else branch
            // and shows HH:mm. Example with midnight M: a time of M minus 3 hours is yesterday,
            // and M minus 3 days falls in the weekday range, which reaches back to M minus 6 days.
            // Anything earlier gives yyyy-MM-dd.
            if (timestamp < getTimesmorning()) {
                if (timestamp   >= (getTimesmorning() - day)) {
                    pointText = "昨天";


                } else if (timestamp < getTimesmorning() - day && timestamp >= getTimesmorning() - day * 6) {
                    return  getWeekOfDate(date) ;

                } else {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    pointText = df.format(date);
                }
            } else {
                DateFormat df = new SimpleDateFormat("HH:mm");
                pointText = df.format(date);

            }
        }catch (Exception e ) {
            return "" ;
        }
        return pointText;
    }




   public static String getMonthDay(Long timestamp) {
       Date date = new Date(timestamp) ;
       DateFormat df = new SimpleDateFormat("M月d日") ;
       return df.format(date) ;
   }


    /**
     * 将时间戳转换为时间
     */
    public static String getStrTime(long time, String partten) {
        SimpleDateFormat sdf = new SimpleDateFormat(partten);
        String re_StrTime = sdf.format(new Date(time * 1000L));
        return re_StrTime;
    }
}

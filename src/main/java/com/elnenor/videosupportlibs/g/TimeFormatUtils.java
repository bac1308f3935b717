/*
 * Formats millisecond durations as short strings ending in "S", with the hundreds-of-milliseconds
 * digit after a dot.
 */
package com.elnenor.videosupportlibs.g;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import java.util.Locale;

public class TimeFormatUtils
{
    public static String formatSeconds(long millis)
    {
        long secondsPart = millis / 1000;
        // For 12345 ms this gives 12 and 3, so "12.3S". 12000 ms drops the fraction and gives
        // "12S".
        long hundredths = millis % 1000 / 100;
        String picked;
        if (hundredths > 0)
        {
            picked = String.format(Locale.getDefault(), "%1d.%1d", secondsPart, hundredths);
        } else
        {
            picked = String.format(Locale.getDefault(), "%1d", secondsPart);
        }
        return picked + "S";
    }


    public static String formatDuration(TimeDurationFormat format, final long millis)
    {

        long seconds = millis / 1000;
        long minuteMod = seconds / 60 % 60;
        long seconds1 = seconds % 60;

        long hundredths = millis % 1000 / 100;
        String picked;
        // SecondsStyle always keeps the fraction, so 12000 ms gives "12.0S".
        if (format == TimeDurationFormat.SecondsStyle)
        {
            picked = String.format(Locale.getDefault(), "%1d.%1d", seconds, hundredths);
        } else
        {
            // Minutes are taken modulo 60, so hours drop out. 125300 ms gives "02:05.3S", 5300 ms
            // gives "5.3S", 300 ms gives "0.3S" and 0 ms gives "0S".
            if (minuteMod > 0)
            {
                picked = String.format(Locale.getDefault(), "%02d:%02d.%1d", minuteMod, seconds1, hundredths);
            } else if (seconds1 > 0)
            {
                picked = String.format(Locale.getDefault(), "%1d.%1d", seconds1, hundredths);
            } else if (hundredths > 0)
            {
                picked = String.format(Locale.getDefault(), "%1d.%1d", seconds1, hundredths);
            } else
            {
                picked = String.format(Locale.getDefault(), "%1d", seconds1);
            }
        }
        return picked + "S";
    }
}

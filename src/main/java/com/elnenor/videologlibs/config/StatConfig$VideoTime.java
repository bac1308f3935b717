package com.elnenor.videologlibs.config;

/**
 * Chosen recording length for stats, from 5 to 180 seconds. GetValue returns a label such as
 * "10秒".
 */
public enum StatConfig$VideoTime {
    VIDEO_TIME_5S("5秒"),
    VIDEO_TIME_7S("7秒"),
    VIDEO_TIME_10S("10秒"),
    VIDEO_TIME_15S("15秒"),
    VIDEO_TIME_30S("30秒"),
    VIDEO_TIME_60S("60秒"),
    VIDEO_TIME_120S("120秒"),
    VIDEO_TIME_180S("180秒");
    private String m_value;

    StatConfig$VideoTime(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}

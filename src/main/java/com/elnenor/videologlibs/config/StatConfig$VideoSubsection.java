package com.elnenor.videologlibs.config;

/**
 * Segment count for stats: free, 2 to 6 segments, or following the music. GetValue returns the
 * label.
 */
public enum StatConfig$VideoSubsection {
    SUSECTION_FREE("不限"),
    SUSECTION_2("2段"),
    SUSECTION_3("3段"),
    SUSECTION_4("4段"),
    SUSECTION_5("5段"),
    SUSECTION_6("6段"),
    SUSECTION_BY_MUSIC("跟随音乐");
    private String m_value;

    StatConfig$VideoSubsection(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}

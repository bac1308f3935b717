package com.elnenor.videologlibs.config;

/**
 * Recording mode for stats, either a fixed 7-second mode or a segmented mode. GetValue returns the
 * label.
 */
public enum StatConfig$SubsectionStyle {
    MODE_7S("7秒模式"),
    MODE_SECTION("分段模式");
    private String m_value;

    StatConfig$SubsectionStyle(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}

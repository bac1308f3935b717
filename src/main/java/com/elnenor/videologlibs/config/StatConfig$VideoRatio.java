package com.elnenor.videologlibs.config;

/*
 * Vlog视频比率
 */
public enum StatConfig$VideoRatio {
    /**
     * Labels use underscores in place of the colon, so 2.35:1 becomes "2_35_1".
     */
    VIDEO_RATIO_9_16("9_16"),
    VIDEO_RATIO_16_9("16_9"),
    VIDEO_RATIO_1_1("1_1"),
    VIDEO_RATIO_235_100("2_35_1"),
    VIDEO_RATIO_3_4("3_4");
    private String m_value;

    StatConfig$VideoRatio(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}

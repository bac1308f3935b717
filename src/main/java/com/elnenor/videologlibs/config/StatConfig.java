/*
 * Holds the value sets used for statistics as enums, one per setting. Each constant carries a
 * fixed label string, and GetValue returns that label rather than the constant name. The enums
 * share no state and need no set-up. VideoTotalTime is the only enum with behaviour: each of its
 * constants overrides check to say whether a duration falls in its bucket, so a duration can be
 * given a label by testing the constants in turn.
 */
package com.elnenor.videologlibs.config;

/**
 * 统计用的取值（各项枚举）
 */
public class StatConfig {

    /**
     * Camera side labels: constant 1 is labelled front camera and constant 2 rear camera.
     */
    public enum CamerSwitch {
        CAMER_SWICHT_1("前置"),
        CAMER_SWICHT_2("后置");
        private String m_value;

        CamerSwitch(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * A generic on/off switch whose two labels read on and off.
     */
    public enum ConmmonSwicht {
        OPEN("开"),
        CLOSE("关");
        private String m_value;

        ConmmonSwicht(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /*
     * 脸型
     */
    public enum FaceType {
        FACE_NATURAL("自然脸"),
        FACE_CIRCLE("圆脸专属"),
        FACE_SLIM("长脸专属"),
        FACE_HEART("心形脸专属"),
        FACE_RHOMBUS("菱形脸专属"),
        FACE_SQUARE("方脸专属");

        private String m_value;

        FaceType(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Recording style labels: the fixed seven-second mode or the segmented mode.
     */
    public enum SubsectionStyle {
        MODE_7S("7秒模式"),
        MODE_SECTION("分段模式");
        private String m_value;

        SubsectionStyle(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    public enum UserMode {
        MALE("男生"),
        FEMALE("女生");
        private String m_value;

        UserMode(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /*
     * Vlog视频比率
     */
    public enum VideoRatio {
        VIDEO_RATIO_9_16("9_16"),
        VIDEO_RATIO_16_9("16_9"),
        VIDEO_RATIO_1_1("1_1"),
        /**
         * The label does not follow the constant name: 235_100 is reported as 2_35_1.
         */
        VIDEO_RATIO_235_100("2_35_1"),
        VIDEO_RATIO_3_4("3_4");
        private String m_value;

        VideoRatio(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    public enum VideoSubsection {
        /**
         * FREE and BY_MUSIC stand for no limit and following the music; every other constant names
         * a fixed count of sections, from two to six.
         */
        SUSECTION_FREE("不限"),
        SUSECTION_2("2段"),
        SUSECTION_3("3段"),
        SUSECTION_4("4段"),
        SUSECTION_5("5段"),
        SUSECTION_6("6段"),
        SUSECTION_BY_MUSIC("跟随音乐");
        private String m_value;

        VideoSubsection(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Clip length labels in seconds, from 5 to 180.
     */
    public enum VideoTime {
        VIDEO_TIME_5S("5秒"),
        VIDEO_TIME_7S("7秒"),
        VIDEO_TIME_10S("10秒"),
        VIDEO_TIME_15S("15秒"),
        VIDEO_TIME_30S("30秒"),
        VIDEO_TIME_60S("60秒"),
        VIDEO_TIME_120S("120秒"),
        VIDEO_TIME_180S("180秒");
        private String m_value;

        VideoTime(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Duration buckets in seconds. GetValue gives the bucket's label and check tests whether a
     * duration belongs to it.
     */
    public enum VideoTotalTime {
        VIDEO_TOTAL_TIME_0_10s("0-10s") {
            @Override
            public boolean check(float duration) {
                // Both ends are inclusive, so 10 passes here and also in the 10-15s bucket; a scan
                // of values() in declaration order reaches this lower bucket first. A negative
                // duration passes no bucket.
                if (duration >= 0 && duration <= 10) {
                    return true;
                }
                return false;
            }
        },
        VIDEO_TOTAL_TIME_10_15s("10-15s") {
            @Override
            public boolean check(float duration) {
                if (duration >= 10 && duration <= 15) {
                    return true;
                }
                return false;
            }
        },
        VIDEO_TOTAL_TIME_15_30s("15-30s") {
            @Override
            public boolean check(float duration) {
                if (duration >= 15 && duration <= 30) {
                    return true;
                }
                return false;
            }
        },
        VIDEO_TOTAL_TIME_30_60s("30-60s") {
            @Override
            public boolean check(float duration) {
                if (duration >= 30 && duration <= 60) {
                    return true;
                }
                return false;
            }
        },
        VIDEO_TOTAL_TIME_60_120s("60-120s") {
            @Override
            public boolean check(float duration) {
                if (duration >= 60 && duration <= 120) {
                    return true;
                }
                return false;
            }
        },
        VIDEO_TOTAL_TIME_120_180s("120-180s") {
            @Override
            public boolean check(float duration) {
                // This bucket has no upper bound, so any duration of 120 or more, such as 500,
                // lands here; 120 itself also passes the 60-120s bucket.
                if (duration >= 120) {
                    return true;
                }
                return false;
            }
        };
        /**
         * Set once by the constructor and never reassigned.
         */
        private String m_value;

        VideoTotalTime(String value) {
            m_value = value;
        }

        /**
         * Each constant supplies its own range test; the enum holds no shared bound fields.
         */
        public abstract boolean check(float duration);

        public String GetValue() {
            return m_value;
        }
    }

    /*
     * Vlog剪辑模式
     */
    public enum VlogCutStyle {
        RANDOM("随机剪辑"),
        ORDER("顺序剪辑");
        private String m_value;

        VlogCutStyle(String value) {
            m_value = value;
        }

        public String GetValue() {
            return m_value;
        }
    }
}

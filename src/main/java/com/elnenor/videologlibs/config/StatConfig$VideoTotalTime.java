package com.elnenor.videologlibs.config;

/**
 * Buckets of total video length in seconds; check says whether a duration falls in a bucket.
 */
public enum StatConfig$VideoTotalTime {
    VIDEO_TOTAL_TIME_0_10s("0-10s") {
        @Override
        public boolean check(float duration) {
            // Both bounds are inclusive, so 10 matches both 0-10s and 10-15s. Iterating values()
            // meets the lower bucket first. Negative durations match no bucket.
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
            // There is no upper limit: anything from 120 up, for example 300, matches here despite
            // the 120-180s label.
            if (duration >= 120) {
                return true;
            }
            return false;
        }
    };
    private String m_value;

    StatConfig$VideoTotalTime(String value) {
        m_value = value;
    }

    public abstract boolean check(float duration);

    public String GetValue() {
        return m_value;
    }
}

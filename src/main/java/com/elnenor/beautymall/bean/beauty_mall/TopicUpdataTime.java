/*
 * Models a response holding a code and one DataBean with two display strings and a long time
 * value, all plain fields with getters and setters and no checks.
 */
package com.elnenor.beautymall.bean.beauty_mall;

public class TopicUpdataTime {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String bottomText;
        private String topRightCornerText;
        /**
         * Stored as a long with no unit fixed by this class; it reads 0 when never set, which
         * cannot be told apart from a real 0.
         */
        private long time;

        public String getBottomText() {
            return bottomText;
        }

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public String getTopRightCornerText() {
            return topRightCornerText;
        }

        public void setTopRightCornerText(String topRightCornerText) {
            this.topRightCornerText = topRightCornerText;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}

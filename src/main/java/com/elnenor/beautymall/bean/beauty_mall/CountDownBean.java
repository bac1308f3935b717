/*
 * Holds an int code and a DataBean with two countdown values in milliseconds, stored as int. An
 * int tops out at 2147483647 ms, about 24.8 days, while GoodsDetailBean's ActivityInfoBean keeps
 * the same two fields as long.
 */
package com.elnenor.beautymall.bean.beauty_mall;

public class CountDownBean {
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
        private int startCountdownMs;
        private int endCountdownMs;

        public int getStartCountdownMs() {
            return startCountdownMs;
        }

        public void setStartCountdownMs(int startCountdownMs) {
            this.startCountdownMs = startCountdownMs;
        }

        public int getEndCountdownMs() {
            return endCountdownMs;
        }

        public void setEndCountdownMs(int endCountdownMs) {
            this.endCountdownMs = endCountdownMs;
        }
    }
}

package com.elnenor.beautypaylibrary;

/**
 * The app the payments are made for: its name is the source code the pay server is told, and a
 * real-time (production) config leaves debug mode.
 */
public class PayAppConfig {

    private String appName;
    private boolean realTime;

    private PayAppConfig(Builder builder) {
        this.appName = builder.appName;
        this.realTime = builder.realTime;
        BeautyPayConstant.appSourceCode = appName;
        BeautyPayConstant.debugModel = !realTime;
    }

    public static class Builder {

        private String appName;
        private boolean realTime;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setRealTime(boolean realTime) {
            this.realTime = realTime;
            return this;
        }

        public PayAppConfig build() {
            return new PayAppConfig(this);
        }
    }
}

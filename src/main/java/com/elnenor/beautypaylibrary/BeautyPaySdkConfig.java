/*
 * Builder-style SDK setup. Building it copies appSourceCode and debugModel into the static
 * BeautyPayConstant fields, so the most recently built config applies globally.
 */
package com.elnenor.beautypaylibrary;

public class BeautyPaySdkConfig {

    private String appSourceCode;
    private boolean debugModel;

    private BeautyPaySdkConfig(Builder builder) {
        this.appSourceCode = builder.appSourceCode;
        this.debugModel = builder.debugModel;
        BeautyPayConstant.appSourceCode = appSourceCode;
        BeautyPayConstant.debugModel = debugModel;
    }

    public static class Builder {

        private String appSourceCode;
        private boolean debugModel;

        public Builder appSourceCode(String sourceCode) {
            this.appSourceCode = sourceCode;
            return this;
        }

        //是否是debug模式
        public Builder debugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        /**
         * Values never set on the builder pass through as null and false.
         */
        public BeautyPaySdkConfig build() {
            return new BeautyPaySdkConfig(this);
        }
    }

}

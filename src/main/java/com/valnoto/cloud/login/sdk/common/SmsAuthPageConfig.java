/*
 * Holds the SMS sign-in page's settings, filled only through Builder: each setter writes one field
 * and returns the same builder, so calls chain, and build hands the object back. Outside code only
 * gets getters, so it can change a config only through a Builder.
 */
package com.valnoto.cloud.login.sdk.common;

/**
 * How the SMS sign-in page (SmsLoginActivity) looks: colours, sizes, images and texts.
 */
public class SmsAuthPageConfig {
    /**
     * A field left unset keeps Java's default (0 for the ints, false for actionBarHidden, null for
     * the texts), so a reader cannot tell an unset colour or size from one set to 0.
     */
    private boolean actionBarHidden;
    private String hintText;
    private int hintTextColor;
    private int hintTextSize;
    private int loginImgResource;
    private String loginText;
    private int loginTextColor;
    private int loginTextSize;
    private int navColor;
    private int sendCodeColor;
    private int sendCodeImgResource;
    private String titleText;
    private int logoImage;

    public boolean isActionBarHidden() {
        return actionBarHidden;
    }

    public String getHintText() {
        return hintText;
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public int getHintTextSize() {
        return hintTextSize;
    }

    public int getLoginImgResource() {
        return loginImgResource;
    }

    public String getLoginText() {
        return loginText;
    }

    public int getLoginTextColor() {
        return loginTextColor;
    }

    public int getLoginTextSize() {
        return loginTextSize;
    }

    public int getNavColor() {
        return navColor;
    }

    public int getSendCodeColor() {
        return sendCodeColor;
    }

    public int getSendCodeImgResource() {
        return sendCodeImgResource;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getLogoImage() {
        return logoImage;
    }

    public static class Builder {
        /**
         * The builder makes its one config when it is created and writes straight into it.
         */
        private final SmsAuthPageConfig config = new SmsAuthPageConfig();

        public Builder setActionBarHidden(boolean actionBarHidden) {
            config.actionBarHidden = actionBarHidden;
            return this;
        }

        public Builder setHintText(String hintText) {
            config.hintText = hintText;
            return this;
        }

        public Builder setHintTextColor(int hintTextColor) {
            config.hintTextColor = hintTextColor;
            return this;
        }

        public Builder setHintTextSize(int hintTextSize) {
            config.hintTextSize = hintTextSize;
            return this;
        }

        public Builder setLoginImgResource(int loginImgResource) {
            config.loginImgResource = loginImgResource;
            return this;
        }

        public Builder setLoginText(String loginText) {
            config.loginText = loginText;
            return this;
        }

        public Builder setLoginTextColor(int loginTextColor) {
            config.loginTextColor = loginTextColor;
            return this;
        }

        public Builder setLoginTextSize(int loginTextSize) {
            config.loginTextSize = loginTextSize;
            return this;
        }

        public Builder setNavColor(int navColor) {
            config.navColor = navColor;
            return this;
        }

        public Builder setSendCodeColor(int sendCodeColor) {
            config.sendCodeColor = sendCodeColor;
            return this;
        }

        public Builder setSendCodeImgResource(int sendCodeImgResource) {
            config.sendCodeImgResource = sendCodeImgResource;
            return this;
        }

        public Builder setTitleText(String titleText) {
            config.titleText = titleText;
            return this;
        }

        public Builder setLogoImage(int logoImage) {
            config.logoImage = logoImage;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy: setters called on this builder after
         * build still change the config already handed out, and calling build twice gives the same
         * object.
         */
        public SmsAuthPageConfig build() {
            return config;
        }
    }
}

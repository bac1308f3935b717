/*
 * Gives the config class it extends in core.unicom a chained Builder; the inherited fields hold
 * every value, so the getters and defaults are whatever that parent class defines. Within this
 * file the simple name means this subclass, which is why the parent is written in full. Next to
 * CtAuthPageConfig's builder, this one takes no Context and has no setters for privacyNavBackImg,
 * privacyNavColor, privacyNavTextColor or privacyNavTextSize, so those fields keep the parent's
 * values.
 */
package com.valnoto.cloud.login.sdk.carrier.cu;

/**
 * The China Unicom page look as the page config builds it (the fields live in core.unicom).
 */
public class CuAuthPageConfig extends com.valnoto.cloud.login.sdk.core.unicom.CuAuthPageConfig {
    /**
     * Creates its config when the Builder is created; each setter writes inherited fields and
     * returns this for chaining, with the last call winning.
     */
    public static class Builder {
        /**
         * This is the subclass, so build() returns the subclass type while the values sit in the
         * parent's fields.
         */
        private final CuAuthPageConfig config = new CuAuthPageConfig();

        /**
         * Writes the inherited checkedImgResId directly.
         */
        public Builder setCheckedImg(int checkedImgResId) {
            config.checkedImgResId = checkedImgResId;
            return this;
        }

        public Builder setLogBtnHeight(int loginBtnHeight) {
            config.loginBtnHeight = loginBtnHeight;
            return this;
        }

        /**
         * Fills loginBtnBackgroundResId.
         */
        public Builder setLogBtnImg(int loginBtnBackgroundResId) {
            config.loginBtnBackgroundResId = loginBtnBackgroundResId;
            return this;
        }

        public Builder setLogBtnOffsetY(int loginBtnOffsetY) {
            config.loginBtnOffsetY = loginBtnOffsetY;
            return this;
        }

        public Builder setLogBtnText(String loginBtnText) {
            config.loginBtnText = loginBtnText;
            return this;
        }

        public Builder setLogBtnTextColor(int loginBtnTextColor) {
            config.loginBtnTextColor = loginBtnTextColor;
            return this;
        }

        public Builder setLogBtnTextSize(int loginBtnTextSize) {
            config.loginBtnTextSize = loginBtnTextSize;
            return this;
        }

        public Builder setLogBtnWidth(int loginBtnWidth) {
            config.loginBtnWidth = loginBtnWidth;
            return this;
        }

        /**
         * Fills backgroundResId.
         */
        public Builder setAuthBgImg(int backgroundResId) {
            config.backgroundResId = backgroundResId;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            config.logoHeight = logoHeight;
            return this;
        }

        /**
         * The flag keeps the parent's value unless this is called.
         */
        public Builder setLogoHidden(boolean logoHidden) {
            config.logoHidden = logoHidden;
            return this;
        }

        public Builder setLogoImg(int logoImgResId) {
            config.logoImgResId = logoImgResId;
            return this;
        }

        public Builder setLogoOffsetX(int logoOffsetX) {
            config.logoOffsetX = logoOffsetX;
            return this;
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            config.logoOffsetY = logoOffsetY;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            config.logoWidth = logoWidth;
            return this;
        }

        /**
         * Fills navReturnImgResId.
         */
        public Builder setNavBackImg(int navReturnImgResId) {
            config.navReturnImgResId = navReturnImgResId;
            return this;
        }

        public Builder setNavColor(int navColor) {
            config.navColor = navColor;
            return this;
        }

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setNavTextColor(int navTextColor) {
            config.navTextColor = navTextColor;
            return this;
        }

        public Builder setNavTextSize(int navTextSize) {
            config.navTextSize = navTextSize;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        public Builder setNumberOffsetY(int numberOffsetY) {
            config.numberOffsetY = numberOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            config.numberSize = numberSize;
            return this;
        }

        /**
         * Fills smsLoginHidden; the setOtherLogin* setters all write the smsLogin* fields.
         */
        public Builder setOtherLoginHidden(boolean smsLoginHidden) {
            config.smsLoginHidden = smsLoginHidden;
            return this;
        }

        public Builder setOtherLoginOffsetY(int smsLoginOffsetY) {
            config.smsLoginOffsetY = smsLoginOffsetY;
            return this;
        }

        public Builder setOtherLoginText(String smsLoginText) {
            config.smsLoginText = smsLoginText;
            return this;
        }

        public Builder setOtherLoginTextColor(int smsLoginTextColor) {
            config.smsLoginTextColor = smsLoginTextColor;
            return this;
        }

        public Builder setOtherLoginTextSize(int smsLoginTextSize) {
            config.smsLoginTextSize = smsLoginTextSize;
            return this;
        }

        /**
         * Both colours at once; there is no setter for only one of them.
         */
        public Builder setPrivacyColor(int privacyTextColor, int privacyLinkColor) {
            config.privacyTextColor = privacyTextColor;
            config.privacyLinkColor = privacyLinkColor;
            return this;
        }

        /**
         * Fills privacyOffsetBottomY; the next setter is setPrivacyOne, since this builder has no
         * privacy-nav setters.
         */
        public Builder setPrivacyOffsetY(int privacyOffsetBottomY) {
            config.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        /**
         * Replaces name and url together; a second call overwrites the first pair.
         */
        public Builder setPrivacyOne(String privacyOneName, String privacyOneUrl) {
            config.privacyOneName = privacyOneName;
            config.privacyOneUrl = privacyOneUrl;
            return this;
        }

        /**
         * Independent of setPrivacyOne; each pair is written only by its own setter.
         */
        public Builder setPrivacyTwo(String privacyTwoName, String privacyTwoUrl) {
            config.privacyTwoName = privacyTwoName;
            config.privacyTwoUrl = privacyTwoUrl;
            return this;
        }

        public Builder setSloganOffsetX(int sloganOffsetX) {
            config.sloganOffsetX = sloganOffsetX;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            config.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            config.sloganTextColor = sloganTextColor;
            return this;
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            config.sloganTextSize = sloganTextSize;
            return this;
        }

        /**
         * Colour and light flag are always set together.
         */
        public Builder setStatusBar(int statusBarColor, boolean lightStatusBar) {
            config.statusBarColor = statusBarColor;
            config.lightStatusBar = lightStatusBar;
            return this;
        }

        /**
         * Writes the inherited uncheckedImgResId directly.
         */
        public Builder setUncheckedImg(int uncheckedImgResId) {
            config.uncheckedImgResId = uncheckedImgResId;
            return this;
        }

        /**
         * Returns the builder's own config, not a copy, so later setter calls still change an
         * object already built.
         */
        public CuAuthPageConfig build() {
            return config;
        }
    }
}

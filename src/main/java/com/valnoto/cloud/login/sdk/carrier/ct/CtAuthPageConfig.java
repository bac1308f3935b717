/*
 * Holds the page look as plain fields that only the nested Builder fills and the getters read
 * back. The Builder writes straight into one config object that build() hands out, so each field
 * left unset keeps Java's default: 0 for ids, sizes, offsets and colours, false for the flags and
 * null for texts. Most fields are protected with a getter; the checked and unchecked image ids are
 * public fields with no getter and are read directly.
 */
package com.valnoto.cloud.login.sdk.carrier.ct;

import android.content.Context;

/**
 * How the China Telecom one-key sign-in page looks: sizes in dp, colours, images and texts.
 */
public class CtAuthPageConfig {
    /**
     * Public and without a getter; only setCheckedImg writes it.
     */
    public int checkedImgResId;
    /**
     * The loginBtn* fields are written by the setLogBtn* setters, whose names use "LogBtn" rather
     * than the field prefix.
     */
    protected int loginBtnHeight;
    protected int loginBtnBackgroundResId;
    protected int loginBtnOffsetY;
    protected String loginBtnText;
    protected int loginBtnTextColor;
    protected int loginBtnTextSize;
    protected int loginBtnWidth;
    /**
     * Written by setAuthBgImg.
     */
    protected int backgroundResId;
    /**
     * The logo* fields come from the setLogo* setters; logoHidden stays false unless
     * setLogoHidden(true) is called.
     */
    protected int logoHeight;
    protected boolean logoHidden;
    protected int logoImgResId;
    protected int logoOffsetX;
    protected int logoOffsetY;
    protected int logoWidth;
    /**
     * Written by setNavBackImg; the other nav* fields come from the setNav* setters of the same
     * suffix.
     */
    protected int navReturnImgResId;
    protected int navColor;
    protected String navText;
    protected int navTextColor;
    protected int navTextSize;
    /**
     * The three number* fields each have their own setter of the same suffix.
     */
    protected int numberColor;
    protected int numberOffsetY;
    protected int numberSize;
    /**
     * The smsLogin* fields are written by the setOtherLogin* setters, e.g. setOtherLoginText fills
     * smsLoginText.
     */
    protected boolean smsLoginHidden;
    protected int smsLoginOffsetY;
    protected String smsLoginText;
    protected int smsLoginTextColor;
    protected int smsLoginTextSize;
    /**
     * Text and link colours are always written together by setPrivacyColor.
     */
    protected int privacyTextColor;
    protected int privacyLinkColor;
    /**
     * The privacyNav* fields each have a setter of the same name; CuAuthPageConfig's builder has
     * none of these four.
     */
    protected int privacyNavBackImg;
    protected int privacyNavColor;
    protected int privacyNavTextColor;
    protected int privacyNavTextSize;
    /**
     * Written by setPrivacyOffsetY.
     */
    protected int privacyOffsetBottomY;
    /**
     * Each name is written together with its url by setPrivacyOne or setPrivacyTwo; the two pairs
     * are independent.
     */
    protected String privacyOneName;
    protected String privacyOneUrl;
    protected String privacyTwoName;
    protected String privacyTwoUrl;
    /**
     * The slogan* fields each have a setter of the same suffix.
     */
    protected int sloganOffsetX;
    protected int sloganOffsetY;
    protected int sloganTextColor;
    protected int sloganTextSize;
    /**
     * Written together with lightStatusBar by setStatusBar.
     */
    protected int statusBarColor;
    protected boolean lightStatusBar;
    /**
     * Public and without a getter, like checkedImgResId; only setUncheckedImg writes it.
     */
    public int uncheckedImgResId;

    /**
     * Getters return the stored field as it is, with no fallback, so an unset size reads as 0.
     */
    public int getLoginBtnHeight() {
        return loginBtnHeight;
    }

    /**
     * Value given to setLogBtnImg.
     */
    public int getLoginBtnBackgroundResId() {
        return loginBtnBackgroundResId;
    }

    public int getLoginBtnOffsetY() {
        return loginBtnOffsetY;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public int getLoginBtnTextColor() {
        return loginBtnTextColor;
    }

    public int getLoginBtnTextSize() {
        return loginBtnTextSize;
    }

    public int getLoginBtnWidth() {
        return loginBtnWidth;
    }

    /**
     * Value given to setAuthBgImg.
     */
    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    /**
     * False unless the Builder set it.
     */
    public boolean isLogoHidden() {
        return logoHidden;
    }

    public int getLogoImgResId() {
        return logoImgResId;
    }

    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    /**
     * Value given to setNavBackImg.
     */
    public int getNavReturnImgResId() {
        return navReturnImgResId;
    }

    public int getNavColor() {
        return navColor;
    }

    /**
     * Null if setNavText was never called.
     */
    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberOffsetY() {
        return numberOffsetY;
    }

    public int getNumberSize() {
        return numberSize;
    }

    /**
     * Value given to setOtherLoginHidden.
     */
    public boolean isSmsLoginHidden() {
        return smsLoginHidden;
    }

    /**
     * Value given to setOtherLoginOffsetY.
     */
    public int getSmsLoginOffsetY() {
        return smsLoginOffsetY;
    }

    /**
     * Value given to setOtherLoginText; null if never set.
     */
    public String getSmsLoginText() {
        return smsLoginText;
    }

    public int getSmsLoginTextColor() {
        return smsLoginTextColor;
    }

    public int getSmsLoginTextSize() {
        return smsLoginTextSize;
    }

    /**
     * First argument of setPrivacyColor.
     */
    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    /**
     * Second argument of setPrivacyColor.
     */
    public int getPrivacyLinkColor() {
        return privacyLinkColor;
    }

    public int getPrivacyNavBackImg() {
        return privacyNavBackImg;
    }

    public int getPrivacyNavColor() {
        return privacyNavColor;
    }

    public int getPrivacyNavTextColor() {
        return privacyNavTextColor;
    }

    public int getPrivacyNavTextSize() {
        return privacyNavTextSize;
    }

    /**
     * Value given to setPrivacyOffsetY.
     */
    public int getPrivacyOffsetBottomY() {
        return privacyOffsetBottomY;
    }

    /**
     * Name half of setPrivacyOne; null if never set.
     */
    public String getPrivacyOneName() {
        return privacyOneName;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

    /**
     * Name half of setPrivacyTwo; null if never set.
     */
    public String getPrivacyTwoName() {
        return privacyTwoName;
    }

    public String getPrivacyTwoUrl() {
        return privacyTwoUrl;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    /**
     * First argument of setStatusBar.
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Second argument of setStatusBar; false unless set.
     */
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /**
     * Creates its config up front; each setter writes one field or one pair and returns this for
     * chaining, and repeated calls simply overwrite, so the last value wins.
     */
    public static class Builder {
        private final CtAuthPageConfig config = new CtAuthPageConfig();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Writes the public field; there is no getter to read it back through.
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

        public Builder setPrivacyNavBackImg(int privacyNavBackImg) {
            config.privacyNavBackImg = privacyNavBackImg;
            return this;
        }

        public Builder setPrivacyNavColor(int privacyNavColor) {
            config.privacyNavColor = privacyNavColor;
            return this;
        }

        public Builder setPrivacyNavTextColor(int privacyNavTextColor) {
            config.privacyNavTextColor = privacyNavTextColor;
            return this;
        }

        public Builder setPrivacyNavTextSize(int privacyNavTextSize) {
            config.privacyNavTextSize = privacyNavTextSize;
            return this;
        }

        /**
         * Fills privacyOffsetBottomY.
         */
        public Builder setPrivacyOffsetY(int privacyOffsetBottomY) {
            config.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        /**
         * Replaces both name and url together; a second call overwrites the first pair.
         */
        public Builder setPrivacyOne(String privacyOneName, String privacyOneUrl) {
            config.privacyOneName = privacyOneName;
            config.privacyOneUrl = privacyOneUrl;
            return this;
        }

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

        public Builder setUncheckedImg(int uncheckedImgResId) {
            config.uncheckedImgResId = uncheckedImgResId;
            return this;
        }

        /**
         * Returns the builder's own config, not a copy, so a second build() gives the same object
         * and later setter calls still change it.
         */
        public CtAuthPageConfig build() {
            return config;
        }
    }
}

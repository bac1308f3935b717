/*
 * Holds the settings of the China Unicom sign-in page as plain fields read through getters. No
 * setter is present. Only code in the same package or a subclass can write the protected fields.
 * checkedImgResId and uncheckedImgResId are public and are read and written directly, with no
 * getters. An unset field keeps Java's default: 0, false or null.
 */
package com.valnoto.cloud.login.sdk.core.unicom;

/**
 * How the China Unicom one-key sign-in page (CULoginActivity) looks: sizes in dp, colours, images
 * and texts.
 */
public class CuAuthPageConfig {
    /**
     * Public, unlike the fields below it, and paired with uncheckedImgResId at the end; any code
     * may set the two directly.
     */
    public int checkedImgResId;
    protected int loginBtnHeight;
    protected int loginBtnBackgroundResId;
    /**
     * loginBtnOffsetY, like the other Offset fields, is a plain int with no range check, so a
     * negative value is kept as given.
     */
    protected int loginBtnOffsetY;
    protected String loginBtnText;
    protected int loginBtnTextColor;
    protected int loginBtnTextSize;
    protected int loginBtnWidth;
    protected int backgroundResId;
    protected int logoHeight;
    /**
     * logoHidden and smsLoginHidden default to false when nothing sets them.
     */
    protected boolean logoHidden;
    protected int logoImgResId;
    protected int logoOffsetX;
    protected int logoOffsetY;
    protected int logoWidth;
    protected int navReturnImgResId;
    protected int navColor;
    protected String navText;
    protected int navTextColor;
    protected int navTextSize;
    protected int numberColor;
    protected int numberOffsetY;
    protected int numberSize;
    protected boolean smsLoginHidden;
    protected int smsLoginOffsetY;
    protected String smsLoginText;
    protected int smsLoginTextColor;
    protected int smsLoginTextSize;
    protected int privacyTextColor;
    protected int privacyLinkColor;
    protected int privacyOffsetBottomY;
    /**
     * The two privacy entries are kept as separate name and URL pairs; a name set without its URL,
     * or the reverse, is stored as it is.
     */
    protected String privacyOneName;
    protected String privacyOneUrl;
    protected String privacyTwoName;
    protected String privacyTwoUrl;
    protected int sloganOffsetX;
    protected int sloganOffsetY;
    protected int sloganTextColor;
    protected int sloganTextSize;
    protected int statusBarColor;
    protected boolean lightStatusBar;
    /**
     * Public with no getter, like checkedImgResId; read and write it directly.
     */
    public int uncheckedImgResId;

    public int getLoginBtnHeight() {
        return loginBtnHeight;
    }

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

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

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

    public int getNavReturnImgResId() {
        return navReturnImgResId;
    }

    public int getNavColor() {
        return navColor;
    }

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

    public boolean isSmsLoginHidden() {
        return smsLoginHidden;
    }

    public int getSmsLoginOffsetY() {
        return smsLoginOffsetY;
    }

    public String getSmsLoginText() {
        return smsLoginText;
    }

    public int getSmsLoginTextColor() {
        return smsLoginTextColor;
    }

    public int getSmsLoginTextSize() {
        return smsLoginTextSize;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public int getPrivacyLinkColor() {
        return privacyLinkColor;
    }

    public int getPrivacyOffsetBottomY() {
        return privacyOffsetBottomY;
    }

    public String getPrivacyOneName() {
        return privacyOneName;
    }

    public String getPrivacyOneUrl() {
        return privacyOneUrl;
    }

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

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Boolean settings are read through is-prefixed getters and all others through get-prefixed
     * ones.
     */
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }


}

/*
 * Gathers styling for one-tap login and SMS login pages into one immutable-looking holder built
 * through a fluent Builder. Each Builder setter forwards its value to some of four sub-builders:
 * cm, ct, cu and sms. build() then asks each sub-builder for its config and places them on the
 * result next to the dialog, loading-view and custom-view settings. Resource-name setters resolve
 * a drawable id through the Context and pass the name to cm and the id to cu and ct.
 * SmsLoginActivity later reads the cu and SMS configs from the built object.
 */
package com.valnoto.cloud.login.sdk.common;

import android.content.Context;
import android.view.View;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.valnoto.cloud.login.sdk.carrier.ct.CtAuthPageConfig;
import com.valnoto.cloud.login.sdk.carrier.cu.CuAuthPageConfig;
import com.valnoto.cloud.login.sdk.util.AppNameUtil;

import java.util.ArrayList;

/**
 * 一键登录授权页面统一配置参数类
 * 使用该类对象进行配置更加灵活，可忽略一键登录/SMS登录具体的类
 */

public class YxAuthPageConfig {

    /**
     * These fields are copied from the Builder in build() and only exposed through getters, so a
     * built config cannot be changed through this class.
     */
    private boolean isDialogTheme = false;
    private boolean isDialogBottom = false;
    /**
     * -1 is the default when setNumberOffsetX is never called.
     */
    private int numberOffsetX = -1;


    private int dialogWidth;

    private int dialogHeight;

    private int dialogX;

    private int dialogY;
    private View loadView;//loading
    private CustomView navView;//导航栏自定义view


    /**
     * Per-carrier and SMS configs, each produced by its own sub-builder during Builder.build().
     */
    private com.cmic.sso.sdk.AuthThemeConfig cmAuthPageConfig;
    private com.valnoto.cloud.login.sdk.carrier.ct.CtAuthPageConfig ctAuthPageConfig;
    private com.valnoto.cloud.login.sdk.carrier.cu.CuAuthPageConfig cuAuthPageConfig;
    private SmsAuthPageConfig smsAuthPageConfig;


    /**
     * The same list object the Builder filled, not a copy, so it holds at most three entries.
     */
    private ArrayList<CustomView> customViews;

    public AuthThemeConfig getCmAuthPageConfig() {
        return this.cmAuthPageConfig;
    }

    public CtAuthPageConfig getCtAuthPageConfig() {
        return this.ctAuthPageConfig;
    }

    public CuAuthPageConfig getCuAuthPageConfig() {
        return this.cuAuthPageConfig;
    }

    public ArrayList<CustomView> getCustomViews() {
        return this.customViews;
    }

    public int getDialogHeight() {
        return this.dialogHeight;
    }

    public int getDialogWidth() {
        return this.dialogWidth;
    }

    public int getDialogX() {
        return this.dialogX;
    }

    public int getDialogY() {
        return this.dialogY;
    }

    public View getLoadView() {
        return this.loadView;
    }

    public CustomView getNavView() {
        return this.navView;
    }

    public int getNumberOffsetX() {
        return this.numberOffsetX;
    }


    public boolean isDialogBottom() {
        return this.isDialogBottom;
    }

    public boolean isDialogTheme()  {
        return this.isDialogTheme;
    }

    /**
     * Copies only the dialog settings. build() assigns the carrier configs, custom views, nav
     * view, number offset and loading view directly after construction.
     */
    private YxAuthPageConfig(Builder builder) {
        this.isDialogTheme = builder.isDialogTheme;
        this.dialogWidth = builder.dialogWidth;
        this.dialogHeight = builder.dialogHeight;
        this.dialogX = builder.dialogX;
        this.dialogY = builder.dialogY;
        this.isDialogBottom = builder.isDialogBottom;
    }

    public SmsAuthPageConfig getSmsAuthPageConfig() {
        return this.smsAuthPageConfig;
    }


    public static class Builder {

        /**
         * Used for the app name in the constructor and for drawable lookups in the *ImgPath
         * setters.
         */
        private Context context;
        private boolean isDialogTheme = false;
        private boolean isDialogBottom = false;
        private ArrayList <CustomView > customViews = new ArrayList <>();
        private int dialogWidth;
        private int dialogHeight;
        private int dialogX;
        private int dialogY;
        /**
         * Both button dimensions are cached so each setter can hand cm a full width/height pair
         * and build() can tell whether either was left at 0.
         */
        private int logBtnHeight;
        private int logBtnWidth;
        private String logBtnText;
        private String navText;
        /**
         * Text, color and size are cached because cm takes all three in one call, so every setter
         * of the trio resends the latest values of the other two.
         */
        private int logBtnTextColor;
        private int logBtnTextSize;
        private int navTextColor;
        private int navTextSize;

        private CustomView navView;//导航栏自定义view


        private int otherLoginTextColor;
        private int otherLoginTextSize;
        private String otherLoginText;

        private View loadView;//loading
        /**
         * Only stored and copied in build(). No sub-builder receives it.
         */
        private int numberOffsetX = -1;


        /**
         * Created in the constructor and never replaced, so every setter call accumulates into the
         * same four sub-builders.
         */
        private com.cmic.sso.sdk.AuthThemeConfig.Builder cmBuilder;
        private com.valnoto.cloud.login.sdk.carrier.ct.CtAuthPageConfig.Builder ctBuilder;
        private com.valnoto.cloud.login.sdk.carrier.cu.CuAuthPageConfig.Builder cuBuilder;
        private SmsAuthPageConfig.Builder smsBuilder;
        private String carrierName;


        public Builder(Context context) {
            this.context = context;
            this.cmBuilder = new AuthThemeConfig.Builder();
            this.ctBuilder = new CtAuthPageConfig.Builder(this.context);

            this.cuBuilder = new CuAuthPageConfig.Builder();
            this.smsBuilder = new SmsAuthPageConfig.Builder();


            // carrierName holds the app's own name from AppNameUtil and is used only in the cm
            // privacy sentence. That sentence is enabled with a margin of 30 before any setter
            // runs.
            this.carrierName = AppNameUtil.getAppName(context);
            cmBuilder.privacyAlignment("登录即同意", "", "", "", "", "并授权" + carrierName + "获取本机号码").setPrivacyState(true).setPrivacyMargin(30);


        }

        private AuthThemeConfig buildCmConfig() {
            return cmBuilder.build();
        }

        private CtAuthPageConfig buildCtConfig() {
            return ctBuilder.build();
        }


        public Builder addCustomViews(View view, boolean isFinish, YiYanCustomInterface mInterface) {
            // Capped at three. A fourth call returns without adding anything and gives no signal
            // to the caller.
            if (customViews.size() == 3)
                return this;
            CustomView customView = new CustomView();
            customView.view = view;
            customView.isFinish = isFinish;
            customView.mInterface = mInterface;
            customViews.add(customView);
            return this;
        }

        public Builder addNavCustomView(View view, boolean isFinish, YiYanCustomInterface mInterface) {
            // Created on first use. Later calls overwrite the same object's view, flag and
            // callback instead of adding a second nav view.
            if (navView == null) navView = new CustomView();
            navView.view = view;
            navView.isFinish = isFinish;
            navView.mInterface = mInterface;
            return this;
        }

        public YxAuthPageConfig build() {
            // If either button dimension was never set, cm gets -1 by 48 and drops any earlier
            // setLogBtn call. For example, calling only setLogBtnHeight(60) leaves logBtnWidth at
            // 0, so cm ends at (-1, 48) while ct and cu keep height 60. A margin of 25 is applied
            // to cm on every build.
            if (logBtnHeight == 0 || logBtnWidth == 0)
                cmBuilder.setLogBtn(-1, 48);
            cmBuilder.setLogBtnMargin(25);
            // Sub-configs are built at this point, so setter calls made after build() only show up
            // in a later build() call.
            YxAuthPageConfig yxAuthPageConfig = new YxAuthPageConfig(this);
            yxAuthPageConfig.cmAuthPageConfig = buildCmConfig();
            yxAuthPageConfig.ctAuthPageConfig = buildCtConfig();
            yxAuthPageConfig.cuAuthPageConfig = cuBuild();
            yxAuthPageConfig.smsAuthPageConfig = smsBuild();
            // The list is handed over by reference, so later addCustomViews calls on this Builder
            // also change this config's list.
            yxAuthPageConfig.customViews = customViews;
            yxAuthPageConfig.navView = navView;

            yxAuthPageConfig.numberOffsetX = numberOffsetX;
            yxAuthPageConfig.loadView = loadView;

            return yxAuthPageConfig;
        }

        public CuAuthPageConfig cuBuild() {
            return cuBuilder.build();
        }

        public Builder setCheckedImgPath(String imgPath) {
            // getIdentifier returns 0 when no drawable of that name exists. cm always receives the
            // name string, but cu and ct only get the id when it resolves, so a missing name
            // leaves their earlier image unchanged.
            int i = context.getResources().getIdentifier(imgPath, "drawable", context.getPackageName());
            cmBuilder.setCheckedImgPath(imgPath);
            if (i != 0) {
                cuBuilder.setCheckedImg(i);
                ctBuilder.setCheckedImg(i);
            }
            return this;
        }


        public Builder setDialogTheme(boolean isDialogTheme, int dialogWidth, int dialogHeight, int dialogX, int dialogY, boolean isDialogBottom) {
            this.isDialogTheme = isDialogTheme;
            this.dialogWidth = dialogWidth;
            this.dialogHeight = dialogHeight;
            this.dialogX = dialogX;
            this.dialogY = dialogY;
            this.isDialogBottom = isDialogBottom;
            return this;
        }


        public Builder setLoadingView(View loadingView) {
            loadView = loadingView;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            logBtnHeight = height;
            // Passes the cached width, which is still 0 if setLogBtnWidth has not been called yet.
            // build() then replaces the cm size with the default.
            cmBuilder.setLogBtn(logBtnWidth, height);
            ctBuilder.setLogBtnHeight(height);
            cuBuilder.setLogBtnHeight(height);
            return this;
        }

        public Builder setLogBtnImgPath(String imgPath) {
            int i = context.getResources().getIdentifier(imgPath, "drawable", context.getPackageName());
            cmBuilder.setLogBtnImgPath(imgPath);
            if (i != 0) {
                cuBuilder.setLogBtnImg(i);
                ctBuilder.setLogBtnImg(i);
            }
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            cmBuilder.setLogBtnOffsetY(offsetY);
            ctBuilder.setLogBtnOffsetY(offsetY);
            cuBuilder.setLogBtnOffsetY(offsetY);
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            // cm gets the cached color and size, 0 until set. Calling setLogBtnTextColor later
            // resends this text with the new color, so the final cm state matches the last values
            // of all three whatever the call order.
            cmBuilder.setLogBtnText(text, logBtnTextColor, logBtnTextSize);
            ctBuilder.setLogBtnText(text);
            cuBuilder.setLogBtnText(text);
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            logBtnTextColor = color;
            cmBuilder.setLogBtnText(logBtnText, color, logBtnTextSize);
            ctBuilder.setLogBtnTextColor(color);
            cuBuilder.setLogBtnTextColor(color);
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            logBtnTextSize = size;
            cmBuilder.setLogBtnText(logBtnText, logBtnTextColor, size);
            ctBuilder.setLogBtnTextSize(size);
            cuBuilder.setLogBtnTextSize(size);
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            logBtnWidth = width;
            cmBuilder.setLogBtn(width, logBtnHeight);
            ctBuilder.setLogBtnWidth(width);
            cuBuilder.setLogBtnWidth(width);
            return this;
        }

        public Builder setLogImgPath(String imgPath) {
            int i = context.getResources().getIdentifier(imgPath, "drawable", context.getPackageName());
            cmBuilder.setAuthBGImgPath(imgPath);
            if (i != 0) {
                cuBuilder.setAuthBgImg(i);
                ctBuilder.setAuthBgImg(i);
            }
            return this;
        }

        public Builder setLogoHeight(int height) {
            cmBuilder.setLogoHeightDip(height);
            cuBuilder.setLogoHeight(height);
            ctBuilder.setLogoHeight(height);
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            cmBuilder.setLogoHidden(hidden);
            ctBuilder.setLogoHidden(hidden);
            cuBuilder.setLogoHidden(hidden);
            return this;
        }

        public Builder setLogoImgPath(String imgPath) {
            int i = context.getResources().getIdentifier(imgPath, "drawable", context.getPackageName());
            cmBuilder.setLogoImgPath(imgPath);
            if (i != 0) {
                cuBuilder.setLogoImg(i);
                ctBuilder.setLogoImg(i);
            }
            return this;
        }

        public Builder setLogoOffsetX(int offsetX) {
            cmBuilder.setLogoOffsetX(offsetX);
            ctBuilder.setLogoOffsetX(offsetX);
            cuBuilder.setLogoOffsetX(offsetX);
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            cmBuilder.setLogoOffsetY(offsetY);
            ctBuilder.setLogoOffsetY(offsetY);
            cuBuilder.setLogoOffsetY(offsetY);
            return this;
        }

        public Builder setLogoWidth(int width) {
            cmBuilder.setLogoWidthDip(width);
            cuBuilder.setLogoWidth(width);
            ctBuilder.setLogoWidth(width);
            return this;
        }

        public Builder setNavBackImgPath(String imgPath) {
            int i = context.getResources().getIdentifier(imgPath, "drawable", context.getPackageName());
            cmBuilder.setNavReturnImgPath(imgPath);
            if (i != 0) {
                cuBuilder.setNavBackImg(i);
                ctBuilder.setNavBackImg(i);
            }
            return this;
        }

        public Builder setNavColor(int color) {
            cmBuilder.setNavColor(color);
            cuBuilder.setNavColor(color);
            ctBuilder.setNavColor(color);
            return this;
        }

        public Builder setNavText(String text) {
            navText = text;
            // Same resend pattern as the login-button text. cu and ct take the text alone and read
            // the cached field, which equals the argument here.
            cmBuilder.setNavText(text, navTextColor, navTextSize);
            cuBuilder.setNavText(navText);
            ctBuilder.setNavText(navText);
            return this;
        }

        public Builder setNavTextColor(int color) {
            navTextColor = color;
            cmBuilder.setNavText(navText, color, navTextSize);
            cuBuilder.setNavTextColor(navTextColor);
            ctBuilder.setNavTextColor(navTextColor);
            return this;
        }

        public Builder setNavTextSize(int size) {
            navTextSize = size;
            cmBuilder.setNavText(navText, navTextColor, size);
            cuBuilder.setNavTextSize(navTextSize);
            ctBuilder.setNavTextSize(navTextSize);
            return this;
        }

        public Builder setNumberColor(int color) {
            cmBuilder.setNumberColor(color);
            ctBuilder.setNumberColor(color);
            cuBuilder.setNumberColor(color);
            return this;
        }

        public Builder setNumberOffsetX(int offsetX){
            // Unlike most setters, this one is not forwarded to any sub-builder and is only
            // exposed through getNumberOffsetX.
            this.numberOffsetX = offsetX;
            return this;
        }


        public Builder setNumberOffsetY(int offsetY) {
            cmBuilder.setNumFieldOffsetY(offsetY);
            ctBuilder.setNumberOffsetY(offsetY);
            cuBuilder.setNumberOffsetY(offsetY);
            return this;
        }

        public Builder setNumberSize(int size) {
            cmBuilder.setNumberSize(size);
            ctBuilder.setNumberSize(size);
            cuBuilder.setNumberSize(size);
            return this;
        }

        public Builder setOtherLoginHidden(boolean hidden) {
            cmBuilder.setSwitchAccHidden(hidden);
            ctBuilder.setOtherLoginHidden(hidden);
            cuBuilder.setOtherLoginHidden(hidden);
            return this;
        }

        public Builder setOtherLoginOffsetY(int offsetY) {
            cmBuilder.setSwitchOffsetY(offsetY);
            ctBuilder.setOtherLoginOffsetY(offsetY);
            cuBuilder.setOtherLoginOffsetY(offsetY);
            return this;
        }

        public Builder setOtherLoginText(String text) {
            otherLoginText = text;
            // cm receives text, color and size together from the cached fields, following the same
            // pattern as the button and nav text.
            cmBuilder.setSwitchAccTex(otherLoginText, otherLoginTextColor, otherLoginTextSize);
            ctBuilder.setOtherLoginText(text);
            cuBuilder.setOtherLoginText(text);
            return this;
        }

        public Builder setOtherLoginTextColor(int color) {
            otherLoginTextColor = color;
            cmBuilder.setSwitchAccTex(otherLoginText, color, otherLoginTextSize);
            ctBuilder.setOtherLoginTextColor(color);
            cuBuilder.setOtherLoginTextColor(color);
            return this;
        }

        public Builder setOtherLoginTextSize(int size) {
            otherLoginTextSize = size;
            cmBuilder.setSwitchAccTex(otherLoginText, otherLoginTextColor, size);
            ctBuilder.setOtherLoginTextSize(size);
            cuBuilder.setOtherLoginTextSize(size);
            return this;
        }

        public Builder setPrivacyColor(int baseColor, int clauseColor) {
            cmBuilder.setClauseColor(baseColor, clauseColor);
            cuBuilder.setPrivacyColor(baseColor, clauseColor);
            ctBuilder.setPrivacyColor(baseColor, clauseColor);
            return this;
        }

        /**
         * Privacy-page nav styling is forwarded to ct only. cm and cu do not receive these four
         * settings.
         */
        public Builder setPrivacyNavBackImgPath(int imgResource) {
            ctBuilder.setPrivacyNavBackImg(imgResource);
            return this;
        }

        public Builder setPrivacyNavColor(int color) {
            ctBuilder.setPrivacyNavColor(color);
            return this;
        }

        public Builder setPrivacyNavTextColor(int color) {
            ctBuilder.setPrivacyNavTextColor(color);
            return this;
        }

        public Builder setPrivacyNavTextSize(int size) {
            ctBuilder.setPrivacyNavTextSize(size);
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            // cm receives this through its bottom-relative privacy offset setter, while ct and cu
            // use their own setPrivacyOffsetY.
            cmBuilder.setPrivacyOffsetY_B(offsetY);
            ctBuilder.setPrivacyOffsetY(offsetY);
            cuBuilder.setPrivacyOffsetY(offsetY);
            return this;
        }

        public Builder setPrivacyOne(String name, String url) {
            cmBuilder.setClauseOne(name, url);
            ctBuilder.setPrivacyOne(name, url);
            cuBuilder.setPrivacyOne(name, url);
            return this;
        }

        public Builder setPrivacyTwo(String name, String url) {
            cmBuilder.setClauseTwo(name, url);
            ctBuilder.setPrivacyTwo(name, url);
            cuBuilder.setPrivacyTwo(name, url);
            return this;
        }

        public Builder setSloganOffsetX(int offsetX) {
            cmBuilder.setSloganOffsetX(offsetX);
            ctBuilder.setSloganOffsetX(offsetX);
            cuBuilder.setSloganOffsetX(offsetX);
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            cmBuilder.setSloganOffsetY(offsetY);
            ctBuilder.setSloganOffsetY(offsetY);
            cuBuilder.setSloganOffsetY(offsetY);
            return this;
        }

        public Builder setSloganTextColor(int color) {
            cmBuilder.setSloganTextColor(color);
            ctBuilder.setSloganTextColor(color);
            cuBuilder.setSloganTextColor(color);
            return this;
        }

        public Builder setSloganTextSize(int size) {
            cmBuilder.setSloganTextSize(size);
            ctBuilder.setSloganTextSize(size);
            cuBuilder.setSloganTextSize(size);
            return this;
        }

        /**
         * The setSms* methods touch only smsBuilder, whose result SmsLoginActivity reads for its
         * title bar, hint, logo and buttons.
         */
        public Builder setSmsActionBarHidden(boolean hidden) {
            smsBuilder.setActionBarHidden(hidden);
            return this;
        }

        public Builder setSmsHintText(String text) {
            smsBuilder.setHintText(text);
            return this;
        }

        public Builder setSmsHintTextColor(int color) {
            smsBuilder.setHintTextColor(color);
            return this;
        }

        public Builder setSmsHintTextSize(int size) {
            smsBuilder.setHintTextSize(size);
            return this;
        }

        public Builder setSmsLoginImgResource(int imgResource) {
            smsBuilder.setLoginImgResource(imgResource);
            return this;
        }

        public Builder setSmsLoginText(String text) {
            smsBuilder.setLoginText(text);
            return this;
        }

        public Builder setSmsLoginTextColor(int color) {
            smsBuilder.setLoginTextColor(color);
            return this;
        }

        public Builder setSmsLoginTextSize(int size) {
            smsBuilder.setLoginTextSize(size);
            return this;
        }

        public Builder setSmsNavColor(int color) {
            smsBuilder.setNavColor(color);
            return this;
        }

        public Builder setSmsSendCodeColor(int color) {
            smsBuilder.setSendCodeColor(color);
            return this;
        }

        public Builder setSmsSendCodeImgResource(int imgResource) {
            smsBuilder.setSendCodeImgResource(imgResource);
            return this;
        }

        public Builder setSmsTitleText(String text) {
            smsBuilder.setTitleText(text);
            return this;
        }

        public Builder setSmstLogoImage(int imgResource) {
            smsBuilder.setLogoImage(imgResource);
            return this;
        }

        public Builder setStatusBar(int color, boolean isLightColor) {
            // The cu value set here also colors the SMS login window's status and navigation bars,
            // because SmsLoginActivity reads them from the cu config.
            cmBuilder.setStatusBar(color, isLightColor);
            cuBuilder.setStatusBar(color, isLightColor);
            ctBuilder.setStatusBar(color, isLightColor);
            return this;
        }

        public Builder setUnCheckedImgPath(String imgPath) {
            int i = context.getResources().getIdentifier(imgPath, "drawable", context.getPackageName());
            cmBuilder.setUncheckedImgPath(imgPath);
            if (i != 0) {
                cuBuilder.setUncheckedImg(i);
                ctBuilder.setUncheckedImg(i);
            }
            return this;
        }

        /**
         * Public like cuBuild, so the SMS config can be obtained without building the carrier
         * configs.
         */
        public SmsAuthPageConfig smsBuild() {
            return smsBuilder.build();
        }

    }

}

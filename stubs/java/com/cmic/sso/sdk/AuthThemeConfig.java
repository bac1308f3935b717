// Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk): only what the app calls.
package com.cmic.sso.sdk;

import java.util.HashMap;

/** The look of the China Mobile sign-in page, as named values. */
public class AuthThemeConfig {
    private final HashMap<String, Object[]> values = new HashMap<>();

    /** The values a setter was given; null when it was not called. */
    public Object[] get(String setter) {
        return values.get(setter);
    }

    public static class Builder {
        private final AuthThemeConfig config = new AuthThemeConfig();

        public Builder privacyAlignment(String a0, String a1, String a2, String a3, String a4, String a5) {
            config.values.put("privacyAlignment", new Object[]{a0, a1, a2, a3, a4, a5});
            return this;
        }

        public Builder setLogBtn(int a0, int a1) {
            config.values.put("setLogBtn", new Object[]{a0, a1});
            return this;
        }

        public Builder setLogBtnMargin(int a0) {
            config.values.put("setLogBtnMargin", new Object[]{a0});
            return this;
        }

        public Builder setCheckedImgPath(String a0) {
            config.values.put("setCheckedImgPath", new Object[]{a0});
            return this;
        }

        public Builder setLogBtnImgPath(String a0) {
            config.values.put("setLogBtnImgPath", new Object[]{a0});
            return this;
        }

        public Builder setLogBtnOffsetY(int a0) {
            config.values.put("setLogBtnOffsetY", new Object[]{a0});
            return this;
        }

        public Builder setLogBtnText(String a0, int a1, int a2) {
            config.values.put("setLogBtnText", new Object[]{a0, a1, a2});
            return this;
        }

        public Builder setAuthBGImgPath(String a0) {
            config.values.put("setAuthBGImgPath", new Object[]{a0});
            return this;
        }

        public Builder setLogoHeightDip(int a0) {
            config.values.put("setLogoHeightDip", new Object[]{a0});
            return this;
        }

        public Builder setLogoHidden(boolean a0) {
            config.values.put("setLogoHidden", new Object[]{a0});
            return this;
        }

        public Builder setLogoImgPath(String a0) {
            config.values.put("setLogoImgPath", new Object[]{a0});
            return this;
        }

        public Builder setLogoOffsetX(int a0) {
            config.values.put("setLogoOffsetX", new Object[]{a0});
            return this;
        }

        public Builder setLogoOffsetY(int a0) {
            config.values.put("setLogoOffsetY", new Object[]{a0});
            return this;
        }

        public Builder setLogoWidthDip(int a0) {
            config.values.put("setLogoWidthDip", new Object[]{a0});
            return this;
        }

        public Builder setNavReturnImgPath(String a0) {
            config.values.put("setNavReturnImgPath", new Object[]{a0});
            return this;
        }

        public Builder setNavColor(int a0) {
            config.values.put("setNavColor", new Object[]{a0});
            return this;
        }

        public Builder setNavText(String a0, int a1, int a2) {
            config.values.put("setNavText", new Object[]{a0, a1, a2});
            return this;
        }

        public Builder setNumberColor(int a0) {
            config.values.put("setNumberColor", new Object[]{a0});
            return this;
        }

        public Builder setNumFieldOffsetY(int a0) {
            config.values.put("setNumFieldOffsetY", new Object[]{a0});
            return this;
        }

        public Builder setNumberSize(int a0) {
            config.values.put("setNumberSize", new Object[]{a0});
            return this;
        }

        public Builder setSwitchAccHidden(boolean a0) {
            config.values.put("setSwitchAccHidden", new Object[]{a0});
            return this;
        }

        public Builder setSwitchOffsetY(int a0) {
            config.values.put("setSwitchOffsetY", new Object[]{a0});
            return this;
        }

        public Builder setSwitchAccTex(String a0, int a1, int a2) {
            config.values.put("setSwitchAccTex", new Object[]{a0, a1, a2});
            return this;
        }

        public Builder setClauseColor(int a0, int a1) {
            config.values.put("setClauseColor", new Object[]{a0, a1});
            return this;
        }

        public Builder setPrivacyOffsetY_B(int a0) {
            config.values.put("setPrivacyOffsetY_B", new Object[]{a0});
            return this;
        }

        public Builder setClauseOne(String a0, String a1) {
            config.values.put("setClauseOne", new Object[]{a0, a1});
            return this;
        }

        public Builder setClauseTwo(String a0, String a1) {
            config.values.put("setClauseTwo", new Object[]{a0, a1});
            return this;
        }

        public Builder setSloganOffsetX(int a0) {
            config.values.put("setSloganOffsetX", new Object[]{a0});
            return this;
        }

        public Builder setSloganOffsetY(int a0) {
            config.values.put("setSloganOffsetY", new Object[]{a0});
            return this;
        }

        public Builder setSloganTextColor(int a0) {
            config.values.put("setSloganTextColor", new Object[]{a0});
            return this;
        }

        public Builder setSloganTextSize(int a0) {
            config.values.put("setSloganTextSize", new Object[]{a0});
            return this;
        }

        public Builder setStatusBar(int a0, boolean a1) {
            config.values.put("setStatusBar", new Object[]{a0, a1});
            return this;
        }

        public Builder setUncheckedImgPath(String a0) {
            config.values.put("setUncheckedImgPath", new Object[]{a0});
            return this;
        }

        public Builder setPrivacyState(boolean a0) {
            config.values.put("setPrivacyState", new Object[]{a0});
            return this;
        }

        public Builder setPrivacyMargin(int a0) {
            config.values.put("setPrivacyMargin", new Object[]{a0});
            return this;
        }

        public AuthThemeConfig build() {
            return config;
        }
    }
}

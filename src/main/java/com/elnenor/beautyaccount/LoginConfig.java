/*
 * Writes login-module settings into static fields of LoginConstant, either right away through the
 * instance setters or all at once when Builder.build runs the private constructor. Because the
 * state is static, the most recent write wins across all instances, and a setter called after
 * build overrides the built value. setFullUrl is called with the current version and debug flag
 * whenever either one changes. Setting debug before the version therefore also gives a URL built
 * with the intended flag. HttpRequest reads the language for each request, but it reads the debug
 * and log flags only once, when it is first created.
 */
package com.elnenor.beautyaccount;

import android.content.Context;

import org.json.JSONObject;

public class LoginConfig {
    public LoginConfig() {

    }

    /**
     * isDebug is written before setFullUrl so that the URL uses the new flag. context, language
     * and the flags are always overwritten, even with null or 0.
     */
    private LoginConfig(Builder builder) {
        LoginConstant.isDebug = builder.isDebug;
        LoginConstant.appName = builder.appName;
        LoginConstant.version = builder.versionName;
        // csVersion 0, the builder default, keeps LoginConstant's existing value.
        if (builder.csVersion != 0) {
            LoginConstant.csVersion = builder.csVersion;
        }
        LoginConstant.setFullUrl(builder.versionName, LoginConstant.isDebug);
        // deviceId falls back to this fixed string unless the builder supplies a non-null value.
        LoginConstant.deviceId = "abcd1234";
        if (builder.deviceId != null) {
            LoginConstant.deviceId = builder.deviceId;
        }
        LoginConstant.isLogEnabled = builder.isLogEnable;
        // 语种
        LoginConstant.language = builder.language;
        LoginConstant.context = builder.context;
    }

    public void setAppName(String appName) {
        LoginConstant.appName = appName;
    }

    public void setApplication(Context context) {
        LoginConstant.context = context;
    }

    public void setCSVersion(float csVersion) {
        LoginConstant.csVersion = csVersion;
    }

    public void setDebugModel(Boolean isDebug) {
        LoginConstant.isDebug = isDebug;
        // Without a version the URL is not rebuilt yet; setVersionName will build it later using
        // the flag set here.
        if (LoginConstant.version != null) {
            LoginConstant.setFullUrl(LoginConstant.version, LoginConstant.isDebug);
        }
    }

    public void setDeviceId(String deviceId) {
        LoginConstant.deviceId = deviceId;
    }

    /**
     * 语种   0 中文， 1英文  2台湾繁体
     */
    public void setLanguageMode(int mode) {
        LoginConstant.language = mode;
    }

    public void setLogEnable(Boolean isLogEnable) {
        LoginConstant.isLogEnabled = isLogEnable;
    }

    public void setRequestCtx(JSONObject requestCtx) {
        // A null argument is ignored, so the previous requestCtx stays.
        if (requestCtx != null)
            LoginConstant.requestCtx = requestCtx;
    }

    public void setVersionName(String versionName) {
        // Unlike setDebugModel, this calls setFullUrl even for a null versionName.
        LoginConstant.version = versionName;
        LoginConstant.setFullUrl(versionName, LoginConstant.isDebug);
    }

    public static class Builder {
        private Context context;
        private String appName;
        /**
         * 0 means unset; build then leaves LoginConstant.csVersion unchanged.
         */
        private float csVersion = 0;
        private boolean isDebug;
        private String versionName;
        private String deviceId;
        private boolean isLogEnable;
        private String requestVersion;
        /**
         * The default 0 selects zh-CN headers in HttpRequest.
         */
        private int language = 0;

        public LoginConfig build() {
            return new LoginConfig(this);
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setApplication(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCSVersion(float csVersion) {
            this.csVersion = csVersion;
            return this;
        }

        public Builder setDebugModel(Boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 语种   0 中文， 1英文  2台湾繁体
         */
        public Builder setLanguageMode(int mode) {
            this.language = mode;
            return this;
        }

        public Builder setLogEnable(Boolean isLogEnable) {
            this.isLogEnable = isLogEnable;
            return this;
        }

        public Builder setRequestVersion(String requestVersion) {
            this.requestVersion = requestVersion;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}

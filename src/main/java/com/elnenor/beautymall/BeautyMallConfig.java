/*
 * Applies app-wide settings through a builder. Building a config copies the builder's values and
 * publishes the source, version and mode flags into static fields of BeautyUser, BLog and
 * DebugConfig. It then installs ExceptionCatcher in debug mode and initializes the SDK with the
 * application.
 */
package com.elnenor.beautymall;

import android.app.Application;

import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.debug.DebugConfig;
import com.elnenor.beautymall.sdk.SdkInitializer;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ExceptionCatcher;

public class BeautyMallConfig {

    /**
     * Static, so each new config overwrites it and every config shares the last application set.
     */
    public static Application mApplication;
    private String appSouurce;
    private String appSouurceVersion;
    private boolean debugModel;
    private boolean develeopModel;
    private String appName;

    /**
     * Every side effect runs in this constructor, so building a second config resets the global
     * flags and calls SdkInitializer.init again.
     */
    public BeautyMallConfig(Builder builder) {
        mApplication = builder.mApplication;
        appSouurce = builder.appSouurce;
        appSouurceVersion = builder.appSouurceVersion;
        debugModel = builder.debugModel;
        develeopModel = builder.develeopModel;
        appName = builder.appName;

        BeautyUser.appSourceCode = appSouurce; //设置来源渠道
        BeautyUser.appSourceVersion = appSouurceVersion; //设置来源渠道的版本
        BeautyUser.isDebugModel = debugModel;
        BeautyUser.isDevelopModel = develeopModel;

        BLog.isDebug = builder.debugModel;
        DebugConfig.setDebug(builder.debugModel);

        // The exception catcher is installed only in debug mode, and before the SDK is
        // initialized.
        if (debugModel) {
            ExceptionCatcher.setTag("福利社异常。。");
            ExceptionCatcher.getInstance().init(mApplication);
        }

        // Receives whatever application the builder held, which is null if setApplication was
        // never called.
        SdkInitializer.init(mApplication);
    }

    /**
     * Unset strings stay null and flags stay false until build() passes them to the constructor.
     */
    public static class Builder {
        private Application mApplication;
        private String appSouurce;//来源渠道
        private String appSouurceVersion;//来源渠道版本
        private boolean debugModel;
        private boolean develeopModel;
        private String appName;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder appSource(String appSouurce) {
            this.appSouurce = appSouurce;
            return this;
        }

        public Builder appSourceVersion(String appSouurceVersion) {
            this.appSouurceVersion = appSouurceVersion;
            return this;
        }

        public Builder setDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public Builder setDevelopModel(boolean develeopModel) {
            this.develeopModel = develeopModel;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public BeautyMallConfig build() {
            return new BeautyMallConfig(this);
        }
    }
}

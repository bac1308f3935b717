// Stand-in for the privacy-compliance SDK (com.tencent.qmethod.protection): only what the app calls.
package com.tencent.qmethod.protection.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.qmethod.protection.core.Utils;

/**
 * Starts the privacy monitor: from init on, the app counts as in the foreground while one of its
 * activities is started.
 */
public class PrivacyProtection {
    private static Application application;

    public static synchronized void init(Application app, Object reporter, Object config) {
        if (application == app || app == null) {
            return;
        }
        application = app;
        Utils.setTracking(true);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Utils.onActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Utils.onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Application getApplication() {
        return application;
    }
}

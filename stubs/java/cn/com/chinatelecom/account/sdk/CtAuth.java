// Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.sdk): only what the app calls.
package cn.com.chinatelecom.account.sdk;

import android.content.Context;

/** Holds the app's China Telecom credentials once init ran. */
public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private Context context;
    private String appId;
    private String appSecret;
    private boolean debug;

    public static CtAuth getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appId, String appSecret, boolean debug) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        this.debug = debug;
    }

    public synchronized boolean isInitialized() {
        return context != null && appId != null && appSecret != null;
    }

    public synchronized String getAppId() {
        return appId;
    }
}

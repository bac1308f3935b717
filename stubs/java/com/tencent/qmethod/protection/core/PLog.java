// Stand-in for the privacy-compliance SDK (com.tencent.qmethod.protection): only what the app calls.
package com.tencent.qmethod.protection.core;

import android.util.Log;

public class PLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

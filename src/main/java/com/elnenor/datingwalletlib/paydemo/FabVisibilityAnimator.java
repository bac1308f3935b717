package com.elnenor.datingwalletlib.paydemo;

import android.util.Log;

/**
 * The pay demo's trace of how the page was reached: the constructor logs its source, test() one
 * check line.
 */
public class FabVisibilityAnimator {

    private static final String TAG = "FabVisibilityAnimator";

    private final String source;

    public FabVisibilityAnimator(String source) {
        this.source = source;
        Log.i(TAG, "source: " + source);
    }

    public static void test() {
        Log.i(TAG, "test");
    }
}

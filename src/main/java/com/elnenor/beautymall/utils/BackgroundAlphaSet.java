/*
 * Dims or restores the activity window by setting its alpha attribute. loopChangeAlpha posts ten
 * steps 20 ms apart on the main looper, so each fade lasts 200 ms. Every step reads the static
 * activity, and clearActivity cancels pending steps and drops that reference.
 */
package com.elnenor.beautymall.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * 弹窗出现时把页面背景逐渐调暗（SHOW：1 → 0.5），弹窗消失时再逐渐恢复（DISMISS：0.5 → 1）
 */
public class BackgroundAlphaSet {

    public enum Action {
        SHOW, DISMISS
    }

    private static final float DIM_ALPHA = 0.5f;
    private static final int STEPS = 10;
    private static final int STEP_MS = 20;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Shared by all posted steps, so the steps follow whichever activity the latest call set.
     */
    private static Activity sActivity;

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void loopChangeAlpha(Activity activity, final Action action) {
        if (activity == null) {
            return;
        }
        sActivity = activity;
        // Drops pending steps from an earlier call so that a SHOW and a DISMISS cannot interleave;
        // this clears every message on the shared handler.
        HANDLER.removeCallbacksAndMessages(null);
        for (int i = 1; i <= STEPS; i++) {
            final float fraction = (float) i / STEPS;
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once clearActivity has run, any step still queued does nothing.
                    if (sActivity == null) {
                        return;
                    }
                    // Step i gives fraction i/10. SHOW at step 5 gives 1 - 0.5*0.5 = 0.75 and ends
                    // at 0.5; DISMISS at step 5 also gives 0.75 and ends at 1.
                    float alpha = action == Action.SHOW
                            ? 1f - (1f - DIM_ALPHA) * fraction
                            : DIM_ALPHA + (1f - DIM_ALPHA) * fraction;
                    setBackgroundAlpha(sActivity, alpha);
                }
            }, (long) i * STEP_MS);
        }
    }

    /** 页面销毁时调用，停止渐变并放开页面 */
    public static void clearActivity() {
        HANDLER.removeCallbacksAndMessages(null);
        sActivity = null;
    }
}

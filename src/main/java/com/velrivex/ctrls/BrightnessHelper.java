package com.velrivex.ctrls;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system screen brightness, 0 to 255.
 */
public class BrightnessHelper {
    private final Context context;

    public BrightnessHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The system setting; full brightness when it cannot be read.
     */
    public int getBrightness() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}

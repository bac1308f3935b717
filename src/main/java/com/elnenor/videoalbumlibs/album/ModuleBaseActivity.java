/*
 * Base activity that initialises the shared screen helpers on create and manages status-bar
 * visibility. updateStatusBar acts only when the mode changes and records the new mode in
 * statusMode. When setFullscreen(true) has been called, onStart hides the status bar and regaining
 * window focus hides it again.
 */
package com.elnenor.videoalbumlibs.album;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.tianutils.DeviceUtils;
import cn.garmevio.tianutils.ScreenUtils2;

public abstract class ModuleBaseActivity extends AppCompatActivity {

    /**
     * -1 means not yet known. The first updateStatusBar call with mode 8 stores the height
     * returned by the helper.
     */
    protected int barHeight = -1;
    protected int statusMode;
    private boolean fullscreen;

    protected void updateStatusBar(final int mode) {
        if (mode != statusMode) {
            // Mode 0 passes true for both flags; every other mode passes false.
            int result = ScreenUtils2.setStatusBarVisible(this, mode == 0, barHeight, mode == 0, ScreenUtils2.immersiveStatusBar);
            if (barHeight == -1 && mode == 8) {
                barHeight = result;
            }
            statusMode = mode;
        }
    }

    protected void setFullscreen(boolean fullscreen) {
        // Takes effect in onStart only if it is called before then, and it also enables the
        // re-hide on focus.
        this.fullscreen = fullscreen;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils2.init(this);
        DeviceUtils.detect(this);
        // This is read after DeviceUtils.detect so that it reflects the detected device.
        ScreenUtils2.immersiveStatusBar = DeviceUtils.supportsImmersive;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (fullscreen) {
            if (ScreenUtils2.immersiveStatusBar) {
                ScreenUtils2.setStatusBarStyle(this, 0);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 全屏时，获得焦点后重新隐藏状态栏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (fullscreen) {
            if (hasFocus) {
                // Resetting statusMode to -1 gets past the unchanged-mode check, so mode 8 is
                // applied again even if it was already the last mode.
                statusMode = -1;
                updateStatusBar(8);
            }
        }
    }
}

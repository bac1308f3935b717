/*
 * Base activity that sets up ScreenUtils2 and the navigation-bar flag on create. When a subclass
 * enables full screen, it hides the system bars on start and again each time the window regains
 * focus. applyUiVisibility calls updateSystemBars only when the requested visibility differs from
 * the last one applied.
 */
package com.elnenor.videologlibs.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.tianutils.DeviceUtils;
import cn.garmevio.tianutils.ScreenUtils2;

public abstract class ModuleBaseActivity extends AppCompatActivity {
    /**
     * -1 means not yet known; it is filled from updateSystemBars on the first hide and passed back
     * on later calls.
     */
    protected int statusBarHeight = -1;
    protected int uiVisibility;
    private boolean fullScreen;

    protected void applyUiVisibility(int visibility) {
        if (visibility != uiVisibility) {
            int statusBarHeight = ScreenUtils2.updateSystemBars(this, visibility == View.VISIBLE, this.statusBarHeight, visibility == View.VISIBLE, ScreenUtils2.hasNavigationBar);
            if (this.statusBarHeight == -1 && visibility == View.GONE) {
                this.statusBarHeight = statusBarHeight;
            }
            uiVisibility = visibility;
        }
    }

    protected void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils2.init((Context) this);
        DeviceUtils.checkNavigationBar(this);
        // Copied here before onStart, which branches on this flag to choose how to go full screen.
        ScreenUtils2.hasNavigationBar = DeviceUtils.hasNavigationBar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fullScreen) {
            if (ScreenUtils2.hasNavigationBar) {
                ScreenUtils2.setSystemUiMode(this, 0);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (fullScreen && hasFocus) {
            // Resetting to -1 defeats the change check in applyUiVisibility, so the bars are
            // hidden again even if GONE was already applied before focus was lost.
            uiVisibility = -1;
            applyUiVisibility(View.GONE);
        }
    }
}

/*
 * Fixes the startup order for subclasses: onCreate removes the title, sets fullscreen, then calls
 * parseIntent, initState, initView, loadData and onReady in that order. uiHidden remembers whether
 * immersive mode was asked for, so the bars are hidden again when focus returns. Every activity
 * result is also sent through EventBus2, so components other than the activity can receive it.
 */
package com.elnenor.musictemplate.previewEdit.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.tianutils.ScreenUtils2;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set by hideSystemUi and cleared by showSystemUi; onWindowFocusChanged reads it.
     */
    private boolean uiHidden = false;

    public abstract void loadData(Intent intent);

    public void setLightStatusBar(Context context) {
        // Acts only when ScreenUtils2.screenRatio is above 0.58 and the API level is at least 19;
        // it sets no light-status flag but hides the navigation bar and lays content out behind
        // the system bars.
        if (ScreenUtils2.screenRatio > 0.58) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView != null && Build.VERSION.SDK_INT >= 19) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public abstract void parseIntent(Intent intent);

    /**
     * On API 19 and later, sticky immersive mode hides the bars again after the user swipes them
     * in.
     */
    public void hideSystemUi() {
        uiHidden = true;
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public abstract void onReady();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs after the default handling, so fragments still get their results first.
        EventBus2.dispatch(1001, requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content is added, which is why it runs ahead
        // of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFullScreen();
        parseIntent(getIntent());
        initState();
        initView();
        loadData(getIntent());
        onReady();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars can come back while focus is elsewhere; they are hidden again only if
        // hideSystemUi was the last call.
        if (hasFocus && uiHidden) {
            hideSystemUi();
        }
    }

    public abstract void initState();

    public abstract void initView();

    public void showSystemUi() {
        uiHidden = false;
        getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
    }

    public void setFullScreen() {
        // Below API 19 no fullscreen flag is added and the status bar stays.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

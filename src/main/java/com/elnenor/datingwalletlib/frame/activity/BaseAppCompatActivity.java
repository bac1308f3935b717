/*
 * Base activity for the wallet screens. On create it drops the window title, checks the launching
 * intent for a "data" bundle, and registers with the default EventBus, so sticky login-success and
 * login-elsewhere events close the screen; onDestroy unregisters and clears the view fields.
 * Subclasses can lay a loading animation or a full-size offline view over a container they pass
 * in. showNetOffView first removes any loading view, and tapping the offline view removes it and
 * calls the registered RetryCallback. goToActivity passes a non-empty bundle under the same "data"
 * key that readIntentData looks for, then plays the slide-in transition.
 */
package com.elnenor.datingwalletlib.frame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.utils.BitmapUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.hzbeautycommonlib.event.login.LoginElsewhereEvent;
import com.elnenor.hzbeautycommonlib.event.login.LoginSuccessEvent;

import lib.image.codec.BitmapEncoder;
import lib.wallet.res.AnimRes;
import lib.wallet.res.LayoutIds;
import lib.wallet.res.ResourceIds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppCompatActivity extends AppCompatActivity
{
    private String className = BaseAppCompatActivity.class.getSimpleName();
    private View loadingView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private View netOffView;
    private RelativeLayout loadingBg;
    public RetryCallback retryCallback ;
    
    public interface RetryCallback{
        void onRetry();
    }

    /**
     * Turns on the decor view's drawing cache and returns the cached bitmap; the cache stays on
     * until captureBlurredBackground turns it off after scaling.
     */
    private Bitmap captureScreen() {
        View decorView = getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        return decorView.getDrawingCache();
    }

    private void requestFeatureNoTitle() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The blur choice rests only on whether a "data" extra is present, which goToActivity adds for
     * non-empty bundles; with no extra, setBlurBackground gets false.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            setBlurBackground(true);
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                if (data.containsKey("background")) {
                    Bitmap bitmap = data.getParcelable("background");
                }
            }
        } else {
            setBlurBackground(false);
        }
    }

    private void setBlurBackground(boolean blur) {
    }

    private void startLoadingAnimation() {
        if (loadingImage != null) {
            ViewUtils.setupLoadingImage(loadingImage);
            // The cast assumes ViewUtils.setupLoadingImage leaves an AnimationDrawable on the
            // image; the null check covers an image with no drawable.
            loadingAnimation = (AnimationDrawable)loadingImage.getDrawable();
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
    }

    private void stopLoadingAnimation() {
        // Stops the animation only if it is running, so calling this with no loading view, or
        // twice, does nothing.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    public void removeLoadingView(ViewGroup viewGroup) {
        // indexOfChild checks that the current loading view is a child of this container; if it is
        // not, or no loading view was shown, the call does nothing.
        if (loadingView != null && viewGroup.indexOfChild(loadingView) != -1) {
            stopLoadingAnimation();
            viewGroup.removeView(loadingView);
        }
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    /**
     * Any earlier offline view is removed before a new one is inflated, so repeated calls leave
     * one offline view in the container.
     */
    public void showNetOffView(final ViewGroup viewGroup) {
        removeLoadingView(viewGroup);
        if (netOffView != null) {
            viewGroup.removeView(netOffView);
        }

        // Inflated with the container as parent but not attached, so its layout resolves against
        // it; it is then added with match-parent FrameLayout params to cover the whole container.
        netOffView = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.wallet_narmal_net_off,viewGroup, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(netOffView, params);

        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, the tap does nothing and the offline view stays in place.
                if(retryCallback != null){
                    viewGroup.removeView(netOffView);
                    retryCallback.onRetry();
                }
            }
        });
    }

    /**
     * Each call inflates a new loading view and overwrites the fields, so removeLoadingView can
     * remove only the most recent one.
     */
    public void showLoadingView(ViewGroup viewGroup) {
        loadingView = LayoutInflater.from(getApplicationContext()).inflate(
                LayoutIds.wallet_layout_load_data_animation, viewGroup, false);
        loadingBg = (RelativeLayout) loadingView.findViewById(ResourceIds.beauty_loading_bg);
        ViewUtils.setupLoadingBackground(loadingBg);
        loadingImage = (ImageView) loadingView.findViewById(ResourceIds.iv_drawablelist);
        viewGroup.addView(loadingView);
        startLoadingAnimation();
    }

    /**
     * Only non-null, non-empty bundles are attached. The target's readIntentData picks its blur
     * setting from whether this extra is present.
     */
    public void goToActivity(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
        overridePendingTransitionEnter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFeatureNoTitle();
        readIntentData();
        // Pairs with the unregister in onDestroy. Because both subscribers are sticky, a login
        // event posted before this screen opened is delivered on registration and finishes the
        // screen at once.
        EventBus.getDefault().register(this);
    }

    // Closes this screen once the login has succeeded
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event){
        Logger.logWithTag(className, "onMessageEvent: 登录成功");
        finish();
    }

    // Closes this screen when the account was logged in on another device
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginElsewhereEvent event){
        Logger.logWithTag(className, "onMessageEvent: 您的账号已在其他设备登录，请重新登录");
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears references only after the superclass has run its own teardown.
        releaseViews();
        EventBus.getDefault().unregister(this);
    }

    public void overridePendingTransitionEnter() {
        // Entering: the new screen slides in from the right while the old one slides out to the
        // left; overridePendingTransitionExit plays the reverse.
        overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
    }

    public void overridePendingTransitionExit() {
        overridePendingTransition(AnimRes.slide_from_left, AnimRes.slide_to_right);
    }

    /**
     * Only drops the references; it neither removes the views from their containers nor stops the
     * animation, so call removeLoadingView first if the views must go.
     */
    public void releaseViews() {
        if (loadingView != null) {
            loadingView = null;
        }
        if (loadingImage != null) {
            loadingImage = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation = null;
        }
        if (netOffView != null) {
            netOffView = null;
        }
    }

    /**
     * Scales the captured screen to a tenth of the display size in each dimension, then passes it
     * through BitmapEncoder at 100 and BitmapUtils.toBitmap. Example: on a 1080x1920 display the
     * capture is scaled to 108x192.
     */
    protected Bitmap captureBlurredBackground() {
        Bitmap bitmap = captureScreen();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int tempWidth = dm.widthPixels / 10;
        int tempHeight = dm.heightPixels / 10;
        Bitmap backgroundBp = BitmapUtils.scale(bitmap, tempWidth, tempHeight,
                true);
        // Turns off the drawing cache that captureScreen turned on, once the scaled copy exists.
        getWindow().getDecorView().setDrawingCacheEnabled(false);
        return BitmapUtils.toBitmap(BitmapEncoder.encode(backgroundBp, 100));
    }
}

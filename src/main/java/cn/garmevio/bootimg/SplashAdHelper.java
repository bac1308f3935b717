/*
 * Drives a splash advertisement from fetch to dismissal and reports back through AdStateListener.
 * setup must run first to supply the activity, views, handler and listener. fetchAd then requests
 * the ad and shows it inside the container. The SDK callbacks switch the view layout and decide
 * when the splash ends, always going through tryFinish. The three callbacks that can end the
 * splash check finished, so an ending signal that arrives after the first one does nothing.
 */
package cn.garmevio.bootimg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.garmevio.system.ChannelConfig;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashAdHelper {

    private SplashAD splashAd;

    private FrameLayout container;
    private @Nullable ImageView skipView;
    private ImageView splashImage;
    private FrameLayout splashLayout;

    private Activity activity;
    private Handler handler;

    private boolean finished = false;
    /**
     * adFinished is a two-step gate: a tryFinish call that finds it clear only sets it, and a call
     * that finds it already set ends the splash.
     */
    private boolean adFinished = false;

    private boolean presented;

    private long startTime = 0L;

    private AdStateListener listener;

    interface AdStateListener {

        void onPresent();

        void onFinish();
    }

    /**
     * true hides the static splash image and the skip view and shows splashLayout; false only
     * makes the splash image visible again and leaves splashLayout as it is.
     */
    private void showSplashLayout(boolean show) {
        if (show) {
            splashImage.setVisibility(View.GONE);
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
            }
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            splashImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each ad callback sets adFinished just before calling here, so those paths end at once.
     * Removing all pending handler work also drops a delayed no-ad runnable. If the caller
     * supplied its own handler in setup, every callback queued on it is removed, not only this
     * helper's.
     */
    private void tryFinish() {
        if (adFinished) {
            finishAndNotify();
            handler.removeCallbacksAndMessages(null);
        } else {
            adFinished = true;
        }
    }

    private void finishAndNotify() {
        finished = true;
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Clears the activity and splash image that fetchAd and showSplashLayout read, so it belongs
     * after the ad flow is over.
     */
    public void release() {
        this.activity = null;
        this.splashImage = null;
    }

    public void setup(Activity activity, FrameLayout container, ImageView splashImage,
                      ImageView skipView, FrameLayout splashLayout, Handler handler,
                      AdStateListener listener) {
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.splashImage = splashImage;
        this.splashLayout = splashLayout;
        this.handler = handler;
        this.listener = listener;

        // Falls back to a main-thread handler so the delayed no-ad runnable still has a place to
        // run.
        if (handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    public void reset() {
        adFinished = false;
    }

    /**
     * If adFinished is already set, this ends the splash through tryFinish. Otherwise it only arms
     * the gate. reset() clears the gate again.
     */
    public void onPause() {
        if (adFinished) {
            tryFinish();
        }
        adFinished = true;
    }

    public void fetchAd() {
        // startTime anchors the minimum display time enforced in onNoAD.
        startTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, null, ChannelConfig.getGdtMediaPosId(), ChannelConfig.getGdtSplashPosId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.d("AD3", "onADDismissed");
                if (!finished) {
                    adFinished = true;
                    tryFinish();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("AD3", String.format("onNOAD %s", adError != null ? "code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg() : ""));
                long elapsedTime = System.currentTimeMillis() - startTime;
                // Keeps the splash up for at least 2000 ms after fetchAd: a failure after 500 ms
                // waits 1500 ms more, and one after 2500 ms finishes with no delay.
                long delay = elapsedTime > 2000 ? 0 : 2000 - elapsedTime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs when the runnable fires, so a dismissal that ended the
                        // splash in the meantime wins.
                        if (!finished) {
                            presented = false;
                            adFinished = true;
                            tryFinish();
                        }
                    }
                }, delay);
            }

            @Override
            public void onADPresent() {
                Log.d("AD3", "onADPresent");
                presented = true;
                if (listener != null) {
                    listener.onPresent();
                }
                // Runs after the listener is told, swapping the static image for the ad layout.
                showSplashLayout(true);
            }

            @Override
            public void onADClicked() {
                Log.d("AD3", "onADClicked click:" + (splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.d("AD3", "onADTick:" + millisUntilFinished);
                // A tick at or below zero ends the splash on its own; the finished check then
                // makes a later onADDismissed do nothing.
                if (millisUntilFinished <= 0 && !finished) {
                    adFinished = true;
                    tryFinish();
                }
            }

            @Override
            public void onADExposure() {
                Log.d("AD3", "onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // 广告加载到位 do nothing
            }
        }, 0);
        // Requesting and displaying start in this one call; results come back only through the
        // listener above.
        splashAd.fetchAndShowIn(container);
    }
}

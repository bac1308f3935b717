/*
 * Shared base for video pages on the MVP page class: it fades a mask view and a body view in and
 * out, turns the hardware volume keys into a volume-percentage hook, and swallows touches while a
 * fade runs. Each fade clears uiEnabled when its animator set starts and sets it back when the set
 * ends, and both touch overrides read that flag. Subclasses react through onShowStart,
 * onVolumeChanged and getBottomPartHeight, which by default do nothing, return false and return
 * zero.
 */
package cn.garmevio.video.mvp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.mvp.BaseMvpPage;
import cn.garmevio.tianutils.ScreenUtils;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public abstract class BaseVideoMvpPage<S extends BaseSite, V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpPage<S, V, P>
    implements VideoPageAnimator{

    /**
     * Cleared and restored by each fade, and also writable through setUiEnable.
     */
    protected boolean uiEnabled = true;

    public BaseVideoMvpPage(Context context, S baseSite) {
        super(context, baseSite);
    }

    /**
     * Hook that fadeIn calls when the mask animation actually starts, after the 200 ms delay.
     */
    @Override
    public void onShowStart() {
    }

    public void fadeIn(final View mask, final View body, final AnimatorListenerAdapter adapter) {
        fadeIn(mask, body, false, adapter);
    }

    /**
     * Does nothing unless both views are non-null. After a 200 ms delay both views fade from 0 to
     * 1 over 200 ms, and with moveBody the body also rises from scaleSize(150) below into its
     * place.
     */
    @Override
    public void fadeIn(final View mask, final View body, boolean moveBody, final AnimatorListenerAdapter adapter) {
        if (mask != null && body != null) {
            // Set now so the views stay hidden during the start delay instead of showing at full
            // opacity.
            mask.setAlpha(0);
            ObjectAnimator o0 = ObjectAnimator.ofFloat(mask, "alpha", 0, 1);
            o0.setDuration(200);

            body.setAlpha(0);
            ObjectAnimator o1 = ObjectAnimator.ofFloat(body, "alpha", 0, 1);
            o1.setDuration(200);

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new OvershootInterpolator(1.3f));
            set.setStartDelay(200);


            if (moveBody) {
                ObjectAnimator o2 = ObjectAnimator.ofFloat(body, "translationY", ScreenUtils.scaleSize(150), 0);
                o2.setDuration(200);
                set.playTogether(o0, o1, o2);
            } else {
                set.playTogether(o0, o1);
            }

            o0.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onShowStart();
                }
            });
            // The body is disabled and uiEnabled is cleared for the length of the set, so input is
            // swallowed until the end callback re-enables both.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    body.setEnabled(false);
                    uiEnabled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    uiEnabled = true;
                    body.setEnabled(true);

                }
            });
            // Added after the internal listener here, whereas fadeOut adds it before.
            if(adapter != null){
                set.addListener(adapter);
            }
            set.start();
        }
    }

    public void fadeOut(final View mask, final View body, final AnimatorListenerAdapter adapter) {
        fadeOut(mask,body,false,adapter);
    }

    /**
     * Mirror of fadeIn with no delay: both views fade from 1 to 0 over 200 ms and, with moveBody,
     * the body slides down by scaleSize(150); their visibility is not changed.
     */
    @Override
    public void fadeOut(final View mask, final View body, boolean moveBody, final AnimatorListenerAdapter adapter) {
        if (mask != null && body != null) {
            ObjectAnimator o0 = ObjectAnimator.ofFloat(mask, "alpha", 1, 0);
            o0.setDuration(200);

            ObjectAnimator o1 = ObjectAnimator.ofFloat(body, "alpha", 1, 0);
            o1.setDuration(200);

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new OvershootInterpolator(1.3f));
            if(adapter != null){
                set.addListener(adapter);
            }
            if (moveBody) {
                ObjectAnimator o2 = ObjectAnimator.ofFloat(body, "translationY", 0, ScreenUtils.scaleSize(150));
                o2.setDuration(200);
                set.playTogether(o0, o1, o2);
            } else {
                set.playTogether(o0, o1);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    uiEnabled = false;
                    body.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    uiEnabled = true;
                    body.setEnabled(true);
                }
            });
            set.start();
        }
    }

    /**
     * percent is the current music volume over its maximum; returning true stops the key from
     * reaching the superclass.
     */
    @Override
    public boolean onVolumeChanged(float percent){
        return false;
    }

    public int getBottomPartHeight() {
        return 0;
    }

    /**
     * A volume key changes the music stream before the hook is asked, so the volume moves even
     * when the hook consumes the key.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_PLAY_SOUND);
                // The float cast avoids integer division: volume 7 of a maximum 15 gives 0.4667,
                // not 0.
                float percent = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/((float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
                if(onVolumeChanged(percent)){
                    return true;
                }
                break;
                // 降低音量,调用AudioManager的adjustStreamVolume（）方法
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_PLAY_SOUND);
                percent = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/((float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
                if(onVolumeChanged(percent)){
                    return true;
                }
                break;
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    /**
     * Intercepting every event while uiEnabled is false keeps child views from getting touches
     * during a fade.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(uiEnabled){
            return super.onInterceptTouchEvent(ev);
        }else{
            return true;
        }
    }

    /**
     * Intercepted events land here and are consumed while input is locked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(uiEnabled){
            return super.onTouchEvent(event);
        }else{
            return true;
        }
    }

    /**
     * A running fade overwrites this value at its start and at its end.
     */
    public void setUiEnable(boolean enable){
        uiEnabled = enable;
    }
}

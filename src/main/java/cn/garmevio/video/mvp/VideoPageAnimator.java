package cn.garmevio.video.mvp;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * What a video page does when it shows or hides over the editor: fade its mask and body (moving
 * the body too if asked), and take the volume keys.
 */
public interface VideoPageAnimator {

    void onShowStart();

    void fadeIn(View mask, View body, boolean moveBody, AnimatorListenerAdapter adapter);

    void fadeOut(View mask, View body, boolean moveBody, AnimatorListenerAdapter adapter);

    boolean onVolumeChanged(float percent);
}

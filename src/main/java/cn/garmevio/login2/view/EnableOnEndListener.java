/*
 * Re-enables the view held by the owning FadeRestoreListener once that view's fade-in ends,
 * completing the showTip sequence.
 */
package cn.garmevio.login2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EnableOnEndListener extends AnimatorListenerAdapter {

    final FadeRestoreListener owner;

    EnableOnEndListener(FadeRestoreListener listener) {
        owner = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.target.setEnabled(true);
    }
}

/*
 * Runs when the error tip's fade-out in showTip ends: it fades the hidden target back to full
 * opacity over 200 ms, then hands off to EnableOnEndListener to re-enable it.
 */
package cn.garmevio.login2.view;

import android.animation.Animator;
import android.view.View;

class FadeRestoreListener implements Animator.AnimatorListener{
    final View target;

    FadeRestoreListener(BaseLoginView loginView,View targetView){
        target = targetView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(target!=null){
            target.animate().alpha(1f).setDuration(200).setListener(new EnableOnEndListener(this)).start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }
}

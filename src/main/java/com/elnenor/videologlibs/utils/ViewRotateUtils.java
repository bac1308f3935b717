/*
 * Starts an endless linear 360-degree spin of a view about its own center, one turn per duration
 * milliseconds, clearing any running animation on the view first.
 */
package com.elnenor.videologlibs.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 旋转View工具类
 */
public class ViewRotateUtils {
    public static void startSpinAnimation(View view, int duration){
        view.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}

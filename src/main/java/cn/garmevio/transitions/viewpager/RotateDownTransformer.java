/*
 * Swings each page like a pendulum about the centre of its bottom edge while the pager slides it;
 * positions at or beyond ±1 reset to 0, so those pages sit upright.
 */
package cn.garmevio.transitions.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class RotateDownTransformer extends AbsBaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override protected boolean useDefaultSlide() {
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public void transformPage(View view, float position) {
        prepareView(view);
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if (position <= -1 || position >= 1) {
            position = 0;
        }
        final float width = view.getWidth();
        view.setTranslationX(useDefaultSlide() ? 0f : -width * position);
        final float H = view.getHeight();

        view.setPivotX(width * 0.5f);
        view.setPivotY(H);
        // The angle is 18.75 degrees per unit of position, so 0.5 tilts the page 9.375 degrees
        // clockwise.
        view.setRotation(ROT_MOD * position * -1.25f);
    }
}

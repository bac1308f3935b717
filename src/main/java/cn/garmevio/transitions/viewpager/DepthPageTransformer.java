/*
 * Gives pages a depth effect: a page at or left of centre stays full size, while one to its right
 * holds in place, fading and shrinking.
 */
package cn.garmevio.transitions.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

/**
 * A page transformer that gives depth animation to other pages.
 */
public class DepthPageTransformer extends AbsBaseTransformer {

    @Override
    protected boolean isFixedPosition() {
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public void transformPage(View view, float position) {
        AbsBaseTransformer.prepareView(view);
        if (view == null || Build.VERSION.SDK_INT < 11) {
            return;
        }

        // Pages a page or more away are treated as centred: full size, no offset.
        if (position <= -1 || position >= 1) {
            position = 0f;
        }

        float w = view.getWidth();
        view.setTranslationX(isFixedPosition() ? 0 : -w * position);

        if (position <= 0) { // (-1,0]
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) { // (0,1)
            // At 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875 and alpha is 0.5; translating by minus
            // the width times position cancels the page's slide.
            float scaleFactor = 0.75f + 0.25f * (1 - Math.abs(position));
            view.setAlpha(1 - position);
            view.setPivotY(0.5f * view.getHeight());
            view.setTranslationX(view.getWidth() * -position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }

    }

}

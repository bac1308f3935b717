/*
 * Shrinks and fades pages as they move away from the centre and nudges them toward it by a margin
 * derived from the width and height they lose; positions at or beyond ±1 reset to 0, so those
 * pages show at full size.
 */
package cn.garmevio.transitions.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class ZoomOutTransformer2 extends AbsBaseTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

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

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Scale falls with distance but stops at MIN_SCALE, which it reaches from position
            // 0.15 outward.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // With a 1080x1920 page at position 0.1, the scale is 0.9 and the margins are 54 and
            // 96, so the translation is -54 + 48 = -6.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Alpha maps the scale range onto MIN_ALPHA..1, so a scale of 0.9 gives 0.5 + 0.333 ×
            // 0.5 ≈ 0.67.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}

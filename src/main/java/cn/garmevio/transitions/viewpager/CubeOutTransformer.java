/*
 * Turns each page outward about its vertical axis, 90 degrees per unit of position, hinged at the
 * side facing the centre page and vertically centred, while the pager's slide is kept.
 */
package cn.garmevio.transitions.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class CubeOutTransformer extends AbsBaseTransformer {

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
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Position -0.5 gives -45 degrees about the right edge.
        view.setRotationY(position * 90f);
    }
}

/*
 * Turns each page about its vertical axis like a cube face, hinged at the side facing the centre
 * page, while the pager does the sliding.
 */
package cn.garmevio.transitions.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class CubeInTransformer extends AbsBaseTransformer {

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
        view.setPivotX(position > 0 ? 0f : view.getWidth());
        view.setPivotY(0);
        // Position 0.5 gives -45 degrees about the left edge, and -0.5 gives 45 degrees about the
        // right edge.
        view.setRotationY(position * -90f);
    }
}

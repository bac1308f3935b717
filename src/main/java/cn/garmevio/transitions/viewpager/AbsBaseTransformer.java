package cn.garmevio.transitions.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.FileUtils2;

/**
 * Base of the pager transformers. A transformer that keeps the pager's own slide returns true
 * from useDefaultSlide; otherwise it cancels the slide (translationX = -width * position) and
 * places the pages itself.
 */
public abstract class AbsBaseTransformer implements ViewPager.PageTransformer {

    /** Software layers, so the transforms draw the same on every device. */
    public static void prepareView(View view) {
        FileUtils2.prepareView(view);
    }

    protected boolean useDefaultSlide() {
        return false;
    }

    /** The same choice under the names some transformers use. */
    protected boolean isPagingEnabled() {
        return useDefaultSlide();
    }

    protected boolean isFixedPosition() {
        return useDefaultSlide();
    }
}

/*
 * Page transform that fades each page as it moves away from the centre; positions at or beyond ±1
 * are treated as centred and fully opaque.
 */
package cn.garmevio.home.view;

import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.transitions.viewpager.AbsBaseTransformer;

public class HomePagerTransformer extends AbsBaseTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        AbsBaseTransformer.prepareView(view);
        if(view != null) {
            float f = position;
            if(position <= -1.0F || position >= 1.0F) {
                f = 0.0F;
            }

            float width = (float)view.getWidth();
            // When isPagingEnabled is false, the translation cancels the page's scroll offset, so
            // pages stay in place and only cross-fade.
            view.setTranslationX(isPagingEnabled()? 0.0F: -width * f);
            // This works out to 1-|f|; for example, position -0.25 gives alpha 0.75.
            float alpha = Math.abs(1.0F - (Math.abs(f) + 1.0F - 1.0F));
            view.setAlpha(alpha > 1.0F? alpha - (int)alpha: alpha);
            if (f == -1.0F) {
                view.setTranslationX(-1 * view.getWidth());
            }
        }
    }
}

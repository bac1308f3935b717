/*
 * Page transformer for a ViewPager that piles the pages to the right of the current one into a
 * shrinking stack and can rotate or fade the pages moving off to the left. transformPage first
 * finds the page's index among the pager's children and caches it in currentIndex and currentView.
 * On Maskable pages it then sets the mask alpha, and last it calls applyPageEffects, which splits
 * on position. Pages at or left of center get the rotation and alpha effects and stay clickable.
 * Positive positions within visibleLimit go through applyStackTransform and are made
 * non-clickable. The constructor is private, so Builder.build(ViewPager) is the only way to get an
 * instance.
 */
package com.velrivex.ctrls.viewpager.cardviewpager;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Set;
import java.util.TreeSet;

public class CardPageTransformer implements ViewPager.PageTransformer {
    private Builder builder;
    /**
     * Index of the current page among the ViewPager's child views, not the adapter position.
     */
    private int currentIndex;
    private View currentView;

    private CardPageTransformer(Builder builder) {
        this.builder = builder;
    }

    /**
     * Position 0 is the centered page, negative values are pages to its left and positive values
     * are pages to its right.
     */
    private void applyPageEffects(View page, float position) {
        if (position <= 0) {
            // Clears any shift that applyStackTransform gave this page while it sat on the right.
            page.setTranslationX(0);
            // 99 disables both the rotation (98) and the alpha (97) effect
            if(!builder.animationTypes.contains(99)) {
                if (builder.animationTypes.contains(98)) {
                    // Rotation grows with distance from center and snaps to maxRotation once it
                    // passes scaleMin of it. With maxRotation -45 and scaleMin 0.75 the threshold
                    // is 33.75: position -0.5 gives -22.5, but position -0.8 gives -36, which is
                    // past the threshold, so the page gets -45.
                    float rotation = builder.maxRotation * Math.abs(position);
                    page.setRotation(Math.abs(rotation) > (Math.abs(builder.maxRotation) * builder.scaleMin) ? builder.maxRotation : rotation);
                    page.setTranslationX(page.getWidth() / 3.0f * position);
                    // Neighbouring children are set back to zero rotation so that a page which has
                    // returned to view does not keep its old tilt.
                    if (currentIndex >= 1) {
                        builder.getViewPager().getChildAt(currentIndex - 1).setRotation(0);
                        builder.getViewPager().postInvalidate();
                    }

                    if (currentIndex < builder.getViewPager().getChildCount() - 1) {
                        builder.getViewPager().getChildAt(currentIndex + 1).setRotation(0);
                        builder.getViewPager().postInvalidate();
                    }
                }

                if (builder.animationTypes.contains(97)) {
                    // The alpha fades linearly with distance from center: alpha 1 at position
                    // -0.25 gives 0.75. Whenever the result is above -scaleMin, builder.alpha is
                    // set back to 1, and transformPage also reads that value for the mask.
                    float alpha = builder.alpha - builder.alpha * Math.abs(position);
                    if (alpha > -builder.scaleMin) {
                        builder.alpha = 1;
                    }
                    page.setAlpha(alpha);

                    if (currentIndex >= 1) {
                        builder.getViewPager().getChildAt(currentIndex - 1).setAlpha(1);
                        builder.getViewPager().postInvalidate();
                    }

                    if (currentIndex < builder.getViewPager().getChildCount() - 1) {
                        builder.getViewPager().getChildAt(currentIndex + 1).setAlpha(1);
                        builder.getViewPager().postInvalidate();
                    }
                }
            }

            if(builder.listener != null){
                builder.listener.onTransform(page, position);
            }
            page.setClickable(true);
        } else {

            // A page to the right is stacked only while it is within visibleLimit. Pages beyond
            // that get their translation cleared so they are not left shifted.
            if (position <= builder.visibleLimit || builder.viewPager == null) {
                applyStackTransform(page, position);
                page.setClickable(false);
            } else {
                page.setTranslationX(0);
                page.setTranslationY(0);
            }
        }
    }

    private void applyStackTransform(View page, float position) {
        // The scale shrinks by offset pixels for each step away from center. With width 400,
        // offset 40 and position 2 the scale is 320/400 = 0.8. Once offset*position exceeds the
        // width the scale would be negative, so the method returns and leaves the page's earlier
        // scale and translation untouched.
        float scaleXY = (page.getWidth() - builder.offset * position) / page.getWidth();
        if (scaleXY < 0) {
            return;
        }
        page.setScaleX(scaleXY);
        page.setScaleY(scaleXY);
        float translation, maskTranslation;
        // viewType selects the direction in which the stacked pages are shifted
        switch(builder.viewType){
            case 1:
                // -width*position undoes the pager's own sideways placement so the page sits
                // behind the current one. It is then pushed yOffset*1.5 per step, for example
                // 120px down at yOffset 40 and position 2. Cases 2 to 4 change the direction,
                // cases 11 to 22 combine a horizontal and a vertical push, and any other viewType
                // applies only the scale.
                translation = -page.getWidth() * position;
                page.setTranslationX(translation);
                translation = builder.yOffset * 1.5f * position;
                page.setTranslationY(translation);
                break;
            case 2:
                translation = -page.getWidth() * position;
                page.setTranslationX(translation);
                translation =  - builder.yOffset * 1.5f * position;
                page.setTranslationY(translation);
                break;
            case 3:
                translation = -page.getWidth() * position + builder.yOffset * 1.5f * position;
                page.setTranslationX(translation);
                page.setTranslationY(0);
                break;
            case 4:
                translation = -page.getWidth() * position - builder.yOffset * 1.5f * position;
                page.setTranslationX(translation);
                page.setTranslationY(0);
                break;
            case 11:
                translation = -page.getWidth() * position + builder.yOffset * 1.5f * position;
                page.setTranslationX(translation);
                maskTranslation = builder.yOffset * 1.5f * position;
                page.setTranslationY(maskTranslation);
                break;
            case 12:
                translation = -page.getWidth() * position - builder.yOffset * 1.5f * position;
                page.setTranslationX(translation);
                page.setTranslationY(builder.yOffset * 1.5f * position);
                break;
            case 21:
                translation = -page.getWidth() * position + builder.yOffset * 1.5f * position;
                page.setTranslationX(translation);
                page.setTranslationY(-builder.yOffset * 1.5f * position);
                break;
            case 22:
                translation = -page.getWidth() * position - builder.yOffset * 1.5f * position;
                page.setTranslationX(translation);
                page.setTranslationY(-builder.yOffset * 1.5f * position);
                break;
        }

    }

    @Override
    public void transformPage(View page, float position) {
        // The index search runs only when a different page arrives, not on every frame of a swipe.
        if (currentView != page && builder.getViewPager() != null) {
            currentView = page;
            for (int i = 0; i < builder.getViewPager().getChildCount(); i++) {
                if (builder.getViewPager().getChildAt(i) == currentView) {
                    currentIndex = i;
                }
            }
        }

        if(builder.orientation == -1){
            // Sets the mask alpha from the position on each Maskable page right of center: at
            // position 1 with builder.alpha 1 it is 0.15. Pages between 1 and 2 get 0.15*position,
            // which is 0.3 at position 2.
            if(0<position && position <= 1 && page instanceof Maskable){
                ((Maskable)page).getMask().setAlpha(0.15f -(1- builder.alpha * Math.abs(position)));
                Log.i("aaa", "transformPage: "+ builder.alpha +"   "+position );
            }
            if(1<position && position <= 2 && page instanceof Maskable){
                ((Maskable)page).getMask().setAlpha(0.15f * Math.abs(position));
            }
        }

        applyPageEffects(page, position);

    }

    /**
     * Holds every setting the transformer reads, and the built transformer keeps a reference to
     * this same object. Because of that, the alpha reset done in applyPageEffects is written back
     * into this object.
     */
    public static class Builder {
        private int offset = 40;
        private int yOffset = 40;
        private float maxRotation = -45;
        private float alpha = 1;
        private int viewType = 1;
        private ViewPager viewPager;
        /**
         * Animation type codes: 97 turns on the alpha effect, 98 turns on rotation, and 99
         * suppresses both. Being a set, it stores each code once.
         */
        private Set<Integer> animationTypes = new TreeSet<Integer>();
        private int visibleLimit = 5;
        private OnTransformListener listener;
        private int orientation = -1;

        /**
         * Fraction used both as the rotation clamp threshold and in the alpha reset test.
         */
        private float scaleMin = 0.75f;

        public ViewPager.PageTransformer build(ViewPager vp) {
            viewPager = vp;
            // The stack depth is one less than the pager's offscreen page limit. It is read only
            // once here, so a later change to that limit is not picked up.
            visibleLimit = vp.getOffscreenPageLimit() - 1;
            return new CardPageTransformer(this);
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder addAnimationTypes(@PageTransformerConfig$AnimationType int... types) {
            for(int type : types){
                animationTypes.add(type);
            }
            return this;
        }

        public Builder setYOffset(int offset) {
            this.yOffset = offset;
            return this;
        }

        public Builder setViewType(@PageTransformerConfig$ViewType int viewType){
            this.viewType = viewType;
            return this;
        }
    }

    public interface OnTransformListener{
        void onTransform(View page, float position);
    }
}

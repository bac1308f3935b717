/*
 * Renders a horizontal bar of five aspect-ratio buttons and reports the chosen PictureRatio to a
 * SizeSelectListener. The Size tag constants, the order of the buttons array and the parallel
 * arrays ratios, selectedIcons and unselectedIcons all use the same index order, so index i names
 * the same ratio everywhere. A tap reads the button's tag as that index; selectRatio reaches the
 * same index from code by searching ratios. Both paths end in updateSelection, which moves the
 * highlight from selectedIndex to the new index. setPanelVisible shows or hides the whole bar,
 * with an optional 180 ms fade.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import app.base.R;
import app.layout.ScaleUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 大小选择View
 */
public class SizeSelectView extends LinearLayout
{
    private SizeItemView button1x1;
    private SizeItemView button3x4;
    private SizeItemView button235;
    private SizeItemView button169;
    private SizeItemView button916;
    private SizeItemView[] buttons;
    /**
     * Starts at 1 (3:4) to match initButtons, where only button3x4 is created with its selected
     * icon. All labels, however, start in the same semi-transparent white, so 3:4 is not gold
     * until updateSelection runs.
     */
    int selectedIndex = 1;
    /**
     * Indexed directly by the Size constants and tag values, so the order of this array must stay
     * in step with both icon arrays and the buttons array.
     */
    private PictureRatio[] ratios = {
            PictureRatio.RATIO_WH_1_1,
            PictureRatio.RATIO_WH_3_4,
            PictureRatio.RATIO_WH_235_1,
            PictureRatio.RATIO_WH_16_9,
            PictureRatio.RATIO_WH_9_16,
    };

    private int[] selectedIcons = {
            R.drawable.ic_preview_1_1_sel,
            R.drawable.ic_preview_3_4_sel,
            R.drawable.ic_preview_2_35_1_sel,
            R.drawable.ic_preview_16_9_sel,
            R.drawable.ic_preview_9_16_sel,
    };


    private int[] unselectedIcons = {
            R.drawable.ic_preview_1_1_no_sel,
            R.drawable.ic_preview_3_4_no_sel,
            R.drawable.ic_preview_2_35_1_no_sel,
            R.drawable.ic_preview_16_9_no_sel,
            R.drawable.ic_preview_9_16_no_sel,
    };

    private LinearLayout.LayoutParams itemParams;
    private SizeSelectListener listener;
    private View.OnClickListener clickListener;

    public SizeSelectView(Context context)
    {
        super(context);
        initClickListener();
        initButtons();
    }

    private void initClickListener()
    {
        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v instanceof SizeItemView)
                {
                    // The tag is the boxed int from a Size constant, set in initButtons, and it
                    // serves as the index into ratios, buttons and both icon arrays.
                    int index = (int) v.getTag();
                    // With no listener set, a tap changes nothing at all, not even the highlight.
                    if (listener != null)
                    {
                        // The listener runs before updateSelection, so inside onRatioSelected
                        // selectedIndex still holds the previous index.
                        listener.onRatioSelected(index, ratios[index]);
                        updateSelection(index);
                    }
                }
            }
        };
    }

    /**
     * The previous button is restyled first, then the new one. Example: selectedIndex 1, index 3
     * gives button 1 its unselected icon and opaque white label, and button 3 its selected icon
     * and gold label. When index equals selectedIndex, the second pair of calls overwrites the
     * first, so the button stays selected.
     */
    private synchronized void updateSelection(int index)
    {
        buttons[selectedIndex].setIcon(unselectedIcons[selectedIndex]);
        buttons[selectedIndex].label.setTextColor(0xFFFFFFFF);
        buttons[index].setIcon(selectedIcons[index]);
        buttons[index].label.setTextColor(0xFFDCB86E);
        selectedIndex = index;
    }

    private void initButtons()
    {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.drawable.bg_preview_size_select);

        button1x1 = new SizeItemView(getContext(), R.drawable.ic_preview_1_1_no_sel, R.string.preview_size_1_1);
        button1x1.setTag(Size.size_1_1);
        // Every cell is 138 by 138 design units, scaled through ScaleUtils. Each button gets its
        // own LayoutParams, because addView keeps the object it is given.
        itemParams = new LinearLayout.LayoutParams(ScaleUtils.scaleToWidth720(138), ScaleUtils.scaleToHeight1280(138));
        button1x1.setOnClickListener(clickListener);
        this.addView(button1x1, itemParams);

        // This is the only button created with its selected icon, which keeps the starting look
        // consistent with selectedIndex 1.
        button3x4 = new SizeItemView(getContext(), R.drawable.ic_preview_3_4_sel, R.string.preview_size_3_4);
        button3x4.setTag(Size.size_3_4);
        itemParams = new LinearLayout.LayoutParams(ScaleUtils.scaleToWidth720(138), ScaleUtils.scaleToHeight1280(138));
        button3x4.setOnClickListener(clickListener);
        this.addView(button3x4, itemParams);

        button235 = new SizeItemView(getContext(), R.drawable.ic_preview_2_35_1_no_sel, R.string.preview_size_2_35_1);
        button235.setTag(Size.size_2_35_1);
        itemParams = new LinearLayout.LayoutParams(ScaleUtils.scaleToWidth720(138), ScaleUtils.scaleToHeight1280(138));
        button235.setOnClickListener(clickListener);
        this.addView(button235, itemParams);

        button169 = new SizeItemView(getContext(), R.drawable.ic_preview_16_9_no_sel, R.string.preview_size_16_9);
        button169.setTag(Size.size_16_9);
        itemParams = new LinearLayout.LayoutParams(ScaleUtils.scaleToWidth720(138), ScaleUtils.scaleToHeight1280(138));
        button169.setOnClickListener(clickListener);
        this.addView(button169, itemParams);

        button916 = new SizeItemView(getContext(), R.drawable.ic_preview_9_16_no_sel, R.string.preview_size_9_16);
        button916.setTag(Size.size_9_16);
        itemParams = new LinearLayout.LayoutParams(ScaleUtils.scaleToWidth720(138), ScaleUtils.scaleToHeight1280(138));
        button916.setOnClickListener(clickListener);
        this.addView(button916, itemParams);
        // The array is built after all five views exist, in Size order. updateSelection depends on
        // it and on this order.
        buttons = new SizeItemView[]{button1x1, button3x4, button235, button169, button916};
    }


    /**
     * Matching is done by reference with ==, and a ratio that is not in the array does nothing.
     * Unlike the tap path, this restyles even when no listener is set, and only then notifies the
     * listener.
     */
    public void selectRatio(PictureRatio ratio)
    {
        for (int i = 0; i < ratios.length; i++)
        {
            if (ratios[i] == ratio)
            {
                // Here the highlight is updated before the callback, the reverse of the tap path,
                // so selectedIndex already equals i inside onRatioSelected.
                updateSelection(i);
                if (listener != null)
                {
                    listener.onRatioSelected(i, ratio);
                }
                return;
            }
        }
    }

    /**
     * 控制显示/隐藏
     *
     * @param visible   是否是显示状态
     * @param animation 是否需要动画
     */
    public void setPanelVisible(boolean visible, boolean animation)
    {
        // Every path except the animated hide ends at the setVisibility call at the bottom of the
        // method; the animated hide returns early.
        int visibility = GONE;
        if (visible)
        {
            visibility = VISIBLE;
            if (animation)
            {
                // For a fade-in, the animation starts and the view is then made VISIBLE in the
                // same pass, so the fade runs on a view that is visible.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(180);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Clearing the finished animation detaches it from the view once the fade
                        // has completed.
                        clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
                startAnimation(alphaAnimation);
            }
        } else
        {
            if (animation)
            {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(180);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // During a fade-out the view stays VISIBLE so the fade can be seen, and it
                        // becomes GONE only when the animation ends.
                        setVisibility(GONE);
                        clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
                startAnimation(alphaAnimation);
                // Without this return, the setVisibility(GONE) below would hide the view at once
                // and cut the fade-out short.
                return;
            }
        }
        setVisibility(visibility);
    }

    public void setSizeSelectViewCallback(SizeSelectListener listener)
    {
        this.listener = listener;
    }

    public interface SizeSelectListener
    {
        void onRatioSelected(int index, PictureRatio ratio);
    }

    /**
     * 大小
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Size
    {
        /**
         * These values are the indices used for the button tags and for the ratios, icon and
         * buttons arrays, in that shared order.
         */
        int size_1_1 = 0;
        int size_3_4 = 1;
        int size_2_35_1 = 2;
        int size_16_9 = 3;
        int size_9_16 = 4;
    }


    /**
     * Each cell centres a vertical container inside itself, with the icon stacked above a small
     * label, and exposes the label so updateSelection can recolour it.
     */
    private class SizeItemView extends RelativeLayout
    {
        private ImageView icon;
        private TextView label;
        /**
         * The same field is reused for the label's params, and a new object is created before the
         * reuse.
         */
        private LinearLayout.LayoutParams iconParams;
        private RelativeLayout.LayoutParams containerParams;

        public SizeItemView(Context context, int icon, int label)
        {
            super(context);
            this.buildLayout(icon, label);
        }

        public void setIcon(int resId)
        {
            this.icon.setImageResource(resId);
        }

        public void buildLayout(int resId, int strId)
        {
            LinearLayout container = new LinearLayout(this.getContext());
            container.setOrientation(LinearLayout.VERTICAL);

            this.containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(container, this.containerParams);

            this.icon = new ImageView(this.getContext());
            this.icon.setImageResource(resId);

            this.iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(this.icon, this.iconParams);

            this.label = new TextView(this.getContext());
            this.label.setText(strId);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // The initial label colour is semi-transparent white, while updateSelection later sets
            // either opaque white or gold.
            this.label.setTextColor(0xAAFFFFFF);

            this.iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // This puts a 12 design-unit gap between the icon and the label.
            this.iconParams.topMargin = ScaleUtils.scaleToHeight1280(12);
            this.iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(this.label, this.iconParams);
        }
    }
}

/*
 * A settings row built entirely in code: a relative layout holds a check icon, a title, a subtitle
 * and a right-aligned content text with an arrow. An optional horizontal group of equal-width text
 * options can replace that row. The group is built by either setGroupView overload, which leaves
 * it hidden and shifted one screen width to the right. setGroupShown swaps the group and the row,
 * sliding along translationX when animated. The animating flag, shared with the animator's
 * listener, makes animated toggles do nothing while a slide runs, and highlightGroupItem and
 * isGroupShown read whichever group was built last.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.utils.DensityUtils;

import lib.video.log.ColorIds;
import lib.video.log.DrawableIds;
import lib.video.log.ClipHelperViewIds;
import lib.video.log.ui.ClickListener;

import java.util.HashMap;

/**
 * Two layers are stacked in this frame: itemLayout, added at construction, and groupView, added
 * later and shown only in place of itemLayout.
 */
public class VideoSettingItemView extends FrameLayout {
    private RelativeLayout itemLayout;
    private ImageView checkBox;
    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private LinearLayout groupView;
    /**
     * True from an animated toggle's start callback until its end callback; while true, animated
     * setGroupShown calls do nothing, so a second tap during the 200 ms slide is dropped, not
     * queued.
     */
    private boolean animating;

    public VideoSettingItemView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        createViews();
    }

    /**
     * The title is placed RIGHT_OF the check icon's fixed id and the subtitle RIGHT_OF the title's
     * fixed id, so those two ids must be set for the relative rules to resolve.
     */
    private void createViews() {
        itemLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(itemLayout, layoutParams);

        checkBox = new ImageView(getContext());
        checkBox.setId(ClipHelperViewIds.iv_set_item_checkbox);
        checkBox.setImageResource(DrawableIds.ic_video_setting_normal);
        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(DensityUtils.scaleSize(171), DensityUtils.scaleSize(171));
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        itemLayout.addView(checkBox, checkBoxParams);

        titleView = new TextView(getContext());
        titleView.setId(ClipHelperViewIds.tv_set_item_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(getResources().getColor(ColorIds.white_40));
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleViewParams.addRule(RelativeLayout.RIGHT_OF, ClipHelperViewIds.iv_set_item_checkbox);
        titleViewParams.leftMargin = DensityUtils.scaleSize(20);
        itemLayout.addView(titleView, titleViewParams);

        subTitleView = new TextView(getContext());
        // Subtitle and content get generated ids because no rule here refers to them.
        subTitleView.setId(generateViewId());
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subTitleView.setTextColor(getResources().getColor(ColorIds.white_30));
        RelativeLayout.LayoutParams subTitleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTitleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        subTitleViewParams.addRule(RelativeLayout.RIGHT_OF, ClipHelperViewIds.tv_set_item_title);
        subTitleViewParams.leftMargin = DensityUtils.scaleSize(15);
        itemLayout.addView(subTitleView, subTitleViewParams);

        contentView = new TextView(getContext());
        contentView.setId(generateViewId());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentView.setTextColor(getResources().getColor(ColorIds.white));
        contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentView.setPadding(0, 0, DensityUtils.scaleSize(42), 0);
        // The content box has a fixed width of scaleSize(300) and fills the row height; its text
        // and the arrow sit at its right edge, inset by the right padding.
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(DensityUtils.scaleSize(300), LayoutParams.MATCH_PARENT);
        contentViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        itemLayout.addView(contentView, contentViewParams);
    }

    /**
     * Compares resId with each text child's view id, painting the match white and every other text
     * child white_40. Only children from the map overload get ids assigned here. With no group or
     * an empty group nothing changes.
     */
    public void highlightGroupItem(int resId) {
        if (groupView != null && groupView.getChildCount() > 0) {
            for (int i = 0; i < groupView.getChildCount(); i++) {
                View child = groupView.getChildAt(i);
                if (child instanceof TextView) {
                    if (resId == child.getId()) {
                        ((TextView) child).setTextColor(getResources().getColor(ColorIds.white));
                    } else {
                        ((TextView) child).setTextColor(getResources().getColor(ColorIds.white_40));
                    }
                }
            }
        }
    }

    public void setGroupShown(boolean isShow) {
        setGroupShown(isShow, true, null);
    }

    /**
     * When animated, slides groupView over 200 ms. For example, with a screen width of 1080,
     * showing runs translationX from 1080 to 0 and hiding runs it from 0 to 1080. When not
     * animated, only visibility is switched and translationX is left as it is.
     */
    public void setGroupShown(final boolean isShow, boolean isAnimated, final AnimatorListenerAdapter listener) {
        if (isAnimated) {
            if (!animating) {
                // The group slides in from / out to the right screen edge
                int startX = isShow ? ScreenUtils.screenWidth : 0;
                int endX = isShow ? 0 : ScreenUtils.screenWidth;
                ObjectAnimator animator = ObjectAnimator.ofFloat(groupView, "translationX", startX, endX);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                        // When showing, the group becomes visible and the row is hidden as the
                        // slide begins, so the group enters from the right over an empty row.
                        if (isShow && groupView != null) {
                            groupView.setVisibility(View.VISIBLE);
                            itemLayout.setVisibility(View.GONE);
                        }
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        // When hiding, the row comes back only once the group has left the screen;
                        // the caller's listener is called after these visibility changes.
                        if (!isShow && groupView != null) {
                            groupView.setVisibility(View.GONE);
                            itemLayout.setVisibility(View.VISIBLE);
                        }
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        } else if (groupView != null) {
            groupView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            itemLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isGroupShown() {
        // Requires both visibility and a translationX of exactly 0. It therefore returns false
        // mid-slide, and after a non-animated show of a group that was never slid in.
        return groupView != null && groupView.getVisibility() == View.VISIBLE && groupView.getTranslationX() == 0;
    }

    public LinearLayout getGroupView() {
        return groupView;
    }

    /**
     * On turns the icon to its focus image and the title white; off restores the normal image and
     * the white_40 title set at creation.
     */
    public void setCheckBoxStatus(boolean isOn) {
        if (isOn) {
            checkBox.setImageResource(DrawableIds.ic_video_setting_focus);
            titleView.setTextColor(getResources().getColor(ColorIds.white));
        } else {
            checkBox.setImageResource(DrawableIds.ic_video_setting_normal);
            titleView.setTextColor(getResources().getColor(ColorIds.white_40));
        }
    }

    public void setCheckBoxVisible(boolean isVisible) {
        // INVISIBLE keeps the icon's space, so the title, laid out to its right, does not shift.
        checkBox.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Turns off the view's own click handling and greys the content text and arrow together.
     */
    public void setClickEnable(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
        setContentViewEnable(enabled);
    }

    public void setContentView(String content) {
        // A new arrow drawable is fetched on each call and given explicit bounds, because
        // setCompoundDrawables draws with the bounds it is given. The text colour is left as set
        // by setContentViewEnable.
        Drawable arrow = getResources().getDrawable(DrawableIds.ic_video_setting_arrow);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        contentView.setCompoundDrawablePadding(DensityUtils.toPixels(10));
        contentView.setCompoundDrawables(null, null, arrow, null);
        contentView.setText(content);
    }

    /**
     * Rebuilds the arrow the same way as setContentView, adding a grey filter when disabled, and
     * sets the text to white or white_40 to match.
     */
    public void setContentViewEnable(boolean enabled) {
        Drawable arrow = getResources().getDrawable(DrawableIds.ic_video_setting_arrow);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        if (enabled) {
            arrow.setColorFilter(null);
        } else {
            // SRC_IN paints the arrow's opaque pixels in white_40 and keeps its transparent ones.
            arrow.setColorFilter(getResources().getColor(ColorIds.white_40), PorterDuff.Mode.SRC_IN);
        }
        contentView.setCompoundDrawablePadding(DensityUtils.toPixels(10));
        contentView.setCompoundDrawables(null, null, arrow, null);
        contentView.setTextColor(enabled ? getResources().getColor(ColorIds.white) : getResources().getColor(ColorIds.white_40));
    }

    public void setContentViewVisible(boolean isVisible) {
        contentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setGroupView(HashMap<String, Integer> itemMap, ClickListener itemClickListener) {
        // A null or empty map returns early and keeps any current group.
        if (itemMap == null || itemMap.size() <= 0) return;

        // A previous group that has children is detached from this frame before the new group
        // replaces it.
        if (groupView != null && groupView.getChildCount() > 0) {
            groupView.removeAllViews();
            removeView(groupView);
        }

        groupView = new LinearLayout(getContext());
        // Starts hidden and one screen width to the right, the same position an animated show
        // starts from.
        groupView.setTranslationX(ScreenUtils.screenWidth);
        groupView.setOrientation(LinearLayout.HORIZONTAL);
        groupView.setGravity(Gravity.CENTER_HORIZONTAL);
        groupView.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(groupView, layoutParams);

        // Each key becomes an option label and its value becomes the option's view id, used by
        // highlightGroupItem. Entries with null ids are skipped. Left-to-right order follows
        // HashMap iteration, not insertion order.
        for (String key : itemMap.keySet()) {
            Integer id = itemMap.get(key);
            if (id != null) {
                TextView textView = new TextView(getContext());
                textView.setId(id);
                textView.setText(key);
                textView.setGravity(Gravity.CENTER);
                // The one shared listener receives touches from every option, so it has to tell
                // them apart by view id.
                textView.setOnTouchListener(itemClickListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(getResources().getColor(ColorIds.white_40));
                // Zero width with weight 1 gives each option an equal share; with three options
                // each takes a third of the row.
                groupView.addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            }
        }
    }

    /**
     * Builds the same hidden, off-screen group from plain labels in array order, with no view ids
     * and no touch listener. A null or empty array keeps the current group.
     */
    public void setGroupView(String[] strArray) {
        if (strArray == null || strArray.length == 0) return;

        if (groupView != null && groupView.getChildCount() > 0) {
            groupView.removeAllViews();
            removeView(groupView);
        }

        groupView = new LinearLayout(getContext());
        groupView.setTranslationX(ScreenUtils.screenWidth);
        groupView.setOrientation(LinearLayout.HORIZONTAL);
        groupView.setGravity(Gravity.CENTER_HORIZONTAL);
        groupView.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(groupView, layoutParams);

        for (String str : strArray) {
            TextView textView = new TextView(getContext());
            textView.setText(str);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(getResources().getColor(ColorIds.white_40));
            groupView.addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    public void setSubTitleView(String str) {
        subTitleView.setText(str);
    }

    public void setTitleView(String str) {
        titleView.setText(str);
    }
}

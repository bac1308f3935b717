/*
 * Lays out a centered vertical column of an icon above an optional white label, with an optional
 * badge image pinned above and to the right of that column. The constructor stores the label
 * margin and badge resource before calling initViews, because initViews reads both. The label and
 * the badge start hidden. setLabel reveals the label, and setTextMargin later changes the gap
 * between the icon and the label.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

public class IconLabelView extends RelativeLayout {
    protected TextView labelView;
    protected ImageView badgeView;
    protected ImageView iconView;
    protected int labelMargin;
    /**
     * -1 means no badge drawable; any other value is set on the badge image.
     */
    protected int badgeResId = -1;

    public IconLabelView(Context context, int iconResId, int badgeResId, int labelMargin) {
        super(context);
        this.labelMargin = labelMargin;
        this.badgeResId = badgeResId;
        initViews(iconResId);
    }

    protected void initViews(int iconResId) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // A generated id lets the badge's ABOVE and RIGHT_OF rules refer to this column.
        container.setId(View.generateViewId());
        LayoutParams containerLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParam.addRule(CENTER_IN_PARENT);
        container.setLayoutParams(containerLayoutParam);
        addView(container);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(iconResId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(layoutParams);
        container.addView(iconView);

        labelView = new TextView(getContext());
        labelView.setVisibility(GONE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        labelView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams labelLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gap between the icon and the label, in pixels as passed by the caller.
        labelLayoutParam.topMargin = labelMargin;
        labelView.setLayoutParams(labelLayoutParam);
        container.addView(labelView);

        badgeView = new ImageView(getContext());
        badgeView.setVisibility(GONE);
        if (this.badgeResId != -1) {
            badgeView.setImageResource(this.badgeResId);
        }
        LayoutParams badgeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeLayoutParams.addRule(ABOVE, container.getId());
        badgeLayoutParams.addRule(RIGHT_OF, container.getId());
        // The negative bottom margin pulls the badge down by a scaled 6 units, so it overlaps the
        // column's top-right corner instead of floating above it.
        badgeLayoutParams.bottomMargin = -ScreenUtils2.scaleSize(6);
        badgeLayoutParams.leftMargin = badgeLayoutParams.topMargin;
        badgeView.setLayoutParams(badgeLayoutParams);
        addView(badgeView);
    }

    public void setLabel(String text) {
        labelView.setVisibility(VISIBLE);
        labelView.setText(text);
    }

    /**
     * Edits the label's existing LinearLayout params in place, so it relies on initViews having
     * set them; requestLayout applies the new gap.
     */
    public void setTextMargin(int margin) {
        LinearLayout.LayoutParams labelLayoutParam = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        labelLayoutParam.topMargin = margin;
        labelView.setLayoutParams(labelLayoutParam);
        requestLayout();
    }


}

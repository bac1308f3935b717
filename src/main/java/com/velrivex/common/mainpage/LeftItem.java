package com.velrivex.common.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivex.utils.CommonUtils;

/**
 * One row of the home page's left panel: the item's icon, then its title, and a dot when the item
 * has something new (bind's tipCount above 0).
 */
public class LeftItem extends LinearLayout {

    public enum LeftItemType {
        MAGAZINE, MERTIRAL, SHARE_US, LIKE, RECOMMENT, SETTING
    }

    public static class LeftItemData {
        public int icon;
        public int title;
        public LeftItemType type;
    }

    private ImageView iconView;
    private TextView titleView;
    private ImageView tipView;

    public LeftItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = CommonUtils.scaleByDensity(40);
        addView(titleView, titleLp);

        tipView = new ImageView(context);
        tipView.setBackgroundColor(Color.RED);
        int dot = CommonUtils.scaleByDensity(12);
        LayoutParams tipLp = new LayoutParams(dot, dot);
        tipLp.leftMargin = CommonUtils.scaleByDensity(12);
        addView(tipView, tipLp);
        tipView.setVisibility(GONE);
    }

    /**
     * @param tipCount how many new things the item has; above 0 shows the dot
     * @param icon     drawable id of the icon
     * @param title    string id of the title
     * @param height   height of the row in pixels
     */
    public void bind(int tipCount, int icon, int title, int height) {
        iconView.setImageResource(icon);
        titleView.setText(title);
        tipView.setVisibility(tipCount > 0 ? VISIBLE : GONE);
        setMinimumHeight(height);
    }
}

/*
 * Builds a vertical LinearLayout that shows an image resource above a text resource, with both
 * centred horizontally. The small, translucent white caption is styled here, so callers only pass
 * the two resource ids.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconView extends LinearLayout {
    private ImageView icon;
    private TextView label;
    /**
     * The field is reassigned for each child, so it only ever holds the params of the most
     * recently added view.
     */
    private LayoutParams layoutParams;

    public IconView(Context context, int iconId, int textId) {
        super(context);
        setOrientation(VERTICAL);
        buildLayout(iconId, textId);
    }

    private void buildLayout(int iconId, int textId) {
        icon = new ImageView(getContext());
        icon.setImageResource(iconId);
        // A fresh params object is needed per child, because addView keeps the instance it is
        // given.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, layoutParams);

        label = new TextView(getContext());
        label.setText(textId);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        // ARGB white with alpha 0x99 (153 of 255), about 60% opacity.
        label.setTextColor(0x99FFFFFF);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, layoutParams);
    }
}

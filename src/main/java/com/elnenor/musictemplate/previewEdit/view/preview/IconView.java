/*
 * Stacks an icon above a small semi-transparent label, both centered horizontally in a vertical
 * LinearLayout. The drawable and string resource ids come from the constructor and are applied
 * once when the children are built.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ui.util.ScaleUtils;

@SuppressLint("ViewConstructor")
public class IconView extends LinearLayout {
    private ImageView icon;
    private TextView label;
    private LayoutParams iconParams;
    private int iconRes;
    private int textRes;

    public IconView(Context context, int iconRes, int textRes) {
        super(context);
        this.iconRes = iconRes;
        this.textRes = textRes;
        buildViews();
    }

    private void buildViews() {
        this.setOrientation(VERTICAL);

        icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(icon, iconParams);

        label = new TextView(getContext());
        label.setText(textRes);
        label.setTextColor(0x99ffffff);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // A new params object replaces the icon's, so the label's 16-unit top margin does not
        // shift the icon.
        iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.topMargin = ScaleUtils.scaleY(16);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(label, iconParams);
    }
}

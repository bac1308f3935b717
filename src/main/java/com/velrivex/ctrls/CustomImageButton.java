/*
 * Layers a centered text label over a centered tinted icon so the frame acts as one button.
 * Background resource, alpha and text settings go to the icon or the label instead of to the frame
 * itself.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrivex.utils.CommonUtils;

public class CustomImageButton extends FrameLayout
{
    /**
     * Both children are created in initViews, only after the superclass constructor has returned.
     */
    private ImageView icon;
    private TextView label;

    public CustomImageButton(@NonNull Context context)
    {
        this(context, null);
    }

    public CustomImageButton(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomImageButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context)
    {
        icon = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        // The tint is applied through CommonUtils before any image is set; the image arrives later
        // through setBackgroundResource.
        CommonUtils.setImageTint(context, icon, Color.parseColor("#dcb86e"));
        addView(icon, iconParams);

        label = new TextView(context);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;

        addView(label, labelParams);
    }

    public void setLabelTextSize(int unit, float size)
    {
        label.setTextSize(unit, size);
    }

    @Override
    public void setAlpha(float alpha) {
        // A call made while the superclass constructor runs comes before initViews, when icon is
        // still null, so it falls back to the frame's own alpha.
        if (icon == null) {
            super.setAlpha(alpha);
            return;
        }
        // Once the children exist, the frame's own alpha is left unchanged and only the icon and
        // label fade.
        icon.setAlpha(alpha);
        label.setAlpha(alpha);
    }

    @Override
    public void setBackgroundResource(int resid)
    {
        // Sets the icon's image rather than the frame's background.
        icon.setImageResource(resid);
    }

    public void setGravity(int gravity)
    {
        label.setGravity(gravity);
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    public void setTextColor(int color)
    {
        label.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors)
    {
        label.setTextColor(colors);
    }

    public void setTextSize(float size)
    {
        // Without a unit, TextView treats the size as scaled pixels; setLabelTextSize takes an
        // explicit unit.
        label.setTextSize(size);
    }
}

/*
 * Frame holding an image and a single-line text centered over it, so a label can sit on an icon.
 * The image keeps the frame's default top-start placement. Callers style both children through the
 * setters or through the views the getters return.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivex.utils.CommonUtils;

/**
 * 带图标的文字
 */

public class ContinueView extends FrameLayout {

    ImageView imageView;
    TextView textView;

    /**
     * Reused while building both children. After init it refers to the text view's params, so
     * changing it affects only that view.
     */
    FrameLayout.LayoutParams layoutParams;

    public ContinueView(Context context) {
        super(context);
        initViews(context);
    }

    public ContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContinueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        imageView = new ImageView(context);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(imageView, layoutParams);

        textView = new TextView(context);
        textView.setSingleLine();
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        addView(textView, layoutParams);
    }

    public void setTextStyle(int color, int textSize) {

        // -1 keeps the current text size. Any other value is applied in dp.
        if (textSize != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        textView.setTextColor(color);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setBackground(int res) {
        this.setBackgroundResource(res);
    }

    public void setImage(int res) {
        // -1 hides the image. Any other value is loaded as a resource, shown and tinted with the
        // theme tint.
        if (res == -1) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(res);
            CommonUtils.applyThemeTint(getContext(), imageView);
        }
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        imageView.setScaleType(type);
    }

    public void setText(String info) {
        textView.setText(info);
    }
}

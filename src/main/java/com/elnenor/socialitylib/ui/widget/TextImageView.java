/*
 * Stacks a single-line, centred TextView over an ImageView in a RelativeLayout, with setters that
 * style each child and getters that expose both children for further changes.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图片上居中显示文字
 */
public class TextImageView extends RelativeLayout {
    ImageView mBackView;
    TextView mContent;
    RelativeLayout.LayoutParams rlp;

    public TextImageView(Context context) {
        super(context);
        intiView(context);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    private void intiView(Context context) {
        mBackView = new ImageView(context);
        // The image sits at the top-left at its own size, while the text is centred in this layout
        // rather than on the image.
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mBackView, rlp);

        mContent = new TextView(context);
        mContent.setSingleLine();
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_IN_PARENT);
        mContent.setGravity(Gravity.CENTER);
        addView(mContent, rlp);
    }

    public void setText(String text) {
        mContent.setText(text);
    }

    public void setTextStyle(int color, int size) {
        // A size of -1 keeps the current text size; any other size is taken in dip.
        if (size != -1) {
            mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        mContent.setTextColor(color);
    }


    public void setImage(int redId) {
        mBackView.setImageResource(redId);
    }

    /**
     * Sets the image view's background from a resource, not the background of this layout.
     */
    public void setBackground(int resId) {
        mBackView.setBackgroundResource(resId);
    }


    public TextView getTextView() {
        return this.mContent;
    }

    public ImageView getImageView() {
        return this.mBackView;
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        mBackView.setScaleType(type);
    }

    public void setImageLayoutParams(int width, int height) {
        // Replaces the image's layout params with new ones of the given size; the image had no
        // placement rules, so it stays at the top-left.
        rlp = new LayoutParams(width, height);
        mBackView.setLayoutParams(rlp);
    }


    public void setTextViewPadding(int left, int top, int right, int bottom) {
        mContent.setPadding(left, top, right, bottom);
    }
}

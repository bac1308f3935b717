/*
 * Stacks an ImageView and a single-line, centered TextView in a RelativeLayout so a label can sit
 * over a picture or background. The public setters and getters pass straight through to those two
 * children. The rlp field is reused for each LayoutParams the view builds.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContinueView extends RelativeLayout {
    ImageView mBackView;
    TextView mContent;
    LayoutParams rlp;

    public ContinueView(Context context) {
        super(context);
        intiView(context);

    }

    public ContinueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intiView(context);
    }

    public ContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    /**
     * Adds the image first so the text view, added later, draws on top of it. The image gets no
     * placement rule and keeps the RelativeLayout default of top-left, while the text is centered.
     */
    private void intiView(Context context) {
        mBackView = new ImageView(context);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mBackView, rlp);
        mContent = new TextView(context);
        mContent.setSingleLine();
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_IN_PARENT);
        mContent.setGravity(Gravity.CENTER);
        addView(mContent, rlp);
    }

    public void setText(String str) {
        mContent.setText(str);
    }

    /**
     * Passing -1 as textSize keeps the current size; any other value is applied in sp, so 14 gives
     * 14sp. The color is applied every time.
     */
    public void setTextStyle(int textColor, int textSize) {
        if (textSize != -1)
            mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mContent.setTextColor(textColor);
    }

    public void setImage(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setBackground(int resId) {
        mBackView.setBackgroundResource(resId);
    }

    public TextView getTextView() {
        return mContent;
    }

    public ImageView getImageView() {
        return mBackView;
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        mBackView.setScaleType(type);
    }

    /**
     * Fresh params replace the image's old ones. Width and height are pixels or the
     * MATCH_PARENT/WRAP_CONTENT constants.
     */
    public void setImageLayoutParams(int width, int height) {
        rlp = new LayoutParams(width, height);
        mBackView.setLayoutParams(rlp);
    }

    public void setTextViewPadding(int left, int top, int right, int bottom) {
        mContent.setPadding(left, top, right, bottom);
    }
}

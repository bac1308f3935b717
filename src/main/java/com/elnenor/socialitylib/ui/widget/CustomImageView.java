/*
 * Centers one ImageView inside a RelativeLayout. When inflated from XML through the two-argument
 * constructor, it reads civ_src for the image and civ_background for the container. Only that
 * constructor sets mTypedArray. intiView reads it and then recycles it.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;

public class CustomImageView extends RelativeLayout {
    private TypedArray mTypedArray;
    ImageView mBackView;
    LayoutParams rlp;


    public CustomImageView(Context context) {
        super(context);
        intiView(context);

    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intiView(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be obtained before intiView runs, because intiView reads and recycles it.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        intiView(context);

    }

    private void intiView(Context context) {
        mBackView = new ImageView(context);
        if (mTypedArray != null) {
            mBackView.setImageDrawable(mTypedArray.getDrawable(R.styleable.CustomImageView_civ_src));
            // Applies the background to this container, not to the inner image.
            setBackground(mTypedArray.getDrawable(R.styleable.CustomImageView_civ_background));
            mTypedArray.recycle();
        }
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mBackView, rlp);
    }

    public void setImageRes(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }

    public ImageView getImageView() {
        return mBackView;
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        mBackView.setScaleType(type);
    }

    /**
     * The new params carry no CENTER_IN_PARENT rule, so after this call the image sits at the
     * top-left. Width and height are pixels or the MATCH_PARENT/WRAP_CONTENT constants.
     */
    public void setImageLayoutParams(int width, int height) {
        rlp = new LayoutParams(width, height);
        mBackView.setLayoutParams(rlp);
    }
}

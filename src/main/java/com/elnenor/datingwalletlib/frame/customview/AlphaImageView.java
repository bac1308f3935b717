/*
 * ImageView that dims to touchAlpha while pressed and returns to full opacity on release or
 * cancel. When isUseEnable is on, it also shows disableAlpha while disabled. The three values come
 * from the AlphaImageView styleable, with defaults 0.6, 0.2 and true. Touches still go to the
 * superclass, so click handling is unchanged.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import lib.wallet.res.StyleableIds;

/**
 * 点击有透明度变化的ImageView
 */

public class AlphaImageView extends AppCompatImageView {
    /**点击时的透明度，默认是0.6*/
    private float touchAlpha;
    /**不使用时的透明度 默认是 0.2*/
    private float disableAlpha;
    /**Enable的时候设置Alpha*/
    private boolean useEnableAlpha;
    /**当前是否可点击，默认为true*/
    private boolean enabled = true;

    public AlphaImageView(Context context) {
        this(context,null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every value falls back to its
        // default; the TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AlphaImageView);
        touchAlpha = a.getFloat(StyleableIds.AlphaImageView_touchAlpha, 0.6f);
        disableAlpha = a.getFloat(StyleableIds.AlphaImageView_disableAlpha, 0.2f);
        useEnableAlpha = a.getBoolean(StyleableIds.AlphaImageView_isUseEnable, true);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, the alpha is left alone, so touches do not overwrite the disabled
        // dimming.
        if (!enabled) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(touchAlpha);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a gesture taken away by a parent does not leave the
            // image dimmed.
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1.0f);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When useEnableAlpha is false, the flag still stops touch dimming, but the alpha is not
        // changed here.
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (useEnableAlpha){
            if (enabled)setAlpha(1.0f);
            else setAlpha(disableAlpha);
        }
    }
}

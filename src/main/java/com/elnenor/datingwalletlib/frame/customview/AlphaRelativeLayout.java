/*
 * RelativeLayout that dims its children, not itself, to touchAlpha while pressed and restores them
 * to 1.0 on release or cancel. When isUseEnable is on, setEnabled also sets the children to 1.0 or
 * to disableAlpha. It reads the AlphaImageView styleable, with defaults 0.4, 0.2 and true.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import lib.wallet.res.StyleableIds;

/**点击有透明度变化*/
public class AlphaRelativeLayout extends RelativeLayout {
    /**点击时的透明度，默认是0.4*/
    private float touchAlpha;
    /**不使用时的透明度 默认是 0.2*/
    private float disableAlpha;
    /**Enable的时候设置Alpha*/
    private boolean useEnableAlpha;
    /**当前是否可点击，默认为true*/
    private boolean enabled = true;

    public AlphaRelativeLayout(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public AlphaRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public AlphaRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // Shares the AlphaImageView attribute set with the other alpha views; null attrs give
        // every default.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AlphaImageView);
        touchAlpha = a.getFloat(StyleableIds.AlphaImageView_touchAlpha, 0.4f);
        disableAlpha = a.getFloat(StyleableIds.AlphaImageView_disableAlpha, 0.2f);
        useEnableAlpha = a.getBoolean(StyleableIds.AlphaImageView_isUseEnable, true);
        a.recycle();
    }



    /**
     * Applies only to the direct children present when called; a child added later keeps its own
     * alpha until the next touch or setEnabled.
     */
    private void setChildAlpha(float touchAlpha) {
        for (int i = 0; i < AlphaRelativeLayout.this.getChildCount(); i++) {
            AlphaRelativeLayout.this.getChildAt(i).setAlpha(touchAlpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled layouts leave the children's alpha as setEnabled set it.
        if(!enabled){
            return super.onTouchEvent(event);
        }
        // The layout must be clickable. Otherwise the superclass returns false on ACTION_DOWN, the
        // UP or CANCEL never arrives here, and the children stay dimmed.
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                setChildAlpha(touchAlpha);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setChildAlpha(1.0f);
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
        // If useEnableAlpha is false, only the touch dimming is switched off; the children's alpha
        // is not changed.
        super.setEnabled(enabled);
        this.enabled = enabled;
        if(useEnableAlpha){
            if(enabled)setChildAlpha(1.0f);
            else setChildAlpha( disableAlpha);
        }
    }
}

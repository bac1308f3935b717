/*
 * Gives an image view press feedback by changing only its alpha, and leaves all click handling to
 * the superclass.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时变半透明的 ImageView，抬起或取消时恢复
 */
public class AlphaImageView extends AppCompatImageView {

    private static final float TOUCH_ALPHA = 0.6f;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MOVE falls to default, so alpha stays at 0.6 while the finger moves, even outside
        // the view, until UP or CANCEL arrives.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(TOUCH_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
            default:
                break;
        }
        // Returns the superclass result unchanged, so clicks and long presses work as on a plain
        // image view.
        return super.onTouchEvent(event);
    }
}

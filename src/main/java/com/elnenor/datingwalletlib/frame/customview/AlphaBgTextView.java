/*
 * A text view that switches its background between two colour resources while it is touched, then
 * passes each event on to the normal text view handling.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import wallet.lib.core.ColorRes;

//可以设置点击背景变色的TextView
public class AlphaBgTextView extends AppCompatTextView {
    public AlphaBgTextView(Context context) {
        // Chains to the two-argument constructor with no attributes.
        this(context, null);
    }

    public AlphaBgTextView(Context context, @Nullable AttributeSet attrs) {
        // Supplies the platform textViewStyle as the default style attribute, so an unstyled
        // instance looks like a standard TextView instead of getting no default style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AlphaBgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Down and move paint the pressed shade and up or cancel restores white. Other actions leave the colour
     * unchanged. Super still runs, so click listeners keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The colour is looked up from resources on each event rather than cached, so
                // theme or resource changes take effect on the next touch.
                setBackgroundColor(getResources().getColor(ColorRes.bg_color_f5f5f5));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(getResources().getColor(ColorRes.bg_color_ffffff));
                break;
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(getResources().getColor(ColorRes.bg_color_f5f5f5));
                break;
        }
        // The value returned by super decides whether the view keeps receiving the rest of the
        // gesture, including the up event that restores the colour.
        return super.onTouchEvent(event);
    }
}

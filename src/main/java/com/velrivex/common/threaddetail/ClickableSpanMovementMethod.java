/*
 * Makes taps on ClickableSpans inside a TextView work, and highlights the span's text while it is
 * pressed. On press it turns the touch point into a character offset and stores the spans found
 * there. On release it clicks the first stored span, so a down event must come before the up event
 * that reads them. The highlight is a BackgroundColorSpan added to the buffer on press. It is
 * removed on release, or on any other action except move. Every event is also passed to
 * Touch.onTouchEvent for scrolling.
 */
package com.velrivex.common.threaddetail;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.res2.ColorRes;

public class ClickableSpanMovementMethod extends BaseMovementMethod {
    /**
     * Spans under the last press point. They are set on down and read on up.
     */
    private ClickableSpan[]              clickableSpans;
    /**
     * Highlight added to the buffer on press, so later events can remove that exact span.
     */
    private BackgroundColorSpan          pressedSpan;
    private int                          defaultBackground;
    private int                          highlightColor;
    //按下链接时为false
    private boolean                      touchEnabled = true;

    public ClickableSpanMovementMethod(int highlightColor, int defaultBackground) {
        this.defaultBackground = defaultBackground;
        this.highlightColor = highlightColor;
    }

    private void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Convert view coordinates to layout coordinates by taking off the padding and adding
            // the scroll. For example, a touch at x 120 with left padding 20 and scroll 30 gives
            // layout x 130.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout  layout = widget.getLayout();
            int     line   = layout.getLineForVertical(y);
            int     off    = layout.getOffsetForHorizontal(line, x);
            // An empty range off..off returns every ClickableSpan that covers that offset.
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            if (clickableSpans.length > 0) {
                setTouchEnabled(false);
                // The selection and the highlight both cover the whole range of the first span
                // found.
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                pressedSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(pressedSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                setTouchEnabled(true);
                // A press outside any link paints the whole view with the default background.
                widget.setBackgroundColor(defaultBackground);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Only the span stored at press time is clicked, even if the finger ends over other
            // text.
            if (clickableSpans.length>0) {
                clickableSpans[0].onClick(widget);
                if (pressedSpan != null) {
                    buffer.removeSpan(pressedSpan);
                }
            }
            Selection.removeSelection(buffer);
            widget.setBackgroundResource(ColorRes.transparent);
        } else if (action == MotionEvent.ACTION_MOVE) {

        } else {
            // Any other action, such as a cancel, removes the highlight without clicking.
            if (pressedSpan != null) {
                buffer.removeSpan(pressedSpan);
            }
            widget.setBackgroundResource(ColorRes.transparent);
        }
        // Touch decides whether the event counts as handled.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}

/*
 * On a press, finds the HrefSpan under the touch, covers it with a BackgroundColorSpan in its
 * pressed color and sets the text again. On release it reports the span's url to the
 * SpanClickListener and removes the highlight; a cancel removes it without reporting. pressed,
 * cancelled and selectedUrl carry one gesture from press to release.
 */
package com.velrivex.ctrls.linkify;

import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanTouchListener implements View.OnTouchListener {

    private boolean pressed = false;

    private boolean cancelled = false;

    private String selectedUrl;

    private int highlightColor = (int) (0x8096a8d0);

    /**
     * Listener to for reporting when a link is selected.
     */
    public interface SpanClickListener {

        /**
         * Invoked with the url corresponding to the path.
         *
         * @param url The url that was clicked
         */
        public void onSpanClick(String url);
    }

    /** Listener to respond to clicks on the text view. */
    SpanClickListener listener;

    public void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        TextView textView = (TextView) widget;
        Layout layout = textView.getLayout();

        if (layout == null) return false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        SpannableString text = SpannableString.valueOf(textView.getText());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelled = false;
                HrefSpan[] spans =
                        text.getSpans(0, text.length(), HrefSpan.class);
                int start = 0;
                int end = 0;
                boolean found = false;
                for (HrefSpan span : spans) {
                    // Every span visited overwrites highlightColor, so it ends as the hit span's
                    // pressed color, or the last span's when none is hit.
                    highlightColor = span.getPressedColor();
                    start = text.getSpanStart(span);
                    end = text.getSpanEnd(span);
                    // The end is inclusive, so an offset just past a link's last character still
                    // counts as on it.
                    if (start <= offset && offset <= end) {
                        pressed = true;
                        selectedUrl = span.getUrl();
                        found = true;
                        break;
                    }
                }
                // No span under the touch point: the highlight range is empty
                if (!found) {
                    start = 0;
                    end = 0;
                }

                // Touches right of the line's text do not count as a press
                pressed &= layout.getLineWidth(line) >= x;

                if (pressed) {
                    text.setSpan(new BackgroundColorSpan(highlightColor), start,
                            end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting the text again is what makes the highlight appear.
                    textView.setText(text);
                }

                // Only a press on a link consumes the down event; every other event returns false.
                return pressed;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
                if (pressed) cancelled = true;
                // falls through: clears the highlight without reporting a click

            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // An empty url or a cancelled gesture still clears the highlight but reports
                    // nothing.
                    if (listener != null && !TextUtils.isEmpty(selectedUrl) && !cancelled) {
                        listener.onSpanClick(selectedUrl);
                    }
                    // Removes every BackgroundColorSpan in the text, not only the one added on
                    // press.
                    BackgroundColorSpan[] backgroundSpans =
                            text.getSpans(0, text.length(),
                                    BackgroundColorSpan.class);
                    for (BackgroundColorSpan r : backgroundSpans) {
                        text.removeSpan(r);
                    }
                    textView.setText(text);
                    pressed = false;
                }

                // Leaves cancelled false for the next gesture even when nothing was pressed.
                if (cancelled) cancelled = false;
                break;
        }


        return false;
    }
}

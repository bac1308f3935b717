package com.velrivex.ctrls;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Collapsed form of a long text: shows at most MAX_LINES lines at the available width, the last
 * one cut with "...全文" when the text is longer. getOpenHeight is the height the whole text needs
 * at that width.
 */
public class ExpandableTextView extends TextView {
    private static final int MAX_LINES = 2;
    private static final String MORE = "...全文";

    private CharSequence originalText = "";
    private int availableWidth;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width in pixels the text is laid out at, before the view is measured.
     */
    public void setAvailableWidth(int availableWidth) {
        this.availableWidth = availableWidth;
        setOriginalText(originalText);
    }

    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        if (availableWidth <= 0) {
            setText(originalText);
            return;
        }
        Layout layout = createLayout(originalText);
        if (layout.getLineCount() <= MAX_LINES) {
            setText(originalText);
            return;
        }
        // Cut the last shown line so that it still fits with the "more" mark after it.
        int start = layout.getLineStart(MAX_LINES - 1);
        int end = layout.getLineEnd(MAX_LINES - 1);
        CharSequence lastLine = TextUtils.ellipsize(originalText.subSequence(start, end), getPaint(),
                availableWidth - getPaint().measureText(MORE), TextUtils.TruncateAt.END);
        String last = lastLine.toString();
        if (last.endsWith("\u2026")) {
            last = last.substring(0, last.length() - 1);
        }
        if (last.endsWith("\n")) {
            last = last.substring(0, last.length() - 1);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(originalText.subSequence(0, start));
        builder.append(last).append(MORE);
        setText(builder);
    }

    /**
     * Height in pixels of the whole text laid out at the available width.
     */
    public int getOpenHeight() {
        if (availableWidth <= 0) {
            return getHeight();
        }
        return createLayout(originalText).getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
    }

    private Layout createLayout(CharSequence text) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), availableWidth)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }
}

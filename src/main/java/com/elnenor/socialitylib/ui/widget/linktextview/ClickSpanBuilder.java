/*
 * Rewrites a TextView's current text in place. With emoji on, names become pictures 1.3 times the
 * text size via SpanStringUtils. Every match of EmotionManager's link pattern then gets a blue,
 * non-underlined ClickableSpan that passes the view and the matched text to the listener. Calls
 * chain, and build reads getText, so it must come after the text is set.
 */
package com.elnenor.socialitylib.ui.widget.linktextview;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionManager;
import com.elnenor.socialitylib.chat.emotiongifts.utils.SpanStringUtils;

import java.util.regex.Matcher;

/**
 * Turns a text view's text into spans: emoji names into their pictures (with setIsEmoji) and web
 * links into blue tappable spans that call the listener with the link.
 */
public class ClickSpanBuilder {

    private boolean mIsEmoji;
    private OnSomethingClickListener mListener;

    /** A new builder for one text view. */
    public static ClickSpanBuilder getInstance() {
        // Each call makes a fresh builder, so no state is shared between text views.
        return new ClickSpanBuilder();
    }

    public ClickSpanBuilder setIsEmoji(boolean isEmoji) {
        mIsEmoji = isEmoji;
        return this;
    }

    public ClickSpanBuilder build(TextView textView) {
        CharSequence text = textView.getText();
        // Null or empty text leaves the view untouched.
        if (text == null || text.length() == 0) {
            return this;
        }
        SpannableStringBuilder sb;
        if (mIsEmoji) {
            sb = new SpannableStringBuilder(SpanStringUtils.getEmotionContent(1, textView.getContext(),
                    (int) (textView.getTextSize() * 1.3f), text.toString()));
        } else {
            sb = new SpannableStringBuilder(text);
        }
        // Matching runs on the original text and its positions are applied to sb, so the spans
        // land on the right characters only while the emoji step keeps the text's positions.
        Matcher matcher = EmotionManager.getInstance().mPatternLink.matcher(text.toString());
        while (matcher.find()) {
            final String link = matcher.group();
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time, so setonClickListener may also come after
                    // build.
                    if (mListener != null) {
                        mListener.onClick(widget, link);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#49a2f5"));
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sb);
        return this;
    }

    public ClickSpanBuilder setonClickListener(OnSomethingClickListener listener) {
        mListener = listener;
        return this;
    }
}

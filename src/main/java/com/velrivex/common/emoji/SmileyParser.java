package com.velrivex.common.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.velrivex.common.smiley.CenteredImageSpan;
import com.velrivex.common.smiley.data.EmojiRepository;
import com.velrivex.common.smiley.data.SmileyItem;

/**
 * Shows the emoji written in a text (their codes, e.g. "[微笑]") as their pictures, size pixels
 * high, centred on the line.
 */
public class SmileyParser {

    private final Context mContext;

    public SmileyParser(Context context) {
        mContext = context;
    }

    /** The picture of the smiley whose code is the whole text, 0 when the text is no smiley. */
    public int getEmoticonRes(String text) {
        if (text != null) {
            for (SmileyItem item : EmojiRepository.getInstance(mContext).getEmojis()) {
                if (text.equals(item.code)) {
                    return item.resId;
                }
            }
        }
        return 0;
    }

    public CharSequence replaceEmoji(String text, int size) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (SmileyItem item : EmojiRepository.getInstance(mContext).getEmojis()) {
            int from = 0;
            int at;
            while ((at = text.indexOf(item.code, from)) >= 0) {
                Drawable drawable = mContext.getResources().getDrawable(item.resId);
                drawable.setBounds(0, 0, size, size);
                sb.setSpan(new CenteredImageSpan(drawable), at, at + item.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + item.code.length();
            }
        }
        return sb;
    }
}

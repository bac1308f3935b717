/*
 * Turns chat message text into styled character sequences using the emoji and link patterns held
 * by the EmotionManager singleton. Each emoji match is looked up by its matched text and the
 * screen type to get a drawable resource id. That drawable is sized to a square of the requested
 * size and laid over the match as an image span. The link variant also makes each link match
 * clickable and coloured, opening it through LinkUtils. A separate check only reports whether the
 * emoji pattern matches anywhere.
 */
package com.elnenor.socialitylib.chat.emotiongifts.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elnenor.socialitylib.ui.widget.emoji.MyImageSpan;
import com.elnenor.socialitylib.util.LinkUtils;

import java.util.regex.Matcher;

public class SpanStringUtils {

    /**
     * Returns false for null or empty text. Otherwise it returns true exactly when the emoji
     * pattern finds at least one match; screenType plays no part in the result.
     */
    public static boolean isTextContainerEmoji(int screenType, String message) {
        boolean hasEmoji = true;
        if(TextUtils.isEmpty(message)){
            return false;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        Matcher matcher = EmotionManager.getInstance().mPatternEmoji.matcher(message);
        if (matcher.find()) {

        }else {
            hasEmoji = false;
        }
        return hasEmoji;
    }

    /**
     * Null or empty text yields an empty string rather than a builder. Spans cover each whole
     * match with SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not absorbed into
     * the image.
     */
    public static CharSequence getEmotionContent(int screenType, Context context, int size, String message) {
        if (TextUtils.isEmpty(message)) {
            return  "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        Matcher matcher = EmotionManager.getInstance().mPatternEmoji.matcher(message);
        while (matcher.find()) {
            int id = EmotionManager.getInstance().getImgByName(screenType, matcher.group());
            Drawable drawable =context.getResources().getDrawable(id);
            // Bounds run from 0 to size on both axes, so size 48 draws a 48 by 48 square whatever
            // the image's own dimensions are.
            drawable.setBounds(0,0,size,size);
            MyImageSpan span = new MyImageSpan(drawable);
            sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public static CharSequence getEmotionLinkContent(int screenType, final Context mContext, int size, String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        Matcher matcher = EmotionManager.getInstance().mPatternEmoji.matcher(message);
        while (matcher.find()) {
            int id = EmotionManager.getInstance().getImgByName(screenType, matcher.group());
            Drawable drawable = mContext.getResources().getDrawable(id);
            drawable.setBounds(0, 0, size, size);
            MyImageSpan span = new MyImageSpan(drawable);
            sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Links are matched against the original message, so their offsets line up with the
        // builder's text. A link range that overlaps an emoji match gets both kinds of span.
        Matcher matcherLink = EmotionManager.getInstance().mPatternLink.matcher(message);
        while (matcherLink.find()) {
            // The matched text is captured as final so the click handler opens that exact text
            // when tapped later.
            final String group = matcherLink.group();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse(group);
                    LinkUtils.getInstance().openLink(mContext, group);
                }
            };
            sb.setSpan(clickableSpan, matcherLink.start(), matcherLink.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colouring uses the same range as the clickable span, so the coloured text is exactly
            // the tappable text.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#49a2f5")), matcherLink.start(), matcherLink.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }
}

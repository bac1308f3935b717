/*
 * A TextView that shows text cut to a set number of lines with a clickable expand marker, or shows
 * it in full with an optional collapse marker, and turns anchor tags and topic tags into clickable
 * spans. setExpandableText posts work that records each anchor's href by its link text, collects
 * the texts to link, strips the markup and then calls setText. setText and toggleExpand both feed
 * getNewTextByConfig, which measures the text with DynamicLayout, cuts it and appends the markers
 * when collapsed, and passes the result through toSpannable. Touches go through a span listener
 * that toggles on the markers and reports other links to the ViewTextListener. The helpers share
 * layout, lastLineCount, layoutWidth, paint and linkTexts as scratch state, so they rely on
 * getNewTextByConfig having set the width and paint first.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.common.smiley.CenteredImageSpan;
import com.velrivex.ctrls.linkify.ClickMovementMethod;
import com.velrivex.ctrls.linkify.EmojiPatterns;
import com.velrivex.ctrls.linkify.HrefSpan;
import com.velrivex.ctrls.linkify.SpanTouchListener;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpreadTextView extends AppCompatTextView {
    /**
     * Notified from toggleExpand after the state has flipped but before the new text is shown.
     */
    public interface ExpandListener {
        void onCollapse(SpreadTextView view);

        void onExpand(SpreadTextView view);
    }

    /**
     * Posted 50 ms after an expand, so that later passes in the expanded state return the current
     * text as it is instead of rebuilding it.
     */
    private class SuppressAutoExpand implements Runnable{

        @Override
        public void run() {
            suppressAutoExpand = true;
        }
    }

    /**
     * Posted 50 ms after the first collapsed pass whose text already fits. Once it has run, such
     * passes return the text without rebuilding its spans.
     */
    private class SuppressAutoShrink implements Runnable{

        @Override
        public void run() {
            autoShrinkDone = true;
        }
    }

    /**
     * Routes span clicks. The expand and collapse markers toggle the view, texts found by
     * parseLinks go to onPrimary with their href, and any other span URL goes to onSecondary.
     */
    private class TouchListenerForSpread implements View.OnTouchListener{
        SpanTouchListener spanTouchListener;

        public TouchListenerForSpread()
        {
            spanTouchListener = new SpanTouchListener();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The click callback is reinstalled on every touch event before the event is handed
            // on. SpanTouchListener's result is returned as whether the touch was consumed.
            spanTouchListener.setListener(new SpanTouchListener.SpanClickListener(){
                @Override
                public void onSpanClick(String url) {
                    if (url.equals(expandText))
                    {
                        toggleExpand();
                        // Suppression is switched on only after the expand has rendered, so the
                        // toggle itself still builds the full text.
                        if (getHandler() != null)
                            getHandler().postDelayed(new SuppressAutoExpand(), 50);
                    }
                    else if (url.equals(collapseText)) {
                        // Cleared before toggling so that the next expand can build the full text
                        // again.
                        suppressAutoExpand = false;
                        toggleExpand();
                    }
                    else if (!TextUtils.isEmpty(url) && linkClickListener != null) {
                        // linkUrls maps anchor text to its href, so an anchor's span reports the
                        // href. Topics and other texts report the span text itself.
                        if (linkUrls.containsKey(url)) {
                            linkClickListener.onPrimary(view, linkUrls.get(url));
                        } else {
                            linkClickListener.onSecondary(view, url);
                        }
                    }

                }});

            return  spanTouchListener.onTouch(view, motionEvent);
        }
    }

    private static String nullToEmpty(String text) {
        return null != text ? text : "";
    }

    private static int safeLength(String text)
    {
        return (null == text) ? 0 : text.length();
    }

    /**
     * Set by SuppressAutoShrink. While true, a collapsed pass whose text fits returns this.text
     * untouched.
     */
    private boolean autoShrinkDone;
    private int backColor;
    private TextView.BufferType bufferType;
    private int collapseBackColor;
    private String collapseText;
    private int collapseForeColor;
    private String ellipsis;
    private String expandText;
    private int expandBackColor;
    /**
     * 0 is collapsed (cut, with the expand marker) and 1 is expanded. Any other value passes the
     * text through unchanged.
     */
    private int expandState;
    private ExpandListener expandListener;
    private int expandForeColor;
    private int foreColor;
    /**
     * Line count of the most recent DynamicLayout built by any helper; -1 before measuring.
     */
    private int lastLineCount;
    /**
     * Scratch layout rebuilt by the helpers; getValidLayout prefers it over the view's own layout.
     */
    private Layout layout;
    /**
     * Texts that toSpannable turns into clickable spans: anchor texts, topic texts and whichever
     * marker is currently appended.
     */
    private List<String> linkTexts;
    /**
     * Width in pixels that fitToLines and truncateAt measure at, even when widthOverride is set.
     */
    private int layoutWidth;
    /**
     * Anchor text mapped to href, rebuilt by each setExpandableText. When anchor texts repeat, the
     * last href wins.
     */
    private HashMap<String, String> linkUrls;
    private ViewTextListener linkClickListener;
    /**
     * Line limit for the collapsed view, set through setShrinkMaxLine rather than TextView's own
     * max-lines setting.
     */
    private int maxLines;
    private TextPaint paint;
    /**
     * When false, an expanded view never gets the collapse marker.
     */
    private boolean shrinkable;
    /**
     * Controls whether room for the suffix and markers is reserved and whether they are appended.
     */
    private boolean showSuffix;

    private boolean aRuleEnabled;
    private boolean topicRuleEnabled;
    private String suffixText = "";
    private String tailText = "";
    /**
     * Markup-free full text from setExpandableText. The expanded state shows this, falling back to
     * text when it is null.
     */
    private CharSequence fullText;
    /**
     * Source text of the latest setText. It stays uncut because the cut version is handed straight
     * to TextView.
     */
    private CharSequence text;
    /**
     * While true, an expanded pass returns this.text without rebuilding it.
     */
    private boolean suppressAutoExpand;
    /**
     * Width from setExpandableText. When nonzero it replaces layoutWidth for the main layouts, and
     * it stands in when the view has no width yet.
     */
    private int widthOverride;


    /**
     * Field initializers run right after super() returns, so this listener already exists when the
     * constructors call init.
     */
    private View.OnTouchListener touchListener = new TouchListenerForSpread();

    /**
     * Defaults: collapsed, limited to one line, suffix shown, shrinkable, both link rules on. The
     * other two constructors set the same values.
     */
    public SpreadTextView(Context context) {
        super(context);
        this.ellipsis = "···";
        this.expandText = "...展开";
        this.collapseText = "";
        this.suffixText = "";
        this.tailText = "";
        this.showSuffix = true;
        this.shrinkable = true;
        this.maxLines = 1;
        this.expandForeColor = -2382784;
        this.collapseForeColor = -2382784;
        this.expandBackColor = -2133089216;
        this.collapseBackColor = -2133089216;
        this.expandState = 0;
        this.foreColor = -6903600;
        this.backColor = -2137610032;
        this.bufferType = TextView.BufferType.NORMAL;
        this.lastLineCount = -1;
        this.layoutWidth = 0;
        this.widthOverride = 0;
        this.suppressAutoExpand = false;
        this.autoShrinkDone = false;
        this.aRuleEnabled = true;
        this.topicRuleEnabled = true;

        this.linkTexts = new ArrayList<>();

        init();
    }

    public SpreadTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.ellipsis = "···";
        this.expandText = "...展开";
        this.collapseText = "";
        this.suffixText = "";
        this.tailText = "";
        this.showSuffix = true;
        this.shrinkable = true;
        this.maxLines = 1;
        this.expandForeColor = -2382784;
        this.collapseForeColor = -2382784;
        this.expandBackColor = -2133089216;
        this.collapseBackColor = -2133089216;
        this.expandState = 0;
        this.foreColor = -6903600;
        this.backColor = -2137610032;
        this.bufferType = TextView.BufferType.NORMAL;
        this.lastLineCount = -1;
        this.layoutWidth = 0;
        this.widthOverride = 0;
        this.suppressAutoExpand = false;
        this.autoShrinkDone = false;
        this.aRuleEnabled = true;
        this.topicRuleEnabled = true;

        this.linkTexts = new ArrayList<String>();

        init();
    }

    public SpreadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.ellipsis = "···";
        this.expandText = "...展开";
        this.collapseText = "";
        this.suffixText = "";
        this.tailText = "";
        this.showSuffix = true;
        this.shrinkable = true;
        this.maxLines = 1;
        this.expandForeColor = -2382784;
        this.collapseForeColor = -2382784;
        this.expandBackColor = -2133089216;
        this.collapseBackColor = -2133089216;
        this.expandState = 0;
        this.foreColor = -6903600;
        this.backColor = -2137610032;
        this.bufferType = TextView.BufferType.NORMAL;
        this.lastLineCount = -1;
        this.layoutWidth = 0;
        this.widthOverride = 0;
        this.suppressAutoExpand = false;
        this.autoShrinkDone = false;
        this.aRuleEnabled = true;
        this.topicRuleEnabled = true;

        this.linkTexts = new ArrayList<String>();

        init();
    }

    /**
     * Keeps the text up to the line after the (maxLines-1)th newline, allows that line at most 11
     * characters, then trims trailing newlines. Newline keys start at 1, so with maxLines 1 the
     * lookup of key 0 gives null and the text comes back untouched. Example with maxLines 3:
     * newlines at 10, 20 and 25 give 25 - 20 = 5, so the cut is at 25. Newlines at 10, 20 and 40
     * give a gap of 20, so the cut is at 32, keeping the newline at 20 and the 11 characters after
     * it.
     */
    private String limitToMaxLines(CharSequence text)
    {
        String forcedText = text.toString();
        Map<Integer, Integer> results = findNewlines(forcedText);

        if (results == null) {
            return text.toString();
        }

        if (results.size() >= maxLines) {
            Integer start = results.get(maxLines - 1);
            Integer end = results.get(maxLines);
            if ((start == null) || (end == null)) {
                return text.toString();
            }
            if ((end - start) < 13)
            {
                forcedText = forcedText.substring(0, end.intValue());
            }
            else
            {
                forcedText = forcedText.substring(0, start + 12);
            }
        }

        while (forcedText.endsWith("\n")) {
            forcedText = forcedText.substring(0, forcedText.length() - "\n".length());
        }

        return forcedText;
    }

    /**
     * As a side effect, this sets layout and lastLineCount to the measurement of the cut text plus
     * suffixText and expandText. If the cut is shorter than 8 chars, or position is out of
     * range, the catch returns the input unchanged.
     */
    @NonNull
    private String truncateAt(String forcedText, int position)
    {
        try
        {
            String text = forcedText.substring(0, position);

            String tempString = text + this.suffixText + this.expandText;

            this.layout = new DynamicLayout(tempString, this.paint, this.layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            this.lastLineCount = this.layout.getLineCount();


            // Only one 8-character trim is made, and the result is not measured again.
            if (this.lastLineCount > this.maxLines) {
                return text.substring(0, text.length() - 8);
            }
            return text;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return forcedText;
        }
    }

    /**
     * Clickable-link movement is installed only when links are clickable at construction time. The
     * touch listener is installed in every case.
     */
    private void init() {
        if (getLinksClickable())
            this.setMovementMethod(ClickMovementMethod.getInstance());

        this.setOnTouchListener(touchListener);
    }

    /**
     * 把带#[数字]中的数字替换为表情资源
     */
    private void addSmileys(SpannableString spannable, Context context) {
        Matcher topic_subject_matcher = EmojiPatterns.pattern.matcher(spannable);
        while (topic_subject_matcher.find()) {
            String tag = topic_subject_matcher.group(0);

            String tagid_str = topic_subject_matcher.group(1);
            int start = topic_subject_matcher.start();
            int end = topic_subject_matcher.end();
            // 过长的匹配不处理
            boolean enable_match_tag = true;
            // Matches of 20 or more characters are left as plain text.
            if (end - start >= 20)
                enable_match_tag = false;

            if (enable_match_tag) {
                Bitmap bitmap = null;
                int tag_icon_id = 1;
                // If the id lookup throws, tag_icon_id keeps its initial value.
                try {
                    tag_icon_id = ShareCardRenderer.getTagIconId(Integer.valueOf(tagid_str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bitmap tagBitmap = BitmapFactory.decodeResource(context.getResources(), tag_icon_id);
                // The icon is scaled to 24 density-scaled pixels per side and tinted with
                // foreColor through SRC_IN, so it takes the color of ordinary links. A resource
                // that fails to decode adds no span.
                bitmap = tagBitmap != null ? Bitmap.createScaledBitmap(tagBitmap, CommonUtils.scaleByDensity(24), CommonUtils.scaleByDensity(24), true) : null;
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.setColorFilter(foreColor, PorterDuff.Mode.SRC_IN);
                    drawable.setBounds(0, 0,CommonUtils.scaleByDensity(24), CommonUtils.scaleByDensity(24));
                    CenteredImageSpan span = new CenteredImageSpan(drawable);
                    if (start != end) {
                        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Goes straight to TextView and bypasses the setText override below. This keeps this.text as
     * the uncut source and stops getNewTextByConfig from being entered again.
     */
    private void setTextSuper(CharSequence str, BufferType type) {
        super.setText(str, type);
    }

    /**
     * Returns true for chars outside the XML character range, such as surrogate halves.
     */
    private boolean isNonXmlChar(char c)
    {
        if (c == 0x0)
            return false;
        else if (c == 0x9)
            return false;
        else if (c == 0xA)
            return false;
        else if (c == 0xD)
            return false;
        else if ((c >= 0x20) && (c <= 0xD7FF))
            return false;
        else if ((c >= 0xE000) && (c <= 0xFFFD))
            return false;
        else if ((c >= 0x10000) && (c <= 0x10FFFF))
            return false;
        else
            return true;
    }

    /**
     * Flips between 0 and 1, tells the listener, then re-renders from the stored text. Any other
     * state is left as it is but still re-rendered.
     */
    private void toggleExpand() {
        if (expandState == 0) {
            expandState = 1;
            if (expandListener != null) {
                expandListener.onExpand(this);
            }
        }
        else if (expandState == 1) {
            expandState = 0;
            if (expandListener != null) {
                expandListener.onCollapse(this);
            }
        }

        setTextSuper(getNewTextByConfig(), bufferType);
    }

    /**
     * Maps the 1-based ordinal of each '\n' to its index, so "a\nb\nc" gives {1=1, 2=3}. Text
     * without newlines gives an empty map.
     */
    private Map<Integer, Integer> findNewlines(String text)
    {
        Map<Integer,Integer> newlines = new HashMap<Integer, Integer>();

        int count = 1;
        StringBuilder textBuilder = new StringBuilder(text);

        for (int i = 0; i < textBuilder.length(); i++) {
            if (textBuilder.charAt(i) == '\n') {
                newlines.put(count,i);
                count++;
            }
        }

        return newlines;
    }

    /**
     * Maps each anchor's inner text to its href through extractHref. [\s\S] lets the inner text
     * run across line breaks.
     */
    private HashMap<String, String> parseLinks(String content) {
        HashMap<String, String> links = new HashMap<String, String>();

        String pattern = "<a[^>]*>([\\s\\S]*?)</a>";
        List<String> allMatches = new ArrayList<String>();
        Matcher m = Pattern.compile(pattern).matcher(content);

        while (m.find()) {
            allMatches.add(m.group());
            links.put(m.group(1), extractHref(m.group(0)));
        }

        return links;
    }

    /**
     * Builds what TextView should display for the current expandState from this.text. It returns
     * this.text unchanged when the text is empty or no width is known yet. Each call rebuilds
     * layout and lastLineCount, and in the collapsed state it also adds the expand marker to
     * linkTexts.
     */
    private CharSequence getNewTextByConfig()
    {
        String forcedText = "";

        if (TextUtils.isEmpty(this.text)) {
            return this.text;
        }

        this.layout = getLayout();
        if (this.layout != null) {
            this.layoutWidth = this.layout.getWidth();
        }

        // With no layout width, the view width minus padding is used. If the view has no width
        // either, widthOverride stands in, and with neither the text cannot be measured.
        if (this.layoutWidth <= 0)
        {
            if (getWidth() == 0) {
                if (this.widthOverride == 0) {
                    return this.text;
                }
            }

            int widthValue = (getWidth() == 0) ? this.widthOverride : getWidth();
            this.layoutWidth = (widthValue - getPaddingLeft() - getPaddingRight());
        }



        this.paint = getPaint();

        this.lastLineCount = -1;


        Object str;


        switch (this.expandState)
        {
            case 0:
            {
                this.layout = new DynamicLayout(this.text, this.paint, this.widthOverride == 0 ? this.layoutWidth : this.widthOverride, Layout.Alignment.ALIGN_NORMAL, 1.0F, CommonUtils.scaleByDensity(10), false);

                this.lastLineCount = this.layout.getLineCount();
                // Text that already fits is re-spanned only on the first pass. After
                // SuppressAutoShrink has run, later passes return it as it is.
                if (this.lastLineCount <= this.maxLines)
                {
                    if (!autoShrinkDone) {
                        this.text = toSpannable(this.text.toString());

                        if (getHandler() != null)
                            getHandler().postDelayed(new SuppressAutoShrink(), 50);
                    }
                    return this.text;
                }

                int text_end_cursor = getValidLayout().getLineEnd(this.maxLines - 1);
                int text_start_cursor = getValidLayout().getLineStart(this.maxLines - 1);

                // Pulls the cut back by the character counts of the ellipsis and, when the suffix
                // is shown, of the expand marker and suffix. With a 3-character ellipsis, a
                // 5-character marker and no suffix characters, a line ending at 40 gives 32. If
                // the result reaches the line start, the full line end is used instead.
                text_end_cursor = text_end_cursor - safeLength(this.ellipsis) - (this.showSuffix? (safeLength(this.expandText) + safeLength(this.suffixText)) : 0);

                if (text_end_cursor <= text_start_cursor)
                    text_end_cursor = getValidLayout().getLineEnd(this.maxLines - 1);

                String text_clicked = this.text.subSequence(text_start_cursor, text_end_cursor).toString();

                // Pixels left on the line after the kept characters, rounded to the nearest pixel.
                // This is compared with the width of the ellipsis plus the markers.
                int trailingSpace = getValidLayout().getWidth() - (int)(this.paint.measureText(text_clicked) + 0.5);

                String strCheck = nullToEmpty(this.ellipsis) + (this.showSuffix ? (nullToEmpty(this.expandText) + nullToEmpty(this.suffixText)) : "");

                int charCounter = 0;

                // Move the cut position so that the ellipsis and the expand text fit into the last line
                if (trailingSpace > this.paint.measureText(strCheck)) {
                    // Grows the cut one character at a time until the added characters plus the
                    // markers no longer fit, then steps back one to the last count that did. It
                    // also stops at the end of the text.
                    int extraWidth = 0;
                    while (trailingSpace > (extraWidth + this.paint.measureText(strCheck))) {
                        charCounter += 1;

                        if (text_end_cursor + charCounter > this.text.length()) {
                            break;
                        }

                        extraWidth = (int)(this.paint.measureText(this.text.subSequence(text_end_cursor, text_end_cursor + charCounter).toString()) + 0.5);
                    }
                    text_end_cursor = text_end_cursor + (charCounter - 1);
                } else {
                    // Otherwise gives back characters one at a time until the freed width plus the
                    // room covers the markers, stopping at the line start.
                    int extraWidth = 0;
                    while (extraWidth + trailingSpace < this.paint.measureText(strCheck)) {
                        charCounter -= 1;

                        if (text_end_cursor + charCounter <= text_start_cursor) {
                            break;
                        }

                        extraWidth = (int)(this.paint.measureText(this.text.subSequence(text_end_cursor + charCounter, text_end_cursor).toString()) + 0.5);
                    }
                    text_end_cursor = text_end_cursor + charCounter;
                }


                // Three passes on the cut. First limit it to maxLines newline-separated lines.
                // Then measure it again with the markers and cut at a newline if there are still
                // too many lines. Finally drop a trailing lone surrogate half.
                forcedText = stripTrailingInvalid(fitToLines(limitToMaxLines((this.text.subSequence(0, text_end_cursor)))));

                SpannableStringBuilder forceFullText = new SpannableStringBuilder(forcedText);

                // The ellipsis only reserved room above. What is appended is the suffix followed
                // by the expand marker, which is registered so that toSpannable makes it
                // clickable.
                if (this.showSuffix) {
                    forceFullText.append(nullToEmpty(this.suffixText) + nullToEmpty(this.expandText));
                    linkTexts.add(nullToEmpty(this.expandText));
                }

                SpannableString span = toSpannable(forceFullText.toString());
                System.out.println("span=" + span);

                // Refreshes layout and lastLineCount to match the final collapsed text.
                this.layout = new DynamicLayout(toSpannable(forceFullText.toString()), this.paint, this.widthOverride == 0 ? this.layoutWidth : this.widthOverride, Layout.Alignment.ALIGN_NORMAL, 1.0F, CommonUtils.scaleByDensity(10), false);
                this.lastLineCount = this.layout.getLineCount();

                str = forceFullText.toString();
                break;
            }
            case 1:
            {
                // Both markers are unregistered first so that the expanded text does not link a
                // marker left over from a collapsed pass. Only one occurrence of each is removed.
                boolean suppressed = linkTexts.contains(nullToEmpty(this.expandText));
                if (suppressed) linkTexts.remove(nullToEmpty(this.expandText));

                suppressed = linkTexts.contains(nullToEmpty(this.collapseText));
                if (suppressed) linkTexts.remove(nullToEmpty(this.collapseText));

                // After SuppressAutoExpand has run, passes in this state keep the current text.
                if (this.suppressAutoExpand) {
                    return this.text;
                }

                CharSequence full = this.fullText != null ? this.fullText : this.text;
                this.text = toSpannable(full.toString());
                // When not shrinkable, the full text is shown with no collapse marker.
                if (!this.shrinkable)
                {
                    return this.text;
                }

                this.layout = new DynamicLayout(this.text, this.paint, this.widthOverride == 0 ? this.layoutWidth : this.widthOverride, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                this.lastLineCount = this.layout.getLineCount();
                // The tail and collapse marker are added only when the full text is longer than
                // maxLines; shorter text is returned as it is.
                if ((this.shrinkable) && (this.lastLineCount > this.maxLines)) {

                    SpannableStringBuilder forceFullText = new SpannableStringBuilder(full);

                    if (this.showSuffix) {
                        forceFullText.append(nullToEmpty(this.tailText) + nullToEmpty(this.collapseText));
                        linkTexts.add(nullToEmpty(this.collapseText));
                    }

                    str = forceFullText.toString();

                }
                else
                {

                    return this.text;
                }
            }
            break;
            default:
                return this.text;
        }

        // Both built cases end here, so the markers and registered texts become spans.
        return toSpannable((String)str);
    }

    private Layout getValidLayout()
    {
        return this.layout != null ? this.layout : getLayout();
    }

    /**
     * Collects non-empty anchor texts in order. Unlike parseLinks, '.' here stops at line breaks,
     * so anchor text that spans lines is not collected.
     */
    private List<String> extractLinkTexts(final String text) {
        List<String> links = new ArrayList<String>();

        final java.util.regex.Pattern pattern = Pattern.compile("<a[^>]*>(.+?)</a>");
        final java.util.regex.Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            if (!TextUtils.isEmpty(matcher.group(1)))
                links.add(matcher.group(1));
        }

        return links;
    }

    /**
     * Acts only when the text plus the suffix and expand marker needs more than maxLines lines at
     * layoutWidth. It then cuts at the first newline if there is exactly one, or at the second if
     * there are more; text without newlines is returned as it is. Example: newlines at 5 and 18
     * make truncateAt cut at 18.
     */
    private String fitToLines(String forcedText){
        String tempString = forcedText + suffixText + expandText;

        this.layout = new DynamicLayout(tempString, this.paint, this.layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        this.lastLineCount = this.layout.getLineCount();

        if (this.lastLineCount > this.maxLines)
        {
            Map<Integer,Integer> newlines = findNewlines(forcedText);

            if (newlines == null) {
                return forcedText;
            }
            else
            {
                int lineIndex = 0;
                if (newlines.size() == 1) {
                    lineIndex = 1;
                }
                else if (newlines.size() > 1) {
                    lineIndex = 2;
                }
                else {
                    return forcedText;
                }
                forcedText = truncateAt(forcedText, newlines.get(lineIndex));
            }
        }
        return forcedText;
    }

    /**
     * Takes the first href in single quotes, otherwise the first in double quotes, otherwise an
     * empty string.
     */
    private String extractHref(String input) {
        Matcher m = Pattern.compile("href='(.*?)'").matcher(input);
        String result = "";
        if (m.find())
            result = m.group(1);
        else
            result = "";
        if (result.equals("")) {
            m = Pattern.compile("href=\"(.*?)\"").matcher(input);
            if (m.find())
                result = m.group(1);
        }
        return result;
    }

    /**
     * Drops a trailing unpaired surrogate half.
     */
    private String stripTrailingInvalid(String forcedText)
    {
        try {
            if (forcedText.length() == 0) {
                return "";
            }
            if (!isNonXmlChar(forcedText.charAt(forcedText.length()-1)))
            {
                return forcedText;
            }

            // Counts the trailing run of such chars. A complete surrogate pair counts as two, so
            // an odd run means the cut split a pair and the last char is dropped. For example, a
            // pair followed by a lone high half counts 3, and the result keeps the pair.
            int replaceTimes = 0;
            for (int i = forcedText.length()-1; i >= 0 ; i--) {
                if (isNonXmlChar(forcedText.charAt(i))) {
                    replaceTimes++;
                }
                else {
                    break;
                }
            }

            if (replaceTimes % 2 == 0) {
                return forcedText;
            }
            else {
                return forcedText.substring(0, forcedText.length() - 1);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any exception yields an empty string.
        return "";
    }

    /**
     * Every occurrence of each registered text becomes a URLSpan whose URL is that text. Each span
     * is then swapped for an HrefSpan colored by whether the URL is the expand marker, the
     * collapse marker or anything else, and only ordinary links have bold turned off. Smiley spans
     * are added last when the topic rule is on.
     */
    public SpannableString toSpannable(String text)
    {
        SpannableString spannable = SpannableString.valueOf(text);
        if (linkTexts != null) {
            for (int i=0; i<linkTexts.size(); i++)
                Linkify.addLinks(spannable, Pattern.compile(Pattern.quote(linkTexts.get(i))), "");
        }

        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            HrefSpan myURLSpan = new HrefSpan(span.getURL());


            if (expandText.equals(span.getURL())) {
                myURLSpan.setLinkColor(expandForeColor);
                myURLSpan.setPressedColor(expandBackColor);
            }
            else if (collapseText.equals(span.getURL())) {
                myURLSpan.setLinkColor(collapseForeColor);
                myURLSpan.setPressedColor(collapseBackColor);
            }
            else
            {
                myURLSpan.setLinkColor(foreColor);
                myURLSpan.setPressedColor(backColor);
                myURLSpan.setBoldText(false);
            }

            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);
            spannable.removeSpan(span);

            // Zero-length spans are dropped.
            if (spanStart != spanEnd)
                spannable.setSpan(myURLSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (topicRuleEnabled) {
            addSmileys(spannable, getContext());
        }
        return spannable;
    }

    /**
     * This runs via post on the view's message queue. linkTexts is cleared here, so only entries
     * from this call are linked.
     */
    public void setExpandableText(final CharSequence phrase, final int width, final int expandState) {
        this.post(new java.lang.Runnable() {
            @Override
            public void run()
            {
                SpreadTextView.this.suppressAutoExpand = false;
                SpreadTextView.this.autoShrinkDone = false;
                SpreadTextView.this.widthOverride = width;
                SpreadTextView.this.expandState = expandState;
                // Hrefs are parsed from the raw phrase before stripMarkup removes the anchor tags.
                SpreadTextView.this.linkUrls = parseLinks(phrase.toString());
                linkTexts.clear();

                if (aRuleEnabled)
                {
                    linkTexts.addAll(extractLinkTexts(phrase.toString()));
                }

                if (topicRuleEnabled)
                    linkTexts.addAll(SpreadTextView.this.extractTopics(phrase.toString()));


                SpreadTextView.this.fullText = stripMarkup(phrase.toString());
                // setText then runs the collapse logic on the stripped text, using the state and
                // width just set.
                SpreadTextView.this.setText(SpreadTextView.this.fullText);

                // An initial expanded state is frozen 50 ms later, the same way a clicked expand
                // is.
                if (expandState == 1)
                {

                    if (getHandler() == null)
                        return;
                    if (getHandler() == null)
                        return;

                    getHandler().postDelayed(new SuppressAutoExpand(), 50);
                }
            }
        });
    }

    /**
     * Replaces each anchor with its inner text, then replaces each topic #...# with two spaces
     * followed by its content. With the topic rule on, the content keeps its bracketed digit,
     * matching what extractTopics registers, so "#[3]news#" becomes "  [3]news". With the rule off
     * it becomes "  news".
     */
    public String stripMarkup(String text) {
        if(TextUtils.isEmpty(text))
            return text;

        String pattern = "<a[^>]*>(.*?)</a>";

        java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
        java.util.regex.Matcher m = p.matcher(text);

        while (m.find()) {
            String key = m.group(0);
            String value = m.group(1);

            text = text.replace(key, value);
        }

        String str = "#\\[\\d](.*?)#";
        if (topicRuleEnabled)
        {
            str = "#(\\[\\d].*?)#";
        }
        String topicPattern = str;
        Pattern pTopic = Pattern.compile(topicPattern);
        Matcher mTopic = pTopic.matcher(text);

        while (mTopic.find()) {
            String key = mTopic.group(0);
            String value = mTopic.group(1);

            text = text.replace(key, "  " + value);
        }

        return text;
    }

    /**
     * Returns each topic's content with its bracketed digit, matching the text stripMarkup leaves
     * when the topic rule is on.
     */
    public List<String> extractTopics(String text)
    {
        List<String> topics = new ArrayList<String>();

        String pattern = "#(\\[\\d].*?)#";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);

        while (m.find()) {
            String key = m.group(0);
            topics.add(m.group(1));
        }
        return topics;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getExpandState() {
        return expandState;
    }

    public int getForeColor() {
        return foreColor;
    }

    public void setBackColor(int paramInt)
    {
        this.backColor = paramInt;
    }

    public void setExpandListener(ExpandListener listener)
    {
        this.expandListener = listener;
    }

    public void setForeColor(int paramInt)
    {
        this.foreColor = paramInt;
    }

    /**
     * Takes effect on the next setExpandableText.
     */
    public void setHasARule(boolean enabled) {
        this.aRuleEnabled = enabled;
    }

    /**
     * Applies from the next setExpandableText, and also to every later toSpannable and stripMarkup
     * call.
     */
    public void setHasTopicRule(boolean enabled) {
        this.topicRuleEnabled = enabled;
    }



    /**
     * Used from the next setText or toggle onward.
     */
    public void setShrinkMaxLine(int maxLines)
    {
        this.maxLines = maxLines;
    }

    /**
     * Every setText, including calls made through TextView's other setText overloads, stores the
     * source and displays the result of getNewTextByConfig instead.
     */
    @Override
    public void setText(CharSequence text, BufferType types)
    {
        this.text = text;
        this.bufferType = types;
        setTextSuper(getNewTextByConfig(), types);
    }

    /**
     * The listener gets onPrimary with the href for anchor texts, and onSecondary with the span
     * text for everything else.
     */
    public void setonClickListener(ViewTextListener listener) {
        linkClickListener = listener;
    }
}

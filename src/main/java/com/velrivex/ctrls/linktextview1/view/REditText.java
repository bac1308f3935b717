/*
 * An EditText that keeps a list of tag strings and treats each tag as one unit. The text watcher
 * rebuilds that list from the text and restyles it after large inserts or a tag deletion. On DEL,
 * the key listener first selects a whole tag and lets a following DEL delete it.
 * onSelectionChanged keeps the cursor out of a tag's interior. applySpans turns every tag
 * occurrence into a colored HrefSpan and puts images from smileyDrawables over smiley matches and
 * over each '#'. A single typed '#' is handed to the InputListener and removed, and setObject
 * inserts a chosen tag at the cursor.
 */
package com.velrivex.ctrls.linktextview1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.res2.DrawableIds;
import app.res2.StyleableRes;

import com.velrivex.common.smiley.CenteredImageSpan;
import com.velrivex.ctrls.linkify.EmojiPatterns;
import com.velrivex.ctrls.linkify.HrefSpan;
import com.velrivex.utils.ShareCardRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class REditText extends AppCompatEditText {
    private static final int defaultForegroundColor = Color.parseColor("#FF8C00");
    private static final int defaultBackgroundColor = Color.parseColor("#FFDEAD");


    /**
     * Link color applySpans gives to tags; it comes from the object_foreground_color attribute or
     * from setForegroundColor.
     */
    private int foregroundColor = defaultForegroundColor;


    /**
     * Tracked tags, expected in text order: the key listener and onSelectionChanged search for
     * each one starting after the previous one's match, so an entry out of order can fail to be
     * found.
     */
    private List<TextTag> objects = new ArrayList<>();
    /**
     * Tag the first DEL press selected whole; afterTextChanged removes it from objects and reports
     * onObjectRemoved.
     */
    private TextTag selectedObject;
    /**
     * Set together with selectedObject by the DEL handler, and cleared by the next
     * afterTextChanged or by any touch.
     */
    private boolean objectFocused;

    public REditText(Context context) {
        this(context, null);
    }


    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.REditText);

        int mObjectBackgroundColor = a.getColor(StyleableRes.REditText_object_background_color, defaultBackgroundColor);
        foregroundColor = a.getColor(StyleableRes.REditText_object_foreground_color, defaultForegroundColor);
        a.recycle();

        //Initialize the TextWatcher and EditText key listener
        initListeners();
        // Must run before any applySpans, since addSmileySpans and addHashSpans read
        // smileyDrawables by index.
        loadSmileyDrawables();
    }

    /**
     * Replaces objects with the tags parsed from the text, then reapplies spans; for example, "a
     * #[1]x# b" yields the single tag "#[1]x#". When no tag parses, the existing list is kept
     * rather than cleared. Empty text clears all spans and the list. Non-empty text with an empty
     * list is left as it is.
     */
    private void refreshObjects(String Text) {
        List<String> groups = parseTags(Text);
        List<String> mAtTypes = new ArrayList<>();
        if (groups != null && groups.size() > 0) {
            objects.clear();
            if (objects.size() <= 0) {
                for (int i = 0; i < groups.size(); i++) {
                    TextTag object = new TextTag();
                    object.setText(groups.get(i));
                    objects.add(object);
                }
            }
        }
        // If there is no text, then remove everything
        if (TextUtils.isEmpty(Text)) {
            clearAllSpans();
            return;
        } else
            //If there are no spans then don't add them
            if (objects.size() == 0)
                return;
        applySpans();
    }

    /**
     * Remove all the spans and objects
     */
    private void clearAllSpans() {
        // First clear all the spans
        try {
            // Only HrefSpan and CenteredImageSpan are removed; any other spans in the text stay.
            Editable e = getText();
            if (e != null) {
                HrefSpan[] oldSpans = e.getSpans(0, e.length(), HrefSpan.class);
                for (HrefSpan span : oldSpans)
                    e.removeSpan(span);

                CenteredImageSpan[] oldImageSpans = e.getSpans(0, e.length(), CenteredImageSpan.class);
                for (CenteredImageSpan span : oldImageSpans)
                    e.removeSpan(span);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Now clear all the objects
        objects.clear();
    }


    /**
     * When a user deletes some text and inserts text right after it, Android doesn't consider
     * this a delete and insert operation and the cursor positions aren't updated correctly.
     * So, instead of relying on the cursor positions, we need to keep track of the number entered,
     * when that number is greater than 5 then we clean and refresh all the objects
     */
    private int lastInsertCount;


    /**
     * Filled by loadSmileyDrawables in fixed order: indexes 0 and 1 are the icons for smiley ids 1
     * and 2, and index 2 is the image drawn over each '#'.
     */
    private List<Drawable> smileyDrawables;

    /**
     * Initialize the TextWatcher and EditText key listener
     */
    private void initListeners() {
        // If there is a change in the edit text then we have to update the objects
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // If a user deletes some text and re-enters the text very next,
                // Android doesn't consider this as a delete and insert operation
                // and so the cursor position isn't updated to the new position
                // so to overcome this we check if the last entered text is of length more than 5
                if (objectFocused || (lastInsertCount > 5)) {
                    // Both triggers are reset first, so a later short edit refreshes again only if
                    // the DEL handler selects another tag.
                    objectFocused = false;
                    lastInsertCount = 0;
                    if (selectedObject != null) {
                        // By the time the deleting DEL's text change arrives here, the selection
                        // branch of the key listener may already have removed an equal entry, so
                        // this remove can find nothing; the listener is notified either way.
                        objects.remove(selectedObject);
                        selectedObject = null;
                        if (inputListener != null)
                            inputListener.onObjectRemoved();
                    }
                    refreshObjects(s.toString());
                } else if (s.toString().length() <= 0)
                    //Remove all older spans
                    clearAllSpans();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remembers how many characters this change inserted; afterTextChanged refreshes
                // when the count is over 5, as when setObject inserts "#[1]abc#" (8 characters).
                lastInsertCount = count;

                //设置#键插入自定义字符
                if (before == 0 && count == 1 && "#".equals(String.valueOf(s.charAt(start)))) {
                    //Notify the listener
                    if (inputListener != null) {
                        // Only a single typed character counts (nothing replaced, one added), so a
                        // pasted string containing '#' never triggers this.
                        inputListener.onHashTyped(String.valueOf(s.charAt(start)));
                        //                删除#号
                        int sel = getSelectionStart();
                        // Deletes the '#' just typed, assuming the cursor sits right after it.
                        // Without an InputListener the '#' stays in the text. This nested delete
                        // re-enters the watcher with a count of 0.
                        getText().delete(sel - 1, sel);
                    }
                }
            }
        });

        //按下删除键时如果光标在自定义字符里面,整个选中自定义字符
        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of DEL is handled; everything else falls through to false and
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //如果已经选中，直接返回false，进行选中内容的删除
                    int mSelectStart = getSelectionStart();
                    int mSelectEnd = getSelectionEnd();
                    if (mSelectStart != mSelectEnd) {
                        // With a range selected, every tracked tag whose text equals the selection
                        // exactly is dropped, then false lets the EditText delete the range.
                        // Selecting part of a tag, or a tag plus other text, drops no entry.
                        String mSelectnOne = getText().toString().substring(Math.min(mSelectStart, mSelectEnd), Math.max(mSelectStart, mSelectEnd));
                        //进行需要删除的数据标签移除
                        for (int j = objects.size() - 1; j >= 0; j--) {
                            TextTag statusObject = objects.get(j);
                            if (mSelectnOne.equals(statusObject.getText())) {
                                objects.remove(j);
                            }
                        }
                        return false;
                    } else {
                        // With a bare cursor, each tag is located by indexOf from the end of the
                        // previous match, so duplicate tags map to successive occurrences.
                        int mLastIndex = 0;
                        Editable mEditable = getText();
                        for (int i = 0; i < objects.size(); i++) {
                            String mTagText = objects.get(i).getText();
                            int index = getText().toString().indexOf(mTagText, mLastIndex);
                            // A cursor anywhere from a tag's first character to just past its last
                            // selects the whole tag instead of deleting, except at position 0.
                            // Example: in "ab#[1]x#" the tag spans 2 to 8, so a cursor at 8
                            // selects 2 to 8.
                            if (index != -1 && mSelectStart != 0
                                    && mSelectStart >= index && mSelectStart <= index + mTagText.length()) {
                                clearFocus();
                                objectFocused = true;
                                selectedObject = objects.get(i);
                                setSelection(index, index + mTagText.length());
                                // Consuming the key makes this first DEL only select; a following
                                // DEL takes the range branch, and its text change reaches
                                // afterTextChanged with objectFocused set.
                                return true;
                            }
                            if (index != -1)
                                mLastIndex = index + mTagText.length();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns each whole match of '#', '[', one digit, ']', then the shortest text up to the next
     * '#'. For example, "#[2]abc# and #[1]d#" gives "#[2]abc#" and "#[1]d#". A '#' not followed by
     * a bracketed digit starts no tag.
     */
    public List<String> parseTags(String Text) {
        String tagRegex = "#(\\[\\d].*?)#";
        List<String> tags = new ArrayList<>();
        Pattern patternTag = Pattern.compile(tagRegex);
        Matcher matcherTag = patternTag.matcher(Text);
        while (matcherTag.find()) {
            String text = matcherTag.group(0);
            String uid = matcherTag.group(1);
            tags.add(text);
        }
        return tags;
    }

    public interface InputListener {
        // Called when the # symbol has been typed
        void onHashTyped(String object);

        // Called when a selected object has been removed from the text
        void onObjectRemoved();
    }

    private InputListener inputListener;


    /**
     * Inserts the object's text at the cursor position, followed by a space.
     *
     * @param object The object to insert
     */
    public void setObject(TextTag object) {
        // Null or empty tag text is ignored. The tag is added before inserting, because the insert
        // fires the watcher, which for text over 5 characters rebuilds objects from the editor
        // text.
        if (object == null)
            return;
        String text = object.getText();

        if (TextUtils.isEmpty(text))
            return;
        objects.add(object);
        int start = getSelectionStart();
        Editable edit = getText();
        //Insert the text where the cursor or the selected text begins
        if (start >= 0) {
            // Inserts at the selection start without replacing any selected range. When there is
            // no cursor (start below 0), the tag is tracked but nothing is inserted.
            edit.insert(start, text);
            // The space goes wherever the cursor ended up after the first insert, and setSelection
            // then collapses any range to that point.
            edit.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        }
    }

    /**
     * Rebuilds the link spans of the objects and the image spans of the text.
     */
    public void applySpans() {

        Editable spannableText = getText();
        Log.i("cccc", "convertNormalStringToSpannableString: " + spannableText.toString());

        if (spannableText == null) {
            return; //empty string
        }
        // First clean the previous spans
        HrefSpan[] oldSpans = spannableText.getSpans(0, spannableText.length(),
                HrefSpan.class);
        for (HrefSpan s : oldSpans) {
            spannableText.removeSpan(s);
        }


        if (objects != null) {
            for (int i = 0; i < objects.size(); i++) {
                TextTag statusObject = objects.get(i);
                // Pattern.quote makes the tag match literally, so '[', ']' and '#' inside it are
                // not regex syntax. Linkify then wraps every occurrence of the tag in a URLSpan.
                Pattern pattern = Pattern.compile(Pattern.quote(statusObject.getText()));
                //convert URL to href
                Linkify.addLinks(spannableText, pattern, "");
            }
        }

        // Every URLSpan in the text, not only those just added, is replaced by an HrefSpan with
        // the same URL, the same range and the current foregroundColor.
        URLSpan[] urlSpans = spannableText.getSpans(0, spannableText.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            // Replace the URL span with a colored href span
            HrefSpan mref = new HrefSpan(urlSpan.getURL());
            mref.setLinkColor(foregroundColor);

            int start = spannableText.getSpanStart(urlSpan);
            int end = spannableText.getSpanEnd(urlSpan);

            spannableText.removeSpan(urlSpan);
            spannableText.setSpan(mref, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //同样清除表情图片标签的样式
        CenteredImageSpan[] oldCenterImageSpans = spannableText.getSpans(0, spannableText.length(),
                CenteredImageSpan.class);
        // Image spans are cleared and added again so that each smiley and each '#' ends up under
        // exactly one image span.
        for (CenteredImageSpan span : oldCenterImageSpans) {
            spannableText.removeSpan(span);
        }

        addSmileySpans(getText());
        addHashSpans(getText());
    }

    //    ################################添加表情样式###########################
    public void setForegroundColor(int definedByName, int patternColor) {
        this.foregroundColor = patternColor;
    }

    public void addSmileySpans(Editable spannableText) {

        // Group 1 of each match is read as a number: 1 uses smileyDrawables[0], 2 uses [1], and
        // any other number adds nothing. A non-numeric group or a missing drawable throws inside
        // the try, so only that match is skipped. Matches of 20 characters or more get no image.
        Matcher matcher = EmojiPatterns.SMILEY_PATTERN.matcher(spannableText);
        while (matcher.find()) {

            String text = matcher.group(0);
            String resId = matcher.group(1);
            int start = matcher.start();
            int end = matcher.end();
            //长度限制
            if (((end - start)) < 20) {
                try {

                    if (Integer.valueOf(resId) == 1) {
                        spannableText.setSpan(new CenteredImageSpan(smileyDrawables.get(0)), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (Integer.valueOf(resId) == 2) {
                        spannableText.setSpan(new CenteredImageSpan(smileyDrawables.get(1)), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把标签图标转存到内存进行内容替换
     */
    public void loadSmileyDrawables() {
        // Each icon is decoded and scaled to 40x40 pixels before it is wrapped. The add order sets
        // the indexes that addSmileySpans and addHashSpans rely on; if one entry were skipped,
        // later indexes would shift.
        smileyDrawables = new ArrayList<>();
        Bitmap mBitmap;
        int mReportResId = ShareCardRenderer.getTagIconId(1);
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), mReportResId);
        Bitmap newbm = Bitmap.createScaledBitmap(mBitmap, 40, 40, true);
        if (newbm != null) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), newbm);
            drawable.setBounds(0, 0, 40, 40);
            smileyDrawables.add(drawable);
        }

        int mInvite = ShareCardRenderer.getTagIconId(2);
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), mInvite);
        newbm = Bitmap.createScaledBitmap(mBitmap, 40, 40, true);
        if (newbm != null) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), newbm);
            drawable.setBounds(0, 0, 40, 40);
            smileyDrawables.add(drawable);
        }

        int mShape = DrawableIds.topic_shape;
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), mShape);
        newbm = Bitmap.createScaledBitmap(mBitmap, 40, 40, true);
        if (newbm != null) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), newbm);
            // Bounds of 10x10 draw this 40x40 bitmap at a quarter of its width, so the '#' image
            // is smaller than the smiley icons.
            drawable.setBounds(0, 0, 10, 10);
            smileyDrawables.add(drawable);
        }
    }

    public void addHashSpans(Editable spannableText) {

        // Each match is the single '#' character, so the length test always passes. Every '#',
        // including those that open and close tags, gets smileyDrawables[2].
        Pattern HASHTAG_PATTERN = Pattern.compile("#");

        Matcher matcher = HASHTAG_PATTERN.matcher(spannableText);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (((end - start)) < 20) {
                try {
                    spannableText.setSpan(new CenteredImageSpan(smileyDrawables.get(2)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取content中的Tag标签
     * @return 所有标签
     */
    public List<TextTag> getObjects() {

        // Each call rescans the current text with TAG_PATTERN and returns new TextTag objects,
        // separate from the tracked objects list. A null text gives an empty list.
        List<TextTag> groups = new ArrayList<>();
        Editable spannableText = getText();
        if (spannableText == null) {
            return groups; //empty string
        }

        Pattern TAG_PATTERN = EmojiPatterns.TAG_PATTERN;
        Matcher matcher = TAG_PATTERN.matcher(getText().toString());
        while (matcher.find()) {
            String group = matcher.group(0);
            TextTag tag = new TextTag();
            tag.setText(group);
            groups.add(tag);
        }
        return groups;
    }

    //    ####################################重写方法 进行标签优化###################################
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 辅助识别标签是否属于整体，点击进入
        if (objects == null || objects.size() == 0) {
            return;
        }
        int mLastIndex = 0;
        for (int i = 0; i < objects.size(); i++) {
            String mTagText = objects.get(i).getText();
            int index = getText().toString().indexOf(mTagText, mLastIndex);
            // 未匹配到移动到下一步
            if (index != -1) {
                // A selection starting strictly inside a tag collapses to the tag's end, so typing
                // never lands mid-tag. Because the bounds are strict, a selection starting exactly
                // at a tag, like the one the DEL handler sets, is kept. The setSelection call
                // re-enters this method at the tag's end, which is not strictly inside, so it
                // stops there.
                if (selStart > index && selStart < index + mTagText.length()) {
                    setSelection(index + mTagText.length());
                }
                mLastIndex = index + mTagText.length();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch cancels a pending tag deletion, so the next text change will not remove
        // selectedObject through the objectFocused path.
        objectFocused = false;
        return super.onTouchEvent(event);

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    //    ##################################Tag选择器入口###########################################
    public void setOnInputListener(InputListener listener) {
        this.inputListener = listener;
    }

}

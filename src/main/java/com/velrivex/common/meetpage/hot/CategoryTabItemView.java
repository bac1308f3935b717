/*
 * Frame layout holding one inflated tab layout whose text view takes the tab's text, color and
 * bold state.
 */
package com.velrivex.common.meetpage.hot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

public class CategoryTabItemView extends FrameLayout {

    private TextView textView;
    private LayoutInflater inflater;

    public CategoryTabItemView(Context context) {
        super(context);
        initView(context);
    }

    public CategoryTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with a null root drops the XML root's layout params, so addView gives it
     * FrameLayout's default params. If the layout lacks that id, textView stays null.
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.item_category_tab_text, null);
        addView(view);
        textView = (TextView) view.findViewById(ViewIds.circle_tv_toolbar);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    /**
     * This is the only setter that tolerates a missing text view. It swaps in the default typeface
     * of the chosen style, so any custom font face on the text view is replaced.
     */
    public void setContentTextBold(boolean bold) {
        if (textView == null) {
            return;
        }
        int style;
        if (bold) {
            style = Typeface.BOLD;
        } else {
            style = Typeface.NORMAL;
        }
        textView.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setContentTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setContentTextColor(ColorStateList colorStateList) {
        textView.setTextColor(colorStateList);
    }

    public void setText(String text){
        textView.setText(text);
    }
}

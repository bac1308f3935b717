/*
 * Builds in code a light grey placeholder page with an icon centred in the parent and a grey tip
 * line below it. The tip starts as a fixed deleted-content text that callers can read or replace.
 */
package com.velrivex.common.opusdetailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

/*缺省页面*/
public class MissDefaultView extends RelativeLayout {
    private int matchSize = ViewGroup.LayoutParams.MATCH_PARENT;
    private int wrapSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Assigned only in initView, so it is set once any constructor returns, and the tip getter and
     * setter rely on that.
     */
    TextView tipsTextView;

    public MissDefaultView(Context context) {
        super(context);
        initView(context);
    }

    public MissDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MissDefaultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors call this, so the children exist however the view is inflated or
     * created.
     */
    private void initView(Context context) {
        setBackgroundColor(0xfff0f0f0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchSize, wrapSize);
        // The icon keeps this object, so the text below needs a fresh params instance.
        layoutParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView missDefaultIcon = new ImageView(context);
        missDefaultIcon.setImageResource(DrawableIds.delete_thread_default_icon);
        // The id must be set before the BELOW rule reads getId(); without it the rule would have
        // no anchor.
        missDefaultIcon.setId(ViewIds.opusdetailmisdefaultview_icon_id);
        missDefaultIcon.setLayoutParams(layoutParams);
        this.addView(missDefaultIcon);

        layoutParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        // 42 is scaled by screen density into pixels, so the gap keeps the same physical size on
        // every screen.
        layoutParams.topMargin = CommonUtils.scaleByDensity(42);
        layoutParams.addRule(RelativeLayout.BELOW, missDefaultIcon.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsTextView = new TextView(context);
        tipsTextView.setText("该内容已删除");
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipsTextView.setLayoutParams(layoutParams);
        tipsTextView.setTextColor(0xff6e6e6e);
        this.addView(tipsTextView);
    }

    /**
     * The text is trimmed, so a value set with leading or trailing spaces comes back without them.
     */
    public String getTipsText() {
        return tipsTextView.getText().toString().trim();
    }

    public void setTipsText(String strText) {
        tipsTextView.setText(strText);
    }
}

/*
 * Abstract LinearLayout base for a text-and-picture editor: subclasses supply picture insertion,
 * loading and exporting content as JSON, the topic and picture lists, listener hooks, clearing and
 * release. Its constructors only forward to LinearLayout, so layout behavior is inherited
 * unchanged.
 */
package com.velrivex.common.TextPicView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class FullTextBaseView extends LinearLayout {
    public FullTextBaseView(Context context) {
        super(context);
    }

    public FullTextBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullTextBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards to the LinearLayout constructor that exists only from API 21, so this one must not
     * be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullTextBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public abstract void setOnPublishIsAbleListener(FullTextListener.OnPublishIsAbleListener listener);
    public abstract void insertPic(ArrayList<String> list);
    public abstract void setContentFromJson(String json);
    public abstract ArrayList<String> getTopicList();
    public abstract ArrayList<String> getPictureList();
    public abstract void setOnBottomItemClickListener(FullTextListener.OnBottomItemClickListener listener);
    public abstract String getContentByJson();
    public abstract void clearContent();
    public abstract void release();
}

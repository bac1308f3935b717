/*
 * Inflates a fixed layout into this FrameLayout, finds three text views and wires a click on the
 * third to open the uri of the most recently bound data. Until setData gets a non-null value, data
 * stays null and the click does nothing.
 */
package com.velrivex.common.channel.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.channel.PopularListDetailData;
import com.velrivex.utils.LinkOpener;

/**
 * 热门榜单头部：标题、下次更新时间，点击 regularView 打开榜单 uri
 */
public class PopularListHeadView extends FrameLayout {

    private TextView titleView;
    private TextView timeView;
    private TextView regularView;

    /**
     * Set only by setData with a non-null argument and read by the click listener when a click
     * happens, so a click always uses the latest bound data.
     */
    private PopularListDetailData data;

    public PopularListHeadView(Context context) {
        this(context, null);
    }

    public PopularListHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after super so the inflated children attach to this view; all three constructors
        // end here.
        initView(context);
    }

    private void initClickListener() {
        regularView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before any setData, or with an empty or null uri, does nothing.
                if (data != null && !TextUtils.isEmpty(data.uri)) {
                    LinkOpener.getInstance().openUrl(getContext(), data.uri);
                }
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_popular_list_head, this);
        titleView = (TextView) view.findViewById(ViewIds.view_popular_list_head_title);
        timeView = (TextView) view.findViewById(ViewIds.view_popular_list_head_time);
        regularView = (TextView) view.findViewById(ViewIds.view_popular_list_head_regular);

        initClickListener();
    }

    public void setData(PopularListDetailData data) {
        // A null argument leaves the previous texts and the previous click target unchanged.
        if (data == null) {
            return;
        }

        this.data = data;
        titleView.setText(data.title);
        timeView.setText(data.next_update_time);
    }
}

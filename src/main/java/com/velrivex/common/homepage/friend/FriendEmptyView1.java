/*
 * Provides an alternative empty-state panel whose contents come from an inflated layout rather
 * than from code. It sets a gradient background and vertical orientation, then inflates the layout
 * resource into itself.
 */
package com.velrivex.common.homepage.friend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.LayoutRes;

/**
 * 关注列表空布局
 */
public class FriendEmptyView1 extends LinearLayout {

    public FriendEmptyView1(@NonNull Context context) {
        this(context,null);
    }

    public FriendEmptyView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendEmptyView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(DrawableIds.bg_friend_emty_view_gradient);
        setOrientation(VERTICAL);

        // Passing this view as the root attaches the inflated children directly to it, so nothing
        // else needs adding.
        LayoutInflater.from(context).inflate(LayoutRes.view_friend_empty, this);
    }
}

/*
 * Shows one post in a RecyclerView row: bindData copies title, author name, view count, summary,
 * cover and avatar from a ThreadDetailInfo into views found once in the constructor. Click
 * listeners are attached at construction and read the last bound info, so bindData must run with a
 * non-null value before a click. The row click checks permission, may log a page event depending
 * on sourceType, then starts an activity through ActivityLoader with the thread id. The author
 * area opens the author's zone.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.HashMap;

public class PostHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private ThreadDetailInfo threadInfo;
    private TextView titleText;
    private TextView nameText;
    private TextView countText;
    private TextView descText;
    private LinearLayout userLayout;
    private RoundImageView coverImage;
    private RoundImageView avatarImage;
    //场景值
    protected int sourceType;
    private Context context;
    // 为0时图片加载使用context，否则传入该值
    private int mode = 0;

    public PostHolder(@NonNull View itemView, int mode) {
        super(itemView);
        this.mode = mode;
        rootView = itemView;
        context = itemView.getContext();
        coverImage = itemView.findViewById(ViewIds.post_holder_cover);
        avatarImage = itemView.findViewById(ViewIds.post_holder_avatar);
        titleText = itemView.findViewById(ViewIds.post_holder_title);
        nameText = itemView.findViewById(ViewIds.post_holder_name);
        countText = itemView.findViewById(ViewIds.post_holder_count);
        descText = itemView.findViewById(ViewIds.post_holder_desc);
        userLayout = itemView.findViewById(ViewIds.post_holder_user_layout);
        initListeners();
    }

    /**
     * Puts the thread id under "thread_id" in an extras map and starts whatever activity
     * ActivityLoader resolves for the fixed id string.
     */
    private void reportThreadClick(String threadId) {
        HashMap ext = new HashMap<>();
        ext.put("thread_id", threadId);
        ActivityLoader.startActivity(context, "1280105", ext);
    }

    private void initListeners() {
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserZone(threadInfo.user_info);
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the click does nothing, not even the analytics call.
                if (!CirclePermission.isPermitted(context, EventIds.遇见_帖子_点击帖子)) {
                    return;
                }
                // Only these four sourceType values log the page event; every other value,
                // including the default 0, goes straight to the thread.
                if (sourceType == 201
                        || sourceType == 206
                        || sourceType == 204
                        || sourceType == 205) {
                    Analytics.startPageById(context, StringRes2.帖子模块_帖子所在页面_帖子_点击帖子);
                }
                reportThreadClick(threadInfo.thread_id);
            }
        });
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A null info returns early, leaving the previous row content and threadInfo in place. The
     * view count is formatted into a string resource template. Cover and avatar each get their own
     * image request, built from context or mode.
     */
    public void bindData(ThreadDetailInfo threadInfo) {
        if (threadInfo == null) {
            return;
        }
        this.threadInfo = threadInfo;

        titleText.setText(threadInfo.title);
        nameText.setText(threadInfo.user_info.nickname);
        countText.setText(String.format(context.getResources().getString(StringRes2.post_holder_visity_count_text), threadInfo.view_count));
        descText.setText(threadInfo.summary);

        ImageRequestBuilder coverBuilder = ImageRequestBuilder.fromAny(mode == 0 ? context : mode);
        coverBuilder.load2(threadInfo.cover_img);
        coverBuilder.into(coverImage);

        ImageRequestBuilder avatarBuilder = ImageRequestBuilder.fromAny(mode == 0 ? context : mode);
        avatarBuilder.load2(threadInfo.user_info.avatar);
        avatarBuilder.into(avatarImage);
    }

    /**
     * Null users are ignored. When the user id matches the current user's own id, the main page
     * opens with index 4 instead of the other-user zone.
     */
    protected void openUserZone(UserInfo userInfo) {
        if (userInfo == null) return;
        if (UserPrefs.getUserId(context).equals(userInfo.user_id)) {
            ActivityStack.openMainPage(4);
        } else {
            TaZoneActivity.launch(context, userInfo);
        }
    }
}

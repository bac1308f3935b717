/*
 * Binds either an activity or a thread into one shared card layout and routes taps on it.
 * bindActivity and bindThread fill the same title, name, count and image views and set
 * isActivityItem. The click listeners are created once in the constructor and read that flag at
 * tap time to pick the detail and analytics. setViewType must run before bindThread for the type
 * 203 cover layout to apply, and before a tap for the analytics checks to see the right type.
 * release clears the bound details while the listeners stay attached.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.HashMap;

public class ActivityNewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by the caller; chooses the analytics logged on a tap and the cover size in bindThread.
     */
    protected int viewType;
    private RoundedImageView coverImage;
    private RoundedImageView avatarImage;
    private TextView titleView;
    private TextView nameView;
    private TextView countView;
    private ImageView countIcon;

    private View rootView;
    private Context context;
    private ActiveDetailInfo activeDetail;
    private ThreadDetailInfo threadDetail;
    /**
     * True after bindActivity and false after bindThread; decides which detail the listeners use.
     */
    private boolean isActivityItem;
    private LinearLayout userLayout;

    /**
     * Child views are looked up once and the listeners attached. The listeners read fields at tap
     * time, so they work for whatever is bound later.
     */
    public ActivityNewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        context = itemView.getContext();
        coverImage = (RoundedImageView) itemView.findViewById(ViewIds.activity_new_holder_cover);
        avatarImage = (RoundedImageView) itemView.findViewById(ViewIds.activity_new_holder_avatar);
        titleView = (TextView) itemView.findViewById(ViewIds.activity_new_holder_title);
        nameView = (TextView) itemView.findViewById(ViewIds.activity_new_holder_name);
        countView = (TextView) itemView.findViewById(ViewIds.activity_new_holder_count);
        countIcon = (ImageView) itemView.findViewById(ViewIds.activity_new_holder_count_icon);
        userLayout = (LinearLayout) itemView.findViewById(ViewIds.activity_new_holder_user_layout);

        bindListeners();
    }

    /**
     * enter is passed through unchanged; the click handler always passes false.
     */
    private void openExercise(String topicId, boolean enter) {
        ExerciseActivity.openTopicDetail(context, topicId, enter);
    }


    /**
     * Starts the page with id 1280105 through ActivityLoader, with the thread id under thread_id
     * in the tag map.
     */
    private void trackThreadClick(String threadId) {
        HashMap<String, Object> eventTag = new HashMap<String, Object>();
        eventTag.put("thread_id", threadId);
        ActivityLoader.startActivity(context, "1280105", eventTag);
    }

    private void bindListeners() {
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the user from the detail that matches the last bind; the other detail may
                // be stale or null.
                UserInfo userInfo = isActivityItem ? activeDetail.user_info : threadDetail.user_info;
                openUserZone(userInfo);
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityItem) {
                    // A denied permission ends the tap with no analytics and no navigation.
                    if (!CirclePermission.isPermitted(context, EventIds.遇见_活动_点击活动)) {
                        return;
                    }
                    // Activity taps log analytics only for types 201, 203, 204 and 205. Thread
                    // taps use 201, 204, 205 and 206, so 203 and 206 behave differently in the two
                    // branches.
                    if (viewType == 201 || viewType == 203 || viewType == 204 || viewType == 205) {
                        Analytics.startPageById(context, StringRes2.活动模块_活动所在页面_点击活动);
                    }

                    // Navigation happens for every type, including those that log nothing.
                    if (null != activeDetail) {
                        openExercise(activeDetail.topic_id, false);
                    }
                } else {
                    if (!CirclePermission.isPermitted(context, EventIds.遇见_帖子_点击帖子)) {
                        return;
                    }

                    if (viewType == 201 || viewType == 206 || viewType == 204 || viewType == 205) {
                        Analytics.startPageById(context, StringRes2.帖子模块_帖子所在页面_帖子_点击帖子);
                    }

                    // Thread taps go through trackThreadClick instead of opening a topic page.
                    trackThreadClick(threadDetail.thread_id);
                }

            }
        });
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * A null detail leaves the previous binding and isActivityItem untouched.
     */
    public void bindActivity(final ActiveDetailInfo activeDetail) {
        if (activeDetail == null) {
            return;
        }

        this.activeDetail = activeDetail;
        isActivityItem = true;
        titleView.setText(activeDetail.title);
        nameView.setText(activeDetail.user_info.nickname);
        // Activities show a like icon with like_num; threads show a view icon with view_count in
        // the same slots.
        countIcon.setImageResource(DrawableIds.activity_new_holder_like_icon);
        countView.setText(activeDetail.like_num);
        Glide.with(context).load(activeDetail.cover_img_url).into(coverImage);
        Glide.with(context).load(activeDetail.user_info.avatar).into(avatarImage);
    }

    public void bindThread(final ThreadDetailInfo threadDetail) {
        if (threadDetail == null) {
            return;
        }
        this.threadDetail = threadDetail;
        isActivityItem = false;
        titleView.setText(threadDetail.title);
        nameView.setText(threadDetail.user_info.nickname);
        countIcon.setImageResource(DrawableIds.activity_new_holder_visible_icon);
        countView.setText(threadDetail.view_count);

        // Type 203 resizes the cover to the screen's short side minus 64 scaled units, at a 2:1
        // ratio, with a 32-unit left margin. If the short side is 1080 and scaleByDensity returns
        // 192 for 64 and 96 for 32, the cover is 888 by 444 with a left margin of 96.
        if (viewType == 203) {
            int param = CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(64);
            RelativeLayout.LayoutParams coverParam = new RelativeLayout.LayoutParams(param, param / 2);
            coverParam.leftMargin = CommonUtils.scaleByDensity(32);
            coverImage.setLayoutParams(coverParam);
        }
        Glide.with(context).load(threadDetail.cover_img).into(coverImage);
        Glide.with(context).load(threadDetail.user_info.avatar).into(avatarImage);
    }

    /**
     * The signed-in user opens main page index 4; any other user opens their zone.
     */
    protected void openUserZone(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (UserPrefs.getUserId(context).equals(userInfo.user_id)) {
            ActivityStack.openMainPage(4);
        } else {
            TaZoneActivity.launch(context, userInfo);
        }
    }

    /**
     * Drops the bound data; the adapter's pool may bind this holder again.
     */
    public void release() {
        // isActivityItem and viewType keep their values until the next bind or setViewType call.
        threadDetail = null;
        activeDetail = null;
    }
}

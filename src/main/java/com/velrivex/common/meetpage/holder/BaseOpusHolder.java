/*
 * Base view holder for opus feed items: it draws the author header (avatar, name, badges, time)
 * and runs the follow button. bindOpus fills the header from a UserInfo and the feed template,
 * then wires the clicks. A follow tap disables the button, plays a press animation, records which
 * user was requested and asks the OnFollowActionListener presenter to follow. The presenter
 * reports back through this holder's OpusActionView callbacks: success posts a CHANGE_FOLLOW event
 * and fades the button out, while failure restores it. recycle disposes the presenter and clears
 * pending work, and bindOpus re-attaches the holder as the presenter's view each time.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.DetailCallback;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import org.greenrobot.eventbus.EventBus;

public class BaseOpusHolder extends AbstractBaseViewHolder implements OpusActionView {
    protected int viewType;
    /**
     * Fixed at construction; separate from viewType, which the caller sets later through
     * setViewType.
     */
    protected int holderType;
    protected Context context;
    protected View rootView;
    protected RelativeLayout headLayout;

    // 头像，名字，关注
    protected RelativeLayout avatarContainer, nameContainer;
    protected RoundImageView avatarImage;
    protected TextView nameText;
    protected ImageView kolIcon;
    protected ImageView vipIcon;
    protected TextView timeText, fromText;
    protected TextView secretText;
    protected ImageView followIcon;
    protected TextView followText;
    protected ImageView hotIcon;
    protected RelativeLayout followLayout;
    protected ImageView levelIcon;
    /**
     * Follow presenter owned by this holder, one per holder, created in the constructor.
     */
    protected OnFollowActionListener listPresenter;
    protected DetailCallback listener;

    /**
     * Id of the user currently bound; compared with followingUserId when a follow result arrives.
     */
    private String userId;
    /**
     * Captured when the follow request is sent, so a result can be matched to its request even if
     * the holder has been rebound since.
     */
    private String followingUserId;
    private UserInfo userInfo;
    /**
     * Bound to the Looper of the thread that builds the holder; recycle drops all its pending
     * callbacks and messages, including ones posted by subclasses.
     */
    protected Handler handler = new Handler();

    public BaseOpusHolder(@NonNull View itemView, int type) {
        super(itemView);
        context = itemView.getContext();
        this.holderType = type;
        rootView = itemView;
        headLayout = (RelativeLayout) rootView.findViewById(ViewIds.opus_list_head_layout);

        avatarContainer = (RelativeLayout) rootView.findViewById(ViewIds.avatarLayout);
        nameContainer = (RelativeLayout) rootView.findViewById(ViewIds.nameLayout);
        avatarImage = (RoundImageView) rootView.findViewById(ViewIds.ivAvatar);
        nameText = (TextView) rootView.findViewById(ViewIds.tvUserName);
        nameText.getPaint().setFakeBoldText(true);
        // This cap is replaced by the 200-based cap on every bindOpus.
        nameText.setMaxWidth(CommonUtils.scaleByScreenWidth(300));
        kolIcon = (ImageView) rootView.findViewById(ViewIds.ivKol);
        vipIcon = (ImageView) rootView.findViewById(ViewIds.ivVIPIcon);
        timeText = (TextView) rootView.findViewById(ViewIds.tvTime);
        fromText = (TextView) rootView.findViewById(ViewIds.tvComeFrom);
        secretText = (TextView) rootView.findViewById(ViewIds.tvSecret);
        followIcon = (ImageView) rootView.findViewById(ViewIds.ivFollowIcon);
        followText = (TextView) rootView.findViewById(ViewIds.tvFollow);
        followText.getPaint().setFakeBoldText(true);
        hotIcon = (ImageView) rootView.findViewById(ViewIds.ivHotOpus);
        followLayout = (RelativeLayout) rootView.findViewById(ViewIds.followLayout);
        levelIcon = (ImageView) rootView.findViewById(ViewIds.popular_level);

        setupFollowButton();

        listPresenter = new OnFollowActionListener(context);
        // The presenter holds this holder as its view; recycle() detaches it and bindOpus attaches it again.
        listPresenter.setLoadingView(this);
    }

    /**
     * Calls recycle on every attached child whose holder is a BaseOpusHolder; detached or pooled
     * holders are not reached.
     */
    public static void releaseHolders(RecyclerView parent) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof BaseOpusHolder) {
                ((BaseOpusHolder) holder).recycle();
            }
        }
    }

    public void setViewType(int viewType){
        this.viewType = viewType;
    }


    /**
     * The signed-in user opens main page index 4; any other user opens their zone.
     */
    protected void openUserZone(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        if (UserPrefs.getUserId(context).equals(userInfo.user_id)) {
            //进入我的页面
            ActivityStack.openMainPage(4);
        } else {
            TaZoneActivity.launch(context, userInfo);
        }
    }

    /**
     * The holder is re-attached to the presenter before the null check, so even a null user leaves
     * the presenter pointing here. A null user leaves the rest of the header as it was last bound.
     */
    protected void bindOpus(final UserInfo userInfo, String template) {
        listPresenter.setLoadingView(this);
        if (userInfo == null) {
            return;
        }

        this.userInfo = userInfo;
        userId = userInfo.user_id;

        //用户头像
        if (context != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.with(context);
            builder.load2(userInfo.avatar);
            builder.asBitmap2();
            builder.into(avatarImage);
        }
        nameText.setText(userInfo.nickname);

        // Badge priority: a topic source comes first, then medal_life, then KOL identity;
        // otherwise the badge is hidden. For a topic, the name slot shows tagName and the time
        // slot shows the nickname.
        if (userInfo.isTopic == 1) {  //来源为话题
            kolIcon.setVisibility(View.VISIBLE);
            kolIcon.setImageResource(DrawableIds.icon_opus_topic_type);
            nameText.setText(userInfo.tagName);
            timeText.setText(userInfo.nickname);
        } else {
            if (userInfo.medal_life == 1) { // 用户vip
                kolIcon.setVisibility(View.VISIBLE);
                kolIcon.setImageResource(DrawableIds.icon_opus_user_s_vip);
            } else { // 是kol还是普通用户
                if (userInfo.user_idents != null && userInfo.user_idents.kol == 1) {
                    kolIcon.setVisibility(View.VISIBLE);
                    kolIcon.setImageResource(DrawableIds.master_round_icon);
                } else {
                    kolIcon.setVisibility(View.GONE);
                }
            }
        }

        // Overrides the 300-based cap set in the constructor.
        nameText.setMaxWidth(CommonUtils.scaleByScreenWidth(200));

        // Independent of the badge above: shown only for non-topic users with is_vip equal to 1.
        vipIcon.setVisibility(userInfo.isTopic == 0 && userInfo.is_vip == 1 ? View.VISIBLE : View.GONE);
        // Clears any scale or fade left over from a follow on a previous binding. The fade uses
        // fillAfter, so without this the reused button could stay invisible.
        followLayout.clearAnimation();
        //不显示关注按钮
        if (isFollowHidden()
            || "both".equals(template)
            || "follow".equals(template)
            || userInfo.isTopic == 1 //是话题不显示
        ) {
            // A null template reaches the else branch, because equals is called on the literals.
            // That branch always shows the unfollowed look; bindOpus reads no following flag from
            // userInfo.
            followLayout.setVisibility(View.GONE);
        } else {
            //是否关注中
            updateFollowState(false);
        }
        // Listeners are set again on each bind and read userId and userInfo at tap time.
        bindClicks();
    }

    /**
     * Subclasses return true to hide the follow button; this also makes avatar and name taps do
     * nothing.
     */
    protected boolean isFollowHidden() {
        return false;
    }

    public void setListener(DetailCallback listener) {
        this.listener = listener;
    }

    // 更新关注按钮状态
    private void updateFollowState(boolean follow) {
        // Returns quietly if any of the three views is missing; otherwise the layout is always
        // made visible, in both states.
        if (null == followLayout || null == followText || null == followIcon) {
            return;
        }
        followLayout.setVisibility(View.VISIBLE);
        if (follow) {
            followLayout.setBackgroundResource(DrawableIds.shape_opus_followed_border_bg);
            followIcon.setVisibility(View.GONE);
            followText.setText(context.getResources().getString(StringRes2.followed));
            followText.setTextColor(Color.LTGRAY);
        } else {
            followLayout.setBackgroundResource(DrawableIds.shape_opus_follow_border_bg);
            followIcon.setVisibility(View.VISIBLE);
            followText.setText(context.getResources().getString(StringRes2.follow));
            followText.setTextColor(Color.WHITE);
        }
    }

    private void setupFollowButton() {
        // The icon is tinted white once here; updateFollowState only toggles its visibility.
        CommonUtils.setImageTint(context, followIcon, Color.WHITE);
        followText.setTextColor(Color.WHITE);
    }

    /**
     * Shared by the avatar and name containers.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFollowHidden()) {
                return;
            }
            openUserZone(userInfo);
        }
    };

    private void bindClicks() {

        avatarContainer.setOnClickListener(avatarClickListener);
        nameContainer.setOnClickListener(avatarClickListener);

        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A denied permission ends the tap before the button is disabled, so nothing needs
                // restoring.
                if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注)) {
                    return;
                }
                // Types 201 to 206 and 210 all log the same page id; any other type logs nothing.
                if (viewType == 201 || viewType == 202 || viewType == 204 || viewType == 206) {
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击关注);
                } else if (viewType == 203 || viewType == 210) {
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击关注);
                } else if (viewType == 205) {
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击关注);
                }
                // The button stays disabled until onFollowSuccess or onFollowFailed re-enables it,
                // which blocks repeat taps while the request is pending.
                followLayout.setEnabled(false);
                // Shrinks to 0.9 around the center over 150 ms, then reverses once, for 300 ms in
                // total. At the repeat point, when the button is fully shrunk, it switches to the
                // followed look.
                ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(150);
                animation.setFillAfter(true);
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        updateFollowState(true);
                    }
                });
                followLayout.startAnimation(animation);
                // Captured before the request so the result callbacks know which user it was for.
                followingUserId = userId;
                listPresenter.follow(userId);

                // This hook runs right after the request is sent, before any result arrives.
                onFollowed();
            }
        });
    }

    protected void onFollowed() {

    }

    /** Items holding a ViewPager override these to follow its scroll state. */
    public boolean isViewPager() {
        return false;
    }

    public void onViewPagerItemState(int state) {
    }

    /**
     * Defaults for items without video: no player, no cover, zero height and not a video.
     */
    @Override
    public CommunityVideoPlayerView getCommunityVideoPlayerView() {
        return null;
    }

    @Override
    public ImageView getCoverImageView() {
        return null;
    }

    @Override
    public float getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isVideo() {
        return false;
    }


    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Subclasses that override this must call it, as the annotation requires. It disposes the
     * presenter's work, drops the DetailCallback, clears every pending handler callback and stops
     * any button animation.
     */
    @CallSuper
    public void recycle() {

        listPresenter.dispose();
        listener = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (followLayout != null) {
            followLayout.clearAnimation();
        }
    }

    /**
     * The loading and error callbacks do nothing; the holder has no loading or error state of its
     * own.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNetworkError() {

    }


    @Override
    public void onFollowSuccess(String type) {
        // Other screens learn of the follow through the CHANGE_FOLLOW event for the user the request was sent for.
        String followedId = followingUserId;
        // Posted even when the holder has been rebound to another user since the request.
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, followedId, "follow"));
        // Re-enabled before the rebind check, so a rebound holder's button is not left disabled.
        followLayout.setEnabled(true);
        // If the holder now shows another user, or none, the fade is skipped and the button keeps
        // whatever bindOpus set for that user.
        if (userId == null || !userId.equals(followedId)) {
            return;
        }

        // Fades the button out over 800 ms. fillAfter keeps it transparent until onAnimationEnd
        // hides it, and bindOpus clears the animation when the holder is reused.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                followLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        followLayout.startAnimation(animation);
    }

    @Override
    public void onFollowFailed() {
        // Cancels the press animation if it is still running, then restores an enabled, unfollowed
        // button. This undoes the followed look the animation may already have set at its repeat
        // point.
        if (followLayout.getAnimation() != null) {
            followLayout.getAnimation().cancel();
        }
        followLayout.setEnabled(true);
        updateFollowState(false);
    }

    /**
     * Like and collect results are ignored in this base holder.
     */
    @Override
    public void onLikeSuccess(String threadId, String type, int argument) {

    }

    @Override
    public void onCollectSuccess(String threadId) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showMessage(String msg) {
        // Shows msg as a short toast.
        ToastDialogs.showToastDuration(context, msg, Toast.LENGTH_SHORT);
    }

}

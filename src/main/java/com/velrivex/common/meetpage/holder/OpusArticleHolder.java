/*
 * Binds one feed item, an ArticleDetailInfo, to a card showing either images (type 1) or a video
 * (type 2), with the author row, title and expandable text, location, like, comment and share
 * counts and an ad strip. The constructor looks up every view and then wires them in
 * initListeners; bindData fills them and rebuilds the media area only when the cover URL changes.
 * Taps on the media reach doLike or handleSingleTap through the GestureDetector or the shared
 * TouchTransformLayout listener, and all other taps go through the single onClick by view
 * identity. Like and unlike requests go to listPresenter; the outcome returns through the
 * on*Success and on*Failed callbacks, which restore canLike, re-enable the like button and patch
 * the article's stats. Guides are timed separately: the video progress listener pops follow and
 * like hints near the midpoint, and setItemVisible posts a delayed runnable that tints the ad
 * strip.
 */
package com.velrivex.common.meetpage.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import app.res2.AnimRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import app.analytics.Analytics;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.controller.CommunityPlayerController;
import com.elnenor.communityplayer.listener.IVideoPlayerListener;
import com.elnenor.communityplayer.myinterface.IOnClickTinyScreen;
import com.elnenor.communityplayer.myinterface.IPlayViewHolder;
import com.elnenor.communityplayer.util.SPUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.velrivex.common.VideoPlayerView;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.MultiImagePageAdapter;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.CommentListView;
import com.velrivex.ctrls.MultiImageView;
import com.velrivex.ctrls.SpreadTextView;
import com.velrivex.ctrls.TouchTransformLayout;
import com.velrivex.ctrls.ViewpagerDotView;
import com.velrivex.ctrls.popupwindow.CustomPopupWindow;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.SharedPrefsUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One click listener serves every tappable view, and onClick tells them apart by reference.
 * IPlayViewHolder lets the player layer get the video view and its expected height from this
 * holder.
 */
public class OpusArticleHolder extends BaseOpusHolder implements View.OnClickListener, IPlayViewHolder {

    /**
     * The item currently bound. It is null before the first bindData and again after recycle,
     * which is why most handlers return early when it is null.
     */
    private ArticleDetailInfo article;

    private OnCommentActionListener commentListener;
    private OnSpreadListener expandListener;
    private OnShareMenuListener shareListener;
    private LikeListener likeCallback;
    private OpusListAdapter opusListAdapter;

    /**
     * These start at 700 and are overwritten by computeVideoRect each time a video is bound. They
     * are not read anywhere else in this class.
     */
    private int screenWidth = 700;
    private int viewHeight = 700;
    /**
     * This value is parsed from stats.like_count in bindData, and the success callbacks then
     * adjust it locally by one. A count string that is not numeric leaves it at 0.
     */
    private int likeCount;
    /**
     * Set to the adapter position on each bind. The tiny-screen handler may replace it with the
     * index found by searching the adapter, and handleOpusClick starts its scan from it.
     */
    private int itemPosition;
    /**
     * True while the bound article is not liked. The click paths flip it before any request is
     * sent, and the failure callbacks put it back, so it always reflects the expected state rather
     * than the server state.
     */
    private boolean canLike;
    /**
     * Read by the next bindData, which passes 1 or 0 to setExpandableText.
     */
    private boolean compactMode;
    private boolean selfPage;
    private AnimationDrawable frameAnimation;
    /**
     * Holds page-level keys such as "page_id" and "category_id". setExtras replaces this reference
     * only when the new map is non-null, so a null argument keeps the previous map.
     */
    private HashMap<String, String> extras = new HashMap<>();

    /**
     * Each popup is kept so that showing it again first dismisses the one already open, and so
     * that onFollowed can close the follow hint.
     */
    private CustomPopupWindow followGuidePopup;
    private CustomPopupWindow likeGuidePopup;
    /**
     * This same list instance was handed to pagerAdapter in the constructor. bindData clears and
     * refills it, then calls notifyDataSetChanged, so the field must never be reassigned or the
     * adapter would keep showing the old list.
     */
    private List<MultiImagePageAdapter.PageItem> imagePages = new ArrayList<>();

    // Media
    TouchTransformLayout.TouchStateListener touchListener;
    /**
     * Stays true between onTransformStart and onTransformEnd. While it is true, the content
     * container's touch listener consumes events so that a pinch is not also read as a tap or
     * double tap.
     */
    private boolean touchLocked = false;
    /**
     * The cover URL of the last media build. bindData rebuilds the pager, image or player only
     * when the new cover_img_url differs, so rebinding the same article, for example to refresh
     * its counts, leaves a playing video alone.
     */
    private String coverImgUrl;

    // UI State
    private boolean followGuideShown = false;
    /**
     * Both flags are cleared whenever a video is bound. progressListener sets them so that each
     * binding offers at most one hint.
     */
    private boolean likeGuideShown = false;
    /**
     * Written by guideRunnable from the item view's tag, and reset to 0 at the end of every
     * bindData. It is compared with the next bound position to decide whether guideScheduled is
     * cleared.
     */
    private int lastPosition;

    // Core views
    private View itemRootView;
    private LinearLayout zanLayout;
    private LottieAnimationView zanAnim;
    private LinearLayout cmtLayout;
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private ImageView shareGuideIcon;
    private RelativeLayout contentContainer;
    private ImageView likeBigImage;
    private GestureDetector gestureDetector;

    // Content views
    private MultiImageView contentImage;
    private VideoPlayerView videoPlayer;
    private ArcProgressBar arcProgress;
    private TextView titleText;
    private SpreadTextView contentText;
    private TextView browseCountText;
    private LinearLayout locationLayout;
    private TextView locationText;

    // Bottom stats
    private ImageView cmtIcon;
    private TextView zanCount;
    private TextView cmtCount;
    private TextView shareCount;
    private LinearLayout cmtLayout2;
    private TextView cmtCount2;
    private CommentListView commentList;

    // Nav bar
    private TextView actionBtn;
    private ImageView moreBtn;
    private TextView channelName;

    // Multi-image
    private ViewPager imagePager;
    private MultiImagePageAdapter pagerAdapter;
    private ViewpagerDotView dotView;

    // Touch guide
    private RelativeLayout touchGuide;
    private LottieAnimationView touchGuideAnim;

    // Ad
    private RelativeLayout adLayout;
    private ImageView adIcon;
    private TextView adText;

    /**
     * A single listener shared by the pager pages and the single-image view. It records analytics
     * and toggles touchLocked, and it forwards every event to the external touchListener when one
     * has been set.
     */
    private TouchTransformLayout.TouchStateListener mediaTouchListener = new TouchTransformLayout.TouchStateListener() {
        @Override
        public void onTransformStart() {
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_双指放大作品);
            touchLocked = true;
            if (touchListener != null) {
                touchListener.onTransformStart();
            }
        }

        @Override
        public void onDoubleClick() {
            // A double tap on the zoomable image goes to the same path as a double tap caught by
            // the GestureDetector.
            doLike();
        }

        @Override
        public void onClick() {
            if (touchListener != null) {
                touchListener.onClick();
            }
            if (article == null) {
                return;
            }
            // null is acceptable here because handleSingleTap never reads the event.
            handleSingleTap(null);
        }

        @Override
        public void onTransformEnd() {
            touchLocked = false;
            if (touchListener != null) {
                touchListener.onTransformEnd();
            }
        }
    };

    /**
     * Primary taps carry a URL and open it directly. Secondary taps carry a topic name without its
     * hash marks, so the name is wrapped again ("abc" becomes "#abc#") and compared with
     * article.topic titles; the first exact match opens its uri, and the loop stops there.
     */
    private ViewTextListener topicListener = new ViewTextListener() {
        @Override
        public void onPrimary(View v, String text) {
            LinkOpener.getInstance().openUrl(context, text);
        }

        @Override
        public void onSecondary(View v, String text) {
            if (article != null && article.topic != null) {
                List<TopicInfo> topicInfoList = article.topic;
                String s = "#".concat(text).concat("#");
                for (int i = 0; i < topicInfoList.size(); i++) {
                    if (topicInfoList.get(i).title.equals(s)) {
                        LinkOpener.getInstance().openUrl(context, topicInfoList.get(i).uri);
                        // The three branches log the same event, but only for the listed view
                        // types. Any other type still opens the link, with no analytics.
                        if (viewType == 201 || viewType == 202 || viewType == 204 || viewType == 206) {
                            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击话题标签);
                        } else if (viewType == 203 || viewType == 210) {
                            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击话题标签);
                        } else if (viewType == 205) {
                            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击话题标签);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Shows the follow or like hint once, when playback is near the middle. For a 10000 duration
     * the midpoint is 5000, so only a position strictly between 4700 and 5300 qualifies; durations
     * under 100 are ignored entirely.
     */
    private IVideoPlayerListener.OnProgressListener progressListener =
            new IVideoPlayerListener.OnProgressListener() {
                @Override
                public void onProgress(long position, long duration) {
                    if (duration < 100) {
                        return;
                    }
                    long half = duration / 2;
                    if (half > position - 300 && half < position + 300) {
                        if (!followGuideShown && followLayout.getVisibility() == View.VISIBLE) {
                            // The popup appears only when UserPrefs.isGuideShown returns true for
                            // this key. A false result makes the flag true, so this binding does
                            // not check again.
                            followGuideShown = !UserPrefs.isGuideShown(context, "opus_item_follow_guide");
                            if (!followGuideShown) {
                                followGuideShown = true;
                                // likeGuideShown is also set and the method returns at once, so
                                // the follow and like hints never both appear for one binding.
                                likeGuideShown = true;
                                showFollowGuide(followLayout);
                                UserPrefs.addGuideStatus(context, "opus_item_follow_guide");
                                return;
                            }
                            // 不管用户点不点就无论如何都不再显示，如果当前作品是已关注，就去显示点赞吧
                        }
                        // The like hint is considered only for an article whose is_like is 0. If
                        // the actions bean is missing, no hint is shown.
                        if (!likeGuideShown && article != null && article.actions != null && article.actions.is_like == 0) {
                            likeGuideShown = !UserPrefs.isGuideShown(context, "opus_item_like_guide");
                            if (!likeGuideShown) {
                                likeGuideShown = true;
                                showLikeGuide(zanAnim);
                                UserPrefs.addGuideStatus(context, "opus_item_like_guide");
                            }
                            // 不管用户点不点就无论如何都不再显示
                        }
                    }
                }
            };


    public OpusArticleHolder(View itemView, Context context, int viewType) {
        super(itemView, viewType);
        // context must be stored before any of the lookups below, because the GestureDetector and
        // the pager adapter are built with it.
        this.context = context;
        this.itemRootView = itemView;

        contentImage = (MultiImageView) itemView.findViewById(ViewIds.ivContentImage);
        arcProgress = (ArcProgressBar) itemView.findViewById(ViewIds.progressBar);
        videoPlayer = (VideoPlayerView) itemView.findViewById(ViewIds.video_player_view);
        locationLayout = (LinearLayout) itemView.findViewById(ViewIds.locationLayout);
        locationText = (TextView) itemView.findViewById(ViewIds.tvLocation);
        browseCountText = (TextView) itemView.findViewById(ViewIds.tvBroswer);
        contentText = (SpreadTextView) itemView.findViewById(ViewIds.tvContent);
        // Clickable, focusable text that does not take focus on touch, so tapping it fires its
        // click and link callbacks without moving keyboard focus.
        contentText.setClickable(true);
        contentText.setFocusable(true);
        contentText.setFocusableInTouchMode(false);
        contentText.setForeColor(0xff333333);
        // Link and topic spans inside the content report back through topicListener.
        contentText.setonClickListener(topicListener);
        titleText = (TextView) itemView.findViewById(ViewIds.article_item_title_tv);
        titleText.getPaint().setFakeBoldText(true);

        zanLayout = (LinearLayout) itemView.findViewById(ViewIds.zanLayout);
        zanAnim = (LottieAnimationView) itemView.findViewById(ViewIds.ivZan);
        cmtLayout = (LinearLayout) itemView.findViewById(ViewIds.cmtLayout);
        cmtIcon = (ImageView) itemView.findViewById(ViewIds.ivCmt);
        shareLayout = (LinearLayout) itemView.findViewById(ViewIds.shareLayout);
        shareIcon = (ImageView) itemView.findViewById(ViewIds.ivShare);
        shareGuideIcon = (ImageView) itemView.findViewById(ViewIds.ivShareGuide);
        cmtLayout2 = (LinearLayout) itemView.findViewById(ViewIds.cmtLayout2);
        zanCount = (TextView) itemView.findViewById(ViewIds.tvZanCount);
        zanCount.getPaint().setFakeBoldText(true);
        cmtCount = (TextView) itemView.findViewById(ViewIds.tvCmtCount);
        cmtCount.getPaint().setFakeBoldText(true);
        shareCount = (TextView) itemView.findViewById(ViewIds.tvShareCount);
        shareCount.getPaint().setFakeBoldText(true);
        cmtCount2 = (TextView) itemView.findViewById(ViewIds.tvCmtCount2);
        commentList = (CommentListView) itemView.findViewById(ViewIds.commentListView);
        likeBigImage = (ImageView) itemView.findViewById(ViewIds.like_big_image_view);
        contentContainer = (RelativeLayout) itemView.findViewById(ViewIds.article_content_container);
        // This detector is fed only by the content container's touch listener in initListeners,
        // and only while touchLocked is false.
        gestureDetector = new GestureDetector(this.context, new GestureListener());

        actionBtn = (TextView) itemView.findViewById(ViewIds.article_item_btn);
        moreBtn = (ImageView) itemView.findViewById(ViewIds.article_item_more_btn);
        channelName = (TextView) itemView.findViewById(ViewIds.article_item_channel_name);
        channelName.getPaint().setFakeBoldText(true);

        imagePager = (ViewPager) itemView.findViewById(ViewIds.article_item_multi_view_pager);
        // Shares imagePages with the adapter; see the field comment for why that list must stay
        // the same object.
        pagerAdapter = new MultiImagePageAdapter(this.context, imagePages, viewType);
        imagePager.setAdapter(pagerAdapter);
        dotView = (ViewpagerDotView) itemView.findViewById(ViewIds.article_item_dot_view);
        // Unselected dots use a translucent colour and the selected dot an opaque one, both as
        // ARGB literals; the sizes are density-scaled.
        dotView.setDotColor(0xb3cccccc);
        dotView.setDotSelectedColor(0xff333333);
        dotView.setDotWidth(CommonUtils.scaleByDensity(12));
        dotView.setDotSpacing(CommonUtils.scaleByDensity(12));

        touchGuide = (RelativeLayout) itemView.findViewById(ViewIds.article_item_touch_guide);
        touchGuideAnim = (LottieAnimationView) itemView.findViewById(ViewIds.article_item_touch_guide_anim_view);

        adLayout = (RelativeLayout) itemView.findViewById(ViewIds.opus_item_view_ad_show_detail_layout);
        adIcon = (ImageView) itemView.findViewById(ViewIds.opus_item_view_ad_show_detail_right_icon);
        adText = (TextView) itemView.findViewById(ViewIds.opus_item_view_ad_show_detail_text);

        // Must run last, because it dereferences nearly every view found above as well as
        // pagerAdapter.
        initListeners();
    }

    /**
     * Called with true right after the share popup is shown and with false when it is dismissed.
     */
    public interface OnShareMenuListener {
        void onShareMenuChanged(boolean shown);
    }

    /**
     * onCommentClick receives the article, the comment count to display and, for taps on a listed
     * comment, the tapped comment; the buttons pass null instead. onCommentAdd is fired by the
     * add-comment button.
     */
    public interface OnCommentActionListener {
        void onCommentClick(ArticleDetailInfo articleInfo, int cmtCount, ArticleCmtInfo cmtInfo);

        void onCommentAdd(ArticleDetailInfo articleInfo);
    }

    /**
     * Reports expand (true) and collapse (false) of the content text, passing the SpreadTextView
     * that changed.
     */
    public interface OnSpreadListener {
        void onSpreadChanged(View view, boolean spread);
    }


    /**
     * Shows a bottom dialog with one item. Picking it dismisses the dialog and records analytics
     * before the permission check, so the event is logged even when the action is refused. It then
     * notifies the listener and asks listPresenter to unlike with the article's ad flag. The
     * dialog is anchored to the parent of the item view.
     */
    private void showDislikeMenu() {
        final BottomDialog dialog = new BottomDialog(context);
        dialog.addItem("我不喜欢", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击我不喜欢);
                if (!CirclePermission.isPermitted(context, EventIds.秀_点击更多)) {
                    return;
                }
                if (article == null) {
                    return;
                }
                if (listener != null && article != null) {
                    listener.showMessage(article.art_id);
                }
                listPresenter.unlike(article.art_id, article.is_ads);
            }
        });
        dialog.show((View) itemRootView.getParent());
    }

    /**
     * The unlike animation. It resets the icon to the unliked state and bounces it 1.0 to 1.2 to
     * 1.0 over 300 ms. The unlike request is sent only when the animation ends, so it reaches
     * listPresenter about 300 ms after the tap.
     */
    private void playLikeAnimation() {
        zanAnim.clearAnimation();
        zanAnim.setImageResource(DrawableIds.opus_diszan_icon);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(zanAnim, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(zanAnim, "scaleY", 1.0f, 1.2f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.play(scaleX).with(scaleY);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zanAnim.clearAnimation();
                //取消点赞
                listPresenter.unlike(article.art_id, article.is_ads);

            }
        });
        animSet.start();
    }

    //开始点赞动画
    private void startLikeJsonAnim() {
        // Listeners are cleared after the animation starts and before a new one is added, so
        // repeated likes do not stack end handlers. End, cancel and pause all leave the liked icon
        // showing.
        zanAnim.setAnimation(AnimRes.opus_like_json_anim);
        zanAnim.setProgress(0);
        zanAnim.playAnimation();
        zanAnim.removeAllAnimatorListeners();
        zanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zanAnim.setImageResource(DrawableIds.opus_diszan_icon_selected);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                zanAnim.setImageResource(DrawableIds.opus_diszan_icon_selected);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                zanAnim.setImageResource(DrawableIds.opus_diszan_icon_selected);
            }
        });

    }

    /**
     * Sizes the player to the screen's short side and derives the height from the cover aspect
     * ratio, which is clamped so it never falls below 3:4. Zero or negative dimensions also use
     * 3:4. For a 1080x1920 cover on a 1080 short side, the ratio is about 0.56, so it is raised to
     * 0.75 and the height becomes 1080 / 0.75 = 1440.
     */
    private ImageRect computeVideoRect(int coverImgWidth, int coverImgHeight) {
        screenWidth = CommonUtils.getScreenShortSide();
        viewHeight = coverImgHeight;
        float wScale = CommonUtils.truncateDecimals(coverImgWidth * 1.0f / coverImgHeight, 2);
        float limit1 = CommonUtils.truncateDecimals(9 * 1.0f / 16f, 2);
        float limit0 = CommonUtils.truncateDecimals(16 * 1.0f / 9f, 2);
        float limit3 = CommonUtils.truncateDecimals(3 * 1.0f / 4f, 2);
        float r = wScale;
        if (coverImgWidth <= 0 || coverImgHeight <= 0 || wScale < limit3) {
            r = limit3;
        }
        viewHeight = (int) (screenWidth / r);
        // Applied to the player at once; the returned rect carries the same size, which the
        // controller uses for its first frame.
        setViewSize(videoPlayer, screenWidth, viewHeight);
        return new ImageRect(screenWidth, viewHeight);
    }

    /**
     * This method assumes the view sits in a RelativeLayout. Any other parent's LayoutParams would
     * fail the cast with ClassCastException.
     */
    public void setViewSize(View view, int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Convenience entry that always binds the video as well.
     */
    public void bind(ArticleDetailInfo info, int position) {
        bindData(info, position, true);
    }

    /**
     * A null item is ignored, and the previous binding stays on screen. Otherwise the steps run in
     * order: the header row, the subtitle line, counts and comments, the tag chip, the media (only
     * if the cover changed), the ad strip, and then the reset of the guide state.
     */
    public void bindData(ArticleDetailInfo info, int position, boolean bindVideo) {
        if (info == null) {
            return;
        }

        article = info;
        itemPosition = position;
        // A hot item shows the hot icon, so the name gets a narrower maximum width (234 scaled)
        // than otherwise (400 scaled).
        if (info.icon_visible != null && info.icon_visible.is_hot == 1) {
            hotIcon.setVisibility(View.VISIBLE);
            nameText.setMaxWidth(CommonUtils.scaleByScreenWidth(234));
        } else {
            hotIcon.setVisibility(View.GONE);
            nameText.setMaxWidth(CommonUtils.scaleByScreenWidth(400));
        }
        if (this.article.user_info != null) {
            // The shared user_info bean is modified in place. The base class receives isTopic, and
            // for module_type 1 it also receives the tag name prefixed with "#".
            article.user_info.isTopic = article.module_type;
            if (article.module_type == 1) {
                if (article.tag != null) {
                    article.user_info.tagName = "#" + article.tag.name;
                }
            }
            bindOpus(article.user_info, article.follow_state);
        }
            // Ads use the author's signature as the subtitle. A logged-in user on their own page
            // sees the timestamp, or the remark followed by the time. Logged-out users and the
            // listed view types see the certification remark or else the location. Every other
            // case hides the line.
            if (article.is_ads) {
                followLayout.setVisibility(View.GONE);
                adText.setText(article.pic_content);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(article.user_info != null ? article.user_info.signature : "");
            } else {
                if (UserPrefs.hasLoginInfo(context) &&
                        selfPage) {
                    timeText.setVisibility(View.VISIBLE);
                    if (article.module_type == 1) {
                        // This branch reads user_info without a null check, so a module_type 1
                        // article reaching it needs user_info set.
                        timeText.setText(article.user_info.nickname);
                    } else {
                        if (article.user_info != null && article.user_info.user_idents != null &&
                                article.user_info.user_idents.kol == 1 && !TextUtils.isEmpty(article.user_info.user_idents.kol_remark) && !TextUtils.isEmpty(article.add_time)) {
                            // Example: a remark "Editor" and a time "2h" are joined as "Editor ·
                            // 2h".
                            timeText.setText(article.user_info.user_idents.kol_remark + " · " + article.add_time);
                        } else {
                            timeText.setText(article.add_time);
                        }
                    }
                } else {
                    if (!UserPrefs.hasLoginInfo(context) ||
                            viewType == 209 ||
                            viewType == 201 ||
                            viewType == 214 ||
                            viewType == 213) {
                        if (article.user_info != null) {
                            if (article.user_info.user_idents != null && article.user_info.user_idents.kol == 1 && !TextUtils.isEmpty(article.user_info.user_idents.kol_remark)) {//有官方认证标签展示标签内容
                                timeText.setVisibility(View.VISIBLE);
                                timeText.setText(article.user_info.user_idents.kol_remark);
                            } else if (!TextUtils.isEmpty(article.user_info.location_name)) {//展示用户定位城市
                                timeText.setVisibility(View.VISIBLE);
                                timeText.setText(article.user_info.location_name);
                            } else {
                                timeText.setVisibility(View.GONE);
                            }
                        } else {
                            timeText.setVisibility(View.GONE);
                        }
                    } else {
                        timeText.setVisibility(View.GONE);
                    }
                }
            }


        // bind browse count
        if (viewType != 202 && selfPage &&
                article.user_info.user_id.equals(UserPrefs.getUserId(context)) &&
                article.stats != null && !"0".equals(article.stats.visit_count)) {
            // The visit count shows only on the viewer's own page, outside view type 202, for the
            // viewer's own article, and when the count is not the string "0". The condition reads
            // user_info.user_id without a null check.
            browseCountText.setVisibility(View.VISIBLE);
            browseCountText.setText(article.stats.visit_count);
        } else {
            browseCountText.setVisibility(View.GONE);
        }


        // The literal string "null" counts as absent as well as empty. The padding on the privacy
        // label changes so that its gap depends on whether the source label sits before it.
        if (!TextUtils.isEmpty(article.come_from_str) && !"null".equals(article.come_from_str)) {
            secretText.setPadding(0, 0, 0, 0);
            fromText.setVisibility(View.VISIBLE);
            // This runs after the subtitle logic, so the visibility set here overrides what was
            // decided above.
            if (viewType == 201) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
            }
            fromText.setText(article.come_from_str);
        } else {
            fromText.setVisibility(View.GONE);
            secretText.setPadding(CommonUtils.scaleByScreenWidth(10), 0, 0, 0);
        }

        if (article.is_private == 1) {
            secretText.setVisibility(View.VISIBLE);
        } else {
            secretText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(article.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(article.title);
            // When a title is present, the collapsed content drops to one line, keeping the card
            // height close to the untitled two-line case.
            contentText.setShrinkMaxLine(1);
        } else {
            titleText.setVisibility(View.GONE);
            contentText.setShrinkMaxLine(2);
        }

        // bind content text
        if (!TextUtils.isEmpty(article.content)) {
            titleText.getPaint().setFakeBoldText(true);
            contentText.setVisibility(View.VISIBLE);
            // The text is wrapped to the screen short side minus twice the 28-unit density-scaled
            // margin. For example, if scaleByDensity(28) returns 84 and the short side is 1080,
            // the width is 912.
            contentText.setExpandableText(article.content, CommonUtils.getScreenShortSide() - 2 * CommonUtils.scaleByDensity(28), compactMode ? 1 : 0);
        } else {
            contentText.setVisibility(View.GONE);
            titleText.getPaint().setFakeBoldText(false);
        }

        // bind location info
        if (article.location_info != null && !TextUtils.isEmpty(article.location_info.loca_description)) {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(article.location_info.loca_summary);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // bind zan state
        if (article.actions != null) {
            if (article.actions.is_like == 1) {
                zanAnim.setImageResource(DrawableIds.opus_diszan_icon_selected);
            } else {
                zanAnim.setImageResource(DrawableIds.opus_diszan_icon);
            }
            // canLike is updated only when actions are present. Without them it keeps whatever
            // value the previous binding left.
            canLike = article.actions.is_like != 1;
        }

        // bind zan count
        if (article.stats != null) {
            zanCount.setVisibility(View.VISIBLE);
            // bind cmt count
            int commentCount = article.stats.cmt_count;
            // Count strings that are not numeric, such as those containing "+", give a likeCount
            // of 0 while the original text is still displayed verbatim. The success callbacks rely
            // on that "+" to skip their local arithmetic.
            likeCount = CommonUtils.isNumeric(article.stats.like_count) ? Integer.parseInt(article.stats.like_count) : 0;
            if (!TextUtils.isEmpty(article.stats.like_count) && !"0".equals(article.stats.like_count)) {
                zanCount.setText(article.stats.like_count);
            } else {
                zanCount.setText("");
            }
            if (article.stats.cmt_count > 0) {
                cmtCount.setVisibility(View.VISIBLE);
                if (commentCount != 0) {
                    cmtCount.setText(String.valueOf(commentCount));
                } else {
                    cmtCount.setText("");
                }
                // bind cmt list
                if (article.cmt != null && article.cmt.list != null && article.cmt.list.size() > 0) {
                    cmtLayout2.setVisibility(View.VISIBLE);
                    commentList.setDatas(article.cmt.list);
                    // more == 1 shows an extra line with the full count formatted into the
                    // opus_cmt_count string, alongside the preview list.
                    if (article.cmt.more == 1) {
                        cmtCount2.setVisibility(View.VISIBLE);
                        int theCount = article.stats.cmt_count;
                        cmtCount2.setText(String.format(context.getString(StringRes2.opus_cmt_count), theCount));
                    } else {
                        cmtCount2.setVisibility(View.GONE);
                    }
                } else {
                    cmtLayout2.setVisibility(View.GONE);
                }
            } else {
                cmtCount.setVisibility(View.GONE);
                cmtLayout2.setVisibility(View.GONE);
            }

            // bind share count
            boolean canShare = !article.is_ads;
            if (context != null) {
                String myId = UserPrefs.getUserId(context);
                boolean empty = !TextUtils.isEmpty(myId);
                if (empty && !TextUtils.isEmpty(article.user_id) && myId.equals(article.user_id)) {
                    canShare = false;
                }
            }

            //广告要显示三个点
            shareIcon.setImageResource(canShare ?
                    DrawableIds.opus_share_icon :
                    DrawableIds.opus_item_login_more);
            int shareTime = article.stats.share_count;
            if (canShare && shareTime > 0) {
                shareCount.setVisibility(View.VISIBLE);
                shareCount.setText(String.valueOf(shareTime));
            } else {
                shareCount.setVisibility(View.GONE);
            }
        } else {
            likeCount = 0;
            zanCount.setText("");
            shareCount.setVisibility(View.GONE);
            cmtCount.setVisibility(View.GONE);
            // Without stats the preview area becomes INVISIBLE instead of GONE, so it keeps its
            // space in the layout.
            cmtLayout2.setVisibility(View.INVISIBLE);
        }
        // bind channel name
        if (article.tag != null && article.tag.tag_type == 1) {
            channelName.setVisibility(View.VISIBLE);
            channelName.setText(article.tag.name);
            Drawable nav = context.getResources().getDrawable(DrawableIds.icon_article_item_topic_btn);
            nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
            channelName.setCompoundDrawables(nav, null, null, null);
        } else if (article.tag != null && article.tag.tag_type == 2) {
            channelName.setVisibility(View.VISIBLE);
            channelName.setText(article.tag.name);
            Drawable nav = context.getResources().getDrawable(DrawableIds.icon_article_item_channel_btn);
            nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
            channelName.setCompoundDrawables(nav, null, null, null);
        } else if (article.tag != null && article.tag.tag_type == 3) {
            channelName.setVisibility(View.VISIBLE);
            channelName.setText(article.tag.name);
            Drawable nav = context.getResources().getDrawable(DrawableIds.icon_article_item_actity_btn);
            nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
            channelName.setCompoundDrawables(nav, null, null, null);
        } else {
            channelName.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(coverImgUrl) || !coverImgUrl.equals(article.cover_img_url)) {
            // The URL is cached before the type branch. A call with bindVideo false therefore
            // records a video's cover, and a later call for the same cover skips the player setup.
            coverImgUrl = article.cover_img_url;
            if (article.type == 1) {
                if (article.img_count > 1) {
                    // multi image
                    dotView.setVisibility(View.VISIBLE);
                    dotView.setDotCount(article.img_count);
                    dotView.setPosition(0);
                    {
                        // The pager is sized from the cover dimensions through computeImageSize,
                        // which makes every page the cover's size.
                        Point size = CommonUtils.computeImageSize(article.cover_img_width, article.cover_img_height);
                        final ViewGroup.LayoutParams lp = imagePager.getLayoutParams();
                        lp.width = size.x;
                        lp.height = size.y;
                    }
                    imagePager.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.GONE);
                    // bind data
                    imagePages.clear();
                    int count = 0;
                    // The page count comes from the first non-null list, in this order: the small
                    // URLs, then img, then the source URLs. A null in all three leaves the pager
                    // empty.
                    List<?> imageList = article.source_img_url_small;
                    if (imageList == null) {
                        imageList = article.img;
                        if (imageList == null) {
                            imageList = article.source_img_url;
                            if (imageList != null) {
                                count = imageList.size();
                            }
                        } else {
                            count = imageList.size();
                        }
                    } else {
                        count = imageList.size();
                    }
                    for (int i = 0; i < count; i++) {
                        MultiImagePageAdapter.PageItem newData = new MultiImagePageAdapter.PageItem();
                        int coverWidth = article.cover_img_width;
                        int coverHeight = article.cover_img_height;
                        // Each page's URL follows the same priority but tests for non-empty lists:
                        // the small URL, then the 640 image, then the source URL with the
                        // "_m850-hd" suffix, and finally the cover.
                        if (article.source_img_url_small != null && article.source_img_url_small.size() > 0) {
                            newData.url = article.source_img_url_small.get(i);
                        } else if (article.img != null && article.img.size() > 0) {
                            newData.url = article.img.get(i).url_640;
                        } else {
                            if (article.source_img_url != null && article.source_img_url.size() > 0) {
                                newData.url = article.source_img_url.get(i) + "_m850-hd";
                            } else {
                                newData.url = article.cover_img_url;
                            }
                        }
                        imagePages.add(newData);
                    }
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    // single image
                    imagePages.clear();
                    imagePager.setVisibility(View.GONE);
                    contentImage.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                    dotView.setVisibility(View.GONE);
                    // 只有第一张图才允许平移
                    contentImage.setHasTranslation(position == 0);
                    // bind cover
                    String img = article.cover_img_url;
                    // A single image prefers the first small URL when it is non-empty, falling
                    // back to the cover URL.
                    if (article.source_img_url_small != null &&
                            article.source_img_url_small.size() > 0 &&
                            !TextUtils.isEmpty(article.source_img_url_small.get(0))) {
                        img = article.source_img_url_small.get(0);
                    }
                    // When either dimension is 0, the image loads as a square of the screen short
                    // side.
                    if (article.cover_img_width != 0 && article.cover_img_height != 0) {
                        contentImage.loadImage(img, article.cover_img_width,
                                article.cover_img_height, holderType);
                    } else {
                        contentImage.loadImage(img, CommonUtils.getScreenShortSide(),
                                CommonUtils.getScreenShortSide(), holderType);
                    }
                }
            } else if (bindVideo) {
                // video
                followGuideShown = false;
                likeGuideShown = false;
                imagePages.clear();
                contentImage.setVisibility(View.GONE);
                dotView.setVisibility(View.GONE);
                imagePager.setVisibility(View.GONE);
                // bind cover
                ImageRect videoRect = computeVideoRect(article.cover_img_width, article.cover_img_height);
                videoPlayer.setVisibility(View.VISIBLE);
                VideoPlayInfo videoPlayInfo = new VideoPlayInfo(article.video_url, article.cover_img_url, article.cover_img_width, article.cover_img_height, article.art_id);
                videoPlayer.setVideoPlayInfo(videoPlayInfo);
                // page_id must be numeric, because Integer.valueOf throws NumberFormatException
                // for any other text.
                if (extras.containsKey("page_id")) {
                    videoPlayer.setPageID(Integer.valueOf(extras.get("page_id")));
                }
                // Each video binding gets a new controller with its own tiny-screen handler, which
                // closes over the current article.
                CommunityPlayerController controller = new CommunityPlayerController(context);
                controller.setIOnClickTinyScreen(new IOnClickTinyScreen() {
                    @Override
                    public void onClickTinyScreen() {
                        // A tap on the tiny-screen view finds this article's index among the
                        // adapter's rftype 1 entries so that itemPosition is correct. It then
                        // opens the detail view and tells the listener, which happens even when no
                        // match is found.
                        if (article == null || opusListAdapter == null ||
                                opusListAdapter.getItems() == null ||
                                opusListAdapter.getItems().isEmpty()) {
                            return;
                        }
                        List<?> opusDataList = opusListAdapter.getItems();
                        for (int i = 0; i < opusDataList.size(); i++) {
                            if (((OpusListInfo) opusDataList.get(i)).rftype == 1
                                    && ((OpusListInfo) opusDataList.get(i)).opusData instanceof ArticleDetailInfo) {
                                if (article.art_id.equals(((ArticleDetailInfo) ((OpusListInfo) opusDataList.get(i)).opusData).art_id)) {
                                    itemPosition = i;
                                    break;
                                }
                            }
                        }
                        handleOpusClick(article.art_id, article.is_private);
                        if (listener != null)
                            listener.showArticle(article);
                    }
                });
                videoPlayer.setController(controller);
                videoPlayer.setOnProgressListener(progressListener);
                // The controller's first-frame view gets the same size as the player, so the cover
                // and the video line up.
                controller.setFirstFrameViewWidthAndHeight(videoRect.width, videoRect.height);
                // 第一个视频自动播放
                if (videoPlayer.isAutoPlay() && position == 0) {
                    videoPlayer.start(true);
                }
            }
        }

        //更多iu
        if (viewType == 201) {
            // Only view type 201 shows the "more" button.
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
        }
        // The ad colours are reset first, because a reused holder may still carry the tint from
        // applyAdPalette. Video items then get white text and icon on a fixed opaque colour, and
        // image items get a white strip that applyAdPalette may tint later.
        adLayout.setVisibility(article.is_ads ? View.VISIBLE : View.GONE);
        adText.setTextColor(0xff333333);
        adIcon.clearColorFilter();
        if (article.type == 2) {
            adText.setTextColor(0xffffffff);
            CommonUtils.setImageTint(context, adIcon, 0xffffffff);
            adLayout.setBackgroundColor(0xffdcb86e);
        } else {
            adLayout.setBackgroundColor(0xffffffff);
        }
        // guideScheduled stays set only when this position matches the one guideRunnable recorded.
        // Example: the runnable ran with tag 5, and a rebind at 5 keeps the flag; lastPosition is
        // then zeroed, so the next rebind at 5 clears it unless the runnable ran again in between.
        if (lastPosition != position) {
            guideScheduled = false;
        }
        lastPosition = 0;
        // Only module_type 1 items wire the name and avatar to onClick; other items clear the
        // listeners so the base class's handling is not overridden here.
        if (article.module_type == 1) {
            nameText.setOnClickListener(this);
            headLayout.setOnClickListener(this);
        } else {
            nameText.setOnClickListener(null);
            headLayout.setOnClickListener(null);
        }
        // Once the share-guide preference is true the icon is hidden; otherwise its current
        // visibility is left unchanged.
        if ((boolean) SharedPrefsUtils.getUserData(context, "opus_share_guide", false)) {
            shareGuideIcon.setVisibility(View.GONE);
        }
        // Any touch guide still playing from the previous item is hidden on every bind.
        showTouchGuide(false);
    }

    public void setTouchListener(TouchTransformLayout.TouchStateListener listener) {
        this.touchListener = listener;
    }

    public void setCommentListener(OnCommentActionListener listener) {
        this.commentListener = listener;
    }

    public void setShareListener(OnShareMenuListener listener) {
        this.shareListener = listener;
    }

    public void setExpandListener(OnSpreadListener listener) {
        this.expandListener = listener;
    }

    public void setLikeListener(LikeListener listener) {
        this.likeCallback = listener;
    }

    public void setListAdapter(OpusListAdapter adapter) {
        this.opusListAdapter = adapter;
    }

    /**
     * Callers pass a map for this page. Keys are looked up during bindData and handleOpusClick, so
     * this should be called before bind.
     */
    public void setExtras(HashMap<String, String> map) {
        if (map != null) {
            extras = map;
        }
    }

    /**
     * Any earlier like hint is dismissed before the new one is anchored to the like icon with
     * fixed scaled offsets.
     */
    public void showLikeGuide(View via) {
        if (likeGuidePopup != null) {
            likeGuidePopup.dismiss();
            likeGuidePopup = null;
        }
        likeGuidePopup = ToastDialogs.showPopupWindow(context, via, DrawableIds.bg_opus_item_like_guide, -CommonUtils.scaleByDensity(16), -CommonUtils.scaleByScreenWidth(210));
    }

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout, so a double tap produces a
     * like and not also an open or play action.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doLike();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleSingleTap(e);
            return true;
        }
    }

    /**
     * Only stores the flag; the change takes effect at the next bindData.
     */
    public void updateFollowState(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    protected boolean isFollowHidden() {
        // Hides the follow control for ads.
        return article != null && article.is_ads;
    }

    public void setSelfPage(boolean selfPage) {
        this.selfPage = selfPage;
    }

    /**
     * The checks run in this order: a video that is not playing is started, even for an ad;
     * otherwise an ad opens its link; a playing video in normal or tiny mode goes fullscreen; an
     * image opens the browser at the current page, or at 0 for one image. Analytics logs an image
     * event for type 1 and a video event for anything else.
     */
    private void handleSingleTap(MotionEvent e) {
        if (context == null || !CirclePermission.isPermitted(context, EventIds.秀_点击图片_视频)) {
            return;
        }
        if (article == null) {
            return;
        }
        if (article.type == 2 && !videoPlayer.isPlaying()) {
            videoPlayer.start(false);
        } else if (article.is_ads) {
            openAdLink();
        } else if (article.type == 2) {
            if (videoPlayer.isNormal() || videoPlayer.isTinyWindow()) {
                videoPlayer.enterFullScreen(true);
            }
        } else if (article.type == 1 && contentImage != null) {
            if (article.img_count > 1) {
                CommonUtils.showImageListBrowser(context, article.source_img_url,
                        imagePager.getCurrentItem(), false);
            } else {
                CommonUtils.showImageListBrowser(context, article.source_img_url,
                        0, false);
            }
        }
        Analytics.startPageById(context, article.type == 1 ?
                StringRes2.作品_作品所在页面_点击图片作品 :
                StringRes2.作品_作品所在页面_点击视频作品);

    }

    //打开作品详情页
    private void handleOpusClick(String artId, int isPrivate) {
        // Ads never open the detail, and view type 208 does not open image items.
        if (article != null && article.is_ads) {
            return;
        }
        if (viewType == 208 && article.type == 1) {
            return;
        }
        //记录播放位置
        if (videoPlayer != null) {
            // The player position is saved under the video URL whenever the player exists, which
            // after the constructor is always, image items included.
            SPUtils.putPlayerPosition(context, article.video_url, videoPlayer.getCurrentPosition());
        }
        // Private items belonging to another user show a toast and stop there.
        if (isPrivate == 1 && !UserPrefs.getUserId(context).equals(article.user_id)) {
            ToastDialogs.showToastDuration(context, context.getString(StringRes2.ta_private_tips), 0);
            return;
        }
        if (article.type == 2) {
            // The video path needs a non-empty adapter; otherwise it returns without opening
            // anything.
            if (opusListAdapter == null || opusListAdapter.getItems() == null || opusListAdapter.getItems().isEmpty()) {
                return;
            }
            List<String> videoArtIds = new ArrayList<>();
            List<?> opusDataList = opusListAdapter.getItems();
            // Collects the ids of video items from itemPosition to the end of the adapter list.
            for (int i = itemPosition; i < opusDataList.size(); i++) {
                if (((OpusListInfo) opusDataList.get(i)).rftype == 1
                        && ((OpusListInfo) opusDataList.get(i)).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo detailInfo = (ArticleDetailInfo) ((OpusListInfo) opusDataList.get(i)).opusData;
                    if (detailInfo.type == 2) {
                        videoArtIds.add(detailInfo.art_id);
                    }
                }
            }
            // Opens the video list with the current article, passing 1 and true.
            VideoListActivity.launch(context, article, 1, true);
        } else {
            if (viewType != 201 || article.type != 2) {
                if (viewType == 209 || viewType == 211) {
                    String categoryId = extras.get("category_id");
                } else if (viewType == 205) {
                    String activeId = article.activity.active_id;
                }
            }
            // Image items are handed to the listener to show the article.
            if (article.type == 1 && listener != null) {
                listener.showArticle(article);
            }
        }
    }

    /**
     * The big heart on double tap. It scales from 0 through 1.2 to 1 over 600 ms with overshoot,
     * then shrinks to 0 over 200 ms while fading out over 300 ms, about 900 ms in all. The view
     * stays VISIBLE at alpha 0 afterwards, which is why each call resets the alpha to 1 first.
     */
    private void playPopAnimation(View target) {
        target.setVisibility(View.VISIBLE);
        target.setAlpha(1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Pop
        ObjectAnimator animatorScaleUpX = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.2f, 1.0f);
        ObjectAnimator animatorScaleUpY = ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator animatorScaleDownX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.0f, 0.0f);
        ObjectAnimator animatorScaleDownY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.0f, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
        animatorScaleUpX.setDuration(600);
        animatorScaleUpY.setDuration(600);
        animatorScaleDownX.setDuration(200);
        animatorScaleDownY.setDuration(200);
        alpha.setDuration(300);
        animatorScaleUpX.setInterpolator(new OvershootInterpolator());
        animatorScaleUpY.setInterpolator(new OvershootInterpolator());
        animatorScaleDownX.setInterpolator(new AccelerateInterpolator());
        animatorScaleDownY.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(animatorScaleUpX).with(animatorScaleUpY);
        animatorSet.play(animatorScaleDownX).with(animatorScaleDownY).with(alpha).after(animatorScaleUpX);
        animatorSet.start();
    }

    private void initListeners() {
        // These views dim while pressed. All clicks are then routed to this holder's onClick.
        shareLayout.setOnTouchListener(CommonUtils.createDimTouchListener());
        actionBtn.setOnTouchListener(CommonUtils.createDimTouchListener());
        cmtCount2.setOnTouchListener(CommonUtils.createDimTouchListener());
        cmtLayout.setOnTouchListener(CommonUtils.createDimTouchListener());
        locationLayout.setOnTouchListener(CommonUtils.createDimTouchListener());
        itemRootView.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        cmtLayout.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        cmtCount2.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        channelName.setOnClickListener(this);
        hotIcon.setOnClickListener(this);
        touchGuide.setOnClickListener(this);
        adLayout.setOnClickListener(this);

        // 对内容区域贴上手势触摸事件侦听
        contentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so pinch gestures never reach the detector as
                // taps.
                if(touchLocked) return true;
                return gestureDetector.onTouchEvent(event);
            }
        });
        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleCmtInfo cmtInfo) {
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击评论内容);
                if (article == null) {
                    return;
                }
                if (commentListener != null) {
                    // A tap on a listed comment passes that comment along with cmt_count. The code
                    // reads stats without a null check, which relies on the list being filled only
                    // when stats existed.
                    commentListener.onCommentClick(article, article.stats.cmt_count, cmtInfo);
                }
            }
        });
        commentList.setOnUserNameClickListener(new CommentListView.OnUserNameClickListener() {
            @Override
            public void onUserNameClick(View view, String userId) {
                // Only user_id is set on this UserInfo; openUserZone gets no other profile fields.
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = userId;
                openUserZone(userInfo);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == 201 || viewType == 202 || viewType == 204 || viewType == 206
                        || viewType == 203 || viewType == 210 || viewType == 205) {
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击作品文本内容);
                }
            }
        });
        contentText.setExpandListener(new SpreadTextView.ExpandListener() {
            @Override
            public void onExpand(SpreadTextView view) {
                if (viewType == 201 || viewType == 202 || viewType == 204 || viewType == 206
                        || viewType == 203 || viewType == 210 || viewType == 205) {
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击展开);
                }
                if (expandListener != null) {
                    expandListener.onSpreadChanged(view, true);
                }
            }

            @Override
            public void onCollapse(SpreadTextView view) {
                if (expandListener != null) {
                    expandListener.onSpreadChanged(view, false);
                }
            }
        });
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the pager page.
                dotView.setNext(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The same listener serves both media modes, so pinch, tap and double tap behave
        // identically for one image and for many.
        pagerAdapter.setTouchListener(mediaTouchListener);
        contentImage.setOnTouchStateListener(mediaTouchListener);
    }

    /**
     * Double-tap like. After the permission check the heart and the Lottie animation play on every
     * double tap, even when already liked, but a request goes out only when canLike is true.
     * Unlike the button path, it passes false as the second argument and does not disable the like
     * button.
     */
    private void doLike() {
        if (!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞)) {
            return;
        }
        Analytics.startPageById(context, StringRes2.作品_作品所在页面_双击屏幕点赞);
        if (likeBigImage != null) {
            playPopAnimation(likeBigImage);
            startLikeJsonAnim();
            if (canLike) {
                // Like
                canLike = false;
                listPresenter.like(article.art_id, false, article.is_ads);

            }
        }
    }


    @Override
    public void onClick(View v) {
        // The root view's click only guards against a missing article; it has no further action.
        if (v == itemRootView) {
            if (article == null) {
                return;
            }
        } else if (v == zanLayout) {
            // View type 201 checks a different permission key from all other types before a like
            // or unlike.
            if (viewType == 201) {
                if (!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞)) {
                    return;
                }
            } else {
                if (!CirclePermission.isPermitted(context, EventIds.好朋友_详情页_点赞)) {
                    return;
                }
            }
            if (viewType == 201 || viewType == 202 || viewType == 204 || viewType == 206
                    || viewType == 203 || viewType == 210 || viewType == 205) {
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击点赞按钮);
            }
            if (article == null) {
                return;
            }
            // The button stays disabled until a success or failure callback re-enables it, which
            // blocks double requests. Liking sends the request at once; unliking sends it from
            // playLikeAnimation's end, 300 ms later.
            zanLayout.setEnabled(false);
            if (canLike) {
                // Like
                canLike = false;
                startLikeJsonAnim();
                listPresenter.like(article.art_id, true, article.is_ads);

            } else {
                // Dislike
                canLike = true;
                playLikeAnimation();
            }
        } else if (v == shareLayout) {
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击分享按钮);
            if (article == null) {
                return;
            }
            //广告暂不支持分享转发
            if(article.is_ads){
                showDislikeMenu();
                return;
            }
            final SharePopup sharePopup = new SharePopup(context);
            sharePopup.setArticleInfo(article);
            sharePopup.setOptions(true, false);
            if (article.type == 2) {
                sharePopup.reset();
            }
            sharePopup.setDismissListener(new SharePopup.DismissListener() {
                @Override
                public void onDismiss() {
                    if (shareListener != null) {
                        shareListener.onShareMenuChanged(false);
                    }
                }
            });
            // The delete option is offered only when the server sets is_del to 1. Confirming it
            // dismisses the popup and asks listPresenter to delete the article.
            if (article.actions != null && article.actions.is_del == 1) {
                sharePopup.setOptions(true);
                sharePopup.setOnDeleteOpusClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(article==null){
                            return;
                        }
                        sharePopup.dismiss();
                        listPresenter.deleteArticle(article.art_id);
                    }
                });
            } else {
                sharePopup.setOptions(false);
            }
            // The report item appears only for a logged-in viewer who is not the author. The check
            // dereferences user_info without a null test.
            if (!TextUtils.isEmpty(UserPrefs.getUserId(context))
                    && !(UserPrefs.getUserId(context).equals(article.user_info.user_id))) {
                sharePopup.addActionItemWithFlag(DrawableIds.report_icon, context.getString(StringRes2.complain_title_text), false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!CirclePermission.isPermitted(context, StringRes2.用户秀_举报)) {
                                    return;
                                }
                                HashMap<String, String> arg = new HashMap<>();
                                arg.put("request", RequestBuilder2.buildCmpUrl(context, "article_complain", article.art_id, ""));
                                arg.put("TITLE_KEY", context.getString(StringRes2.complain_title_text));
                                ActivityLoader.startActivity(context, "1280188", arg);
                            }
                        });
            }
            sharePopup.show(getView());
            // release is called right after show; the dismiss listener set above still reports the
            // close to shareListener.
            sharePopup.release();
            if (shareListener != null) {
                shareListener.onShareMenuChanged(true);
            }
        } else if (v == cmtLayout) {
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击评论按钮);
            if (article == null) {
                return;
            }
            if (commentListener != null) {
                // The comment button passes a count of 0 when stats are missing.
                commentListener.onCommentClick(article, article.stats != null ? article.stats.cmt_count : 0, null);
            }
        } else if (v == actionBtn) {
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击添加评论);
            if (commentListener != null) {
                commentListener.onCommentAdd(article);
            }
        } else if (v == cmtCount2) {
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击查看所有评论);
            if (commentListener != null) {
                // Reads stats.cmt_count without a null check; this link is shown only inside the
                // stats branch of bindData.
                commentListener.onCommentClick(article, article.stats.cmt_count, null);
            }
        } else if (v == moreBtn) {
            showDislikeMenu();
        } else if (v == channelName) {
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击标签);
            if (article == null || article.tag == null) {
                return;
            }
            // tag.uri is opened as is, even when it is empty.
            LinkOpener.getInstance().openUrl(context, article.tag.uri);
        } else if (v == hotIcon) {
            if (article == null) {
                return;
            }
            if (article.icon_visible == null || TextUtils.isEmpty(article.icon_visible.is_hot_uri)) {
                return;
            }
            LinkOpener.getInstance().openUrl(context, article.icon_visible.is_hot_uri);
        } else if (v == touchGuide) {
            // Tapping the touch guide hides it and stops its animation.
            showTouchGuide(false);
        } else if (v == locationLayout) {
            if (!CirclePermission.isPermitted(context, EventIds.秀_点击地理位置)) {
                return;
            }
            if (viewType == 201 ||
                    viewType == 204 ||
                    viewType == 202 ||
                    viewType == 206 ||
                    viewType == 203 ||
                    viewType == 210 ||
                    viewType == 205) {
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击地理位置);
            }
            if (article == null || article.location_info == null) {
                return;
            }
            // A location opens a topic page keyed by loca_summary with type "2" and the full
            // location bean.
            TopicActivity.openTopic(context, article.location_info.loca_summary, "2", article.location_info);
        } else if (v == nameText || v == headLayout) {
            // Reachable only for module_type 1 items, the only ones bindData wires to this
            // listener.
            if (article.is_ads) {
                openAdLink();
            } else {
                openTopicTag();
            }
        }else if (v == adLayout) {
        if (article == null) {
            return;
        }
        // The strip is visible only for ads, and this check keeps its link from opening for any
        // other item.
        if (!article.is_ads) {
            return;
        }
        LinkOpener.getInstance().openUrl(context, article.ad_uri);

    }
    }

    /**
     * Opens the tag's uri when it has one; otherwise it opens a topic page by name, passing
     * tag_type as a string.
     */
    private void openTopicTag() {
        if (article == null || article.tag == null) {
            return;
        }
        Analytics.startPageById(context, StringRes2.社区首页_关注的话题作品模块_点击头像区域);
        if (!TextUtils.isEmpty(article.tag.uri)) {
            LinkOpener.getInstance().openUrl(context, article.tag.uri);
        } else {
            TopicActivity.openTopic(context, article.tag.name, String.valueOf(article.tag.tag_type), null);
        }
    }

    protected void openAdLink() {
        // The listener is notified before the null check, so it can receive a null article.
        if (listener != null) {
            listener.showArticle(this.article);
        }
        if (article == null || article.ad_uri == null) {
            return;
        }
        LinkOpener.getInstance().openUrl(context, article.ad_uri);
    }

    public void showFollowGuide(View v) {
        if (followGuidePopup != null) {
            followGuidePopup.dismiss();
            followGuidePopup = null;
        }
        // Anchored to the given view with no horizontal offset and a small upward one; a previous
        // instance is dismissed first.
        followGuidePopup = ToastDialogs.showPopupWindow(context, v, DrawableIds.bg_opus_item_follow_guide, 0, -CommonUtils.scaleByDensity(10));
    }

    @Override
    protected void onFollowed() {
        // Following from the card dismisses any follow hint still showing.
        if (followGuidePopup != null && followGuidePopup.isShowing()) {
            followGuidePopup.dismiss();
        }
    }

    @Override
    public CommunityVideoPlayerView getCommunityVideoPlayerView() {
        return videoPlayer;
    }

    @Override
    public ImageView getCoverImageView() {
        // A new ImageView that is not attached to any layout is returned on each call.
        return new ImageView(context);
    }

    @Override
    public float getVideoHeight() {
        if (article != null) {
            // Scales the cover height to the screen short side without the 3:4 clamp used by
            // computeVideoRect. A 1080x1920 cover on a 1080 side gives 1920, while the player
            // itself was sized to 1440. A cover width of 0 makes the float division return
            // infinity or NaN.
            return article.cover_img_height * CommonUtils.screenShortSide * 1.0f / article.cover_img_width;
        }
        return 0;
    }

    @Override
    public boolean isVideo() {
        return article != null && article.type == 2;
    }

    public boolean isImageType() {
        return article != null && article.type == 1;
    }

    @Override
    public View getView() {
        return itemRootView;
    }

    public ArticleDetailInfo setupFollowButton() {
        // Returns the bound article, or null when nothing is bound.
        return article;
    }

    @Override
    public void onUnlikeFailed() {
        // Restores the liked state after a failed unlike, undoing the flip made in onClick.
        canLike = false;
        zanLayout.setEnabled(true);
        zanAnim.setImageResource(DrawableIds.opus_diszan_icon_selected);
    }

    @Override
    public void onLikeFailed() {
        // Restores the unliked state after a failed like, and stops the frame animation if one
        // exists.
        canLike = true;
        zanLayout.setEnabled(true);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        zanAnim.setImageResource(DrawableIds.opus_diszan_icon);
    }

    @Override
    public void onUnlikeSuccess() {
        zanLayout.setEnabled(true);
        zanAnim.setImageResource(DrawableIds.opus_diszan_icon);
        // Counts containing "+" are left as the server sent them. Otherwise the local count drops
        // by one and is written back to both the bean and the label; for example "5" becomes "4",
        // and is_like becomes 0.
        if (article.stats == null || !article.stats.like_count.contains("+")) {
            if (article.stats == null) {
                article.stats = new ArticleDetailInfo.StatsBean();
            }
            article.stats.like_count = String.valueOf(--likeCount);
            zanCount.setText(String.valueOf(likeCount));
            if (article.actions == null) {
                article.actions = new ArticleDetailInfo.ActionsBean();
            }
            article.actions.is_like = 0;
        }
        if (likeCallback != null) {
            likeCallback.onLikeChanged(zanAnim, article.stats.like_count, 0);
        }
        // The count hides at 0 or below unless its text contains "+".
        zanCount.setVisibility(likeCount <= 0 && !article.stats.like_count.contains("+") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLikeSuccess() {
        zanLayout.setEnabled(true);
        zanCount.setVisibility(View.VISIBLE);
        // Mirrors onUnlikeSuccess. A count of "0" becomes "1" and is_like becomes 1, while a count
        // containing "+" is left untouched. The count is made visible first, and the final line
        // re-applies the same hide rule.
        if (article.stats == null || !article.stats.like_count.contains("+")) {
            if (article.stats == null) {
                article.stats = new ArticleDetailInfo.StatsBean();
            }
            article.stats.like_count = String.valueOf(++likeCount);
            zanCount.setText(String.valueOf(likeCount));
            if (article.actions == null) {
                article.actions = new ArticleDetailInfo.ActionsBean();
            }
            article.actions.is_like = 1;
        }
        if (likeCallback != null) {
            likeCallback.onLikeChanged(zanAnim, article.stats.like_count, 1);
        }
        zanCount.setVisibility(likeCount <= 0 && !article.stats.like_count.contains("+") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDeleteSuccess(String artId) {
        // A visible, non-idle player is released before the refresh event so that playback does
        // not continue for a removed item.
        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
            if (!videoPlayer.isIdle()) {
                videoPlayer.release();
            }
        }
        // The list refreshes through this event, keyed by the deleted id, and not through the
        // holder.
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS,artId));
    }

    @Override
    public void recycle() {
        // Teardown runs in this order: the base class, then pending requests through dispose, then
        // the player, then the article reference, so callbacks arriving later see null. The
        // handler is cleared with a null token, which also cancels guideRunnable.
        super.recycle();
        listPresenter.dispose();
        videoPlayer.release();
        article = null;
        if (commentList != null) {
            commentList.clear();
        }
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (contentImage != null) {
            contentImage.reset();
        }
    }

    /**
     * True resets the pager to its first page, sizes the overlay to the image, and plays the
     * animation three times (repeat count 2), hiding it on end, cancel or pause. The sizing reads
     * the article's cover fields, so true must only be passed after a bind. False hides the
     * overlay at once.
     */
    public void showTouchGuide(boolean value) {
        if (value) {
            if (article != null && article.img_count > 1) {
                if (imagePager != null) {
                    imagePager.setCurrentItem(0);
                }
            }
            {
                Point size = CommonUtils.computeImageSize(article.cover_img_width, article.cover_img_height);
                final ViewGroup.LayoutParams lp = touchGuide.getLayoutParams();
                lp.width = size.x;
                lp.height = size.y;
                touchGuide.requestLayout();
            }
            touchGuide.setVisibility(View.VISIBLE);
            touchGuideAnim.setAnimation(AnimRes.opus_touch_guide_anim);
            touchGuideAnim.setProgress(0);
            touchGuideAnim.setRepeatCount(2);
            touchGuideAnim.playAnimation();
            touchGuideAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    touchGuide.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    touchGuide.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                    touchGuide.setVisibility(View.GONE);
                }
            });
        } else {
            touchGuide.setVisibility(View.GONE);
            touchGuideAnim.clearAnimation();
        }
    }

    /**
     * Set to true only when guideRunnable actually runs; bindData clears it when the position
     * changes.
     */
    private boolean guideScheduled = false;
    private Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            guideScheduled = true;
            // The item view's tag must hold an Integer; any other value fails the cast, and a null
            // tag fails unboxing.
            lastPosition = (int) itemView.getTag();
            if (article != null && article.is_ads) {
                applyAdPalette();
            }
        }
    };

    public void setItemVisible(boolean visible) {
        if (visible) {
            if (!guideScheduled) {
                // Posts the runnable with a 2 s delay. guideScheduled becomes true only when it
                // runs, so calling this twice before then posts it twice; hiding the item cancels
                // every pending copy.
                handler.postDelayed(guideRunnable, 2000);
            }
        } else {
            handler.removeCallbacks(guideRunnable);
        }
    }

    /**
     * Only image ads are tinted. The source is the current pager page's touch view for several
     * images, or the single image view otherwise, and nothing happens until that view has a
     * drawable.
     */
    public void applyAdPalette() {
        if (article == null) {
            return;
        }
        if (!article.is_ads) {
            return;
        }
        if (article.type != 1) {
            return;
        }
        ImageView adImage;
        if (article.img_count > 1) {
            adImage = (ImageView) ((TouchTransformLayout) pagerAdapter.getView(imagePager.getCurrentItem())).getTouchView();
        } else {
            adImage = contentImage.getImageView();
        }
        if (adImage == null || adImage.getDrawable() == null) {
            return;
        }
        Bitmap bitmap = ShareCardRenderer.drawableToBitmap(adImage.getDrawable());
        if (bitmap == null) {
            return;
        }
        // Palette works asynchronously. The background is animated from opaque white to the
        // dominant colour over 200 ms, or to a fixed colour when 0 is returned, and ArgbEvaluator
        // makes it blend each channel instead of stepping through raw integers. The text and icon
        // then turn white.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@Nullable Palette palette) {
                if (palette != null) {
                    int rgb = CommonUtils.getDominantColor(palette);
                    ObjectAnimator animator;
                    if (rgb != 0) {
                        animator = ObjectAnimator.ofInt(adLayout, "backgroundColor", 0xffffffff, rgb);
                        animator.setDuration(200);
                        animator.setEvaluator(new ArgbEvaluator());
                    } else {
                        animator = ObjectAnimator.ofInt(adLayout, "backgroundColor", 0xffffffff, 0xffdcb86e);
                        animator.setDuration(200);
                        animator.setEvaluator(new ArgbEvaluator());
                    }
                    animator.start();
                    adText.setTextColor(0xffffffff);
                    CommonUtils.setImageTint(context, adIcon, 0xffffffff);
                }
            }
        });
    }

    /**
     * Reports whether the top of the share icon lies above the screen's long side minus 200 scaled
     * units. For example, on a 2340 long side where that offset is 200, a top at 2100 returns true
     * and one at 2200 returns false.
     */
    public boolean bindClicks() {
        Rect rect = new Rect();
        shareIcon.getGlobalVisibleRect(rect);
        int screenHeight = CommonUtils.getScreenLongSide() - CommonUtils.scaleByScreenWidth(200);
        return rect.top < screenHeight;
    }

    public void showShareGuide() {
        shareGuideIcon.setVisibility(View.VISIBLE);
        // The pivot sits at the bottom centre of the icon, so it grows up from the share button.
        // The fallbacks apply when the view has not been measured yet.
        int px = shareGuideIcon.getWidth() / 2;
        if (px == 0) {
            // 正常情况不会出现宽度是0的，但为了避免意外，写个默认值吧
            px = CommonUtils.scaleByScreenWidth(336);
        }
        int py = shareGuideIcon.getHeight();
        if (py == 0) {
            // 正常情况不会出现高度是0的，但为了避免意外，写个默认值吧
            py = CommonUtils.scaleByScreenWidth(258);
        }
        shareGuideIcon.setPivotX(px);
        shareGuideIcon.setPivotY(py);
        ObjectAnimator animatorScaleUpX = ObjectAnimator.ofFloat(shareGuideIcon, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animatorScaleUpY = ObjectAnimator.ofFloat(shareGuideIcon, "scaleY", 0.0f, 1.0f);
        animatorScaleUpX.setDuration(240);
        animatorScaleUpY.setDuration(240);
        AnimatorSet onSet = new AnimatorSet();
        // The set's interpolator is applied to each of its child animations.
        onSet.setInterpolator(new OvershootInterpolator(0.1f));
        ObjectAnimator animatorScaleDownX = ObjectAnimator.ofFloat(shareGuideIcon, "scaleX", 1.0f, 0.0f);
        ObjectAnimator animatorScaleDownY = ObjectAnimator.ofFloat(shareGuideIcon, "scaleY", 1.0f, 0.0f);
        animatorScaleDownX.setDuration(180);
        animatorScaleDownY.setDuration(180);
        onSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shareGuideIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                shareGuideIcon.setVisibility(View.GONE);
            }
        });
        onSet.playTogether(animatorScaleUpX, animatorScaleUpY);
        // The shrink waits for both the 3000 ms delay and the grow-in, so it starts at 3000 ms and
        // lasts 180 ms; the end listener then hides the icon at about 3180 ms.
        onSet.play(animatorScaleDownX).with(animatorScaleDownY).after(3000).after(animatorScaleUpX);
        onSet.start();
    }

    public void setAutoPlay(boolean autoPlay) {
        // The setting is read in bindData, which auto-starts only the item at position 0.
        videoPlayer.setAutoPlay(autoPlay);
    }
}

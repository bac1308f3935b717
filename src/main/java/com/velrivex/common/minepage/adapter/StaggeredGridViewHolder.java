/*
 * Binds one staggered-grid cell to either an article (contentType 1, via bindArticle) or a thread
 * (contentType 3, via bindThread). It sizes and loads the cover behind an arc progress bar, fills
 * text, badges and the like control, and routes taps to detail pages, user zones or links. A like
 * tap flips the local liked flag, plays an animation and calls ArticleActionPresenter, which has
 * this holder as its LoadView. showLoading2 and showEmpty write the new count and is_like back
 * into the article, post REFRESH_AFTER_LIKE and set skipNextBind so the following bindArticle call
 * returns early. hideLoading2 and showError only restore the button. The setters for page type,
 * extras, mine mode, adapter and listeners are read during bind and at tap time, so they must be
 * applied before those happen.
 */
package com.velrivex.common.minepage.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.AnimRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.holder.LikeListener;
import com.velrivex.common.minepage.presenter.ArticleActionPresenter;
import com.velrivex.common.minepage.presenter2.LoadView;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.AvatarTransformation;
import com.velrivex.ctrls.PressScaleClickListener;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.ctrls.listvideocontrol.VideoListItem;
import com.velrivex.ctrls.progress.ArcProgressTarget;
import com.velrivex.ctrls.progress.ProgressTarget;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StaggeredGridViewHolder extends RecyclerView.ViewHolder implements LoadView, VideoListItem {
    /**
     * Adapter position of the bound item. It is sent as the start value to the image detail page
     * and used as the first index when collecting video ids.
     */
    private int position;
    /**
     * 1 after bindArticle and 3 after bindThread. It chooses which detail page a tap opens and
     * which id a like reports. It stays 0 before any bind, and a tap then opens nothing.
     */
    private int contentType;
    /**
     * Stored by bindArticle and handed to the image detail page as its last id.
     */
    private String lastId;

    /**
     * On pages 203 and 210 this user replaces the article's author and supplies the detail page
     * title.
     */
    private UserInfo presetUserInfo;
    /**
     * Source of the list that openDetailPage scans for further video ids.
     */
    private StaggerGridLayoutAdapter listAdapter;
    private OnOpusClickListener itemClickListener;

    /**
     * URL of the cover last requested. loadCover returns early when asked for the same URL again,
     * so rebinding the same work keeps the bitmap already shown.
     */
    private String coverUrl;
    /**
     * Passed as the cover width for threads. -1 is the value of LayoutParams.MATCH_PARENT, so a
     * thread cover fills its container's width.
     */
    private int coverWidthCache = -1;
    /**
     * Fallback cover width used before the cover view has been measured: half the shorter screen
     * side less a scaled margin.
     */
    private int defaultCoverWidth = CommonUtils.getScreenShortSide() / 2 - CommonUtils.scaleByScreenWidth(24);
    private int coverWidth = 400;
    private int coverHeight = 400;
    /**
     * Chooses channel, title and target user in openDetailPage. In mine mode, 203 shows the visit
     * count instead of the like area.
     */
    private int pageType;
    public View itemView;
    private Context context;
    private MaterialCardView cardView;
    private FrameLayout imageContainer;
    private RoundImageView coverImage;
    private ImageView videoPlayIcon;
    private ArcProgressBar progressBar;
    /**
     * Target of the current cover load, kept so releaseResources can cancel it.
     */
    private ProgressTarget<String, Bitmap> coverTarget;
    private ArticleDetailInfo articleInfo;
    private ThreadDetailInfo threadInfo;

    private ImageView postIcon;
    private ImageView multiImageIcon;
    private TextView summaryText;
    private TextView contentText;
    private TextView nicknameText;
    private TextView gifIcon;
    private LinearLayout likeArea;
    private ImageView hotIcon;
    private TextView titleText;
    private ImageView avatarImage;
    private LottieAnimationView likeAnimView;
    private TextView likeCountText;
    private TextView viewCountText;
    private ImageView hotViewIcon;
    /**
     * Told about each confirmed like change, with the new count and 1 for like or 0 for unlike.
     */
    private LikeListener likeCallback;

    /**
     * When true, bindArticle hides avatar and nickname, and neither bind loads an avatar.
     */
    private boolean mineMode;
    private int layoutType;
    /**
     * Sends like and unlike requests. Its results come back through the LoadView methods of this
     * holder.
     */
    private ArticleActionPresenter likePresenter;
    /**
     * True means the next tap will like the item, false means it will unlike it. updateLikeState
     * and bindThread set it to false when is_like is 1.
     */
    private boolean liked = true;
    /**
     * Stays -1 until a numeric like_count is parsed. showLoading2 and showEmpty then step it up or
     * down and write it back as text.
     */
    private int likeCount = -1;
    /**
     * No posts are made to it here; releaseResources only clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * When true, each bind disables the like area.
     */
    private boolean likeLocked;
    /**
     * Page-specific keys read by openDetailPage and setExtras. Keys that are missing give null.
     */
    private HashMap<String, String> extras = new HashMap<>();

    /**
     * Set after a like result is written into the article. It makes exactly one following
     * bindArticle call return before touching any view.
     */
    private boolean skipNextBind = false;

    /**
     * Looks up the views and creates the arc progress bar in code. The bar is added hidden to the
     * image container so cover targets can show it. The constructor also creates the presenter and
     * attaches the click listeners once. Those listeners read the holder's fields at tap time, so
     * they follow whatever is bound later.
     */
    public StaggeredGridViewHolder(@NonNull View itemView, int layoutType) {
        super(itemView);
        this.itemView = itemView;
        this.context = itemView.getContext();
        this.layoutType = layoutType;
        cardView = itemView.findViewById(ViewIds.material_card_view);
        imageContainer = itemView.findViewById(ViewIds.contenimgcontainer);
        coverImage = itemView.findViewById(ViewIds.iv_contentimage);
        videoPlayIcon = itemView.findViewById(ViewIds.opus_topic_new_videoplayicon);
        // Stroke, radius and colour are scaled to the screen. The bar stays GONE until an
        // ArcProgressTarget shows it.
        progressBar = new ArcProgressBar(context);
        progressBar.setId(ViewIds.opus_topic_new_progressbar);
        progressBar.setStrokeWidth(CommonUtils.scaleByScreenWidth(3));
        progressBar.setArcColor(Color.parseColor("#ff333333"));
        progressBar.setRadius(CommonUtils.scaleByScreenWidth(36));
        progressBar.setVisibility(View.GONE);
        imageContainer.addView(progressBar);

        postIcon = itemView.findViewById(ViewIds.ivPostIcon);
        multiImageIcon = itemView.findViewById(ViewIds.multi_img_icon);
        summaryText = itemView.findViewById(ViewIds.opus_topic_new_post_summary);
        contentText = itemView.findViewById(ViewIds.tvContent);
        nicknameText = itemView.findViewById(ViewIds.tvNickname);
        gifIcon = itemView.findViewById(ViewIds.gif_icon_layout);
        likeArea = itemView.findViewById(ViewIds.can_zan_area);
        hotIcon = itemView.findViewById(ViewIds.ivHotIcon);
        titleText = itemView.findViewById(ViewIds.opus_topic_post_title);
        titleText.getPaint().setFakeBoldText(true);
        avatarImage = itemView.findViewById(ViewIds.opus_topic_avatar);
        likeAnimView = itemView.findViewById(ViewIds.opus_topic_zan);
        likeCountText = itemView.findViewById(ViewIds.tv_zan_count);
        viewCountText = itemView.findViewById(ViewIds.tvBroswerCount);
        hotViewIcon = itemView.findViewById(ViewIds.opus_hot_view);
        // The presenter must have this holder as its loading view before any like tap, since every
        // result handler lives here.
        likePresenter = new ArticleActionPresenter(context);
        likePresenter.setLoadingView(this);
        bindClickListeners();
    }

    /**
     * Visits only the children currently attached to the RecyclerView and releases the resources
     * of those that are holders of this class. Holders waiting in the recycle pool are not
     * reached.
     */
    public static void releaseChildren(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof StaggeredGridViewHolder) {
                ((StaggeredGridViewHolder) holder).releaseResources();
            }
        }
    }

    /**
     * 更新点赞序列的显示
     */
    private void updateLikeState(ArticleDetailInfo articleDetailInfo) {
        // 设置点赞数
        if (articleDetailInfo.stats != null) {
            // like_count is parsed only when numeric. Otherwise likeCount keeps its earlier value
            // and later increments do nothing, because showLoading2 checks the same condition.
            if (CommonUtils.isNumeric(articleDetailInfo.stats.like_count)) {
                likeCount = Integer.parseInt(articleDetailInfo.stats.like_count);
            }
            // A count of "0" is shown as an empty label rather than a zero.
            likeCountText.setText("0".equals(articleDetailInfo.stats.like_count) ? "" : articleDetailInfo.stats.like_count);
        }
        // 设置点赞动画图片
        if (articleDetailInfo.actions != null) {
            // is_like 1 means already liked, so liked becomes false and the next tap unlikes.
            // Values other than 0 and 1 leave both the flag and the icon as they were.
            if (articleDetailInfo.actions.is_like == 1) {
                liked = false;
                likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
            } else if (articleDetailInfo.actions.is_like == 0) {
                liked = true;
                likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan);
            }
        }
    }

    /**
     * A null user is ignored, so a tap on an avatar without user data does nothing.
     */
    private void openUserZone(UserInfo userInfo) {
        if (userInfo != null) {
            TaZoneActivity.launch(context, userInfo);
        }
    }

    /**
     * Makes the cover visible and skips the load when the URL matches the last one. Otherwise it
     * clears the old bitmap, sets the play icon and starts a center-cropped bitmap load into a
     * progress target. While the load runs, the target drives the arc bar. When the bar hides, the
     * target re-evaluates the play icon.
     */
    private void loadCover(String coverImgUrl, String gifUrl) {
        coverImage.setVisibility(View.VISIBLE);
        // For example, rebinding the same article with an unchanged cover URL keeps the current
        // bitmap and does not flash a blank cover.
        if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(coverImgUrl)) {
            return;
        }

        coverUrl = coverImgUrl;

        // Clearing first keeps a recycled cell from showing the previous item's cover while the
        // new one loads.
        coverImage.setImageBitmap(null);
        // The play icon only shows for articles of type 2. It is set here and again when the
        // progress bar hides, so it stays visible over the finished cover.
        videoPlayIcon.setVisibility(contentType == 1 && articleInfo != null && articleInfo.type == 2 ? View.VISIBLE : View.GONE);

        coverTarget = new ArcProgressTarget<Bitmap>(new BitmapImageViewTarget(coverImage), progressBar) {
            @Override
            protected void onHide() {
                super.onHide();
                videoPlayIcon.setVisibility(contentType == 1 && articleInfo != null && articleInfo.type == 2 ? View.VISIBLE : View.GONE);
            }
        };
        coverTarget.setModel(coverImgUrl);

        // fromAny receives the context when layoutType is 0, and the int layoutType itself
        // otherwise. The same choice is repeated wherever images are loaded or cleared.
        ImageRequestBuilder builder = ImageRequestBuilder.fromAny(layoutType == 0 ? context : layoutType);
        builder.load2(coverImgUrl);
        // The request must produce a Bitmap because the target wraps a BitmapImageViewTarget.
        builder.asBitmap2();
        builder.centerCrop();

        builder.into(coverTarget);
    }

    private void bindClickListeners() {
        // The press-scale listener shrinks the card to 0.98 over 200 ms and acts on release. It
        // opens the detail page for the bound kind, then reports the id with item type 2.
        itemView.setOnClickListener(new PressScaleClickListener(0.98f, 200) {
            @Override
            public void onReleased(View v) {
                if (contentType == 1) {
                    openDetailPage(context);
                } else if (contentType == 3) {
                    openThreadDetail();
                }
                if (itemClickListener != null) {
                    // articleInfo is checked first. bindThread clears it, so a thread cell reports
                    // the thread id.
                    if (articleInfo != null) {
                        itemClickListener.onItemClick(articleInfo.art_id, 2);
                    } else if (threadInfo != null) {
                        itemClickListener.onItemClick(threadInfo.thread_id, 2);
                    }
                }
            }
        });
        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThreadDetail();
            }
        });
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = null;
                // Any other combination, such as no bind yet or missing data, returns without
                // opening anything.
                if (contentType == 1 && articleInfo != null) {
                    userInfo = articleInfo.user_info;
                } else if (contentType == 3 && threadInfo != null) {
                    userInfo = threadInfo.user_info;
                } else return;
                openUserZone(userInfo);
            }
        });
        likeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                likeArea.setEnabled(false);
                // The area is disabled first so repeated taps cannot send several requests. It is
                // re-enabled here when the permission check fails, and by the LoadView callbacks
                // otherwise.
                if (!CirclePermission.isPermitted(context, EventIds.好朋友_详情页_点赞)) {
                    likeArea.setEnabled(true);
                    return;
                }
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击点赞按钮);
                // On a like, the flag flips at once and the request is sent right away. On an
                // unlike, the flag flips and the delete request waits until the scale animation
                // ends.
                if (liked) { // 点赞
                    liked = false;
                    playLikeLottie();
                    // Articles report art_id and threads report thread_id, matching the kind
                    // chosen by contentType.
                    likePresenter.reportArticle(contentType == 1 ? articleInfo.art_id : threadInfo.thread_id);
                } else {// 取消点赞
                    liked = true;
                    playLikeAnimation();
                }
            }
        });
        hotViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hot link only for articles that carry icon_visible. Threads leave
                // articleInfo null, so the tap is ignored for them.
                if (articleInfo != null && articleInfo.icon_visible != null) {
                    LinkOpener.getInstance().openUrl(context, articleInfo.icon_visible.is_hot_uri);
                }
            }
        });
    }

    /**
     * Shows the not-liked icon and scales it 1 → 1.2 → 1 on both axes over 300 ms. deleteArticle
     * is sent only when the animation ends.
     */
    private void playLikeAnimation() {
        likeAnimView.clearAnimation();
        likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(likeAnimView, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(likeAnimView, "scaleY", 1f, 1.2f, 1f);
        AnimatorSet likeAnimatorSet = new AnimatorSet();
        likeAnimatorSet.setDuration(300);
        likeAnimatorSet.setInterpolator(new LinearInterpolator());
        likeAnimatorSet.play(animatorX).with(animatorY);
        likeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likePresenter.deleteArticle(contentType == 1 ? articleInfo.art_id : threadInfo.thread_id);
            }
        });
        likeAnimatorSet.start();
    }

    /**
     * Loads the like animation, rewinds it to 0 and plays it. Ending, cancelling or pausing all
     * leave the static selected icon in place, so the button never stays on a half-played frame.
     */
    private void playLikeLottie() {
        likeAnimView.setAnimation(AnimRes.stagger_opus_like_anim);
        likeAnimView.setProgress(0);
        likeAnimView.playAnimation();
        likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
            }
        });
    }

    /**
     * Grid cells never auto-play, and play and pause do nothing.
     */
    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * The width is the default, or the cell's measured width once the cover view has a measured
     * width. The height follows the w/h ratio clamped between 0.75 and 7/3. For example, 800×400
     * gives ratio 2, in range, so height = width/2. 300×600 gives 0.5, below range, so height =
     * width/0.75, and a width of 480 gives 640. When h is 0 the float ratio is infinite and gets
     * clamped to the maximum. When w and h are both 0 it is NaN, no branch matches and the height
     * stays 0.
     */
    public void updateCoverSize(int w, int h) {
        coverHeight = h;
        coverWidth = defaultCoverWidth;
        if (coverImage.getMeasuredWidth() != 0) {
            coverWidth = itemView.getMeasuredWidth();
        }

        float ratio = 1.0F * w / h;
        ratio = CommonUtils.truncateDecimals(ratio, 2);
        float maxRatio = CommonUtils.truncateDecimals(7f / 3f, 2);
        float minRatio = CommonUtils.truncateDecimals(0.75f, 2);

        if (ratio <= maxRatio && ratio >= minRatio) {
            //在潜在定的范围内按比例计算
            coverHeight = (int) (coverWidth / ratio);
        } else if (ratio > maxRatio) {
            coverHeight = (int) (coverWidth / maxRatio);
        } else if (ratio < minRatio) {
            coverHeight = (int) (coverWidth / minRatio);
        }

        // The computed size is written into the cover's layout params before the image loads, so
        // the cell takes its final height at once.
        setCoverLayoutSize(coverWidth, coverHeight);
    }

    /**
     * Collects channel, assist id, assist text, title and target user from pageType and extras. It
     * then opens the image stream for type 1 and the video list for any other type. Any exception
     * is caught and printed, so the tap then does nothing. This covers a null article, a null
     * activity on page 205 and a context that is not an Activity.
     */
    protected void openDetailPage(Context context) {
        try {
            String artid = articleInfo.art_id;
            // These defaults are used for any page type not listed below.
            int channel = 1001;
            String title = "详情";
            String assistId = "0";
            String assistCharacter = "";
            String targetUserId = "0";

            // 203: the current user's own page, 210: another user's page
            if (pageType == 203 || pageType == 210) {
                if (articleInfo.user_info != null) {
                    targetUserId = articleInfo.user_info.user_id;
                }
                // When "mine_like_time" is "yes", channel 8 is used with the like time as assist
                // id. The target is the current user on 203 and the stored mine_like_user_id on
                // 210. Otherwise channel 7 is used with the author's id.
                if ("yes".equals(extras.get("mine_like_time"))) {
                    channel = 8;
                    assistId = articleInfo.like_time;
                    targetUserId = pageType == 203 ? UserPrefs.getUserId(this.context) : extras.get("mine_like_user_id");
                } else {
                    channel = 7;
                }

                // This writes the preset user into the bound article object itself, not into a
                // copy.
                if (presetUserInfo != null) {
                    title = presetUserInfo.nickname;
                    articleInfo.user_info = presetUserInfo;
                }
            } else if (pageType == 209) {
                // For 209 the category title from extras serves as both assist text and page
                // title.
                channel = 2;
                assistId = "0";
                assistCharacter = extras.get("category_title");
                title = assistCharacter;
            } else if (pageType == 204) {
                // For 204 both branches send the topic tag id and title. Only the channel differs:
                // 4 when "topic_new" is "yes", otherwise 3.
                if ("yes".equals(extras.get("topic_new"))) {
                    channel = 4;
                    assistId = extras.get("topic_tag_id");
                    title = assistCharacter = extras.get("topic_title");
                } else {
                    channel = 3;
                    assistId = extras.get("topic_tag_id");
                    title = assistCharacter = extras.get("topic_title");
                }
            } else if (pageType == 205) {
                // For 205 the assist id comes from the article's activity. The channel is 6 when
                // "activity_new" is "yes", otherwise 5.
                if ("yes".equals(extras.get("activity_new"))) {
                    channel = 6;
                    assistId = articleInfo.activity.active_id;
                } else {
                    channel = 5;
                    assistId = articleInfo.activity.active_id;
                }
            } else if (pageType == 211) {
                // For 211 the value stored under "category_id" is used as both assist text and
                // title.
                channel = 11;
                title = assistCharacter = extras.get("category_id");
            } else if (pageType == 215) {
                // For 215 the article's own id is sent as the assist text.
                channel = 14;
                assistCharacter = artid;
            }
            int type = articleInfo.type;

            if (type == 1) {//	图片布局
                // The help bean carries the paging context the image stream needs: start is this
                // cell's position and last id comes from bindArticle.
                RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();
                helpBean.setArt_id(artid);
                helpBean.setTarget_user_id(targetUserId);
                helpBean.setChannel(String.valueOf(channel));
                helpBean.setAssist_id(assistId);
                helpBean.setAssist_character(assistCharacter);
                helpBean.setStart(String.valueOf(position));
                helpBean.setLast_id(lastId);
                helpBean.setPageIn(pageType);
                helpBean.setTitle(title);


                // The cover is the shared element of a scene transition. This requires the
                // holder's context to be an Activity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) this.context), coverImage, this.context.getString(StringRes2.opus_transition_tag));
                ImgStreamActivity.startWithDetail(context, articleInfo, helpBean, null, options.toBundle());

            } else { //视频布局
                // Gathers the ids of type-2 items from this position to the end. It reads the
                // article list when that list is non-empty, otherwise opus entries with rftype 1
                // that hold an article. For example, at position 2 in [image, video, video, image,
                // video] it collects the ids at indexes 2 and 4.
                ArrayList<String> idsFromPosition = new ArrayList<>();
                if (listAdapter != null) {
                    List<ArticleDetailInfo> articleList = listAdapter.getArticleList();
                    if (articleList != null && !articleList.isEmpty()) {
                        for (int i = position; i < articleList.size(); i++) {
                            if (articleList.get(i).type == 2) {
                                idsFromPosition.add(articleList.get(i).art_id);
                            }
                        }
                    } else {
                        ArrayList<OpusListInfo> opusList = listAdapter.getOpusList();
                        if (opusList != null) {
                            for (int j = position; j < opusList.size(); j++) {
                                OpusListInfo item = opusList.get(j);
                                if (item.rftype == 1 && item.opusData instanceof ArticleDetailInfo) {
                                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) item.opusData;
                                    if (articleDetailInfo.type == 2) {
                                        idsFromPosition.add(articleDetailInfo.art_id);
                                    }
                                }
                            }
                        }
                    }
                }

                // Pages 203 and 210 play the collected ids, 215 plays only this article, and all
                // other pages launch with the article alone.
                if (pageType == 203 || pageType == 210) {
                    VideoListActivity.launchWithIdList(this.context, articleInfo, idsFromPosition, 0, false);
                } else if (pageType == 215) {
                    idsFromPosition = new ArrayList<>();
                    idsFromPosition.add(artid);
                    VideoListActivity.launchWithIdList(this.context, articleInfo, idsFromPosition, 0, false);
                } else {
                    VideoListActivity.launch(this.context, articleInfo, 1, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindArticle(ArticleDetailInfo articleDetail, int position, String lastId) {
        // Consumes the flag set by a like result. This one call leaves every view and field as the
        // like handler drew it.
        if (skipNextBind) {
            skipNextBind = false;
            return;
        }
        this.lastId = lastId;
        this.position = position;
        this.articleInfo = articleDetail;
        this.contentType = 1;
        // Thread-only views are hidden before the null check, so a null article still clears
        // thread leftovers from a recycled cell.
        postIcon.setVisibility(View.GONE);
        summaryText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (articleDetail == null) return;
        // The literal string "null" is treated like a missing URL. In that case the cover keeps
        // its previous size and image.
        if (!TextUtils.isEmpty(articleDetail.cover_img_url) && !"null".equals(articleDetail.cover_img_url)) {
            // Any URL containing ".gif" anywhere counts as a GIF for the badge.
            if (articleDetail.cover_img_url.contains(".gif")) {
                gifIcon.setVisibility(View.VISIBLE);
            } else {
                gifIcon.setVisibility(View.GONE);
            }
            updateCoverSize(articleDetail.cover_img_width, articleDetail.cover_img_height);
            loadCover(articleDetail.cover_img_url, articleDetail.gif_cover_url);
            // Image works get a 1 px light border, while other types have none.
            if (articleDetail.type == 1) {
                coverImage.setBorderWidth(1);
                coverImage.setBorderColor(0xfff0f0f0);
            } else {
                coverImage.setBorderWidth(0);
            }
            coverImage.requestLayout();
        }
        // The text shown is the title if present, otherwise the content with markup stripped by
        // TextLinkifier, otherwise nothing.
        if (!TextUtils.isEmpty(articleDetail.title)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(articleDetail.title);
        } else if (TextUtils.isEmpty(articleDetail.content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(TextLinkifier.stripMarkupKeepHash(articleDetail.content));
        }
        videoPlayIcon.setVisibility(View.GONE);
        if (articleDetail.type == 2) {
            videoPlayIcon.setVisibility(View.VISIBLE);
        }
        // Featured works show only the hot badge. Otherwise the multi-image badge appears when
        // more than one small source image exists.
        if (articleDetail.is_choiceness) {
            multiImageIcon.setVisibility(View.GONE);
            gifIcon.setVisibility(View.GONE);
            hotIcon.setVisibility(View.VISIBLE);
        } else {
            hotIcon.setVisibility(View.GONE);
            if (articleDetail.source_img_url_small != null && articleDetail.source_img_url_small.size() > 1) {
                multiImageIcon.setVisibility(View.VISIBLE);
            } else multiImageIcon.setVisibility(View.GONE);
        }

        // Missing stats or a count of "0" show an empty label.
        likeCountText.setText(articleDetail.stats != null && !"0".equals(articleDetail.stats.like_count) ? articleDetail.stats.like_count : "");
        likeArea.setEnabled(!likeLocked);

        updateLikeState(articleDetail);
        // Mine mode drops avatar and nickname. Page 203 swaps the like area for the visit count,
        // while other pages keep the like area with a small left padding.
        if (mineMode) {
            nicknameText.setVisibility(View.GONE);
            if (pageType == 203) {
                viewCountText.setVisibility(View.VISIBLE);
                likeArea.setVisibility(View.GONE);
                likeCountText.setPadding(0, 0, 0, 0);
            } else {
                viewCountText.setVisibility(View.GONE);
                likeArea.setVisibility(View.VISIBLE);
                likeCountText.setPadding(CommonUtils.scaleByDensity(4), 0, 0, 0);
            }
            avatarImage.setVisibility(View.GONE);
            if (articleDetail.stats != null) {
                viewCountText.setText(articleDetail.stats.visit_count);
            }
        } else {
            likeArea.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            nicknameText.setVisibility(View.VISIBLE);
            viewCountText.setVisibility(View.GONE);

            if (articleDetail.user_info != null) {
                if (!mineMode) {
                    ImageRequestBuilder builder1 = ImageRequestBuilder.fromAny(layoutType == 0 ? context : layoutType);
                    builder1.load2(articleDetail.user_info.avatar);
                    builder1.transform(new AvatarTransformation(context));
                    builder1.into(avatarImage);
                }
                nicknameText.setText(articleDetail.user_info.nickname);
            }
            likeCountText.setPadding(0, 0, 0, 0);
        }

        // The hot-view icon shows only when is_hot equals 1.
        if (articleDetail.icon_visible != null && articleDetail.icon_visible.is_hot == 1) {
            hotViewIcon.setVisibility(View.VISIBLE);
        } else {
            hotViewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike bindArticle, this method ignores skipNextBind. It clears articleInfo, so for threads
     * the like callbacks reset the button but leave counts untouched.
     */
    public void bindThread(ThreadDetailInfo threadInfo, int position) {
        this.position = position;
        this.threadInfo = threadInfo;
        this.articleInfo = null;
        this.contentType = 3;
        progressBar.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        hotIcon.setVisibility(View.GONE);
        postIcon.setVisibility(View.VISIBLE);

        if (threadInfo == null) return;
        // Without a cover, the summary takes the cover's place. An empty summary leaves the view's
        // current text.
        if (TextUtils.isEmpty(threadInfo.cover_img)) {
            coverImage.setVisibility(View.GONE);

            summaryText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(threadInfo.summary)) {
                summaryText.setText(threadInfo.summary);
            }
        } else {
            summaryText.setVisibility(View.GONE);

            coverImage.setVisibility(View.VISIBLE);
            // Thread covers use the full container width and a fixed scaled height, with no ratio
            // calculation.
            setCoverLayoutSize(coverWidthCache, CommonUtils.scaleByScreenWidth(320));
            loadCover(threadInfo.cover_img, null);
        }

        likeArea.setEnabled(!likeLocked);

        // Same rule as for articles: is_like 1 makes the next tap unlike, and other values change
        // nothing.
        if (threadInfo.is_like == 1) {
            liked = false;
            likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
        } else if (threadInfo.is_like == 0) {
            liked = true;
            likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan);
        }

        // Only the avatar is loaded for threads; the nickname view is not set here.
        if (!mineMode && threadInfo.user_info != null) {
            ImageRequestBuilder builder1 = ImageRequestBuilder.fromAny(layoutType == 0 ? context : layoutType);
            builder1.load2(threadInfo.user_info.avatar);
            builder1.transform(new AvatarTransformation(context));
            builder1.into(avatarImage);
        }

        // The title is shown only when non-empty. This method never hides it.
        if (!TextUtils.isEmpty(threadInfo.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(threadInfo.title);
        }
    }

    public void setPresetUserInfo(UserInfo presetUserInfo) {
        this.presetUserInfo = presetUserInfo;
    }

    public void setLikeCallback(LikeListener likeCallback) {
        this.likeCallback = likeCallback;
    }

    public void setListAdapter(StaggerGridLayoutAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public void setItemClickListener(OnOpusClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A null map keeps the current extras. "item_corners" is parsed with Float.valueOf, so a
     * non-numeric value throws NumberFormatException.
     */
    public void setExtras(HashMap<String, String> extraData) {
        if (extraData != null) {
            extras = extraData;
            if (!TextUtils.isEmpty(extras.get("item_corners")) && cardView != null) {
                cardView.setRadius(Float.valueOf(extras.get("item_corners")));
            }
        }
    }

    /**
     * Assumes the cover sits in a FrameLayout. requestLayout applies the new size.
     */
    public void setCoverLayoutSize(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        coverImage.requestLayout();
    }

    public void setLikeLocked(boolean likeLocked) {
        this.likeLocked = likeLocked;
    }

    public void setMineMode(boolean mineMode) {
        this.mineMode = mineMode;
    }

    /**
     * Confirms a like. The button is re-enabled, and the selected icon is set only if the
     * animation has stopped; while it plays, its own listener sets the icon. For articles with a
     * numeric count, a parsed like_count of 5 becomes 6, is written back into stats and the label,
     * and is passed to the callback with 1. The article is then marked liked, skipNextBind is set
     * and the refresh event is posted.
     */
    @Override
    public void showLoading2() {
        likeArea.setEnabled(true);
        if (!likeAnimView.isAnimating()) {
            likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
        }
        if (articleInfo == null) return;
        if (articleInfo.stats != null && CommonUtils.isNumeric(articleInfo.stats.like_count)) {
            // The field is incremented; the local String of the same name only holds its text.
            int i = ++likeCount;
            String likeCount = String.valueOf(i);

            articleInfo.stats.like_count = likeCount;
            likeCountText.setText(likeCount);
        }
        if (likeCallback != null && articleInfo.stats != null) {
            likeCallback.onLikeChanged(likeAnimView, articleInfo.stats.like_count, 1);
        }

        if (articleInfo.actions == null)
            articleInfo.actions = new ArticleDetailInfo.ActionsBean();
        articleInfo.actions.is_like = 1;
        skipNextBind = true;
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, articleInfo));
    }

    /**
     * Requires a non-empty thread id. The id is passed under "thread_id" to ActivityLoader's fixed
     * target.
     */
    protected void openThreadDetail() {
        if (threadInfo != null && !TextUtils.isEmpty(threadInfo.thread_id)) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("thread_id", threadInfo.thread_id);
            ActivityLoader.startActivity(context, "1280105", extras);
        }
    }

    /**
     * Gives the video-list machinery the view that shows this cell's cover.
     */
    @Override
    public ImageView getCoverImageView() {
        return coverImage;
    }

    /**
     * After this call the presenter is disposed; the context stays for the holder's next bind.
     */
    public void releaseResources() {
        // A GIF cover is stopped and recycled before its load is cleared.
        if (coverImage.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) coverImage.getDrawable()).stop();
            ((GifDrawable) coverImage.getDrawable()).recycle();
        }

        // Stops the like animation and drops any callbacks queued on the handler.
        likeAnimView.clearAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Cancels the pending avatar and cover loads for this cell.
        ImageRequestBuilder.clear3(layoutType == 0 ? context : layoutType, avatarImage);
        if (coverTarget != null) {
            ImageRequestBuilder.clear2(layoutType == 0 ? context : layoutType, coverTarget);
        }
        // the cover is cleared: a later bind to the same work loads it again
        coverUrl = null;
        // With both items cleared, the like callbacks and the avatar tap do nothing until the next
        // bind.
        articleInfo = null;
        threadInfo = null;
        likePresenter.dispose();
    }

    /**
     * Returns the button to the not-liked state: enabled, next tap likes, unselected icon.
     */
    @Override
    public void hideLoading2() {
        likeArea.setEnabled(true);
        liked = true;
        likeAnimView.clearAnimation();
        likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan);
    }

    /**
     * Confirms an unlike, mirroring showLoading2. A count of 6 becomes 5, the callback gets 0,
     * is_like becomes 0, the next bind is skipped and the refresh event is posted. The icon is not
     * changed here, because playLikeAnimation already showed the unselected one.
     */
    @Override
    public void showEmpty() {
        likeArea.setEnabled(true);
        likeAnimView.clearAnimation();
        if (articleInfo == null) return;
        if (articleInfo.stats != null && CommonUtils.isNumeric(articleInfo.stats.like_count)) {
            int i = --likeCount;
            String likeCount = String.valueOf(i);

            articleInfo.stats.like_count = likeCount;
            likeCountText.setText(likeCount);
        }
        if (likeCallback != null && articleInfo.stats != null) {
            likeCallback.onLikeChanged(likeAnimView, articleInfo.stats.like_count, 0);
        }
        if (articleInfo.actions == null)
            articleInfo.actions = new ArticleDetailInfo.ActionsBean();
        articleInfo.actions.is_like = 0;
        skipNextBind = true;
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, articleInfo));
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(context, message);
    }

    /**
     * Returns the button to the liked state: enabled, next tap unlikes, selected icon.
     */
    @Override
    public void showError() {
        likeArea.setEnabled(true);
        liked = false;
        likeAnimView.setImageResource(DrawableIds.icon_stagger_opus_diszan_selected);
    }

    /**
     * The plain loading hooks are unused by this holder; like results arrive through the numbered
     * variants.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Receives the id of the tapped item. This holder always passes 2 as the item type.
     */
    public interface OnOpusClickListener {
        void onItemClick(String artId, int itemType);
    }
}

/*
 * Binds one feed article (an image, GIF or video) into a list row and handles taps on it.
 * bindArticleFull fills the header, the popularity badge and the like and comment counts, then
 * either loads the cover through ImageRequestBuilder or sets up the embedded video player; it
 * skips that step when the cover URL has not changed. Taps on the content go through a
 * GestureDetector: a single tap opens full screen video or the image detail, and a double tap
 * plays the pop and frame animations and sends a like. Like state lives in canLike and likeCount,
 * and the like button disables itself until one of the like or unlike callbacks re-enables it.
 * recycle releases the player, the pending handler posts and the image request, then clears the
 * context.
 */
package com.velrivex.common.hotupper.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.controller.CommunityPlayerController;
import com.elnenor.communityplayer.myinterface.IOnClickTinyScreen;
import com.elnenor.communityplayer.myinterface.IPlayViewHolder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.velrivex.common.VideoPlayerView;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.LikeListener;
import com.velrivex.common.share.SharePopup;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.progress.ArcProgressTarget;
import com.velrivex.ctrls.progress.ProgressTarget;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.HashMap;

/**
 * Implementing IPlayViewHolder lets list-level playback code reach the video player, its height,
 * the row view and whether the row holds a video.
 */
public class HotUpperViewHolder extends BaseOpusHolder implements View.OnClickListener, IPlayViewHolder {

    /**
     * Cover URL bound last; bindArticleFull compares against it so rebinding the same article
     * neither restarts image loading nor rebuilds the player.
     */
    private String coverImageUrl;

    private ViewGroup contentContainer;
    private ImageView contentImage;         // 图片或视频封面
    /**
     * Badge shown only for image articles whose cover URL contains ".gif".
     */
    private TextView gifIcon;
    /**
     * Arc progress driven by imageLoader while a still image downloads.
     */
    private ArcProgressBar progressBar;
    private VideoPlayerView videoPlayer;

    private LinearLayout zanLayout;
    private ImageView zanIcon;
    private LinearLayout cmtLayout;
    private ImageView cmtIcon;
    private ImageView shareIcon;
    private TextView zanCountView;
    private TextView cmtCountView;

    // 双击点赞的大图标
    private ImageView likeBigImage;

    private View.OnClickListener clickListener;
    /**
     * Frame animation last started on zanIcon, kept so onLikeFailed and recycle can stop it.
     */
    private AnimationDrawable zanAnimation;
    // 当前未点赞，可以点赞
    private boolean canLike;

    /**
     * Numeric copy of stats.like_count, 0 when that string is not numeric; changed locally by one
     * on each like or unlike success.
     */
    private int likeCount;

    private GestureDetector gestureDetector;
    private ArticleDetailInfo articleInfo;
    private CommentClickListener commentListener;
    private ShareStateListener shareListener;
    private LikeListener likeListener;
    /**
     * Target of the last still-image request, kept so recycle can clear that request.
     */
    private ProgressTarget<String, Drawable> imageLoader;

    /**
     * Backdrop behind GIF covers, filled with a glass-filtered copy of the GIF's first frame.
     */
    private ImageView blurImage;
    /**
     * Adapter position of the bound article, passed to the detail screen as its start index.
     */
    private int position;

    /**
     * Views are looked up before listeners are attached, because setupListeners dereferences the
     * fields that bindViews fills.
     */
    public HotUpperViewHolder(@NonNull View itemView, int type) {
        super(itemView, type);
        new HashMap<>();
        bindViews(itemView);
        setupListeners();
    }

    private void bindViews(View itemView) {
        // Every row is forced to the screen's short side in width, so a landscape screen does not
        // widen it.
        int screenShortSide = CommonUtils.getScreenShortSide();
        itemView.getLayoutParams().width = screenShortSide;

        contentContainer = itemView.findViewById(ViewIds.article_content_container);

        blurImage = itemView.findViewById(ViewIds.ivContentBur);
        contentImage = itemView.findViewById(ViewIds.ivContentImage);
        progressBar = itemView.findViewById(ViewIds.progressBar);
        videoPlayer = itemView.findViewById(ViewIds.nice_video_player);
        gifIcon = itemView.findViewById(ViewIds.tvGifIcon);

        zanLayout = itemView.findViewById(ViewIds.zanLayout);
        zanIcon = itemView.findViewById(ViewIds.ivZan);
        cmtLayout = itemView.findViewById(ViewIds.cmtLayout);
        cmtIcon = itemView.findViewById(ViewIds.ivCmt);
        shareIcon = itemView.findViewById(ViewIds.ivShare);
        zanCountView = itemView.findViewById(ViewIds.tvZanCount);
        // Fake bold draws the counts heavier without needing a bold typeface.
        zanCountView.getPaint().setFakeBoldText(true);
        cmtCountView = itemView.findViewById(ViewIds.tvCmtCount);
        cmtCountView.getPaint().setFakeBoldText(true);

        // 点赞的大图
        likeBigImage = itemView.findViewById(ViewIds.like_big_image_view);

        // 双击手势识别
        gestureDetector = new GestureDetector(this.context, new GestureListener());

        // 头部
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        timeText.setMaxWidth(CommonUtils.scaleByDensity(420));
        timeText.setMaxLines(1);
        timeText.setEllipsize(TextUtils.TruncateAt.END);

        // The avatar container becomes an 88-unit square and the avatar image is sized to match
        // it.
        ViewGroup.LayoutParams headParams = avatarContainer.getLayoutParams();
        headParams.width = CommonUtils.scaleByDensity(88);
        headParams.height = CommonUtils.scaleByDensity(88);
        avatarImage.setImageSize(CommonUtils.scaleByDensity(88));
    }

    /**
     * Separates single taps from double taps on the content area; onSingleTapConfirmed fires only
     * after the double-tap timeout passes with no second tap, so a double-tap like never also
     * opens the detail.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A denied permission or an unbound row still returns true, so the tap is consumed either
         * way.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!CirclePermission.isPermitted(context, EventIds.秀_点击图片_视频)) {
                return true;
            }
            if (articleInfo == null) {
                return true;
            }
            // 视频播放
            if (articleInfo.type == 2) {
                // Full screen is entered only from the normal or tiny window state, so a tap while
                // already full screen does nothing.
                if (videoPlayer.isNormal() || videoPlayer.isTinyWindow()) {
                    videoPlayer.enterFullScreen(true);
                }
            }else if (articleInfo.type == 1){
                // localType 0 skips the private-work owner check in openDetail.
                openDetail(articleInfo,0);
            }


            return true;
        }


        /**
         * Double tap only ever likes and never unlikes. A missing big heart view aborts the whole
         * gesture, including the like request.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 点赞事件
            if (!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞)) {
                return true;
            }

            if (likeBigImage == null)
                return true;

            playPopAnimation(likeBigImage);

            //点赞动画
            playZanFrames();

            // 未喜欢，发送点赞
            if (canLike) {
                // canLike is cleared before the request goes out, so further double taps replay
                // the animations but send no second request.
                canLike = false;
                listPresenter.likeArticle(articleInfo.art_id, false);
            }
            return true;
        }

    }

    /**
     * This holder is the single click listener for the row and its three buttons; onClick tells
     * them apart by view identity.
     */
    private void setupListeners() {
        shareIcon.setOnTouchListener(CommonUtils.createDimTouchListener());

        rootView.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        cmtLayout.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        // Every touch on the content area is handed to the gesture detector, and its return value
        // decides whether the touch counts as consumed.
        contentContainer.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    return gestureDetector.onTouchEvent(event);
                                                }
                                            }
        );
    }


    /**
     * The stored listener is called with a null view when the video controller's tiny-screen tap
     * fires.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * The params are written back so the view requests a new layout; the view must already have
     * layout params, or this throws NullPointerException.
     */
    public void setViewSize(View v, int width, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * The box is the screen short side less a 32-unit margin on each side, by 370 units high; if
     * scaleByDensity(32) returns 96 on a 1080 px short side, the width is 1080 - 192 = 888 px.
     */
    private void fitImageRatio(int width, int height) {

        int shortSide = CommonUtils.getScreenShortSide();
        float ratio = CommonUtils.truncateDecimals((width * 1f / height), 2);

        float minRatio = CommonUtils.truncateDecimals(9f / 16f, 2);     // 9:16
        float maxRatio = CommonUtils.truncateDecimals(16f / 9f, 2);     // 16:9

        // 比例不影响显示区域，图片统一按固定高度显示
        setViewSize(contentImage, shortSide - CommonUtils.scaleByDensity(32) * 2, CommonUtils.scaleByDensity(370));
    }

    private void fitVideoRatio(int width, int height) {
        int shortSide = CommonUtils.getScreenShortSide();
        float fWidth = width;
        float fHeight = height;
        float ratio = CommonUtils.truncateDecimals(1f * fWidth / fHeight, 2);
        float minRatio = CommonUtils.truncateDecimals(9f / 16f, 2);     // 9:16
        float maxRatio = CommonUtils.truncateDecimals(16f / 9f, 2);     // 16:9
        float fShortSide = shortSide;
        float scale = fShortSide / fWidth;
        // Ratios inside the 9:16 to 16:9 band scale the source height by short side over source
        // width; outside the band the height is the short side divided by the ratio. A 1920x1080
        // source on a 1080 short side truncates to 1.77, equal to the truncated 16:9, so scale is
        // 0.5625 and height 607.
        if (ratio >= minRatio && ratio <= maxRatio) {
            height = (int) (fHeight * scale);
        } else if (ratio < minRatio || ratio > maxRatio) {
            height = (int) (fShortSide / ratio);
        }
        if (height < CommonUtils.scaleByDensity(370)) {
            CommonUtils.scaleByDensity(370);
        }
        // 计算出的高度不生效，视频区域固定为 370 的高度
        setViewSize(videoPlayer, CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(32) * 2, CommonUtils.scaleByDensity(370));
    }

    /**
     * Grows the view from nothing past full size in 600 ms, then shrinks and fades it, so the pop
     * is over by 900 ms; the view is left VISIBLE but at alpha 0 and scale 0.
     */
    private void playPopAnimation(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(1f);

        // 初始化一个AnimatorSet对象
        AnimatorSet animSet = new AnimatorSet();

        // x轴
        ObjectAnimator animAX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1.2f, 1f);
        // The last two keyframes are both 0, so the shrink reaches zero part way through its 200
        // ms and then holds there.
        ObjectAnimator animAX2 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f, 0f);
        // y轴
        ObjectAnimator animAY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1.2f, 1f);
        ObjectAnimator animAY2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0f, 0f);

        // 透明度
        ObjectAnimator animAH = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);

        // 动画时间
        animAX.setDuration(600);
        animAX2.setDuration(200);
        animAY.setDuration(600);
        animAY2.setDuration(200);
        animAH.setDuration(300);

        // 插值器
        animAX.setInterpolator(new OvershootInterpolator());
        animAY.setInterpolator(new OvershootInterpolator());
        animAX2.setInterpolator(new AccelerateInterpolator());
        animAY2.setInterpolator(new AccelerateInterpolator());

        // 动画开始
        animSet.play(animAX).with(animAY);
        // The X and Y shrink and the fade all start when the X grow ends; the Y grow runs
        // alongside the X grow.
        animSet.play(animAX2).with(animAY2).with(animAH).after(animAX);
        animSet.start();
    }

    /**
     * 加载gif
     */
    private void loadGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }


        // Requests are scoped to holderType when it is non-zero and to the context otherwise;
        // recycle repeats the same choice when clearing.
        ImageRequestBuilder builder = ImageRequestBuilder.fromAny(this.holderType != 0 ? this.holderType : this.context);

        builder.load2(url);
        builder.asGif2();
        builder.into(new SimpleImageCallback<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource) {
                contentImage.setImageDrawable(resource);
                // 100 << 24 sets 100 in the alpha byte with zero color bytes, giving a translucent
                // black overlay on the first frame.
                blurImage.setBackground(new BitmapDrawable(context.getResources(), ShareCardRenderer.applyFakeGlass(resource.getFirstFrame(), 10, 100 << 24)));
            }
        });

    }


    //加载普通图片
    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A new progress target is made for each load and kept in imageLoader, so recycle clears
        // the latest request.
        imageLoader = new ArcProgressTarget<>(new DrawableImageViewTarget(contentImage), progressBar);
        imageLoader.setModel(url);


        ImageRequestBuilder builder = ImageRequestBuilder.fromAny(this.holderType != 0 ? this.holderType : this.context);

        builder.load2(url);
        builder.centerCrop();
        builder.into(imageLoader);
    }

    //加载封面
    private void showCover(String url) {
        // The old bitmap is cleared first so a reused row does not show the previous cover while
        // the new one loads.
        contentImage.setVisibility(View.VISIBLE);
        contentImage.setImageBitmap(null);

        // For GIFs the blur backdrop takes the full short side in width and 360 width-scaled units
        // in height, wider than the GIF box above it.
        if (CommonUtils.isGifPath(url)) {
            blurImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = blurImage.getLayoutParams();
            params.width = CommonUtils.getScreenShortSide();
            params.height = CommonUtils.scaleByScreenWidth(360);
            blurImage.setLayoutParams(params);
            loadGif(url);
        } else {
            loadImage(url);
        }
    }


    /**
     * Always binds with autoPlay true, so video articles get a player set up.
     */
    public void bindArticle(ArticleDetailInfo article, int position, int pageId) {
        bindArticleFull(article, position, pageId, true);
    }

    /**
     * A null article returns at once, leaving whatever was bound before on screen.
     */
    public void bindArticleFull(ArticleDetailInfo article, final int position, int pageId, boolean autoPlay) {
        if (article == null)
            return;

        articleInfo = article;
        this.position = position;
        if (article.user_info != null) {
            bindOpus(article.user_info, article.follow_state);
        }

        // 人气等级
        int popularLevel = article.popularLevel;
        // Levels 1 to 3 each pick a badge; any other non-zero level leaves the icon's earlier
        // visibility and image in place.
        if (popularLevel == 0) {
            levelIcon.setVisibility(View.GONE);
        } else if (popularLevel == 1) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(DrawableIds.channel_popular_1);
        } else if (popularLevel == 2) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(DrawableIds.channel_popular_2);
        } else if (popularLevel == 3) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(DrawableIds.channel_popular_3);
        }

        //头像位置的显示 //三种显示
        if (article.user_info != null) {
            // The time line is reused: users with kol equal to 1 show kol_remark, others show
            // location_name, and the line hides when that is empty.
            if (article.user_info.user_idents.kol == 1) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(article.user_info.user_idents.kol_remark);
            } else {
                if (TextUtils.isEmpty(article.user_info.location_name)) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(article.user_info.location_name);
                }
            }
        } else {
            timeText.setVisibility(View.GONE);
        }


        // 点赞和评论
        if (article.actions != null) {
            // canLike mirrors is_like so a later button tap knows whether to like or unlike; with
            // actions null, the icon and canLike keep their earlier values.
            zanIcon.setImageResource(article.actions.is_like == 1 ?
                    DrawableIds.zan_anim_22 :
                    DrawableIds.opus_diszan_icon);
            canLike = article.actions.is_like != 1;
        }

        if (article.stats == null) {
            zanCountView.setVisibility(View.GONE);
            cmtCountView.setVisibility(View.GONE);
        } else {
            zanCountView.setVisibility(View.VISIBLE);

            final int commentCount = article.stats.cmt_count;

            // like_count is a string that may be in a form like "5+"; if isNumeric rejects it,
            // likeCount is 0 but the text still shows the string, while "0" or empty shows
            // nothing.
            likeCount = CommonUtils.isNumeric(article.stats.like_count) ? Integer.parseInt(article.stats.like_count) : 0;

            if (!TextUtils.isEmpty(article.stats.like_count) && !"0".equals(article.stats.like_count)) {
                zanCountView.setText(article.stats.like_count);
            } else {
                zanCountView.setText("");
            }

            // The comment count is hidden at zero or below.
            if (article.stats.cmt_count > 0) {
                cmtCountView.setVisibility(View.VISIBLE);
                if (commentCount != 0) {
                    cmtCountView.setText(String.valueOf(commentCount));
                } else {
                    cmtCountView.setText("");
                }
            } else {
                cmtCountView.setVisibility(View.GONE);
            }
        }


        // 已经加载的不要重复加载
        if (TextUtils.isEmpty(coverImageUrl) || !coverImageUrl.equals(article.cover_img_url)) {
            // The URL is recorded before loading starts, so a later bind with the same URL skips
            // the load even if this one fails.
            coverImageUrl = article.cover_img_url;

            if (article.type == 1) {// 1 为图片
                videoPlayer.setVisibility(View.GONE);
                if (article.cover_img_url.contains(".gif")) {//封面为gif
                    gifIcon.setVisibility(View.VISIBLE);
                    blurImage.setVisibility(View.VISIBLE);
                    // GIF covers get a fixed 370 by 370 box in width-scaled units.
                    setViewSize(contentImage, CommonUtils.scaleByScreenWidth(370), CommonUtils.scaleByScreenWidth(370));//给contentImage定宽高
                } else {
                    gifIcon.setVisibility(View.GONE);
                    blurImage.setVisibility(View.GONE);
                    fitImageRatio(article.cover_img_width, article.cover_img_height);
                }
                showCover(article.cover_img_url);
            } else if (autoPlay){//若为视频且是autoPlay
                gifIcon.setVisibility(View.GONE);
                blurImage.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                fitVideoRatio(article.cover_img_width, article.cover_img_height);

                videoPlayer.setVisibility(View.VISIBLE);
                VideoPlayInfo videoPlayInfo = new VideoPlayInfo(article.video_url, article.cover_img_url, article.cover_img_width, article.cover_img_height, article.art_id);
                videoPlayer.setVideoPlayInfo(videoPlayInfo);
                videoPlayer.setPageID(pageId);
                // A new controller is made for each bind; its tiny-screen tap reaches the item
                // click listener only while an article is bound.
                CommunityPlayerController controller = new CommunityPlayerController(context);
                controller.setIOnClickTinyScreen(new IOnClickTinyScreen() {
                    @Override
                    public void onClickTinyScreen() {
                        if (articleInfo != null && clickListener != null) {
                            clickListener.onClick(null);
                        }
                    }
                });
                videoPlayer.setController(controller);
                // The first-frame view gets the same size that fitVideoRatio gave the player.
                controller.setFirstFrameViewWidthAndHeight(CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(32) * 2, CommonUtils.scaleByDensity(370));
            }
        }
    }

    public void setCommentListener(CommentClickListener listener) {
        commentListener = listener;
    }

    public void setShareListener(ShareStateListener listener) {
        shareListener = listener;
    }

    public void setLikeListener(LikeListener listener) {
        likeListener = listener;
    }

    public void setExtras(HashMap<String, String> params) {

    }

    /**
     * Passes the flag straight to the video player's auto-play setting.
     */
    public void updateFollowState(boolean autoPlay) {
        if (videoPlayer != null) {
            videoPlayer.setAutoPlay(autoPlay);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere else on the row opens the author's user zone.
        if (v == rootView) {
            if (articleInfo == null) {
                return;
            }

            openUserZone(articleInfo.user_info);

        } else if (v == zanLayout) {

            if (!CirclePermission.isPermitted(context, EventIds.好朋友_详情页_点赞)) {
                return;
            }

            if (articleInfo == null) {
                return;
            }
            //点赞
            zanLayout.setEnabled(false);
            // The button stays disabled until a like or unlike callback re-enables it, so a second
            // tap cannot overlap the request; canLike flips now, and the failure callbacks flip it
            // back.
            if (canLike) {
                canLike = false;
                playZanFrames();
                listPresenter.likeArticle(articleInfo.art_id, true);
            } else {
                // The unlike request goes out only when the 300 ms scale animation ends.
                canLike = true;
                playCancelLikeAnimation();
            }

        }
        else if (v == shareIcon) {
            // The share tap is recorded before the null check, so it counts even when no article
            // is bound.
            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击分享按钮);


            if (articleInfo == null) {
                return;
            }

            SharePopup popup = new SharePopup(context);
            popup.setArticleInfo(articleInfo); // 增加数据（必要）
            popup.setOptions(true, false);
            if (articleInfo.type == 2) {
                popup.reset();
            }
            popup.setDismissListener(new SharePopup.DismissListener() {
                @Override
                public void onDismiss() {
                    if (shareListener != null) {
                        shareListener.onShareStateChanged(false);
                    }
                }
            });
            popup.show(getView());
            popup.release();

            // The share listener gets true right after the popup is shown and false from the
            // popup's dismiss callback.
            if (shareListener != null) {
                shareListener.onShareStateChanged(true);
            }
        } else if (v == cmtLayout) {

            Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击评论按钮);

            if (articleInfo == null) {
                return;
            }
            if (commentListener != null) {
                // No comment object is passed, and the count is 0 when stats are missing.
                commentListener.onCommentClick(articleInfo.art_id, articleInfo.stats != null ? articleInfo.stats.cmt_count : 0, null);
            }

        }
    }

    // 取消点赞的缩放动画，结束后发送取消点赞
    private void playCancelLikeAnimation() {
        // The icon shows the unliked image at once, before any answer; onUnlikeFailed puts the lit
        // image back.
        zanIcon.setImageResource(DrawableIds.opus_diszan_icon);

        ObjectAnimator ani1 = ObjectAnimator.ofFloat(zanIcon, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(zanIcon, "scaleY", 1f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(ani1).with(ani2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zanIcon.clearAnimation();
                // If the holder was recycled during the animation, articleInfo is null and no
                // unlike is sent.
                if (articleInfo == null) {
                    return;
                }
                listPresenter.unlikeArticle(articleInfo.art_id);
            }
        });
        set.start();
    }

    /**
     * The like resource must be an AnimationDrawable, or the cast throws ClassCastException. After
     * the summed frame durations, three 40 ms frames for example give 120 ms, the static lit icon
     * is swapped in only if canLike is still false, so a failure during the animation is not
     * painted over.
     */
    private void playZanFrames() {
        zanIcon.setImageResource(DrawableIds.opus_zan_anim);
        zanAnimation = ((AnimationDrawable) zanIcon.getDrawable());
        zanAnimation.setOneShot(true);
        zanAnimation.start();

        // 计算总时长
        int duration = 0;
        for (int i = 0; i < zanAnimation.getNumberOfFrames(); i++) {
            duration += zanAnimation.getDuration(i);
        }

        // Posting through the shared handler lets recycle cancel the delayed swap with
        // removeCallbacksAndMessages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!canLike) {
                    zanIcon.setImageResource(DrawableIds.zan_anim_22);
                }
            }
        }, duration);
    }

    /**
     * Restores the unliked state: canLike true, the button enabled, the frame animation stopped
     * and the plain icon shown.
     */
    @Override
    public void onLikeFailed() {
        canLike = true;

        zanLayout.setEnabled(true);
        if (zanAnimation != null) {
            zanAnimation.stop();
        }
        zanIcon.setImageResource(DrawableIds.opus_diszan_icon);
    }

    /**
     * Like counts in "+" form stay as they are, and in that case is_like is left unchanged too; a
     * plain count like "7" becomes "8" in both the bean and the view.
     */
    @Override
    public void onLikeSuccess() {
        zanLayout.setEnabled(true);

        zanCountView.setVisibility(View.VISIBLE);
        zanIcon.setImageResource(DrawableIds.zan_anim_22); // 点亮

        // 数量显示为"5+"这类格式时不改动
        if (articleInfo.stats == null) {
            articleInfo.stats = new ArticleDetailInfo.StatsBean();
        }
        if (articleInfo.stats.like_count == null || !articleInfo.stats.like_count.contains("+")) {
            articleInfo.stats.like_count = String.valueOf(++likeCount);
            zanCountView.setText(String.valueOf(likeCount));

            // 赋值
            if (articleInfo.actions == null) {
                articleInfo.actions = new ArticleDetailInfo.ActionsBean();
            }
            articleInfo.actions.is_like = 1;
        }

        if (likeListener != null) {
            likeListener.onLikeChanged(zanIcon, articleInfo.stats.like_count, 1);
        }

        // The count stays visible when it is positive or in "+" form.
        zanCountView.setVisibility(likeCount > 0 || articleInfo.stats.like_count.contains("+") ? View.VISIBLE : View.GONE);
    }

    /**
     * Mirrors onLikeSuccess with a decrement and is_like set to 0, so "8" becomes "7"; the count
     * hides once likeCount is 0 or below.
     */
    @Override
    public void onUnlikeSuccess() {
        zanLayout.setEnabled(true);
        zanIcon.setImageResource(DrawableIds.opus_diszan_icon);

        if (articleInfo.stats == null) {
            articleInfo.stats = new ArticleDetailInfo.StatsBean();
        }
        if (articleInfo.stats.like_count == null || !articleInfo.stats.like_count.contains("+")) {
            articleInfo.stats.like_count = String.valueOf(--likeCount);
            zanCountView.setText(String.valueOf(likeCount));

            // 赋值
            if (articleInfo.actions == null) {
                articleInfo.actions = new ArticleDetailInfo.ActionsBean();
            }
            articleInfo.actions.is_like = 0;
        }

        if (likeListener != null) {
            likeListener.onLikeChanged(zanIcon, articleInfo.stats.like_count, 0);
        }
        zanCountView.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reverts to the liked state with canLike false and the lit icon.
     */
    @Override
    public void onUnlikeFailed() {
        canLike = false;

        zanLayout.setEnabled(true);
        zanIcon.setImageResource(DrawableIds.zan_anim_22);
    }

    /**
     * The presenter is disposed and the handler cleared so no result or delayed icon swap touches
     * the views after reuse; the image request is cleared with the same scope it was made under,
     * before context is set to null.
     */
    @Override
    public void recycle() {
        super.recycle();
        listPresenter.dispose();

        videoPlayer.release();

        articleInfo = null;
        if (zanAnimation != null) {
            zanAnimation.stop();
            zanAnimation = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // 释放图片加载
        if (imageLoader != null) {
            ImageRequestBuilder.clear2(this.holderType != 0 ? this.holderType : this.context, imageLoader);
        }

        context = null;
    }

    @Override
    public CommunityVideoPlayerView getCommunityVideoPlayerView() {
        return videoPlayer;
    }

    /**
     * Returns the player's laid-out height, 0 before its first layout.
     */
    @Override
    public float getVideoHeight() {
        return videoPlayer.getHeight();
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Type 2 marks a video; false when nothing is bound.
     */
    @Override
    public boolean isVideo() {
        return articleInfo != null && articleInfo.type == 2;
    }

    /**
     * Gets the article id, its comment count and a comment, which this holder always passes as
     * null.
     */
    public interface CommentClickListener {
        void onCommentClick(String id, int commentCount, ArticleCmtInfo comment);
    }

    // 打开详情
    private void openDetail(ArticleDetailInfo article, int localType) {
        // Rows of view type 208 never open the detail.
        if (this.viewType == 208) {
            return;
        }

        // 私密作品只有作者本人可以打开
        if (localType == 1) {
            if (!(UserPrefs.getUserId(context)).equals(articleInfo.user_id)) {
                ToastDialogs.showToastDuration(context, context.getString(StringRes2.ta_private_tips), Toast.LENGTH_SHORT);
                return;
            }
        }

        // Channel is 1 for view type 201 and 1001 for every other type; the start index is the row
        // position, and the other help fields get fixed values.
        int channel = viewType != 201 ? 1001 : 1;

        // 参数
        RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();
        helpBean.setArt_id(article.art_id);
        helpBean.setTarget_user_id("0");
        helpBean.setChannel(String.valueOf(channel));
        helpBean.setAssist_id("0");
        helpBean.setAssist_character("");
        helpBean.setStart(String.valueOf(position));
        helpBean.setLast_id("0");

        // The base listener is told which article was opened, after the activity start call.
        ImgStreamActivity.start(context, article, helpBean);
        if (listener != null) {
            listener.showArticle(articleInfo);
        }
    }


    /**
     * Gets true when the share popup opens and false when it is dismissed.
     */
    public interface ShareStateListener {
        void onShareStateChanged(boolean showing);
    }
}

/*
 * Shows one full-screen slide of an article feed and wires up its like, comment, share, template,
 * avatar and follow controls. setData stores an ArticleDetailInfo in the shared articleData field.
 * The click and gesture handlers read that field at tap time, and most of them forward to the
 * ShareCallback set through setItemClickListener. Like, unlike and follow requests run through
 * RxJava on an IO thread, and their results come back on the main thread. Their Disposables are
 * collected so releaseResources can dispose them, and a canLike flag blocks repeat like taps until
 * a reply arrives. Subclasses supply the media through setVideoOrImageData, which setData calls
 * last, and handle confirmed single taps through attachItemListener.
 */
package com.velrivex.common.meetpage.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.AnimRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.airbnb.lottie.LottieAnimationView;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.ShareCallback;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.ctrls.MarqueeText;
import com.velrivex.ctrls.PressScaleClickListener;
import com.velrivex.ctrls.ResizableImageView;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement attachItemListener and setVideoOrImageData; everything else, including
 * layout inflation, is done here in the constructor chain.
 */
public abstract class SlideItemView extends RelativeLayout {

    private Context context;
    protected static volatile boolean sInitialized = false;
    private ShareCallback itemListener;
    private ArticleDetailInfo articleData;
    private GestureDetector gestureDetector;
    /**
     * Receives the Disposable of each like, unlike and follow request in its onSubscribe, so
     * releaseResources can stop callbacks for requests still pending.
     */
    private List<Disposable> subscriptions;

    private RelativeLayout contentContainer;
    private LinearLayout floatLeftLayout;
    private LinearLayout bottomFloatLayout;
    private TopicContainerView topicContainer;
    protected ImageView defaultIcon;
    private ImageView avatarView;
    private LottieAnimationView likeIcon;
    private ImageView cmtIcon;
    private ImageView shareIcon;
    private TextView likeCountView;
    private TextView cmtCountView;
    private ImageView templateIcon;
    private TextView visitCountView;
    private TextView templateText;
    private LottieAnimationView addFriendIcon;
    private ScaleAnimation likeScaleAnimation;
    private AnimatorSet templateAnimatorSet;
    private RelativeLayout avatarLayout;
    private MarqueeText contentText;
    protected ImageView imageTagIcon;
    protected ResizableImageView contentImage;
    /**
     * True while a like tap may start a new like or unlike; onLikeClicked clears it and the reply
     * paths set it again.
     */
    private boolean canLike = true;

    public SlideItemView(Context context) {
        this(context, null);
    }

    public SlideItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the views and listeners exist before any caller can
     * reach setData.
     */
    public SlideItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Handler();
        initLayout(context);
    }

    /**
     * Views are bound before setupListeners because the listeners are attached to the bound views;
     * the subscriptions list is created last, which is early enough since no request can start
     * until a tap arrives.
     */
    private void initLayout(Context context) {

        setBackgroundColor(0xff1f1317);
        setClickable(true);
        this.context = context;
        bindViews(context);
        setupListeners(context);
        subscriptions = new ArrayList<>();
    }

    private void bindViews(Context context) {
        // Inflating with a null root drops the layout root's own layout params, so explicit
        // MATCH_PARENT params centred in this view are supplied to addView instead.
        View view = LayoutInflater.from(context).inflate(LayoutRes.slidepage_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.addView(view, layoutParams);
        contentContainer = (RelativeLayout) view.findViewById(ViewIds.slide_item_content_container);
        defaultIcon = (ImageView) view.findViewById(ViewIds.slide_item_default_icon);
        floatLeftLayout = (LinearLayout) view.findViewById(ViewIds.slide_item_float_left_layout);
        bottomFloatLayout = (LinearLayout) view.findViewById(ViewIds.slide_item_bottom_float_layout);
        avatarView = (ImageView) view.findViewById(ViewIds.slide_item_avatar);
        likeIcon = (LottieAnimationView) view.findViewById(ViewIds.slide_item_like_icon);
        cmtIcon = (ImageView) view.findViewById(ViewIds.slide_item_cmt_icon);
        shareIcon = (ImageView) view.findViewById(ViewIds.slide_item_share_icon);
        likeCountView = (TextView) view.findViewById(ViewIds.slide_item_like_count);
        cmtCountView = (TextView) view.findViewById(ViewIds.slide_item_cmt_count);
        topicContainer = (TopicContainerView) view.findViewById(ViewIds.slide_item_tag_container);
        topicContainer.setTagStyle(DrawableIds.slidepage_topic_icon,
                DrawableIds.slidepage_topic_bgk);
        visitCountView = (TextView) view.findViewById(ViewIds.slide_item_visit_count);
        templateIcon =(ImageView) view.findViewById(ViewIds.slide_item_template);
        templateText =(TextView) view.findViewById(ViewIds.slide_item_template_text);
        addFriendIcon = (LottieAnimationView) view.findViewById(ViewIds.slide_icon_avatar_add_icon);
        // The follow animation is loaded up front so the icon shows its first frame before any
        // data is bound.
        addFriendIcon.setAnimation(AnimRes.data_gzbt);
        avatarLayout = (RelativeLayout) view.findViewById(ViewIds.slide_item_avatar_layout);
        contentText = (MarqueeText) view.findViewById(ViewIds.slide_item_content);
        imageTagIcon=(ImageView) view.findViewById(ViewIds.slide_item_image_tag_icon);
        contentImage = (ResizableImageView) view.findViewById(ViewIds.slide_item_content_image);
        gestureDetector = new GestureDetector(context, new SlideGestureListener());
    }

    private void setupListeners(final Context context) {
        // Every touch goes to the gesture detector; when it returns false the view's own touch
        // handling runs, and setClickable(true) from initLayout keeps the rest of the gesture
        // coming here so taps and double taps can be recognised.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // A tap on the like icon first passes a permission check for the like event; if refused
        // nothing happens.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞
                if(!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞)){
                    return;
                }
                onLikeClicked();
            }
        });

        cmtIcon.setOnClickListener(new PressScaleClickListener() {

            @Override
            public void onReleased(View v) {
                // articleData is passed as is, so the callback can receive null before setData has
                // run.
                if (itemListener != null) {
                    itemListener.onArticle(articleData);
                }
            }
        });

        shareIcon.setOnClickListener(new PressScaleClickListener() {

            @Override
            public void onReleased(View v) {
                // Share is offered only once data with web share info is bound and a listener is
                // present.
                if (null != articleData && articleData.share_info_web != null
                        && itemListener != null) {

                    itemListener.onShare(articleData.share_info_web, articleData.art_id, articleData.user_id, articleData.type);
                }
            }
        });

        templateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != articleData && itemListener != null) {

                    // The template string is passed on as is, even when it is empty.
                    itemListener.onError(articleData.template);
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The avatar tap hands the author's user_id to the listener.
                if (itemListener != null && articleData != null) {

                    itemListener.onText(articleData.user_id);
                }

            }
        });

        addFriendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点击发布人的头像)){
                    return;
                }
                // Follow is only offered while the state is "none" or "fans", the same states for
                // which setData shows the icon.
                if (articleData != null && ("none".equals(articleData.follow_state) || "fans".equals(articleData.follow_state))) {
                    if("0".equals(articleData.user_id)) { //如果id为0,正常来说不能点击关注按钮
                        return;
                    }
                    // The "animation" tag marks a follow in progress; it is cleared when the
                    // request reports an error or the success animation ends, and
                    // resetAddFriendIcon uses it to decide whether to hide the icon.
                    addFriendIcon.setTag("animation");
                    requestFollow(articleData.user_id);
                }
            }
        });
    }

    /**
     * Turns the raw touches from the view's touch listener into double taps (like) and confirmed
     * single taps (open).
     */
    public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞)){
                return false;
            }
            if (articleData == null) {
                return false;
            }
            // If the article is not liked yet, a double tap likes it. If it is already liked, only
            // the like animation replays: no request is sent and the article is not unliked. That
            // branch also skips the canLike gate.
            if (articleData.actions.is_like == 0) {
                onLikeClicked();
            } else {
                playLikeAnimation();
            }
            // Returning false in both branches leaves the event unconsumed by this listener.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (itemListener != null) {
                itemListener.onOpen();
            }
            // When offline, a toast explains why and the subclass is not told about the tap.
            if (!CommonUtils.isNetworkAvailable(context)) {
                ToastDialogs.showToastText(context, contentText.getResources().getString(StringRes2.network_dead_try_again));
                return false;
            }
            if (itemListener != null) {
                attachItemListener(itemListener);
            }
            return false;
        }

    }

    /**
     * For example, with is_like 0 this plays the like animation and sends a like. With is_like 1
     * it plays the shrink-and-grow animation, and the unlike request goes out only when that
     * animation ends.
     */
    private void onLikeClicked() {
        if (articleData == null) {
            return;
        }
        /**
         * 防止快速重复重点击，立即禁止点击事件
         */
        if (!canLike) {
            return;
        }
        // canLike goes back to true in enableLikeAndRefresh, which runs after an unlike returns,
        // after a like succeeds and on every setData, and directly when a like request fails and in
        // releaseResources. Until one of those runs, every further like tap and double tap is ignored.
        canLike = false;
        if (articleData.actions.is_like == 0) {
            playLikeAnimation();
            requestLike(articleData.art_id);
        } else {
            playLikeScaleAnimation();
        }
    }

    /**
     * Sends {"art_id": art_id} to the unlike endpoint, with the request built through
     * RequestBuilder2.
     */
    private void requestCancelLike(String art_id) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("art_id", art_id);
            ApiClient.getInstance().getApiService()
                    .dislikeArticle(RequestBuilder2.buildRequestParams(getContext(), jo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0) {
                        @Override
                        protected void onResult(String data, int code, String message) {
                            // On this path is_like is not changed, so the icon is redrawn from the
                            // existing state, which also re-enables likes, and a toast shows the
                            // server message or a fallback network error text.
                            updateLikeIcon();
                            if (TextUtils.isEmpty(message)) {
                                ToastDialogs.showToastText(
                                        context,
                                        getContext().getResources().getString(
                                                StringRes2.network_error_and_check));
                            } else {
                                ToastDialogs.showToastText(context, message);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> data) throws Exception {
                            articleData.actions.is_like = 0;
                            // A parse result of Integer.MIN_VALUE is taken as unreadable and the
                            // text is kept. For example, "12" becomes "11", while a non-numeric
                            // count stays as it was.
                            int numlike = CommonUtils
                                    .parseIntSafe(articleData.stats.like_count);
                            articleData.stats.like_count = numlike == Integer.MIN_VALUE ?
                                    articleData.stats.like_count
                                    : String.valueOf(numlike - 1);
                            updateLikeIcon();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Recording the Disposable lets releaseResources stop this reply from
                            // reaching a view that has been released.
                            subscriptions.add(d);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"art_id": art_id} to the like endpoint; playLikeAnimation has already shown the liked
     * state before the reply arrives.
     */
    private void requestLike(String art_id) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("art_id", art_id);
            ApiClient.getInstance().getApiService()
                    .likeArticle(RequestBuilder2.buildRequestParams(getContext(), jo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0) {
                        @Override
                        protected void onResult(String data, int code, String message) {
                            // On this path is_like and the count stay unchanged; only the like
                            // gate is reopened before the toast.
                            canLike = true;
                            if (TextUtils.isEmpty(message)) {
                                ToastDialogs.showToastText(
                                        context,
                                        getContext().getResources().getString(
                                                StringRes2.network_error_and_check));
                            } else {
                                ToastDialogs.showToastText(context, message);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> data) throws Exception {
                            // Marks the article liked and adds one to the count, so "12" becomes
                            // "13"; an unreadable count is left as it was.
                            articleData.actions.is_like = 1;
                            int numlike = CommonUtils
                                    .parseIntSafe(articleData.stats.like_count);
                            articleData.stats.like_count = numlike == Integer.MIN_VALUE ?
                                    articleData.stats.like_count
                                    : String.valueOf(numlike + 1);
                            // Re-enables likes and shows the new count; the icon already shows the
                            // selected image from the animation.
                            enableLikeAndRefresh();
                            ToastDialogs.showToastText(context, UserPrefs.getRandomLikeText(context));
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"friend_id": userId} to the follow endpoint; userId is final so the callbacks post
     * the same id that was requested.
     */
    private void requestFollow(final String userId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("friend_id", userId);
            ApiClient.getInstance().getApiService()
                    .followFriend(RequestBuilder2.buildRequestParams(getContext(), jo))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0) {
                        @Override
                        protected void onResult(String data, int code, String message) {
                            // Clearing the tag ends the "in progress" mark, so resetAddFriendIcon
                            // will not hide the icon for this attempt.
                            addFriendIcon.setTag(null);
                            if (TextUtils.isEmpty(message)) {
                                ToastDialogs.showToastText(
                                        context,
                                        getContext().getResources().getString(
                                                StringRes2.network_error_and_check));
                            } else {
                                ToastDialogs.showToastText(context, message);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseModel<String> data) throws Exception {

                            // Posts CHANGE_FOLLOW with the followed id so other EventBus
                            // subscribers can update, then records "follow" locally so the icon is
                            // not offered again.
                            EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, userId, "follow"));
                            articleData.follow_state = "follow";
                            addFriendIcon.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The listener removes itself so later follow animations do
                                    // not stack handlers; on end it clears the tag and hides the
                                    // icon.
                                    addFriendIcon.removeAnimatorListener(this);
                                    addFriendIcon.setTag(null);
                                    addFriendIcon.setVisibility(View.INVISIBLE);
                                    super.onAnimationEnd(animation);
                                }
                            });
                            addFriendIcon.playAnimation();
                            if (itemListener != null) {
                                // Passes the new state "follow" and the author id to the listener.
                                itemListener.onTextPair(articleData.follow_state, articleData.user_id);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscriptions.add(d);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners passed here are discarded, so taps on the slide reach callers only through the
     * gesture detector and the child views' own listeners.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
    }

    /**
     * Rewinds the like animation to frame 0 before playing, so a replay from a double tap starts
     * from the beginning.
     */
    private void playLikeAnimation() {
        likeIcon.setAnimation(AnimRes.data_slide_zan);
        likeIcon.setProgress(0);
        // 开始播放
        likeIcon.playAnimation();
        // The 1-density-unit top padding is reset to 0 by playLikeScaleAnimation when the normal
        // image is shown.
        likeIcon.setPadding(0, CommonUtils.scaleByDensity(1), 0, 0);
        // Pause, end and cancel all leave the selected image showing; end and cancel also remove
        // this listener, pause does not.
        likeIcon.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                likeIcon.setImageResource(DrawableIds.slidepage_like_select);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeIcon.removeAnimatorListener(this);
                likeIcon.setImageResource(DrawableIds.slidepage_like_select);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                likeIcon.removeAnimatorListener(this);
                likeIcon.setImageResource(DrawableIds.slidepage_like_select);
            }
        });
        if (itemListener != null) {
            // onClose is called whenever the like animation plays, including replays on an already
            // liked article.
            itemListener.onClose();
        }
    }

    /**
     * clearAnimation stops any earlier scale animation before the normal image and padding are
     * restored.
     */
    private void playLikeScaleAnimation() {
        likeIcon.clearAnimation();
        likeIcon.setImageResource(DrawableIds.slidepage_like_normal);
        likeIcon.setPadding(0, CommonUtils.scaleByDensity(0), 0, 0);
        // Scales from 1.0 to 1.2 about the icon's centre over 300 ms, and reverse mode plays it
        // back down.
        likeScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        likeScaleAnimation.setDuration(300);
        likeScaleAnimation.setRepeatCount(ScaleAnimation.RESTART);
        likeScaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        likeScaleAnimation.setInterpolator(new LinearInterpolator());
        likeIcon.startAnimation(likeScaleAnimation);
        likeScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeIcon.setImageResource(DrawableIds.slidepage_like_normal);
                likeIcon.clearAnimation();
                // The unlike request uses the art_id of whatever articleData is bound when the
                // animation ends.
                requestCancelLike(articleData.art_id);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Overrides only the text; articleData.stats.cmt_count is left unchanged.
     */
    public void setCmtCount(String cmt_count) {
        cmtCountView.setText(cmt_count);
    }

    public void setData(final ArticleDetailInfo articleData) {
        // A null argument is ignored and the previously bound article stays in place.
        if (articleData == null) {
            return;
        }
        this.articleData = articleData;
        cmtCountView.setText(String.valueOf(articleData.stats.cmt_count));
        // Redrawing the like icon also sets canLike back to true, so a newly bound slide accepts
        // likes even if a request for the old one was pending.
        updateLikeIcon();
        // "none" and "fans" show the follow icon rewound to frame 0; any other state hides it.
        if ("none".equals(articleData.follow_state) || "fans".equals(articleData.follow_state)) {

            addFriendIcon.clearAnimation();
            addFriendIcon.setAnimation(AnimRes.data_gzbt);
            addFriendIcon.setProgress(0);
            addFriendIcon.setVisibility(View.VISIBLE);
        } else {
            addFriendIcon.setVisibility(View.INVISIBLE);
        }
        if(TextUtils.isEmpty(articleData.template)) {
            templateIcon.setVisibility(GONE);
            templateText.setVisibility(GONE);
        }
        else {
            templateIcon.setVisibility(VISIBLE);
            templateText.setVisibility(VISIBLE);
        }
        // Undoes scale and tint left by an earlier template animation, whether or not the icon is
        // visible.
        resetTemplateView();
        visitCountView.setText(articleData.stats.visit_count);

        if (!TextUtils.isEmpty(articleData.content)) {
            contentText.setVisibility(VISIBLE);
            // Markup is stripped before display, so the text shown is not the raw content.
            contentText.setText(TextLinkifier.stripMarkup(articleData.content));
        } else {
            contentText.setVisibility(GONE);
        }

        if(articleData.topic != null && articleData.topic.size() > 0) {
            topicContainer.setVisibility(VISIBLE);
            topicContainer.setData(articleData.topic);
        }else {
            topicContainer.setVisibility(GONE);
        }
        UserInfo userInfo = articleData.user_info;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.avatar)) {
            // The MD5 of the avatar URL is kept as a view tag. A matching tag means the same
            // avatar is already bound, so no reload happens.
            if (!CommonUtils.md5HexUtf8(articleData.user_info.avatar).equals(avatarView.getTag(ViewIds.glide_img_id))) {
                avatarView.setTag(ViewIds.glide_img_id, CommonUtils.md5HexUtf8(articleData.user_info.avatar));
                ImageRequestBuilder rb = ImageRequestBuilder.with(context);
                rb.load2(articleData.user_info.avatar);
                rb.placeholder(DrawableIds.avatar_default);
                rb.dontAnimate();
                rb.into(new ImageViewCallback<Drawable>(avatarView) {
                    @Override
                    public void onLoadFail(Drawable errorDrawable) {
                        // Clearing the tag on failure lets the next setData with the same URL try
                        // again.
                        avatarView.setTag(ViewIds.glide_img_id, null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource) {
                        // A result whose URL no longer matches the tag, because the view was bound
                        // to another avatar meanwhile, is dropped.
                        if (CommonUtils.md5HexUtf8(articleData.user_info.avatar).equals(avatarView.getTag(ViewIds.glide_img_id))) {
                            avatarView.setImageDrawable(resource);
                        }
                    }
                });
            }
        }

        // The subclass binds media last, after every shared control has been updated.
        setVideoOrImageData(articleData);
    }

    /**
     * Called on a confirmed single tap, and only when the network is available and a listener is
     * set.
     */
    protected abstract void attachItemListener(ShareCallback listener);

    /**
     * Reopens likes, clears template styling and the template animation, rewinds the follow icon,
     * then disposes every pending request so their callbacks do not run.
     */
    protected void releaseResources() {
        canLike = true;
        resetTemplateView();
        resetAddFriendIcon();
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Disposable disposable : subscriptions) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    public void setItemClickListener(ShareCallback listener) {
        itemListener = listener;
    }

    /**
     * A "follow" or "both" state hides the icon. Otherwise isStart shows it rewound to frame 0,
     * and a false isStart only makes it visible, without rewinding, if it is hidden.
     */
    public void updateAddFriendIcon(boolean isStart) {
        if (articleData == null || addFriendIcon == null) {
            return;
        }
        if ("follow".equals(articleData.follow_state) || "both".equals(articleData.follow_state)) {
            addFriendIcon.setVisibility(View.INVISIBLE);
        } else {
            if (isStart) {
                addFriendIcon.setVisibility(View.VISIBLE);
                addFriendIcon.clearAnimation();
                addFriendIcon.setAnimation(AnimRes.data_gzbt);
                addFriendIcon.setProgress(0);
            } else {
                if (addFriendIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                addFriendIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消模板动画，并还原加好友图标
     */
    private void resetAddFriendIcon() {
        // The set is cancelled, its listeners are removed and the reference is dropped, so the
        // next playTemplateAnimation builds a fresh one.
        if(templateAnimatorSet != null) {
            templateAnimatorSet.cancel();
            templateAnimatorSet.removeAllListeners();
            templateAnimatorSet = null;
        }
        if(addFriendIcon == null) {
            return;
        }
        addFriendIcon.clearAnimation();
        addFriendIcon.setAnimation(AnimRes.data_gzbt);
        addFriendIcon.setProgress(0);
        // A non-null tag means a follow was sent and its reply or animation had not finished, so
        // the icon is hidden rather than offered again.
        if(addFriendIcon.getTag() != null) {
            addFriendIcon.setVisibility(INVISIBLE);
            addFriendIcon.setTag(null);
        }
    }

    /**
     * Shows like_count as stored, so a count kept unparsed by the like handlers appears unchanged.
     */
    private void enableLikeAndRefresh() {
        canLike = true;
        likeCountView.setText(String.valueOf(articleData.stats.like_count));
    }

    private void updateLikeIcon() {
        enableLikeAndRefresh();
        // An is_like of 1 shows the selected image; any other value shows the normal one.
        likeIcon.setImageResource(articleData.actions.is_like == 1? DrawableIds.slidepage_like_select: DrawableIds.slidepage_like_normal);
    }

    public LottieAnimationView getAddFriendIcon() {
        return addFriendIcon;
    }

    protected abstract void setVideoOrImageData(ArticleDetailInfo articleInfo);

    /**
     * 重置模板按钮的缩放和颜色
     */
    public void resetTemplateView(){
        // The tint is cleared on the resource drawables, and fresh mutated copies are then set, so
        // this view's drawables do not share state with other users of the same resources.
        if(templateIcon != null) {
            templateIcon.setScaleX(1f);
            templateIcon.setScaleY(1f);
            Drawable templateIconBg = getResources().getDrawable(DrawableIds.slidepage_template_btn_bg);
            templateIconBg.clearColorFilter();
            Drawable templateIconDrawable = getResources().getDrawable(DrawableIds.slidepage_template_icon);
            templateIconDrawable.clearColorFilter();
            templateIcon.setBackground(null);
            templateIcon.setBackground(templateIconBg.getConstantState().newDrawable().mutate());
            templateIcon.setImageDrawable(null);
            templateIcon.setImageDrawable(templateIconDrawable.getConstantState().newDrawable().mutate());
        }
    }
    /**
     * 播放模板动画
     */
    public void playTemplateAnimation(){
        // Only runs while the template icon is visible, which setData allows only for a non-empty
        // template.
        if(templateIcon != null) {
            if(templateIcon.getVisibility() == VISIBLE) {
                ObjectAnimator anim1X = ObjectAnimator.ofFloat(templateIcon, "scaleX", 1f, 0f);
                ObjectAnimator anim1Y = ObjectAnimator.ofFloat(templateIcon, "scaleY", 1f, 0f);
                // After a 2000 ms delay the icon shrinks to 0 in 500 ms, is tinted when that ends,
                // and grows back in 500 ms. From about 3000 ms it pulses 1.1, 1, 0.9, 1, 1.1 every
                // 1500 ms without end.
                anim1X.setDuration(500);
                anim1Y.setDuration(500);
                ObjectAnimator anim2X = ObjectAnimator.ofFloat(templateIcon, "scaleX", 0f, 1f);
                ObjectAnimator anim2Y = ObjectAnimator.ofFloat(templateIcon, "scaleY", 0f, 1f);
                anim2X.setDuration(500);
                anim2Y.setDuration(500);
                anim1X.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        applyTemplateColors();
                    }
                });

                ObjectAnimator anim3X = ObjectAnimator.ofFloat(templateIcon, "scaleX", 1.1f, 1f, 0.9f, 1f, 1.1f);
                ObjectAnimator anim3Y = ObjectAnimator.ofFloat(templateIcon, "scaleY", 1.1f, 1f, 0.9f, 1f, 1.1f);

                anim3X.setDuration(1500);
                anim3Y.setDuration(1500);
                anim3X.setRepeatCount(ScaleAnimation.INFINITE);
                anim3Y.setRepeatCount(ScaleAnimation.INFINITE);

                // The set is kept in a field so resetAddFriendIcon can cancel the endless pulse.
                templateAnimatorSet = new AnimatorSet();
                templateAnimatorSet.play(anim1X).with(anim1Y);
                templateAnimatorSet.play(anim2X).with(anim2Y).after(anim1X);
                templateAnimatorSet.play(anim3X).with(anim3Y).after(anim2X);
                templateAnimatorSet.setStartDelay(2000);

                templateAnimatorSet.start();
            }

        }
    }

    /**
     * 缩放动画中途为模板按钮着色
     */
    private void applyTemplateColors(){
        if(templateIcon != null){
            // Each drawable is mutated before tinting, so the skin-colour background and white
            // icon apply to this view only.
            Drawable templateIconBg = getResources().getDrawable(DrawableIds.slidepage_template_btn_bg).mutate();
            templateIconBg.setColorFilter(CircleSdk.skinColorR, PorterDuff.Mode.SRC_IN);
            Drawable templateIconDrawable = getResources().getDrawable(DrawableIds.slidepage_template_icon).mutate();
            templateIconDrawable.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_IN);

            templateIcon.setBackground(null);
            templateIcon.setBackground(templateIconBg);
            templateIcon.setImageDrawable(null);
            templateIcon.setImageDrawable(templateIconDrawable);
        }
    }
}

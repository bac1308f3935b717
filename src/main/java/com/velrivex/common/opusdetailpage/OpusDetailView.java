/*
 * Builds, entirely in code, the detail card for one published post (author row, media area, text,
 * activity or topic tags, location, like and comment bar) and fills it from an ArticleDetailInfo
 * passed to setData. The constructor runs init, then initViews, then setupListeners, so every
 * child view exists before any handler refers to it. Taps on the card are either handled here
 * (like animations, the follow-label state, the like count) or forwarded to the ArticleDetailView
 * callback set with setOnOpusDetailClickListener, and many taps also log a page event through
 * Analytics. The like handlers and setData share articleInfo, likeCount and canLike, and setData
 * must run before the handlers that dereference articleInfo.
 */
package com.velrivex.common.opusdetailpage;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.ResDimen;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.common.opusdetailpage.listener.ArticleDetailView;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.ctrls.MasterImageView;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.ctrls.wrapheightgallery.ImageSize;
import com.velrivex.ctrls.wrapheightgallery.WrapHeightViewPager;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.RoundDrawables;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most handlers read articleInfo and opusDetailListener as they are at tap time, so data and
 * callback may be set in either order, but several handlers dereference articleInfo without a null
 * check and rely on setData having run first.
 */
public class OpusDetailView extends RelativeLayout {
    ImageView coverGifView;
    RelativeLayout coverGifLayout;
    public WrapHeightViewPager imagePager;
    public LinearLayout commentLayout;
    private ImageView vipIcon;
    private ImageView likeIcon;
    private TextView nicknameText;
    private TextView timeText;
    private TextView fromText;
    TextView locationText;
    LinearLayout locationLayout;
    TextView activityText;
    private TextView followText;
    private LinearLayout nameRow;
    private LinearLayout metaRow;
    private TextView contentText;
    private TextView privateText;
    private ImageView bigLikeIcon;
    private ImageView maleIcon;
    private LinearLayout infoLayout;
    private LinearLayout avatarRow;
    TopicContainerView topicContainer;
    private LinearLayout likeLayout;
    private LinearLayout contentLayout;
    private ImageView followIcon;
    private AnimationDrawable mAnimationDrawable;
    private LinearLayout rootLayout;
    private LinearLayout actionLayout;
    private ImageView coverImage;
    public ImageView commentIcon;
    private ImageView levelIcon;
    private GestureRelativeLayout gestureLayout;
    private ImageView videoIcon;
    private MasterImageView avatarView;
    /**
     * Receives every navigation request (profile, location, images, activity, comments); each call
     * site checks it for null, so a view with no callback set still renders and animates but
     * navigates nowhere.
     */
    private ArticleDetailView opusDetailListener;
    private LinearLayout followLayout;
    private ArticleDetailInfo articleInfo;
    /**
     * These hold the values of LayoutParams.MATCH_PARENT (-1) and LayoutParams.WRAP_CONTENT (-2)
     * and are used as sizes throughout initViews.
     */
    private int matchParent = -1;
    private int wrapContent = -2;
    /**
     * Chooses which permission check guards the nickname tap: 101 and 103 get their own branches,
     * and the default 100 falls into the last one.
     */
    private int sourceType = 100;
    /**
     * Gates the like button; it starts true and the unlike branch of setLiked sets it to true
     * again.
     */
    private boolean canLike = true;
    /**
     * Local like tally: seeded from stats.like_count in setData, raised by liking and double
     * tapping, lowered by unliking.
     */
    private int likeCount = 0;
    /**
     * Index passed to the preview when the single cover image is tapped; this class never changes
     * it from 0.
     */
    private int imageIndex = 0;

    public OpusDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpusDetailView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface RefreshCommentCountListener {
    }

    public void setOnRefreshCommentCount(RefreshCommentCountListener listener) {
    }

    /**
     * Click handler that TextLinkifier calls for the links it marks in the post text; only the
     * primary action does anything.
     */
    private ViewTextListener linkListener = new ViewTextListener() {
        @Override
        public void onPrimary(View v, String label) {
            // The label is the clicked link text; an empty label is ignored so that no empty URL
            // is opened and no exposure is reported.
            if (!TextUtils.isEmpty(label)) {
                LinkOpener.getInstance().openUrl(getContext(), label);
                reportExposure();
            }
        }

        @Override
        public void onSecondary(View v, String label) {
        }

    };

    /**
     * Asks for both fine and coarse location; only when they are granted is the page event logged
     * and the listener asked to show articleInfo.location_info, and a denial does nothing.
     */
    private void requestLocationPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        PermissionHelper.requestPermissions(getContext(), permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                // Runs inside the grant callback, so a user who refuses produces neither the event
                // nor the navigation.
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击地理位置);
                if (opusDetailListener != null) {
                    opusDetailListener.showLocation(articleInfo.location_info);
                }
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
            }
        });
    }
    /**
     * Sizes coverImage to the screen's short side sw, centred in its parent; the scale type is
     * always FIT_XY, so the bitmap stretches to the computed box.
     */
    private void adjustImageRatio(int imgW, int imgH) {
        int sw = CommonUtils.getScreenShortSide();
        // Float division: a height of 0 with a positive width gives Infinity, which takes the else
        // branch and ends with rh = (int)(sw / Infinity) = 0.
        float imgRatio = (imgW * 1f) / imgH;
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        int rw, rh;
        // Portrait images with a ratio in [0.5625, 0.75) take this path, e.g. sw = 1080 and a
        // 600×1000 image: ratio 0.6, rh = 1080 / 0.6 = 1800, rw = (int)(1800 × 0.6) = 1080.
        if (imgW < imgH && imgRatio < 0.75f && imgRatio >= 0.5625f) {
            rh = (int) (sw / imgRatio);
            rw = (int) (rh * imgRatio);
        } else {
            // All other shapes fill the width, e.g. a 1000×500 image on sw = 1080 gives rw = 1080
            // and rh = 1080 / 2 = 540.
            rw = sw;
            rh = (int) (rw / imgRatio);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rw, rh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverImage.setScaleType(scaleType);
        coverImage.setLayoutParams(params);
    }

    /**
     * Attaches every click and gesture handler; it must run after initViews has created the views,
     * since each handler is registered on a field that initViews sets.
     */
    private void setupListeners(Context context) {
        // Single taps open the image preview from whichever media view is visible, checked in
        // priority order GIF cover, then pager, then single cover image; true is returned even
        // when nothing matched so the tap is consumed.
        gestureLayout.setOnTapListener(new GestureRelativeLayout.TapListener() {
            @Override
            public boolean onTapConfirmed() {
                // The GIF cover always previews from index 0.
                if (coverGifLayout.getVisibility() == VISIBLE) {
                    if (articleInfo != null && articleInfo.img != null) {
                        showImagePreview(imageUrls(), 0);
                    }
                } else if (imagePager.getVisibility() == VISIBLE) {
                    if (articleInfo != null && articleInfo.img != null) {
                        // The pager previews starting at the page the user is currently on, so the
                        // preview opens where the reader stopped.
                        showImagePreview(imageUrls(), imagePager.getCurPosition());
                    }
                } else if (coverImage.getVisibility() == VISIBLE) {
                    if (articleInfo != null && articleInfo.img != null) {
                        Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击图片作品);
                        // Only this branch logs the image-tap event before opening the preview.
                        showImagePreview(imageUrls(), imageIndex);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTapped() {
                if (bigLikeIcon != null) {
                    // A refused permission still returns true so the double tap is consumed
                    // without any animation.
                    if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点赞)) {
                        return true;
                    }
                    // The big heart plays before the actions check, so it appears even for posts
                    // whose actions are null.
                    playLikeAnimation(bigLikeIcon);

                    if (articleInfo != null && null != (articleInfo.actions)) {
                        Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击点赞按钮);
                        // is_like is read from articleInfo, which this view never updates, so
                        // repeated double taps on a post loaded with is_like 0 each call
                        // setLiked(false) and each add one to likeCount.
                        if (opusDetailListener != null && articleInfo.actions.is_like == 0) {
                            opusDetailListener.setLiked(false);
                            likeCount++;
                        }
                        // The frame animation is restarted from its first frame on every double
                        // tap, whether or not a like was reported.
                        likeIcon.setImageResource(DrawableIds.opus_zan_anim);
                        mAnimationDrawable = (AnimationDrawable) likeIcon.getDrawable();
                        mAnimationDrawable.setOneShot(true);
                        mAnimationDrawable.start();
                    }
                }
                return true;
            }
        });

        // The follow button forwards the author's user id to the listener after the permission
        // check; it does not change the follow label itself.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CirclePermission.isPermitted(getContext(), EventIds.被别人访问的主页_关注)) {
                    return;
                }
                if (opusDetailListener != null) {
                    opusDetailListener.showToast(articleInfo.user_id);
                }
            }
        });

        topicContainer.setOnItemClickListener(new TopicContainerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击话题标签);
            }
        });

        // Forwards the activity id, so this requires articleInfo.activity to be non-null; setData
        // only makes activityText visible when the activity has a label.
        activityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击活动标签);
                if (opusDetailListener != null) {
                    opusDetailListener.showError(articleInfo.activity.active_id);
                }
            }
        });

        // Every location tap goes through the runtime permission request before anything is shown.
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击作品文本内容);
            }
        });

        // Opens the author's profile through the listener, with the permission check chosen by
        // sourceType (see the field).
        nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 103 skips the permission check entirely; any value other than 101 and 103,
                // including the default 100, uses the friend-detail check.
                if (sourceType == 101) {
                    if (!CirclePermission.isPermitted(getContext(), EventIds.遇见页_用户秀_点击发布人的头像)) {
                        return;
                    }
                } else if (sourceType != 103) {
                    if (!CirclePermission.isPermitted(getContext(), EventIds.好朋友_详情页_点击发布人的头像)) {
                        return;
                    }
                }
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击发布用户头像_昵称);
                if (opusDetailListener != null) {
                    opusDetailListener.showMessage(articleInfo.user_id);
                }
            }
        });

        // Toggles the like through setLiked using the is_like flag from the last setData: 1 means
        // currently liked, so the tap unlikes.
        likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点赞)) {
                    return;
                }
                if (articleInfo == null) {
                    return;
                }
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击点赞按钮);
                // The analytics event above is logged even when canLike blocks the toggle.
                if (!canLike) {
                    return;
                }
                // The listener and the local setLiked receive the same boolean, so the listener
                // decides the server side while setLiked updates the icon and likeCount.
                if (opusDetailListener != null) {
                    opusDetailListener.setLiked(articleInfo.actions.is_like == 1);
                }
                // Requires articleInfo.actions to be non-null; only articleInfo itself is
                // null-checked above.
                setLiked(articleInfo.actions.is_like == 1);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CirclePermission.isPermitted(getContext(), EventIds.好朋友_详情页_点击发布人的头像)) {
                    return;
                }
                Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击发布用户头像_昵称);
                if (opusDetailListener != null) {
                    opusDetailListener.showMessage(articleInfo.user_id);
                }
            }
        });

        // The comment area only notifies the listener; the count and icon are not changed here.
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opusDetailListener != null) {
                    opusDetailListener.showEmpty();
                }
            }
        });
    }

    /**
     * Pops the heart in and out: scale 0 to 1.2 to 1 over 600 ms with overshoot, then scale 1 to 0
     * over 200 ms while alpha goes 1 to 0 over 300 ms, about 900 ms in all.
     */
    private void playLikeAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes animate together from 0, so the heart grows from a point at its centre.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.2f, 1f);
        // The shrink keyframes end on 0 twice, so the view stays collapsed for the rest of its 200
        // ms run.
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f, 0f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        scaleX1.setDuration(600);
        scaleY1.setDuration(600);
        scaleX2.setDuration(200);
        scaleY2.setDuration(200);
        alpha.setDuration(300);

        scaleX1.setInterpolator(new OvershootInterpolator());
        scaleY1.setInterpolator(new OvershootInterpolator());
        scaleX2.setInterpolator(new AccelerateInterpolator());
        scaleY2.setInterpolator(new AccelerateInterpolator());

        // X and Y scale are tied so the heart keeps its aspect ratio while it grows.
        animatorSet.play(scaleX1).with(scaleY1);
        // after(scaleX1) chains the fade-out group to the end of the 600 ms grow phase, so the two
        // phases never overlap.
        animatorSet.play(scaleX2).with(scaleY2).with(alpha).after(scaleX1);

        // likeLayout is made unclickable for the length of the animation, so a single tap on the
        // like button cannot fire while a double-tap heart is still playing.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeLayout.setClickable(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                likeLayout.setClickable(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Loads the cover as an animated GIF, cached on disk with Glide's ALL strategy, then uses its
     * first frame, blurred, as the background behind the centred GIF.
     */
    private void loadCoverGif(String path) {
        ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
        builder.load2(path);
        builder.asGif2();
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The callback runs only when the load succeeds; on failure both the GIF view and the
        // background keep whatever they showed before.
        builder.into(new SimpleImageCallback<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource) {
                // Playback starts before the drawable is attached, so the GIF is animating from
                // the first frame it is shown.
                resource.start();
                coverGifView.setImageDrawable(resource);
                // The blur comes from a single still frame, so the background does not follow the
                // animation.
                Bitmap firstFrameBitmap = resource.getFirstFrame();
                int blurRadius = 10;
                int alpha = 0x64000000;
                Bitmap blurredBitmap = ShareCardRenderer.applyFakeGlass(firstFrameBitmap, blurRadius, alpha);
                BitmapDrawable blurredDrawable = new BitmapDrawable(blurredBitmap);
                coverGifLayout.setBackgroundDrawable(blurredDrawable);
            }
        });
    }

    /**
     * The urls of articleInfo's images, in order. articleInfo and its img list must be set.
     */
    private String[] imageUrls() {
        String[] strings = new String[articleInfo.img.size()];
        for (int i = 0; i < articleInfo.img.size(); i++) {
            strings[i] = articleInfo.img.get(i).url;
        }
        return strings;
    }

    /**
     * Turns each image URL into a pair for the preview: element 0 is the URL with "_m165" appended
     * and element 1 is the URL unchanged, e.g. "a.jpg" becomes {"a.jpg_m165", "a.jpg"}.
     */
    private void showImagePreview(String[] images, int currentPosition) {
        ArrayList<String[]> urls = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            String[] tmp = new String[2];
            // The suffix is appended to the end of the string as is, after any extension or query
            // that the URL already has.
            tmp[0] = images[i] + "_m165";
            tmp[1] = images[i];
            urls.add(tmp);
        }
        if (opusDetailListener != null) {
            opusDetailListener.showImages(urls, currentPosition);
        }
    }

    /**
     * Builds the whole hierarchy: a vertical root holding a white content column made of the
     * author row, the media area, the post text, the activity label, the topics, the location
     * chip, the action bar and a divider.
     */
    private void initViews(Context context) {
        // The root is the only direct child of this RelativeLayout; everything else is nested
        // under contentLayout.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(matchParent, wrapContent);
        rootLayout = new LinearLayout(context);
        rootLayout.setId(ViewIds.opusdetailshowview_alayout_id);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);
        addView(rootLayout);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(matchParent, wrapContent);
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        rootLayout.addView(contentLayout);

        // This params object goes to avatarRow alone; the 20 dp top and bottom margins are set on
        // it just before it is attached.
        LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(matchParent, wrapContent);

        avatarRow = new LinearLayout(context);
        avatarRow.setOrientation(LinearLayout.HORIZONTAL);
        rowparams.topMargin = CommonUtils.scaleByDensity(20);
        rowparams.bottomMargin = CommonUtils.scaleByDensity(20);
        avatarRow.setGravity(Gravity.CENTER_VERTICAL);
        avatarRow.setLayoutParams(rowparams);
        contentLayout.addView(avatarRow);
        avatarView = new MasterImageView(context);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(71), CommonUtils.scaleByDensity(71));
        avatarParams.leftMargin = CommonUtils.scaleByDensity(28);
        avatarParams.rightMargin = CommonUtils.scaleByDensity(16);
        avatarView.setFocusable(false);
        avatarRow.addView(avatarView, avatarParams);

        // Width 0 with weight 1 lets the name and time column take all the width left between the
        // 71 dp avatar and the fixed 124 dp follow button.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, wrapContent);
        infoParams.weight = 1;
        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setLayoutParams(infoParams);
        avatarRow.addView(infoLayout);

        // nameRow and metaRow both use height 0 with weight 1, so they share the column's height,
        // which setData later fills with the nickname, icons, time and source.
        nameRow = new LinearLayout(context);
        LinearLayout.LayoutParams nameRowparams = new LinearLayout.LayoutParams(wrapContent, 0);
        nameRowparams.weight = 1;
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setLayoutParams(nameRowparams);
        infoLayout.addView(nameRow);
        nicknameText = new TextView(context);
        LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        nicknameText.setText("");
        nameTextParams.rightMargin = CommonUtils.scaleByDensity(10);
        nicknameText.getPaint().setFakeBoldText(true);
        nicknameText.setTextColor(0xFF333333);
        nicknameText.setMaxWidth((int) getResources().getDimension(ResDimen.custom_nickname_width));
        nicknameText.setMaxLines(1);
        nicknameText.setEllipsize(TextUtils.TruncateAt.END);
        nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(ResDimen.name_size));
        nameRow.addView(nicknameText, nameTextParams);

        maleIcon = new ImageView(context);
        maleIcon.setVisibility(GONE);
        LinearLayout.LayoutParams mgenderIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        mgenderIconParams.rightMargin = CommonUtils.scaleByDensity(10);
        mgenderIconParams.topMargin = CommonUtils.scaleByDensity(2);
        maleIcon.setImageResource(DrawableIds.user_male_icon);
        mgenderIconParams.gravity = Gravity.CENTER_VERTICAL;
        nameRow.addView(maleIcon, mgenderIconParams);

        levelIcon = new ImageView(context);
        levelIcon.setVisibility(GONE);
        LinearLayout.LayoutParams xpgenderIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        xpgenderIconParams.gravity = Gravity.CENTER_VERTICAL;
        xpgenderIconParams.topMargin = CommonUtils.scaleByDensity(2);
        nameRow.addView(levelIcon, xpgenderIconParams);

        vipIcon = new ImageView(context);
        vipIcon.setVisibility(GONE);
        LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        vipParams.gravity = Gravity.CENTER_VERTICAL;
        vipParams.topMargin = CommonUtils.scaleByDensity(2);
        vipIcon.setImageResource(DrawableIds.opus_vip_icon);
        vipIcon.setVisibility(GONE);
        nameRow.addView(vipIcon, vipParams);

        //发布时间
        metaRow = new LinearLayout(context);
        // The meta row holds the time (inside a RelativeLayout), the source label and the private
        // marker, in that order from the left.
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(wrapContent, 0);
        timeParams.weight = 1;
        timeParams.topMargin = CommonUtils.scaleByDensity(6);
        metaRow.setOrientation(LinearLayout.HORIZONTAL);
        metaRow.setLayoutParams(timeParams);
        metaRow.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.addView(metaRow);
        //时间
        RelativeLayout bottomRl = new RelativeLayout(getContext());
        LinearLayout.LayoutParams timeAndFrom = new LinearLayout.LayoutParams(matchParent, wrapContent);
        timeAndFrom.rightMargin = CommonUtils.scaleByDensity(10);
        metaRow.addView(bottomRl, timeAndFrom);
        timeText = new TextView(context);
        RelativeLayout.LayoutParams timePparams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        timeText.setText("");
        timeText.setTextColor(0xFF898989);
        bottomRl.addView(timeText, timePparams);

        //来自
        fromText = new TextView(context);
        timeAndFrom = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        timeAndFrom.rightMargin = CommonUtils.scaleByDensity(18);
        fromText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        fromText.setText("");
        fromText.setTextColor(0xFF898989);
        metaRow.addView(fromText, timeAndFrom);

        privateText = new TextView(context);
        privateText.setText(StringRes2.secret_only_me);
        privateText.setTextColor(0xFF898989);
        privateText.setVisibility(View.GONE);
        privateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable with empty bounds.
        Drawable drawable = context.getResources().getDrawable(DrawableIds.opus_mysecret_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        privateText.setCompoundDrawables(drawable, null, null, null);
        privateText.setCompoundDrawablePadding(CommonUtils.scaleByDensity(4));
        LinearLayout.LayoutParams privatePparams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        metaRow.addView(privateText, privatePparams);

        followLayout = new LinearLayout(context);
        followLayout.setGravity(Gravity.CENTER);
        // Outlined pill background in the primary colour, created once here; only its content
        // changes afterwards.
        Drawable d1 = RoundDrawables.createStrokeDrawable(CommonUtils.getPrimaryColor(), CommonUtils.scaleByDensity(25), CommonUtils.scaleByDensity(2));
        followLayout.setBackground(d1);
        followLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams followParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(124), CommonUtils.scaleByDensity(50));
        followParams.rightMargin = CommonUtils.scaleByDensity(28);
        avatarRow.addView(followLayout, followParams);

        followIcon = new ImageView(context);
        followIcon.setImageResource(DrawableIds.icon_add_focus);
        CommonUtils.applyDefaultTint(getContext(), followIcon);
        followText = new TextView(context);
        followText.setText(StringRes2.follow);
        followText.setTextColor(CommonUtils.getPrimaryColor());
        followText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        followText.setPadding(0, 0, 0, CommonUtils.scaleByDensity(1));
        LinearLayout.LayoutParams followPparams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(20), CommonUtils.scaleByDensity(20));
        followPparams.rightMargin = CommonUtils.scaleByDensity(8);
        followLayout.addView(followIcon, followPparams);
        LinearLayout.LayoutParams followTextPparams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        followLayout.addView(followText, followTextPparams);
        // Starts in the not-followed state (icon shown, follow text); setData switches it once
        // follow_state is known.
        updateFollowState(false);

        //图片封面
        gestureLayout = new GestureRelativeLayout(context);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        gestureLayout.setId(ViewIds.opusdetailshowview_imglayout_id);
        gestureLayout.setClickable(true);
        gestureLayout.setLayoutParams(layoutparams);
        contentLayout.addView(gestureLayout);
        // Left unclickable so that taps reach gestureLayout's tap and double-tap handling.
        imagePager = new WrapHeightViewPager(context);
        imagePager.setClickable(false);
        imagePager.setId(ViewIds.opusdetailshowview_ish_id);
        RelativeLayout.LayoutParams alparams = new RelativeLayout.LayoutParams(matchParent, wrapContent);
        gestureLayout.addView(imagePager, alparams);
        coverImage = new ImageView(context);
        coverImage.setId(ViewIds.opusdetailshowview_imagecontent_id);
        // Initial height is the screen's short side; setData and adjustImageRatio replace these
        // params for tall or type-2 covers.
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(matchParent, CommonUtils.getScreenShortSide());
        coverImage.setVisibility(GONE);
        coverImage.setFocusable(false);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        gestureLayout.addView(coverImage, coverParams);

        //播放暂停
        RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(matchParent, CommonUtils.getScreenShortSide());
        videoIcon = new ImageView(context);
        RelativeLayout.LayoutParams videoIconParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        videoIcon.setVisibility(GONE);
        videoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoIcon.setImageResource(DrawableIds.preview_video_icon);
        videoIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        gestureLayout.addView(videoIcon, videoIconParams);

        // The GIF area has a fixed 362 dp scaled height; setData sets the inner view's width from
        // the GIF's aspect ratio, and the blurred first frame fills the rest.
        coverGifLayout = new RelativeLayout(context);
        coverGifLayout.setVisibility(GONE);
        RelativeLayout.LayoutParams coverGifLayoutParams = new RelativeLayout.LayoutParams(matchParent, CommonUtils.scaleByDensity(362));
        gestureLayout.addView(coverGifLayout, coverGifLayoutParams);
        coverGifView = new ImageView(context);
        coverGifView.setScaleType(ImageView.ScaleType.FIT_XY);
        // wrapContent is only a placeholder width; setData replaces these params before loading.
        RelativeLayout.LayoutParams coverGifImageParams = new RelativeLayout.LayoutParams(wrapContent, matchParent);
        coverGifImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverGifLayout.addView(coverGifView, coverGifImageParams);

        new LocationFloatView(getContext());
        // Added last to gestureLayout, so the heart draws above whichever media view is visible.
        bigLikeIcon = new ImageView(getContext());
        bigLikeIcon.setImageDrawable(getResources().getDrawable(DrawableIds.like_big_icon));
        bigLikeIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams bigLikeParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        bigLikeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gestureLayout.addView(bigLikeIcon, bigLikeParams);

        // Clickable and focusable so the linkified spans and the content-tap analytics both
        // receive touches.
        contentText = new TextView(context);
        LinearLayout.LayoutParams contentTextparams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        contentText.setText("");
        contentText.setLineSpacing(CommonUtils.scaleByDensity(10), 1f);
        contentTextparams.leftMargin = CommonUtils.scaleByDensity(26);
        contentTextparams.rightMargin = CommonUtils.scaleByDensity(26);
        contentTextparams.topMargin = CommonUtils.scaleByDensity(25);
        contentText.setTextColor(Color.BLACK);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentText.setClickable(true);
        contentText.setFocusable(true);
        contentText.setFocusableInTouchMode(true);
        contentLayout.addView(contentText, contentTextparams);

        activityText = new TextView(context);
        activityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        activityText.setVisibility(View.GONE);
        activityText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams activitytParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        activitytParams.leftMargin = CommonUtils.scaleByDensity(28);
        activitytParams.bottomMargin = CommonUtils.scaleByDensity(8);
        activitytParams.topMargin = CommonUtils.scaleByDensity(30);
        activityText.setTextColor(0xFF999999);
        contentLayout.addView(activityText, activitytParams);
        // Same manual bounds as the private-marker icon, so the activity icon is drawn left of the
        // label.
        Drawable activyDrawbale = context.getResources().getDrawable(DrawableIds.opus_active_icon);
        activyDrawbale.setBounds(0, 0, activyDrawbale.getMinimumWidth(), activyDrawbale.getMinimumHeight());
        activityText.setCompoundDrawables(activyDrawbale, null, null, null);
        activityText.setCompoundDrawablePadding(CommonUtils.scaleByDensity(10));

        topicContainer = new TopicContainerView(getContext());
        topicContainer.setVisibility(GONE);
        LinearLayout.LayoutParams topicParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        topicParams.topMargin = CommonUtils.scaleByDensity(21);
        topicParams.bottomMargin = CommonUtils.scaleByDensity(8);
        contentLayout.addView(topicContainer, topicParams);

        // The location chip starts hidden; setData shows it only when loca_summary is non-empty.
        locationLayout = new LinearLayout(context);
        locationLayout.setVisibility(GONE);
        locationLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams loactionParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        loactionParams.topMargin = CommonUtils.scaleByDensity(12);
        loactionParams.leftMargin = CommonUtils.scaleByDensity(28);
        contentLayout.addView(locationLayout, loactionParams);
        ImageView locationIcon = new ImageView(context);
        locationIcon.setImageResource(DrawableIds.opus_location_icon_new);
        LinearLayout.LayoutParams loactionIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        locationLayout.addView(locationIcon, loactionIconParams);

        locationText = new TextView(context);
        LinearLayout.LayoutParams locationTextParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        locationText.setMaxWidth(CommonUtils.scaleByDensity(430));
        locationText.setBackgroundResource(DrawableIds.opus_location_bgk);
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        locationText.setText("");
        locationText.setGravity(Gravity.CENTER_VERTICAL);
        locationText.setPadding(CommonUtils.scaleByDensity(16), 0, CommonUtils.scaleByDensity(16), 0);
        locationText.setTextColor(0xFF737373);
        locationText.setSingleLine();
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationLayout.addView(locationText, locationTextParams);

        // The action bar holds like and comment on the left; the weighted empty child after them
        // absorbs the remaining width.
        actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams actionLyParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        actionLyParams.setMargins(CommonUtils.scaleByDensity(9), CommonUtils.scaleByDensity(20), 0, 0);
        contentLayout.addView(actionLayout, actionLyParams);

        //点赞
        likeLayout = new LinearLayout(context);
        LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        likeParams.rightMargin = CommonUtils.scaleByDensity(31);
        likeParams.gravity = Gravity.CENTER;
        likeLayout.setOrientation(LinearLayout.HORIZONTAL);
        likeLayout.setLayoutParams(likeParams);
        actionLayout.addView(likeLayout);
        likeIcon = new ImageView(context);
        likeIcon.setImageResource(DrawableIds.opus_zan_dark);
        LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        likeIconParams.rightMargin = CommonUtils.scaleByDensity(2);
        likeLayout.addView(likeIcon, likeIconParams);
        //评论
        commentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        commentParams.rightMargin = CommonUtils.scaleByDensity(37);
        commentParams.gravity = Gravity.CENTER;
        commentLayout.setGravity(Gravity.CENTER);
        commentLayout.setOrientation(LinearLayout.HORIZONTAL);
        commentLayout.setLayoutParams(commentParams);
        actionLayout.addView(commentLayout);
        commentIcon = new ImageView(context);
        LinearLayout.LayoutParams commentIconParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        commentIconParams.rightMargin = CommonUtils.scaleByDensity(2);
        commentIconParams.gravity = Gravity.CENTER;
        commentIcon.setImageResource(DrawableIds.opus_cmtlist_selector);
        commentLayout.addView(commentIcon, commentIconParams);
        // Width 0 with weight 1 makes this empty layout a spacer that pushes nothing but fills the
        // bar's remaining width.
        LinearLayout lineImg = new LinearLayout(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(0, matchParent);
        lineParams.weight = 1;
        actionLayout.addView(lineImg, lineParams);

        // A 1 px high view coloured light grey serves as the divider under the action bar.
        ImageView line = new ImageView(context);
        line.setBackgroundColor(0XFFF0F0F0);
        LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(matchParent, 1);
        lineParams2.leftMargin = CommonUtils.scaleByDensity(22);
        lineParams2.rightMargin = CommonUtils.scaleByDensity(22);
        lineParams2.topMargin = CommonUtils.scaleByDensity(13);
        contentLayout.addView(line, lineParams2);
        // Listeners are attached last because they reference views created above.
        setupListeners(context);
    }

    /**
     * true hides the plus icon and shows the followed text; false shows both icon and follow text;
     * it does not change the button's visibility.
     */
    private void updateFollowState(boolean isFollow) {
        if (isFollow) {
            followIcon.setVisibility(GONE);
            followText.setText(getResources().getString(StringRes2.followed));
        } else {
            followIcon.setVisibility(VISIBLE);
            followText.setText(getResources().getString(StringRes2.follow));
        }
    }

    /**
     * Sets the grey card background and builds the views; called once from the constructor.
     */
    private void init(Context context) {
        int sw = CommonUtils.getScreenShortSide();
        this.setBackgroundColor(0xFFF5F5F5);
        initViews(context);
    }

    /**
     * The parameter is the state before the tap: false means not yet liked, so this likes (count
     * +1, one-shot frame animation); true means liked, so this unlikes (count −1, dark icon and a
     * pulse).
     */
    public void setLiked(boolean isLiked) {
        if (!isLiked) {
            likeCount++;
            likeIcon.setImageResource(DrawableIds.opus_zan_anim);
            mAnimationDrawable = (AnimationDrawable) likeIcon.getDrawable();
            mAnimationDrawable.setOneShot(true);
            mAnimationDrawable.start();
        } else {
            likeCount--;
            likeIcon.setImageResource(DrawableIds.opus_zan_dark);
            // Scales around the icon's centre from 1 to 1.2; repeat count 1 with repeat mode 2
            // (Animation.REVERSE) plays it back to 1, 300 ms each way.
            ScaleAnimation alphaAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setRepeatCount(1);
            alphaAnimation.setRepeatMode(2);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            likeIcon.startAnimation(alphaAnimation);
            canLike = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Must be set for any navigation to happen; every use of this field checks it for null.
     */
    public void setOnOpusDetailClickListener(ArticleDetailView opusDetailListener) {
        this.opusDetailListener = opusDetailListener;
    }
    /**
     * One worker thread for the exposure report of reportExposure; it is shut down on detach and
     * replaced on reattach.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * A view detached and then reattached would otherwise hold a shut-down executor that refuses
     * new tasks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    /**
     * Shutdown lets already queued tasks finish but refuses new ones until the view is attached
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        executor.shutdown();
        super.onDetachedFromWindow();
    }

    /**
     * Hands the post's begin and end times and its click_monitor data to CommonUtils on this
     * view's executor; does nothing before setData.
     */
    private void reportExposure() {
        if (articleInfo == null) {
            return;
        }
        // Called from the link handler, so it must run while attached, when the executor is live.
        CommonUtils.prefetchUrlsInWindow(getContext(), executor, articleInfo.begin_time, articleInfo.end_time, articleInfo.click_monitor);
    }

    /**
     * Fills every child from detailInfo; null, or an object equal to the current one, is ignored
     * so a repeated bind causes no reload or flicker.
     */
    public void setData(ArticleDetailInfo detailInfo) {
        if (detailInfo == null) {
            return;
        }

        // The check goes through ArticleDetailInfo.equals, so rebinding with the same object or
        // one that compares equal is skipped.
        if (detailInfo.equals(articleInfo)) {
            return;
        }
        this.articleInfo = detailInfo;
        // Normalises a missing count or the literal text "null" to "0" in the passed object
        // itself, so the parseInt below sees a number; any other non-numeric text makes parseInt
        // throw NumberFormatException.
        if ("null".equals(detailInfo.stats.like_count) || detailInfo.stats.like_count == null) {
            detailInfo.stats.like_count = "0";
        }
        if (!TextUtils.isEmpty(detailInfo.stats.like_count)) {
            // stats and actions are dereferenced without null checks, so both must be present in
            // detailInfo.
            likeCount = Integer.parseInt(detailInfo.stats.like_count);
        }
        // Any is_like other than 0 or 1 leaves the like icon as it was from the previous bind.
        if (detailInfo.actions.is_like == 1) {
            likeIcon.setImageResource(DrawableIds.opus_zan_icon);
        } else if (detailInfo.actions.is_like == 0) {
            likeIcon.setImageResource(DrawableIds.opus_zan_dark);
        }
        // The two string literals select the male or female icon; any other value, or a missing
        // user_info, hides the icon.
        if (null != (detailInfo.user_info) && "男".equals(detailInfo.user_info.sex)) {
            maleIcon.setImageResource(DrawableIds.user_male_icon);
            maleIcon.setVisibility(VISIBLE);
        } else if (null != (detailInfo.user_info) && "女".equals(detailInfo.user_info.sex)) {
            maleIcon.setImageResource(DrawableIds.user_female_icon);
            maleIcon.setVisibility(VISIBLE);
        } else {
            maleIcon.setVisibility(GONE);
        }

        if (null != (detailInfo.user_info) && detailInfo.user_info.is_vip == 1) {
            vipIcon.setVisibility(VISIBLE);
        } else {
            vipIcon.setVisibility(GONE);
        }

        // level must parse as an int; a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (null != (detailInfo.user_info) && !TextUtils.isEmpty(detailInfo.user_info.level)) {
            levelIcon.setImageResource(ShareCardRenderer.getCclevelIcon(Integer.parseInt(detailInfo.user_info.level)));
            levelIcon.setVisibility(VISIBLE);
        } else {
            levelIcon.setVisibility(GONE);
        }
        // "none" and "fans" show the follow button unless the author is the signed-in user; any
        // other non-empty state means already followed and hides the button; an empty state leaves
        // the button as it was.
        if (!TextUtils.isEmpty(detailInfo.follow_state)) {
            if ("none".equals(detailInfo.follow_state) || "fans".equals(detailInfo.follow_state)) {
                if (detailInfo.user_id.equals(UserPrefs.getUserId(getContext()))) {
                    updateFollowState(true);
                    followLayout.setVisibility(GONE);
                } else {
                    updateFollowState(false);
                }
            } else {
                updateFollowState(true);
                followLayout.setVisibility(GONE);
            }
        }
        if (detailInfo.is_private == 1) {
            privateText.setVisibility(View.VISIBLE);
        } else {
            privateText.setVisibility(View.GONE);
        }
        if (null != (detailInfo.user_info)) {
            nicknameText.setText(detailInfo.user_info.nickname);
        }
        // The source label is hidden when come_from_id is 1 or the source text is null, empty or
        // the text "null"; the time is shown in both branches.
        if (detailInfo.come_from_id == 1 || "null".equals((detailInfo.come_from_str)) || detailInfo.come_from_str == null
                || "".equals(detailInfo.come_from_str)) {
            timeText.setText(detailInfo.add_time);
            fromText.setVisibility(View.GONE);
            fromText.setText("");
        } else {
            timeText.setText(detailInfo.add_time);
            fromText.setVisibility(View.VISIBLE);
            fromText.setText(detailInfo.come_from_str);
        }
        // Topics show first; the activity block below runs afterwards, so a non-empty activity
        // label hides the topics again and wins, e.g. a post with two topics and an activity label
        // shows only the label.
        List<TopicInfo> topicInfos = articleInfo.topic;
        if (topicInfos != null && topicInfos.size() > 0) {
            topicContainer.setVisibility(View.VISIBLE);
            topicContainer.setData(articleInfo.topic);
            activityText.setVisibility(View.GONE);
        }
        // Without an activity this block is skipped, so activityText keeps the visibility set
        // above.
        if (null != articleInfo.activity) {
            if (null != (articleInfo.activity.label) && articleInfo.activity.label.length() > 0) {
                topicContainer.setVisibility(View.GONE);
                activityText.setText(articleInfo.activity.label);
                activityText.setVisibility(View.VISIBLE);
            }
            // A post whose activity has an id but no label, and which has no text and no topics,
            // shrinks the action bar's top margin to 13 dp so the bar sits closer to the media.
            if (articleInfo.activity.active_id != null && TextUtils.isEmpty(articleInfo.activity.label) && TextUtils.isEmpty(articleInfo.content)
                    && (articleInfo.topic == null || articleInfo.topic.size() == 0)) {
                LinearLayout.LayoutParams rowparams = (LinearLayout.LayoutParams) actionLayout.getLayoutParams();
                rowparams.topMargin = CommonUtils.scaleByDensity(13);
                actionLayout.setLayoutParams(rowparams);
            }
        }
        // user_idents is dereferenced without a null check whenever user_info is present.
        if (null != (detailInfo.user_info) && detailInfo.user_info.user_idents.kol == 1) {
            avatarView.setMaster(true);
        } else {
            avatarView.setMaster(false);
        }

        // Clears the old avatar first so the previous author's picture does not stay on screen
        // while the new URL loads or when user_info is missing.
        avatarView.setImageBitmap(null);
        if (null != (detailInfo.user_info)) {
            avatarView.setImageUrl(detailInfo.user_info.avatar);
        }
        // Links found by TextLinkifier are coloured and routed to linkListener; an empty text
        // hides the view and clears it.
        if (!TextUtils.isEmpty(detailInfo.content)) {
            contentText.setVisibility(VISIBLE);
            contentText.setText(detailInfo.content);
            TextLinkifier linkifier = TextLinkifier.create();
            linkifier.setLinkColor(0xFF3271A8);
            linkifier.linkify(contentText);
            linkifier.setClickListener(linkListener);
        } else {
            contentText.setVisibility(GONE);
            contentText.setText("");
        }
        // Type 2 hides the pager, the cover and the video icon, and only resizes coverImage
        // through adjustImageRatio; no image is loaded in this branch.
        if (detailInfo.type == 2) {
            imagePager.setVisibility(GONE);
            coverImage.setVisibility(GONE);
            videoIcon.setVisibility(GONE);
            adjustImageRatio(detailInfo.cover_img_width, detailInfo.cover_img_height);
        } else {
            videoIcon.setVisibility(GONE);
            // GIF covers go to the blurred GIF area; static covers are split by aspect ratio,
            // 0.5625 (9:16) and wider into the pager, narrower into a single tall cover.
            if (CommonUtils.isGifPath(detailInfo.cover_img_url)) {
                coverGifLayout.setVisibility(VISIBLE);
                coverImage.setVisibility(GONE);
                imagePager.setVisibility(GONE);
                // Width follows the GIF's aspect at the fixed scaled 362 dp height, e.g. if that
                // height is 724 px, a 400×300 GIF gets (int)(1.333 × 724) = 965 px.
                float gifImgRatio = (detailInfo.cover_img_width * 1f) / detailInfo.cover_img_height;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (gifImgRatio * CommonUtils.scaleByDensity(362)), matchParent);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                coverGifView.setLayoutParams(params);
                loadCoverGif(detailInfo.cover_img_url);
            } else if ((detailInfo.cover_img_width * 1f) / detailInfo.cover_img_height >= 0.5625f) {
                coverImage.setVisibility(GONE);
                imagePager.setVisibility(VISIBLE);
                if (detailInfo.img != null && detailInfo.img.size() > 0) {
                    ImageSize[] imgs = new ImageSize[detailInfo.img.size()];
                    String[] imgUrl = new String[detailInfo.img.size()];
                    for (int i = 0; i < imgs.length; i++) {
                        imgs[i] = new ImageSize();
                        imgs[i].height = detailInfo.img.get(i).height;
                        imgs[i].width = detailInfo.img.get(i).width;
                        imgUrl[i] = detailInfo.img.get(i).url_640;
                    }
                    imagePager.setData(imgUrl, imgs);
                }
            } else {
                coverImage.setVisibility(View.VISIBLE);
                // Covers narrower than 9:16 get a fixed 9:16 box at full width, e.g. sw = 1080
                // gives 1080×1920, so the image is cropped rather than shown at its own height.
                RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                int sw = CommonUtils.getScreenShortSide();
                coverParams.width = sw;
                coverParams.height = (int) (CommonUtils.getScreenShortSide() / 0.5625f);
                coverImage.setLayoutParams(coverParams);
                imagePager.setVisibility(GONE);
                // The bitmap is decoded at the box size and centre-cropped before FIT_XY is
                // applied, so the image fills the box without distortion.
                ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
                builder.load2(detailInfo.cover_img_url);
                builder.asBitmap2();
                builder.override(coverParams.width, coverParams.height);
                builder.centerCrop();
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.into(new SimpleImageCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource) {
                        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        coverImage.setImageBitmap(resource);
                    }
                });
            }
        }

        // location_info must be non-null; a non-empty summary shows the chip with its text and an
        // empty one hides it.
        if (!TextUtils.isEmpty(detailInfo.location_info.loca_summary)) {
            RelativeLayout.LayoutParams parmas1 = new RelativeLayout.LayoutParams(matchParent, wrapContent);
            parmas1.addRule(RelativeLayout.BELOW, imagePager.getVisibility() == VISIBLE ? imagePager.getId() : coverImage.getId());
            parmas1.leftMargin = (int) CommonUtils.scaleByDensity(20);
            parmas1.topMargin = -(int) CommonUtils.scaleByDensity(86);

            locationLayout.setVisibility(VISIBLE);
            locationText.setText(detailInfo.location_info.loca_summary);
        } else {
            locationLayout.setVisibility(View.GONE);
        }
    }
}

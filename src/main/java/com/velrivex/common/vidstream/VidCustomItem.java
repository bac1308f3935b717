/*
 * Renders one page of a vertically paged video feed as a RelativeLayout. It shows the cover, the
 * author row, an expandable caption, like, comment and share counters, and a player panel that a
 * tap swaps in. setData binds an ArticleDetailInfo and rebuilds every listener. The host player
 * calls updateProgress, showLoading/hideLoading, showPlayIcon/hidePlayIcon and hideCover, and gets
 * user actions back through IVideoOperateListener. Like, unlike, follow and delete requests run on
 * RxJava from the io scheduler to the main thread, and reset() disposes them. The panelVisible,
 * loading and likeEnabled flags decide which progress view shows and when the like button
 * responds.
 */
package com.velrivex.common.vidstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.Analytics;
import app.res2.AnimRes;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.elnenor.communityplayer.listener.IVideoPlayerListener;
import com.elnenor.communityplayer.util.VideoPlayerUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.ViewWrapper;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.vidstream.video.videolist.IVideoOperateListener;
import com.velrivex.common.vidstream.video.videolist.RecyclerViewEmptySupport;
import com.velrivex.ctrls.HorizontalProgressBarWithOrc;
import com.velrivex.ctrls.ResizableImageView;
import com.velrivex.ctrls.ScrollExpandableTextView;
import com.velrivex.ctrls.comment.CloseListener;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.popupwindow.CustomPopupWindow;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.ImageViewCallback;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds direct references to the inflated child views. Most handlers read the shared articleInfo
 * field, so setData must run before any click, gesture or request callback can do useful work.
 */
public class VidCustomItem extends RelativeLayout
{

    // 视频容器
    RelativeLayout videoContainer;
    ResizableImageView coverImage; // 展示视频封面的ImageView
    ImageView playImage; // 播放标志Image
    /**
     * Thin progress line shown while the player panel is hidden. It is styled once in initView and
     * filled through setProgressRatio in updateProgress.
     */
    public HorizontalProgressBarWithOrc progressBar;

    // 内容详情图层底部的信息展示
    ImageView avatarImage;
    TextView nicknameText;
    ImageView followImage;
    TextView followText;
    LinearLayout followLayout;
    ScrollExpandableTextView contentText;

    // 评论输入布局
    LinearLayout cmtHintLayout;

    // 底部的操作栏
    LottieAnimationView likeAnimView;
    TextView likeHintText;
    TextView likeNumText;
    RelativeLayout likeLayout;
    ImageView cmtImage;
    TextView cmtHintText;
    TextView cmtNumText;
    RelativeLayout cmtLayout;
    ImageView shareImage;
    TextView shareHintText;
    TextView shareNumText;
    RelativeLayout shareLayout;

    // 底部播放栏视图
    RelativeLayout bottomLayout;
    SeekBar progressSeekBar;
    ImageView bottomPlayImage;

    // 播放器视图
    LinearLayout timeLayout;
    RelativeLayout playerLayout;
    ImageView loadingImageView;
    ImageView blurImage;
    ImageView maskImage;
    LinearLayout userInfoLayout;
    TextView currentText;
    TextView totalText;
    TextView timeDivider;

    // 滑动引导提示图层
    RelativeLayout slideTipsLayout;
    LinearLayout tipsContent;

    // 双击喜欢图片
    ImageView bigLikeImage;

    // 显示标题及Tag的布局
    private LinearLayout animLayout;
    private LinearLayout tagLayout;
    private ImageView tagImage;
    private TextView tagText;
    private TextView titleText;

    /**
     * Replaced on each setData and mutated in place by the like, unlike and follow callbacks. The
     * same object is posted on EventBus, so list data and view stay in step.
     */
    public ArticleDetailInfo articleInfo; // 文章详情，与列表项数据相对应
    private Context context;
    /**
     * Supplied by setRecyclerView and read on every confirmed single tap. It must be set before
     * the user can tap the item.
     */
    RecyclerViewEmptySupport recyclerView;
    /**
     * Adapter position from setData. It is only forwarded to CmtInputFragment when the comment
     * input opens.
     */
    private int itemPosition;

    /**
     * Built in initView around GestureHandler. The touch listener installed by initListeners feeds
     * it every MotionEvent.
     */
    private GestureDetector gestureDetector;
    private IVideoOperateListener operateListener;

    /**
     * Exposes animLayout's height as an animatable "height" property. A new one is created by
     * initTagLayout each time the tag row is shown, and showTagAnim animates it.
     */
    private ViewWrapper heightWrapper;

    /**
     * Delayed grow-then-fade set built by showTagAnim. Both hideTagAnim and reset cancel it, so a
     * pending reveal never fires after the panel opens or the item is rebound.
     */
    private AnimatorSet tipsAnimSet;

    /**
     * Code-only constructor. It delegates down to the three-argument form so init runs exactly
     * once.
     */
    public VidCustomItem(Context context)
    {
        this(context, null);
    }

    public VidCustomItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VidCustomItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared setup for all constructors. It inflates the views before any listener exists, because
     * listeners are attached only later in setData.
     */
    private void init(Context context)
    {
        // Being clickable lets onTouchEvent consume the DOWN event even when the gesture detector
        // returns false. Later events in the gesture keep arriving, which double-tap detection
        // needs.
        this.setClickable(true);
        // Must be assigned before initView, which builds the GestureDetector from this.context.
        this.context = context;
        initView(context);

        // Created after inflation. Requests can only start from listeners that setData installs,
        // so the list exists before any onSubscribe adds to it.
        disposables = new ArrayList<>();
    }

    /**
     * Runs at the end of every setData, replacing the previous listeners. The profile clicks
     * capture the article argument, while the follow, like, comment, share and tag handlers read
     * the articleInfo field at click time.
     */
    private void initListeners(ArticleDetailInfo article)
    {
        // 手势控制
        this.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // All touch handling goes through the detector. Single and double taps reach
                // GestureHandler, and the detector's return value decides whether the touch
                // listener consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Opens the author's zone page with a minimal UserInfo. user_id is always copied; avatar
        // and nickname are copied only when user_info exists.
        avatarImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = article.user_id;
                if(article.user_info != null)
                {
                    userInfo.avatar = article.user_info.avatar;
                    userInfo.nickname = article.user_info.nickname;
                }
                TaZoneActivity.launch(context,userInfo);
            }
        });

        // Same profile launch as the avatar, so both entry points pass identical data.
        nicknameText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = article.user_id;
                if(article.user_info != null)
                {
                    userInfo.avatar = article.user_info.avatar;
                    userInfo.nickname = article.user_info.nickname;
                }
                TaZoneActivity.launch(context,userInfo);
            }
        });

        // 关注操作
        CommonUtils.setTouchAlpha(followLayout,0.4f);
        // Runs the permission check first. It then disables the button until the followUser
        // response re-enables it, so repeated taps cannot send duplicate requests.
        followLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注))
                    return;
                followLayout.setEnabled(false);
                // Scales to 90% around the center for 150 ms and plays back once in reverse, so
                // the press effect lasts about 300 ms.
                ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(150);
                animation.setFillAfter(true);
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                        // The label switches to the followed style at the animation's turning
                        // point, before the server answers. The onResult callback in followUser
                        // restores the unfollowed style.
                        setFollowState(true);
                    }
                });
                followLayout.startAnimation(animation);

                // Uses the articleInfo field rather than the captured argument. After setData both
                // refer to the same object.
                followUser(VidCustomItem.this.articleInfo.user_id);

            }
        });

        // 喜欢操作
        likeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞))
                    return;
                // Passes false, so no large heart is drawn, and a successful like shows the random
                // toast text.
                toggleLike(false);
            }
        });


        // 评论列表
        cmtLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The comment list needs a BaseActivity host to load the fragment, plus stats for
                // the initial cmt_count. If either is missing, the tap does nothing.
                if (!(context instanceof BaseActivity) || articleInfo == null || articleInfo.stats == null)
                    return;
                // The title bar stays hidden while the fragment is open. The fragment's close
                // listener brings it back.
                setTitleBarVisible(false);
                final OpusCommentFragment commentFragment = OpusCommentFragment.newInstance(articleInfo.art_id, articleInfo.stats.cmt_count, null);
                commentFragment.setCloseListener(new CloseListener()
                {
                    @Override
                    public void onClose()
                    {
                        setTitleBarVisible(true);
                    }
                });
                ((BaseActivity) context).loadRootFragment(ViewIds.cmt_fragment_frame_layout, commentFragment, null);
            }
        });

        // 分享操作
        shareLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSharePopup();
            }
        });

        // 评论输入操作
        cmtHintLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论))
                    return;
                // When this condition holds, the key is recorded with addGuideStatus and the
                // dialog is shown. The tap then returns without opening the comment input. The
                // dialog's own click handler does nothing.
                if (UserPrefs.hasLoginInfo(getContext()) && !UserPrefs.isLoggedIn(getContext()) && UserPrefs.isGuideShown(getContext(), "cmt_check_bind_phone"))
                {
                    UserPrefs.addGuideStatus(getContext(), "cmt_check_bind_phone");
                    ToastDialogs.showBindPhoneDialog(getContext(), new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    return;
                }

                if (!(context instanceof BaseActivity))
                    return;
                setTitleBarVisible(false);
                // Unlike the comment list, this path does not check articleInfo for null before
                // reading art_id.
                CmtInputFragment fragment = CmtInputFragment.newInstanceWithoutInfo(articleInfo.art_id,
                        itemPosition);
                fragment.setOnCloseListener(new CloseListener()
                {
                    @Override
                    public void onClose()
                    {
                        setTitleBarVisible(true);
                    }
                });
                ((BaseActivity) context).loadRootFragment(ViewIds.cmt_fragment_frame_layout, fragment, null);
            }
        });

        // 内容缩展显示的监听
        contentText.setOnOperateListener(new ScrollExpandableTextView.OperateListener()
        {
            @Override
            public void onExpand()
            {
                // The mask darkens the video behind the caption only while the text is expanded.
                maskImage.setVisibility(VISIBLE);
            }

            @Override
            public void onCollapse()
            {
                maskImage.setVisibility(GONE);
            }
        });

        // 播放按钮点击
        playImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both play icons forward to the same callback. The host decides whether to play
                // or pause and then calls showPlayIcon or hidePlayIcon.
                if (operateListener != null)
                    operateListener.onPlayIconClick();
            }
        });

        bottomPlayImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (operateListener != null)
                    operateListener.onPlayIconClick();
            }
        });

        // 进度拖动操作
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // While dragging, the thumb switches to the pressed drawable with a 15 px offset.
                // Both are restored in onStopTrackingTouch.
                seekBar.setThumbOffset(15);
                seekBar.setThumb(getResources().getDrawable(DrawableIds.ic_thumb_press));

                if (operateListener != null)
                {
                    operateListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                seekBar.setThumbOffset(0);
                seekBar.setThumb(getResources().getDrawable(DrawableIds.ic_thumb_normal));

                if (operateListener != null)
                {
                    operateListener.onStopTrackingTouch(seekBar);
                }

                // After a seek the centered play icon is hidden and the bottom icon returns to the
                // play drawable, whatever the host did in onStopTrackingTouch.
                hidePlayIcon();
            }
        });

        // 标签点击操作监听
        CommonUtils.setTouchAlpha(tagLayout,0.4f);
        tagLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // tagLayout is visible only when articleInfo.tag is non-null with tag_type 1, 2 or
                // 3, so a click only arrives when tag exists.
                LinkOpener.getInstance().openUrl(context, articleInfo.tag.uri);
            }
        });
    }

    /**
     * True while the seek bar and time panel replace the author block. togglePanel flips it and
     * resetPanel clears it. hideLoading reads it to choose which progress view returns.
     */
    private boolean panelVisible; // 播放面板显示与否标志
    /**
     * Set by showLoading and cleared by hideLoading and reset. While true, togglePanel keeps both
     * progress views hidden.
     */
    private boolean loading; // 播放器加载状态

    private void initView(Context context)
    {
        // With attachToRoot true, the item layout is added directly under this view, and every
        // lookup below searches that tree.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_vid_stream, this, true);
        videoContainer = view.findViewById(ViewIds.video_container);
        coverImage = view.findViewById(ViewIds.cover_image_view);
        playImage = view.findViewById(ViewIds.play_image_view);
        avatarImage = view.findViewById(ViewIds.avatar_image_view);
        nicknameText = view.findViewById(ViewIds.nickname_text_view);
        followImage = view.findViewById(ViewIds.follow_image_view);
        followText = view.findViewById(ViewIds.follow_text_view);
        followLayout = view.findViewById(ViewIds.follow_relative_layout);
        contentText = view.findViewById(ViewIds.content_scroll_expand_text_view);
        progressBar = view.findViewById(ViewIds.vid_stream_progress);
        {
            // White arc over a 30%-alpha white track, 1 px stroke, drawn only as a horizontal line
            // with a 63 dp radius.
            progressBar.setArcBackgroudColor(CommonUtils.withAlpha(0xffffffff, 0.3f));
            progressBar.setArcColor(0xffffffff);
            progressBar.setStrokeWidth(1);
            progressBar.setIsOnlyHorizontal(true); //只显示水平线
            progressBar.setRadius(CommonUtils.dpToPx(getContext(), 63)); //设置半径大小
        }

        cmtHintLayout = view.findViewById(ViewIds.cmt_hint_linear_layout);

        likeAnimView = view.findViewById(ViewIds.like_image_view);

        likeHintText = view.findViewById(ViewIds.like_hint_text_view);
        likeNumText = view.findViewById(ViewIds.like_num_text_view);
        likeLayout = view.findViewById(ViewIds.like_relative_layout);

        cmtImage = view.findViewById(ViewIds.cmt_image_view);
        cmtHintText = view.findViewById(ViewIds.cmt_hint_text_view);
        cmtNumText = view.findViewById(ViewIds.cmt_num_text_view);
        cmtLayout = view.findViewById(ViewIds.cmt_relative_layout);

        shareImage = view.findViewById(ViewIds.share_image_view);
        shareHintText = view.findViewById(ViewIds.share_hint_text_view);
        shareNumText = view.findViewById(ViewIds.share_num_text_view);
        shareLayout = view.findViewById(ViewIds.share_relative_layout);

        bottomLayout = view.findViewById(ViewIds.bottom_relative_layout);
        progressSeekBar = view.findViewById(ViewIds.progress_seek_bar);
        bottomPlayImage = view.findViewById(ViewIds.bottom_play_image_view);

        timeLayout = view.findViewById(ViewIds.time_linear_layout);
        playerLayout = view.findViewById(ViewIds.player_relative_layout);
        loadingImageView = view.findViewById(ViewIds.loading_image_view);
        // The cast requires the loading ImageView's drawable to be an AnimationDrawable.
        // showLoading fetches it again if this stays null.
        loadingAnim = (AnimationDrawable) loadingImageView.getDrawable();
        blurImage = view.findViewById(ViewIds.blur_image_view);
        maskImage = view.findViewById(ViewIds.mask_image_view);
        userInfoLayout = view.findViewById(ViewIds.userinfo_linear_layout);
        currentText = view.findViewById(ViewIds.current_text_view);
        totalText = view.findViewById(ViewIds.total_text_view);
        timeDivider = view.findViewById(ViewIds.time_divider);

        slideTipsLayout = view.findViewById(ViewIds.slide_tips_relative_layout);
        tipsContent = view.findViewById(ViewIds.tips_content);

        bigLikeImage = view.findViewById(ViewIds.big_like_image_view);

        animLayout = view.findViewById(ViewIds.anim_linear_layout);
        tagLayout = view.findViewById(ViewIds.tag_linea_layout);
        tagImage = view.findViewById(ViewIds.tag_image_view);
        tagText = view.findViewById(ViewIds.tag_text_view);
        titleText = view.findViewById(ViewIds.tag_title_text_view);

        // Uses this.context, which init assigned just before calling initView.
        gestureDetector = new GestureDetector(this.context, new GestureHandler());
    }

    /**
     * Turns taps on the item into panel toggles and double-tap likes. Returning false leaves the
     * event unconsumed for the detector.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // When the list has scrolling disabled, a single tap is consumed and the panel stays
            // as it is.
            if(!recyclerView.isScrollEnabled())
                return true;
            togglePanel();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点赞))
                return false;
            // A double tap never unlikes. If the article is not yet liked, the toggleLike path
            // animates and sends the request. If it is already liked, only the like animation
            // replays, with no request.
            if (articleInfo.actions.is_like == 0)
            {
                toggleLike(true);
            } else
            {
                playLikeAnim(true);
            }

            return false;
        }
    }

    /**
     * Exposed for the host. animateRotation and resetRotation rotate and scale this same
     * container.
     */
    public RelativeLayout getVideoContainer()
    {
        return videoContainer;
    }

    public void setRecyclerView(RecyclerViewEmptySupport recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    /**
     * The background of the slide hint and its content are toggled separately, so the host can
     * show the dim layer without the text.
     */
    public void setSlideTipsBackgroundVisible(boolean visible)
    {
        slideTipsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSlideTipsVisible(boolean visible)
    {
        tipsContent.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Receives each request's Disposable in onSubscribe. reset() disposes any that are still live
     * and then empties the list.
     */
    private List<Disposable> disposables;

    /**
     * The follow hint popup currently shown. It is dismissed before a new one replaces it.
     */
    private CustomPopupWindow followGuidePopup;

    /**
     * Cleared by toggleLike before any like or unlike work. It is set back to true by
     * updateLikeCount, by the request onResult callbacks, by reset, and by the setData catch
     * block.
     */
    private boolean likeEnabled = true; // 点赞请求未完成时禁止重复操作

    /**
     * 切换播放面板与详情信息的显示
     */
    private void togglePanel()
    {
        // If the caption is expanded, a tap only collapses it and the panel state is left
        // unchanged.
        if (contentText.isExpanded())
        {
            contentText.collapse();
        } else
        {
            // Opening the panel makes the author block, progress line, bottom bar and caption
            // INVISIBLE, so they keep their space. The seek bar appears only when not loading;
            // otherwise hideLoading reveals it later because panelVisible is true.
            panelVisible = !panelVisible;
            if (panelVisible)
            {
                if (!loading)
                    progressSeekBar.setVisibility(View.VISIBLE);
                else
                    progressSeekBar.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                contentText.setVisibility(View.INVISIBLE);
                // The title keeps its space with INVISIBLE only when there is a title to return.
                // With no title it is GONE in both branches.
                if (articleInfo == null || TextUtils.isEmpty(articleInfo.title))
                {
                    titleText.setVisibility(View.GONE);
                } else
                {
                    titleText.setVisibility(INVISIBLE);
                }
                hideTagAnim();
            } else
            {
                // Closing restores the author block and bottom bar. The progress line returns only
                // when not loading. The caption and tag row are then rebuilt from the current
                // article.
                playerLayout.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.VISIBLE);
                if (!loading)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // 恢复正文和标签的显示
                updateContentVisibility();
                showTagAnim();
                if (articleInfo == null || TextUtils.isEmpty(articleInfo.title))
                {
                    titleText.setVisibility(View.GONE);
                } else
                {
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 重置面板显示状态
     */
    private void resetPanel()
    {
        // Forces the closed-panel layout without animation. hideLoading runs before progressBar is
        // shown, so loading is already false when the progress line appears.
        panelVisible = false;
        playerLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        hideLoading();
        progressBar.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        // Collapses the tag row to zero height again, ready for showTagAnim to reveal it.
        initTagLayout();
        updateContentVisibility();
    }

    /**
     * 设置数据
     *
     * @param article 数据源
     */
    public void setData(ArticleDetailInfo article, final int position)
    {
        // A null article returns early and leaves the previous binding, listeners included, in
        // place.
        if (article == null)
            return;
        this.articleInfo = article;
        this.itemPosition = position;

        // The cover view sizes itself from the article's width and height, so landscape and
        // portrait covers keep their proportions.
        coverImage.setAspectRatio(article.cover_img_width, article.cover_img_height); // 按封面比例调整尺寸

        // 封面背景图(加载前判断是否为同一张图)
        if (coverImage.getTag() == null || !coverImage.getTag().equals(CommonUtils.md5HexUtf8(article.cover_img_url)))
        {
            // Black placeholder and a 0.1 thumbnail give an immediate frame while the full bitmap
            // loads. The result is written in onResourceReady.
            ImageRequestBuilder builder = ImageRequestBuilder.with(context);
            builder.load2(article.cover_img_url);
            builder.asBitmap2();
            builder.placeholder(android.R.color.black);
            builder.thumbnail(0.1f);
            builder.into(new ImageViewCallback<Bitmap>(coverImage)
            {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap)
                {
                    coverImage.setImageBitmap(bitmap);
                    coverImage.setTag(ViewIds.glide_img_id, CommonUtils.md5HexUtf8(article.cover_img_url)); // 设置标签
                }
            });
        }

        // 注册屏幕方向监听
        if (context instanceof VideoListActivity)
        {
            ((VideoListActivity) context).addOrientationListener(orientationListener);
        }

        // 头像(加载前判断是否为同一张图)
        if (article.user_info != null && !TextUtils.isEmpty(article.user_info.avatar))
        {
            // The avatar's URL hash is stored as a keyed tag before loading. If the same avatar is
            // already bound, no request is made. Otherwise onResourceReady applies the drawable
            // only when the tag still matches, so a late result from an earlier bind cannot
            // overwrite a newer one.
            if (!CommonUtils.md5HexUtf8(article.user_info.avatar).equals(avatarImage.getTag(ViewIds.glide_img_id)))
            {
                avatarImage.setTag(ViewIds.glide_img_id, CommonUtils.md5HexUtf8(article.user_info.avatar));
                ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                builder.load2(article.user_info.avatar);
                builder.circleCrop();
                builder.dontAnimate();
                builder.into(new ImageViewCallback<Drawable>(avatarImage)
                        {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource)
                            {
                                if (CommonUtils.md5HexUtf8(article.user_info.avatar)
                                        .equals(avatarImage.getTag(ViewIds.glide_img_id)))
                                {
                                    avatarImage.setBackground(null);
                                    avatarImage.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onLoadFail(Drawable errorDrawable)
                            {
                                // Clearing the tag on failure makes the next setData with the same
                                // URL try the load again.
                                avatarImage.setTag(ViewIds.glide_img_id, null);
                            }
                        });
            }
        }

        // When user_info is absent, the previous nickname text is left as it was.
        if (article.user_info != null)
            nicknameText.setText(article.user_info.nickname);

        // 内容为空时隐藏正文视图
        if (!TextUtils.isEmpty(article.content))
        {
                // Primary spans open their id as a link. Secondary spans are topic titles: for
                // title "cats" the code searches article.topic for "#cats#" and opens the first
                // match's uri.
                contentText.setVisibility(VISIBLE);
                contentText.bindText(article.content, new ViewTextListener()
                {
                    @Override
                    public void onPrimary(View view, String id)
                    {
                        LinkOpener.getInstance().openUrl(context, id);
                    }

                    @Override
                    public void onSecondary(View view, String title)
                    {
                        List<TopicInfo> topics = article.topic;
                        String tempText = "#" + title + "#";
                        for (int i = 0; i < topics.size(); i++)
                        {
                            if (topics.get(i).title.equals(tempText))
                            {
                                LinkOpener.getInstance().openUrl(context, topics.get(i).uri);
                                break;
                            }
                        }
                    }
                });
        } else
        {
            contentText.setVisibility(GONE);
        }

        // 关注按钮的显示
        if ("none".equals(article.follow_state) || "fans".equals(article.follow_state))
        {
            // updateFollowState, which runs next, overrides this visibility: GONE for "follow" or
            // "both", VISIBLE for any other state.
            followLayout.setVisibility(VISIBLE);
            followText.setVisibility(VISIBLE);
            followImage.setVisibility(VISIBLE);
            followText.setText(StringRes2.follow);
        } else
        {
            followLayout.setVisibility(INVISIBLE);
        }

        // 设置关注图片
        updateFollowState();

        // 设置评论数量
        if (article.stats != null)
            setCmtCount(article.stats.cmt_count);

        // 分享区域的UI状态
        updateShareState();

        // like_count is a string. Integer.valueOf throws on text that is not numeric, and the
        // catch then sets the icon and guard directly and lets the rest of setData run.
        try
        {
            // 设置喜欢数量
            if (article.stats != null && Integer.valueOf(article.stats.like_count) > 0)
            {
                // like_count above zero shows the number in place of the hint. For example "12"
                // hides likeHintText and shows "12".
                likeHintText.setVisibility(GONE);
                likeNumText.setVisibility(VISIBLE);
                likeNumText.setText(String.valueOf(article.stats.like_count));
            } else
            {
                likeHintText.setVisibility(VISIBLE);
                likeNumText.setVisibility(GONE);
            }

            // 设置喜欢图标
            updateLikeState();

        } catch (Exception e)
        {
            e.printStackTrace();
            // The guard is re-enabled and only the icon is refreshed. The counters keep whatever
            // the try block had set before the exception.
            likeEnabled = true;
            updateLikeIcon();
        }

        // 设置标签
        if (article.tag != null)
        {
            tagLayout.setVisibility(VISIBLE);
            tagText.setText(article.tag.name);

            // 统一染色
            CommonUtils.setImageTint(context, tagImage, 0xffffffff);
            // The tint is applied before the drawable is chosen. tag_type 1, 2 and 3 select
            // different icons, and any other value hides the row.
            if (article.tag.tag_type == 1)
            {
                tagImage.setImageResource(DrawableIds.icon_article_item_topic_btn);
            } else if (article.tag.tag_type == 2)
            {
                tagImage.setImageResource(DrawableIds.icon_article_item_channel_btn);
            } else if (article.tag.tag_type == 3)
            {
                tagImage.setImageResource(DrawableIds.icon_article_item_actity_btn);
            } else
            {
                tagLayout.setVisibility(GONE);
            }
        } else
        {
            tagLayout.setVisibility(GONE);
        }

        // 设置标题
        if (!TextUtils.isEmpty(article.title))
        {
            titleText.setVisibility(VISIBLE);
            titleText.setText(article.title);
        } else
        {
            titleText.setVisibility(GONE);
        }

        // Clearing both guide flags lets progressListener consider the hints again for this
        // article. The UserPrefs records still decide whether they actually appear.
        likeGuideShown = false;
        followGuideShown = false;
        // Runs after tagLayout's visibility is settled, because initTagLayout reads it to collapse
        // or hide animLayout and to set the caption margin.
        initTagLayout();

        // Listeners go on last, after articleInfo is assigned, so the handlers never see the
        // previous article.
        initListeners(article);
    }

    /**
     * 重置播放器及视图状态
     */
    public void reset()
    {
        // Returns the view to an unbound state. Requests are disposed first so no callback updates
        // the view after it is rebound. resetPanel runs last because it calls hideLoading and
        // depends on loading already being false.
        likeEnabled = true;
        loading = false;
        if (followLayout != null)
        {
            followLayout.clearAnimation();
        }

        // Each live Disposable is disposed and the list emptied. A disposed request delivers no
        // onSuccess or onResult to this view.
        if (disposables != null && disposables.size() > 0)
        {
            for (Disposable disposable : disposables)
            {
                if (disposable != null && !disposable.isDisposed())
                {
                    disposable.dispose();
                }
            }
            disposables.clear();
        }

        // Drops any landscape rotation and scale at once, without animating.
        resetRotation();

        if (loadingAnim != null)
        {
            loadingAnim.stop();
        }

        if (progressSeekBar != null)
        {
            progressSeekBar.setProgress(0);
        }

        if (progressBar != null)
        {
            progressBar.setProgress(0f);
        }

        if (tipsAnimSet != null)
        {
            tipsAnimSet.cancel();
        }

        resetPanel();
    }

    /**
     * 设置评论文本
     */
    public void setCmtCount(int count)
    {
        // Zero or negative counts show the hint text instead of a number.
        if (count <= 0)
        {
            cmtHintText.setVisibility(VISIBLE);
            cmtNumText.setVisibility(GONE);
        } else
        {
            try
            {
                cmtHintText.setVisibility(GONE);
                cmtNumText.setVisibility(VISIBLE);
                cmtNumText.setText(String.valueOf(count));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Feeds both progress views and the time labels from the player's millisecond values.
     */
    public void updateProgress(long currentMills, long totalMills)
    {
        // The seek bar takes int values, so the duration is clamped to Integer.MAX_VALUE before
        // the cast.
        if (totalMills > Integer.MAX_VALUE)
            totalMills = Integer.MAX_VALUE;

        progressSeekBar.setMax((int) totalMills);
        if (totalMills > 0)
        {
            // The max is the duration itself, so the product is computed in long and reduces to
            // currentMills. For example current 30000 with total 60000 gives max 60000 and
            // progress 30000. A zero total leaves progress at 0.
            progressSeekBar.setProgress((int) (progressSeekBar.getMax() * currentMills / totalMills));
        } else
        {
            progressSeekBar.setProgress(0);
        }

        // The thin line gets the raw ratio, so it matches the seek bar without using the int max.
        progressBar.setProgressRatio(currentMills, totalMills);

        currentText.setText(VideoPlayerUtil.formatTime(currentMills));
        totalText.setText(VideoPlayerUtil.formatTime(totalMills)); // 时间长度
        timeDivider.setVisibility(VISIBLE);
    }

    public void hideCover()
    {
        if (coverImage != null)
        {
            coverImage.setVisibility(GONE);
        }
    }

    public void showCover(){
        if (coverImage != null)
        {
            coverImage.setVisibility(VISIBLE);
        }
    }


    /**
     * Repeated calls are ignored while loading is true, so the frame animation is not restarted.
     */
    public void showLoading()
    {
        if (loading)
            return;

        // Both progress views are hidden during loading. hideLoading brings back only the one that
        // matches panelVisible.
        loading = true;
        if (loadingImageView != null && loadingImageView.getVisibility() != View.VISIBLE)
        {
            loadingImageView.setVisibility(View.VISIBLE);
            if (loadingAnim == null)
            {
                loadingAnim = (AnimationDrawable) loadingImageView.getDrawable();
            }

            if (loadingAnim != null)
            {
                loadingAnim.setVisible(true, true);
                loadingAnim.start();
            }
        }

        if (progressSeekBar != null)
        {
            progressSeekBar.setVisibility(GONE);
        }

        if (progressBar != null)
        {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Clears the flag even when the spinner is already GONE, then shows the seek bar if the panel
     * is open or the thin line if it is closed.
     */
    public void hideLoading()
    {
        loading = false;
        if (loadingImageView != null && loadingImageView.getVisibility() != View.GONE)
        {
            loadingImageView.clearAnimation();
            if (loadingAnim != null)
            {
                loadingAnim.stop();
                loadingAnim.setVisible(false, false);
            }
            loadingImageView.setVisibility(View.GONE);
        }

        if (panelVisible)
        {
            progressSeekBar.setVisibility(VISIBLE);
        } else
        {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The centered icon appears and the bottom icon takes the pause drawable. hidePlayIcon sets
     * the opposite pair.
     */
    public void showPlayIcon()
    {
        if (playImage != null)
        {
            playImage.setVisibility(VISIBLE);
        }

        // 同步底部操作栏的播放图标
        if (bottomPlayImage != null)
        {
            bottomPlayImage.setImageResource(DrawableIds.ic_vid_stream_pause);
        }
    }

    public void hidePlayIcon()
    {
        if (playImage != null)
        {
            playImage.setVisibility(GONE);
        }


        // 同步底部操作栏的播放图标
        if (bottomPlayImage != null)
        {
            bottomPlayImage.setImageResource(DrawableIds.ic_vid_stream_play);
        }
    }

    /**
     * The like hint popup currently shown. It is dismissed before a new one replaces it.
     */
    private CustomPopupWindow likeGuidePopup;
    /**
     * Guards for the halfway hints. Once set, the hint is not reconsidered until setData clears
     * the flag.
     */
    private boolean followGuideShown = false;
    private boolean likeGuideShown = false;

    /**
     * 播放到一半时显示关注或喜欢的引导
     */
    public IVideoPlayerListener.OnProgressListener progressListener = new IVideoPlayerListener.OnProgressListener()
    {
        @Override
        public void onProgress(long progress, long total)
        {
            // Durations under 100 ms are ignored.
            if (total < 100)
                return;

            // The hint fires inside an open window of 300 ms on each side of the midpoint. For
            // total 10000, middle is 5000 and progress values 4701 through 5299 qualify.
            long middle = total / 2;

            if (middle > progress - 300 && middle < progress + 300)
            {
                // followGuideShown takes the negation of UserPrefs.isGuideShown for the key. The
                // popup opens, and the key is added, only when that leaves it false. Either way
                // the flag ends true. Showing this hint also sets likeGuideShown, so both popups
                // never appear in the same bind.
                if(!followGuideShown && followLayout.getVisibility() == View.VISIBLE)
                {
                    followGuideShown = !UserPrefs.isGuideShown(context, "opus_item_follow_guide");
                    if (!followGuideShown)
                    {
                        followGuideShown = true;
                        likeGuideShown = true;
                        showFollowGuide(followLayout);
                        UserPrefs.addGuideStatus(context, "opus_item_follow_guide");
                        return;
                    }
                }

                if (!likeGuideShown)
                {
                    // Same pattern for the like hint, with the extra rule that the article must
                    // not be liked. If it is liked, the flag stays false and the check repeats on
                    // later callbacks inside the window.
                    likeGuideShown = !UserPrefs.isGuideShown(context, "opus_item_like_guide");
                    if (!likeGuideShown && articleInfo != null && articleInfo.actions.is_like == 0)
                    {
                        likeGuideShown = true;
                        showLikeGuide(likeAnimView);
                        UserPrefs.addGuideStatus(context, "opus_item_like_guide");
                    }
                }
            }
        }
    };

    public void showFollowGuide(View anchorView)
    {
        if (followGuidePopup != null)
        {
            followGuidePopup.dismiss();
            followGuidePopup = null;
        }

        // Offsets are scaled by screen width, so the hint lands at the same relative spot above
        // and left of the follow button on any screen.
        followGuidePopup = ToastDialogs.showPopupWindow(context, anchorView, DrawableIds.bg_video_stream_follow_guide,
                -CommonUtils.scaleByScreenWidth(86),
                -CommonUtils.scaleByScreenWidth(192));
    }

    /**
     * Same pattern as showFollowGuide, with its own background and offsets, anchored to the like
     * animation view.
     */
    public void showLikeGuide(View arrowAnchorView)
    {
        if (likeGuidePopup != null)
        {
            likeGuidePopup.dismiss();
            likeGuidePopup = null;
        }

        likeGuidePopup = ToastDialogs.showPopupWindow(context, arrowAnchorView, DrawableIds.bg_video_stream_like_guide,
                -CommonUtils.scaleByScreenWidth(176),
                -CommonUtils.scaleByScreenWidth(212));
    }

    /**
     * 设置图片旋转角度
     */
    private int rotation;

    /**
     * Turns the centered play icon together with the container, so the icon stays upright relative
     * to the rotated video.
     */
    private ObjectAnimator rotateAnim;
    /**
     * Cancelled and rebuilt on each call, so two rotations never run against the same views at
     * once.
     */
    private AnimatorSet rotateSet;

    /**
     * 根据方向旋转并缩放视频容器
     */
    private void animateRotation(int newRotation)
    {
        // A running rotation is cancelled and a fresh set is built for each rotation.
        if (rotateSet != null)
            rotateSet.cancel();
        rotateSet = new AnimatorSet();

        // Each branch builds container rotation, scaleX and scaleY that play together. No duration
        // is set, so the animators use the framework default.
        AnimatorSet.Builder builder;
        // Going from 270 back to 0 animates from -90 degrees rather than 270, which avoids a
        // three-quarter spin, and returns the scale to 1.
        if (rotation == 270 && newRotation == 0)
        {
            rotateAnim = ObjectAnimator.ofFloat(playImage, "rotation", -90f, 0);

            float oldScale = videoContainer.getScaleX();
            ObjectAnimator container_rotateAnim = ObjectAnimator.ofFloat(videoContainer, "rotation", -90f, 0);
            ObjectAnimator container_scaleXAnim = ObjectAnimator.ofFloat(videoContainer, "scaleX", oldScale, 1.0f);
            ObjectAnimator container_scaleYAnim = ObjectAnimator.ofFloat(videoContainer, "scaleY", oldScale, 1.0f);
            builder = rotateSet.play(container_rotateAnim).with(container_scaleXAnim).with(container_scaleYAnim);
        } else if (rotation == 0 && newRotation == 270)
        {
            // Going from 0 to 270 also turns to -90 degrees, the short way round.
            rotateAnim = ObjectAnimator.ofFloat(playImage, "rotation", 0, -90f);

            float oldScale = videoContainer.getScaleX();
            // The new scale is the smaller of screen width over height and screen height over the
            // cover's shown height. On a 1080x1920 screen with a 608 px cover that is min(0.5625,
            // 3.16) = 0.5625, so the rotated video fits the screen width.
            float newScales = (float) ScreenUtils2.getScreenWidth(getContext()) / ScreenUtils2.getScreenHeight();
            float maxScale = (float) ScreenUtils2.getScreenHeight() / coverImage.getShowHeight();

            ObjectAnimator container_rotateAnim = ObjectAnimator.ofFloat(videoContainer, "rotation", 0, -90f);

            ObjectAnimator container_scaleXAnim = ObjectAnimator.ofFloat(videoContainer, "scaleX", oldScale, newScales > maxScale ? maxScale : newScales);
            ObjectAnimator container_scaleYAnim = ObjectAnimator.ofFloat(videoContainer, "scaleY", oldScale, newScales > maxScale ? maxScale : newScales);
            builder = rotateSet.play(container_rotateAnim).with(container_scaleXAnim).with(container_scaleYAnim);

        } else
        {
            // Every other pair animates between the raw values. For example 90 to 270 turns
            // through 180 degrees.
            rotateAnim = ObjectAnimator.ofFloat(playImage, "rotation", rotation, newRotation);

            float oldScale = videoContainer.getScaleX();
            float newScales = 1.0f;

            // Sideways targets use the same min-of-two-ratios scale as above. A target of 0
            // returns the scale to 1.
            if (Math.abs(newRotation) == 90 || Math.abs(newRotation) == 270)
            {
                float widthScale = (float) ScreenUtils2.getScreenWidth(getContext()) / ScreenUtils2.getScreenHeight();
                newScales = (float) ScreenUtils2.getScreenHeight() / coverImage.getShowHeight();
                if (!(widthScale > newScales))
                {
                    newScales = widthScale;
                }
            }

            ObjectAnimator container_rotateAnim = ObjectAnimator.ofFloat(videoContainer, "rotation", rotation, newRotation);
            ObjectAnimator container_scaleXAnim = ObjectAnimator.ofFloat(videoContainer, "scaleX", oldScale, newScales);
            ObjectAnimator container_scaleYAnim = ObjectAnimator.ofFloat(videoContainer, "scaleY", oldScale, newScales);
            builder = rotateSet.play(container_rotateAnim).with(container_scaleXAnim).with(container_scaleYAnim);
        }

        // The play icon's rotation joins the container set, so both finish together.
        builder.with(rotateAnim);
        rotateSet.start();
    }

    /**
     * 重置关联参数
     */
    private void resetRotation()
    {
        // Immediate reset with no animation. reset uses it so a recycled item starts upright at
        // scale 1.
        rotation = 0;
        if(playImage != null)
            playImage.setRotation(0);

        if(videoContainer != null)
        {
            videoContainer.setRotation(0);
            videoContainer.setScaleX(1);
            videoContainer.setScaleY(1);
        }

        rotation = 0;
    }

    /**
     * 视频列表页面方向监听变化，仅横向视频跟随旋转
     */
    private VideoListActivity.OrientationListener orientationListener = new VideoListActivity.OrientationListener()
    {
        @Override
        public void onOrientationChanged3(int mOrientation)
        {
            // Only covers wider than they are tall follow the device. Square and portrait covers
            // ignore orientation changes.
            if (articleInfo == null || articleInfo.cover_img_width <= articleInfo.cover_img_height)
                return;

            int newRotation = getRotationForOrientation(mOrientation);

            // The field is updated after animateRotation, because that method reads the old value
            // as its starting angle.
            if (rotation != newRotation)
            {
                animateRotation(newRotation);
                rotation = newRotation;
            }
        }
    };

    /**
     * Maps a sensor angle in degrees to a content rotation. Angles at or below 15, or at or above
     * 345, give 0. Angles from 75 to 134 give 270, and 226 to 284 give 90. Any other angle keeps
     * the current value, so 100 gives 270, 200 leaves rotation unchanged, and 350 gives 0.
     */
    private int getRotationForOrientation(int mOrientation)
    {
        int newRotation = rotation;
        if (mOrientation < 345 && mOrientation > 15)
        {
            if (mOrientation >= 75 && mOrientation < 135)
            {
                newRotation = 270;
            } else if (mOrientation > 225 && mOrientation < 285)
            {
                newRotation = 90;
            }
        } else
        {
            newRotation = 0;
        }
        return newRotation;
    }

    /**
     * Prepares the tag row before showTagAnim runs and sets the caption's bottom margin to match.
     */
    private void initTagLayout()
    {
        if (articleInfo == null || articleInfo.tag == null)
        {
            tagLayout.setVisibility(GONE);
        }

        // Without a tag, the row is GONE and the caption sits 48 dp from the bottom. With a tag,
        // the row is visible but zero height and transparent, and the margin is 24 dp, ready for
        // the reveal animation.
        if (tagLayout.getVisibility() == GONE)
        {
            animLayout.setVisibility(GONE);

            // The margin is changed only when the caption's params are
            // RelativeLayout.LayoutParams; otherwise the method returns early.
            if (!(contentText.getLayoutParams() instanceof LayoutParams))
                return;
            LayoutParams layoutParams = (LayoutParams) contentText.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dpToPx(getContext(), 48);
            contentText.setLayoutParams(layoutParams);
        } else
        {
            animLayout.setAlpha(0);
            heightWrapper = new ViewWrapper(animLayout);
            heightWrapper.setHeight(0);
            animLayout.setVisibility(VISIBLE);

            if (!(contentText.getLayoutParams() instanceof LayoutParams))
                return;
            LayoutParams layoutParams = (LayoutParams) contentText.getLayoutParams();
            layoutParams.bottomMargin = CommonUtils.dpToPx(getContext(), 24);
            contentText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Also scrolls the caption back to its top, so a rebound or reopened item never starts
     * mid-text.
     */
    private void updateContentVisibility()
    {
        if (articleInfo != null && !TextUtils.isEmpty(articleInfo.content))
        {
            contentText.setVisibility(VISIBLE);
        } else
        {
            contentText.setVisibility(GONE);
        }

        if (contentText != null)
            contentText.getScrollView().scrollTo(0, 0);
    }

    /**
     * Re-enables the like button and redraws the counter from the string like_count. A value of
     * "0" shows the hint text instead of the number.
     */
    private void updateLikeCount()
    {
        likeEnabled = true;
        likeNumText.setText(String.valueOf(articleInfo.stats.like_count));
        if (Integer.valueOf(articleInfo.stats.like_count) > 0)
        {
            likeNumText.setVisibility(VISIBLE);
            likeHintText.setVisibility(GONE);
        } else
        {
            likeNumText.setVisibility(GONE);
            likeHintText.setVisibility(VISIBLE);
        }
    }

    /**
     * Counter first, then icon. Both read articleInfo, so callers update the model before calling
     * this.
     */
    private void updateLikeState()
    {
        updateLikeCount();
        updateLikeIcon();
    }

    /**
     * Missing actions (the catch in setData is reached when they are null) show the not-liked icon.
     */
    private void updateLikeIcon()
    {
        if (articleInfo.actions != null && articleInfo.actions.is_like == 1)
        {
            likeAnimView.setImageResource(DrawableIds.slidepage_like_select);
        } else
        {
            likeAnimView.setImageResource(DrawableIds.ic_vid_dislike);
        }
    }

    public void updateFollowState()
    {
        if (articleInfo != null && followLayout != null)
        {
            // A pending press animation is cancelled and the button re-enabled, so rebinding
            // during a follow tap leaves a usable button.
            if (followLayout.getAnimation() != null)
                followLayout.getAnimation().cancel();

            followLayout.clearAnimation();
            followLayout.setEnabled(true);

            // "follow" and "both" hide the button and give it the followed style. Every other
            // state shows it unfollowed.
            if ("follow".equals(articleInfo.follow_state) || "both".equals(articleInfo.follow_state))
            {
                setFollowState(true);
                followLayout.setVisibility(GONE);
            } else
            {
                setFollowState(false);
                followLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置关注按钮的样式
     *
     * @param followed 是否已关注
     */
    private void setFollowState(boolean followed)
    {
        // Switches between the followed look (no icon, grey text, bordered background) and the
        // follow look (icon, white text, solid background). It does not change visibility.
        if (followLayout == null || followText == null || followImage == null)
            return;

        if (followed)
        {
            followImage.setVisibility(GONE);
            followText.setText(context.getResources().getString(StringRes2.followed));
            followText.setTextColor(Color.parseColor("#cccccc"));
            followLayout.setBackgroundResource(DrawableIds.shape_opus_followed_border_bg);
        } else
        {
            followImage.setVisibility(VISIBLE);
            followText.setText(context.getResources().getString(StringRes2.follow));
            followText.setTextColor(Color.parseColor("#ffffff"));
            followLayout.setBackgroundResource(DrawableIds.bg_zone_follow);
        }
    }

    /**
     * 取消喜欢时的缩放动画
     */
    private ScaleAnimation likeShakeAnim;

    /**
     * Large heart for double-tap likes. It grows 0 to 1.2 to 1.0 over 600 ms with overshoot, then
     * shrinks to 0 over 200 ms while fading over 300 ms.
     */
    private void playBigLikeAnim()
    {
        bigLikeImage.setVisibility(VISIBLE);
        bigLikeImage.setAlpha(1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator zoomOutAnimatorX = ObjectAnimator.ofFloat(bigLikeImage, "scaleX", 0.0f, 1.2f, 1.0f);
        ObjectAnimator zoomOutAnimatorY = ObjectAnimator.ofFloat(bigLikeImage, "scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator zoomInAnimatorX = ObjectAnimator.ofFloat(bigLikeImage, "scaleX", 1.0f, 0.0f, 0.0f);
        ObjectAnimator zoomInAnimatorY = ObjectAnimator.ofFloat(bigLikeImage, "scaleY", 1.0f, 0.0f, 0.0f);
        ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(bigLikeImage, "alpha", 1.0f, 0.0f);
        zoomOutAnimatorX.setDuration(600);
        zoomOutAnimatorY.setDuration(600);
        zoomInAnimatorX.setDuration(200);
        zoomInAnimatorY.setDuration(200);
        alphaInAnimator.setDuration(300);
        zoomOutAnimatorX.setInterpolator(new OvershootInterpolator());
        zoomOutAnimatorY.setInterpolator(new OvershootInterpolator());
        zoomInAnimatorX.setInterpolator(new AccelerateInterpolator());
        zoomInAnimatorY.setInterpolator(new AccelerateInterpolator());

        animatorSet.play(zoomOutAnimatorX).with(zoomOutAnimatorY);
        // The shrink-and-fade group is scheduled after zoomOutAnimatorX ends. The X and Y growth
        // share a duration, so both finish together.
        animatorSet.play(zoomInAnimatorX).with(zoomInAnimatorY).with(alphaInAnimator).after(zoomOutAnimatorX);

        animatorSet.start();
    }

    /**
     * Unlike plays its effect first and sends the request only when it ends. likeEnabled therefore
     * stays false for the whole 600 ms effect and until the response arrives.
     */
    private void playDislikeAnim()
    {
        likeAnimView.clearAnimation();
        likeAnimView.setImageResource(DrawableIds.ic_vid_dislike);
        likeAnimView.setPadding(0, CommonUtils.dpToPx(getContext(), 0), 0, 0);
        // Scales to 120% around the center for 300 ms and back once.
        likeShakeAnim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        likeShakeAnim.setDuration(300);
        likeShakeAnim.setRepeatCount(1);
        likeShakeAnim.setRepeatMode(Animation.REVERSE);
        likeShakeAnim.setInterpolator(new LinearInterpolator());
        likeAnimView.startAnimation(likeShakeAnim);
        likeShakeAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                likeAnimView.setImageResource(DrawableIds.ic_vid_dislike);
                likeAnimView.clearAnimation();
                // The unlike request is sent from onAnimationEnd.
                unlikeOpus(articleInfo.art_id);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Gate for both directions: returns if there is no article or a previous like or unlike has
     * not finished. A like animates and sends its request together; an unlike sends only after its
     * animation. articleInfo.actions must be non-null here.
     */
    private void toggleLike(boolean isDoubleTap)
    {
        if (articleInfo == null)
            return;

        if (!likeEnabled)
            return;
        likeEnabled = false;

        if (articleInfo.actions.is_like == 0)
        {
            // 点赞动画
            playLikeAnim(isDoubleTap);

            // 提交点赞
            likeOpus(articleInfo.art_id, isDoubleTap);
        } else
        {
            // 取消点赞动画
            playDislikeAnim();
        }
    }

    private void playLikeAnim(boolean isDoubleTap)
    {
        // Restarts the Lottie like animation from frame 0 each time.
        likeAnimView.setAnimation(AnimRes.vid_like);
        likeAnimView.setProgress(0);
        likeAnimView.playAnimation();
        likeAnimView.setPadding(0, CommonUtils.dpToPx(getContext(), 1), 0, 0);
        // Old listeners are removed first so repeated plays do not stack callbacks. End, cancel
        // and pause all settle on the static selected icon.
        likeAnimView.removeAllAnimatorListeners();
        likeAnimView.addAnimatorListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                likeAnimView.setImageResource(DrawableIds.slidepage_like_select);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                super.onAnimationCancel(animation);
                likeAnimView.setImageResource(DrawableIds.slidepage_like_select);
            }

            @Override
            public void onAnimationPause(Animator animation)
            {
                super.onAnimationPause(animation);
                likeAnimView.setImageResource(DrawableIds.slidepage_like_select);
            }
        });

        // 双击点赞时显示大图动画
        if (isDoubleTap)
        {
            playBigLikeAnim();
        }
    }

    private void likeOpus(final String artId, final boolean isDoubleTap)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Request body is {"art_id": artId}, wrapped by RequestBuilder2 with the shared
            // request parameters.
            jsonObject.put("art_id", artId);
            // 请求数据
            ApiClient.getInstance().getApiService().likeArticle(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0)
                    {
                        @Override
                        protected void onSuccess(BaseModel<String> baseModel) throws Exception
                        {
                            // The model is updated first, so updateLikeCount and EventBus
                            // subscribers see the liked state.
                            articleInfo.actions.is_like = 1;

                            // parseIntSafe returns Integer.MIN_VALUE for text it cannot parse, and
                            // then the string is kept as it was. For example "9" becomes "10".
                            int num = CommonUtils.parseIntSafe(articleInfo.stats.like_count);
                            articleInfo.stats.like_count = num == Integer.MIN_VALUE ? articleInfo.stats.like_count : String.valueOf(num + 1);
                            updateLikeCount();

                            // A single-tap like shows a random toast. Double-tap likes skip it
                            // because the large heart already gives feedback.
                            if (!isDoubleTap)
                                ToastDialogs.showToastText(context, UserPrefs.getRandomLikeText(context));
                            // 发布事件，通知更改数据源
                            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, articleInfo));
                        }

                        @Override
                        protected void onResult(String t, int errCode, String errMsg)
                        {
                            // Reverts the optimistic like: re-enables the button, stops the Lottie
                            // animation and shows the not-liked icon. It then toasts errMsg, or
                            // the network error string when errMsg is empty.
                            likeEnabled = true;
                            likeAnimView.cancelAnimation();
                            likeAnimView.setImageResource(DrawableIds.ic_vid_dislike);
                            if (TextUtils.isEmpty(errMsg))
                            {
                                ToastDialogs.showToastText(context, getContext().getResources()
                                        .getString(StringRes2.network_error_and_check));
                            } else
                            {
                                ToastDialogs.showToastText(context, errMsg);
                            }
                        }

                        @Override

                        public void onSubscribe(Disposable d)
                        {
                            // Tracked so reset() can dispose the request if the item is rebound
                            // before it completes.
                            disposables.add(d);
                        }
                    });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void unlikeOpus(String artId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("art_id", artId);

            // 请求数据
            ApiClient.getInstance().getApiService().dislikeArticle(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0)
                    {
                        @Override
                        protected void onSuccess(BaseModel<String> baseModel) throws Exception
                        {
                            // Mirror of likeOpus. It sets is_like to 0, decrements a parseable
                            // like_count, and refreshes both the counter and the icon.
                            articleInfo.actions.is_like = 0;

                            int num = CommonUtils.parseIntSafe(articleInfo.stats.like_count);
                            articleInfo.stats.like_count = num == Integer.MIN_VALUE ? articleInfo.stats.like_count : String.valueOf(num - 1);
                            updateLikeState();

                            // 发布事件，通知更改数据源
                            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, articleInfo));
                        }

                        @Override
                        protected void onResult(String t, int errCode, String errMsg)
                        {
                            // Re-enables the button and restores the liked icon, because the
                            // unlike animation already showed the not-liked state.
                            likeEnabled = true;
                            likeAnimView.setImageResource(DrawableIds.slidepage_like_select);
                            if (TextUtils.isEmpty(errMsg))
                            {
                                ToastDialogs.showToastText(context, getContext().getResources()
                                        .getString(StringRes2.network_error_and_check));
                            } else
                            {
                                ToastDialogs.showToastText(context, errMsg);
                            }
                        }

                        @Override

                        public void onSubscribe(Disposable d)
                        {
                            disposables.add(d);
                        }
                    });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断屏幕坐标是否落在正文滚动区域内
     */
    public boolean isInContentArea(float x, float y)
    {
        // Hit test in screen coordinates against the caption's scroll view, edges included. For a
        // view at (40, 1200) measuring 600x200, points with x from 40 to 640 and y from 1200 to
        // 1400 are inside.
        int[] location = new int[2];
        contentText.getScrollView().getLocationOnScreen(location); // 获取控件在屏幕的位置
        int width = contentText.getScrollView().getMeasuredWidth(); //获取宽度
        int height = contentText.getScrollView().getMeasuredHeight(); //获取高度
        return x >= location[0] && x <= location[0] + width && y >= location[1] && y <= location[1] + height;
    }

    /**
     * Receives play-icon taps and seek-bar tracking. Every call is null-checked, so the item works
     * without a listener.
     */
    public void setVideoListener(IVideoOperateListener listener)
    {
        this.operateListener = listener;
    }

    /**
     * Optional header view that is hidden while the comment list or comment input fragment is
     * open.
     */
    public void setTitleBar(ImageView titleBar)
    {
        this.titleBarImage = titleBar;
    }

    ImageView titleBarImage;

    public void setTitleBarVisible(boolean visible)
    {
        if (titleBarImage != null)
            titleBarImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Body is {"friend_id": friendId}. onSuccess posts CHANGE_FOLLOW, toasts the server message
     * and stores "follow" in the model. The button then fades out over 800 ms and is set GONE.
     */
    private void followUser(String friendId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("friend_id", friendId);
            // 请求数据
            ApiClient.getInstance().getApiService().followFriend(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0)
                    {
                        @Override
                        protected void onSuccess(BaseModel<String> baseModel) throws Exception
                        {
                            EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, friendId, "follow"));
                            ToastDialogs.showToastText(context, baseModel.getData().getStatus().getMsg());
                            articleInfo.follow_state = "follow";
                            followLayout.setEnabled(true);
                            // setFillAfter keeps the button transparent after the fade, until
                            // onAnimationEnd removes it from view.
                            AlphaAnimation anim = new AlphaAnimation(1, 0);
                            anim.setDuration(800);//设置动画持续时间
                            anim.setFillAfter(true);
                            anim.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    followLayout.setVisibility(GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {

                                }
                            });
                            followLayout.startAnimation(anim);
                        }

                        @Override
                        protected void onResult(String t, int errCode, String errMsg)
                        {
                            // Cancels any running animation, re-enables the button and restores
                            // the unfollowed style that the press animation replaced.
                            if (followLayout.getAnimation() != null)
                                followLayout.getAnimation().cancel();
                            followLayout.setEnabled(true);
                            setFollowState(false);
                        }

                        @Override

                        public void onSubscribe(Disposable d)
                        {
                            disposables.add(d);
                        }
                    });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the complaint page through ActivityLoader with a URL built from "article_complain" and
     * the article id, plus a title string.
     */
    private void reportOpus(final String artId)
    {
        HashMap params = new HashMap<>();
        params.put("request", RequestBuilder2.buildCmpUrl(getContext(), "article_complain", artId, ""));
        params.put("TITLE_KEY", "举报");
        ActivityLoader.startActivity(getContext(), "1280188", params);
    }

    /**
     * Confirmation before deleting. The left button only closes the dialog; the right button
     * closes it and sends deleteOpus for the current article.
     */
    private void showDeleteDialog()
    {
        if (context == null || articleInfo == null) return;
        ToastDialogs.showStyledDialog(context, "", context.getString(StringRes2.sure_delete_this_opus),
                context.getString(StringRes2.delete_cancel),
                context.getString(StringRes2.delete_confirm),
                Color.parseColor("#333333"),
                Color.parseColor("#999999"),
                Color.parseColor("#ff6666"),
                true, new TextDialog.ClickListener()
                {
                    @Override
                    public void onLeftClick(TextDialog dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(TextDialog dialog)
                    {
                        dialog.dismiss();
                        deleteOpus(articleInfo.art_id);
                    }

                    @Override
                    public void onDismiss()
                    {
                    }
                });
    }

    private void deleteOpus(String artId)
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("art_id", artId);
            // Unlike the other requests, this one builds a request body map rather than request
            // params.
            ApiClient.getInstance().getApiService().destroyArticle(RequestBuilder2.buildRequestBodyMap(getContext(), object))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0)
                    {
                        @Override
                        protected void onSuccess(BaseModel<String> baseModel) throws Exception
                        {
                            // The toast and event fire only when the context is an Activity. The
                            // event carries the article id and the hashCode of the hosting
                            // context.
                            if (context instanceof Activity)
                            {
                                ToastDialogs.showToastText(context, baseModel.getData().getStatus().getMsg());
                                EventBus.getDefault()
                                        .post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS, artId, context.hashCode()));
                            }
                        }

                        @Override
                        protected void onResult(String t, int errCode, String errMsg)
                        {
                            // Shows errMsg directly, with no fallback text when it is empty.
                            if (context != null)
                                ToastDialogs.showToastText(context, errMsg);
                        }

                        @Override

                        public void onSubscribe(Disposable d)
                        {
                            disposables.add(d);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Needs a BaseActivity for its content view. The popup is configured with the share info,
     * delete and report entries, shown, and then release() is called on it.
     */
    public void showSharePopup()
    {
        if (!(context instanceof BaseActivity) || articleInfo == null)
            return;
        SharePopup sharePopup = new SharePopup(context);
        sharePopup.setShareInfoTexts(articleInfo.share_info_web, articleInfo.art_id, articleInfo.user_id);
        sharePopup.setArticleInfo(articleInfo);
        sharePopup.setOptions(true, false);
        // For type 2 articles, reset() is called after the initial setOptions(true, false).
        if (articleInfo.type == 2)
            sharePopup.reset();

        // The delete entry is added only when actions.is_del is 1, and opens the confirmation
        // dialog.
        if (articleInfo.actions != null && articleInfo.actions.is_del == 1)
        {
            sharePopup.setOptions(true);
            sharePopup.setOnDeleteOpusClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (articleInfo == null)
                        return;
                    sharePopup.dismiss();
                    showDeleteDialog();
                }
            });
        }

        // Report is offered only for articles whose user_id is non-empty and differs from the
        // signed-in user.
        if (!TextUtils.isEmpty(articleInfo.user_id) && !articleInfo.user_id.equals(UserPrefs.getUserId(context)))
        {
            sharePopup.addActionItemWithFlag(DrawableIds.report_img_selector, "举报", false, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!CirclePermission.isPermitted(context, EventIds.遇见页_用户秀_点击发布人的头像))
                        return;
                    Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击举报);
                    sharePopup.dismiss();
                    reportOpus(articleInfo.art_id);
                }
            });
        }
        sharePopup.show(((BaseActivity) context).getContentView());
        sharePopup.release();
    }

    /**
     * Frame animation of the loading spinner, taken from loadingImageView in initView. showLoading
     * starts it; hideLoading and reset stop it.
     */
    private AnimationDrawable loadingAnim;

    /**
     * The user's own article shows a "more" icon and its hint in place of the share count. For
     * others, the share icon shows share_count unless it reads "0", so a count of 0 shows the
     * share hint instead.
     */
    public void updateShareState()
    {
        if (articleInfo != null)
        {
            // Ownership compares user_info.user_id with the stored user id; the share popup uses
            // articleInfo.user_id instead.
            if (articleInfo.user_info != null && !TextUtils.isEmpty(articleInfo.user_info.user_id) && articleInfo.user_info.user_id.equals(UserPrefs.getUserId(context)))
            {
                shareImage.setImageResource(DrawableIds.icon_mine_vid_more);
                shareHintText.setVisibility(VISIBLE);
                shareHintText.setText(StringRes2.share_vid_mine_more);
                shareNumText.setVisibility(GONE);
            } else
            {
                shareImage.setImageResource(DrawableIds.ic_vid_share);

                // 分享区域的UI状态
                if (articleInfo.stats == null)
                    return;
                // The count is compared through String.valueOf, so share_count is handled as text.
                if (!TextUtils.isEmpty(String.valueOf(articleInfo.stats.share_count)) && !"0".equals(String.valueOf(articleInfo.stats.share_count)))
                {
                    shareHintText.setVisibility(GONE);
                    shareNumText.setVisibility(VISIBLE);
                    shareNumText.setText(String.valueOf(articleInfo.stats.share_count));
                } else
                {
                    shareHintText.setVisibility(VISIBLE);
                    shareNumText.setVisibility(GONE);
                    shareHintText.setText(StringRes2.share_vid_stream);
                }
            }
        }
    }

    /**
     * Brings the tag row back, and is also called by togglePanel when the panel closes. Whether it
     * animates depends on animLayout's visibility. When StoragePaths.cacheEnabled is false, the
     * follow button is hidden first.
     */
    public void showTagAnim()
    {
        if (!StoragePaths.cacheEnabled)
        {
            followLayout.setVisibility(GONE);
        }

        if (articleInfo == null || articleInfo.tag == null)
        {
            tagLayout.setVisibility(GONE);
        }

        // 显示标签时播放出现动画
        if (animLayout.getVisibility() == VISIBLE)
        {
            // 显示效果
            animLayout.setAlpha(0);
            // The visible state comes from initTagLayout, so the row is reset to transparent and
            // zero height before the reveal.
            heightWrapper.setHeight(0);

            // Timeline: a 1000 ms set delay, 200 ms of height growth to 64 dp, a further 100 ms
            // delay, then a 200 ms fade-in. The row is fully shown about 1500 ms after the call.
            ObjectAnimator appearAnim = ObjectAnimator.ofFloat(animLayout, "alpha", 0f, 1.0f);
            appearAnim.setDuration(200);
            appearAnim.setStartDelay(100);

            if (heightWrapper == null)
                heightWrapper = new ViewWrapper(animLayout);

            ObjectAnimator growAnim = ObjectAnimator.ofInt(heightWrapper, "height", 0, CommonUtils.dpToPx(getContext(), 64));
            growAnim.setDuration(200);

            // Stored in tipsAnimSet so hideTagAnim and reset can cancel it before it finishes.
            tipsAnimSet = new AnimatorSet();
            tipsAnimSet.play(appearAnim).after(growAnim);
            tipsAnimSet.setStartDelay(1000);
            tipsAnimSet.start();
        } else if (animLayout.getVisibility() == INVISIBLE)
        {
            // INVISIBLE means hideTagAnim parked the row while the panel was open. It is restored
            // at full height and opacity with no animation.
            animLayout.setVisibility(VISIBLE);
            animLayout.setAlpha(1);
            if (heightWrapper != null)
                heightWrapper.setHeight(CommonUtils.dpToPx(getContext(), 64));
        } else
        {
            animLayout.setVisibility(GONE);
        }
    }

    /**
     * Called when the panel opens. It stops any pending reveal and makes animLayout INVISIBLE when
     * a tag is shown, so showTagAnim can restore it instantly; otherwise animLayout is GONE.
     */
    public void hideTagAnim()
    {
        if (tipsAnimSet != null)
            tipsAnimSet.cancel();

        if (articleInfo == null || articleInfo.tag == null)
        {
            tagLayout.setVisibility(GONE);
        }

        if (tagLayout.getVisibility() == GONE)
        {
            animLayout.setVisibility(GONE);
        } else
        {
            animLayout.setVisibility(INVISIBLE);
        }
    }
}

/*
 * Shows one article's detail as a header above a load-more list of recommended articles, and keeps
 * both in step with comment, like, follow and delete changes. Intent extras read in handleIntent
 * start presenter.loadArticleDetail. showArticleDetail fills the header and requests the first
 * recommendation page, and each later page is requested with the cursor held in helpBean.
 * Presenter results arrive through the ArticleDetailPageView callbacks, which change detailData or
 * opusList and post EventBus messages that onMessageEvent applies in this page and in any other
 * registered detail page. getLayout must run before initData, and initData before handleIntent,
 * because each uses what the one before it set.
 */
package com.velrivex.common.opusdetailpage;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;
import app.analytics.Analytics;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.opusdetailpage.listener.ArticleCommentView;
import com.velrivex.common.opusdetailpage.presenter.ArticleDetailPageView;
import com.velrivex.common.opusdetailpage.presenter.ArticleDetailPresenter;
import com.velrivex.common.opusdetailpage.presenter.ArticleDetailPresenterImpl;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.BottomInputView;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;
import com.garnefen.circle.UserUtils;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpusDetailActivity extends BaseActivity implements ArticleDetailPageView {

    @BindView(3007)
    LoadMoreRecyclerView mLoadMoreRecyclerView;
    @BindView(3116)
    BottomInputView mOpusDetailBottomBar;
    @BindView(2455)
    ImageView mBackImageView;
    @BindView(3564)
    TextView mTitleTextView;
    @BindView(3059)
    ImageView mMoreImageView;
    @BindView(3118)
    RelativeLayout mOpusDetailRelativeLayout;
    @BindView(3556)
    RelativeLayout mTitleBarRelativeLayout;
    @BindView(3117)
    MissDefaultView mMissDefaultView;
    @BindView(3547)
    TextView mTipsTextView;

    private HeaderView headerView;
    private OpusListAdapter adapter;
    private List<OpusListInfo> opusList = new ArrayList<>();
    private WrapperLinearLayoutManager layoutManager;

    /**
     * Article id from the art_id extra. It is package-visible because DeleteCmtConfirmListener
     * reads it, and it is compared with event arguments to tell this page's article from
     * recommended rows.
     */
    String artId;
    /**
     * Starting values for the first recommendation request. handleIntent overwrites this and the
     * following request fields from extras, and getStringExtra gives null for any extra that is
     * absent.
     */
    private String targetUserId = "0";
    private String channel = "1001";
    private String assistId = "0";
    private String assistCharacter;
    private String start = "0";
    private String lastId = "0";

    private ArticleDetailData detailData;      // 当前文章详情（包含评论）
    /**
     * Paging cursor returned with each recommendation page. onLoadMore requests another page only
     * after a first page has set it.
     */
    private RecommendOpusBean.HelpBean helpBean;
    private Context context;
    private boolean firstPage = true;   // 是否为第一页
    private Handler handler = new Handler();
    private int scrollY;

    /**
     * Flipped by TitleBarAnimationListener at the end of each title-bar animation. When the flip
     * leaves it false, the bar is set to GONE.
     */
    private boolean titleBarShown = false;
    private boolean titleBarAnimating;

    private CommunityListVideoHelper videoHelper;

    // 回复评论
    private ArticleCmtInfo replyCmtInfo;

    /**
     * Created in initData. It is package-visible so DeleteCmtConfirmListener can call
     * deleteComment through the activity.
     */
    ArticleDetailPresenter presenter;

    /**
     * Mirrors cmt_list into article.cmt.list, creating the cmt bean when it is missing, so the
     * article sent with comment broadcasts carries the current list. more is set to 1 once there
     * are more than three comments: four comments give 1, while three leave it as it was. It is
     * never reset to 0 here, and nothing is changed unless isDataReady holds.
     */
    private ArticleDetailInfo getArticle() {
        if (isDataReady()) {
            if (detailData.article.cmt == null) {
                detailData.article.cmt = new ArticleDetailInfo.CmtBean();
            }

            detailData.article.cmt.list = detailData.cmt_list;

            // 是否加载更多
            if (detailData.cmt_list.size() > 3) {
                detailData.article.cmt.more = 1;
            }
        }

        return detailData.article;
    }

    private boolean isDataReady() {
        return detailData != null && detailData.article != null;
    }

    /**
     * Stricter than isDataReady: the comment list and stats must also exist before counts are
     * changed in place.
     */
    private boolean hasCommentData() {
        return isDataReady() && detailData.cmt_list != null && detailData.article.stats != null;
    }

    /**
     * Collapses the bottom input and clears the overlay tint. Both views are null-checked before
     * use.
     */
    private void hideInputBar() {
        if (mOpusDetailBottomBar != null) {
            mOpusDetailBottomBar.showBottomBar(false);
        }
        if (mOpusDetailRelativeLayout != null) {
            mOpusDetailRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * The left button only closes the dialog. The right button closes it and asks the presenter to
     * remove the article identified by artId.
     */
    private void showDeleteDialog() {
        ToastDialogs.showStyledDialog(context, "", getString(StringRes2.sure_delete_this_opus),
                getString(StringRes2.delete_cancel), getString(StringRes2.delete_confirm),
                Color.parseColor("#333333"), Color.parseColor("#999999"), Color.parseColor("#ff6666"),
                true, new TextDialog.ClickListener() {
                    @Override
                    public void onLeftClick(TextDialog dialog) {dialog.dismiss();}
                    @Override
                    public void onRightClick(TextDialog dialog) {
                        dialog.dismiss();
                        presenter.removeArticle(artId);
                    }
                    @Override
                    public void onDismiss() {}
                });

    }

    /**
     * Slides the title bar down from a screen-scaled 80 units above its place while fading it from
     * transparent to opaque, both over 300 ms with fill-after. Only the translation carries
     * TitleBarAnimationListener, so titleBarShown flips once per run, from false to true the first
     * time.
     */
    private void animateTitleBarIn() {
        if (mTitleBarRelativeLayout == null) return;

        // Cancels any running title-bar animation before the new set starts, so two sets never
        // overlap.
        mTitleBarRelativeLayout.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(
                0, 0, -CommonUtils.scaleByScreenWidth(80), 0);
        ta.setDuration(300);
        ta.setFillAfter(true);
        ta.setAnimationListener(new TitleBarAnimationListener());
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(300);
        aa.setFillAfter(true);

        set.addAnimation(ta);
        set.addAnimation(aa);
        mTitleBarRelativeLayout.startAnimation(set);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        headerView.setOnOpusDetailHeaderListener(new ArticleCommentView() {
            // Opens the full comment fragment for this article with its comment count, only once
            // stats are loaded. The body is the same as in showCommentInput below.
            @Override
            public void hideCommentInput() {
                if (detailData != null && detailData.article != null && detailData.article.stats != null) {
                    OpusCommentFragment fragment = OpusCommentFragment.newInstance(artId, detailData.article.stats.cmt_count, null);
                    loadRootFragment(ViewIds.cmt_fragment_frame_layout, fragment, null);
                }
            }

            // Sends a like when is_like is 0. When the article is already liked, it only asks the
            // header to refresh its like bar.
            @Override
            public void startAnimation(Animator animation) {
                // 点赞
                if (detailData.article.actions.is_like == 0) {
                    presenter.toggleLike(artId, true);
                } else {
                    headerView.refreshLikeBar();
                }
            }

            // Uses the same permission event as comment sending. A refused check leaves the menu
            // closed.
            @Override
            public void showCommentMenu(View view, ArticleCmtInfo info, int pos) {
                if (!CirclePermission.isPermitted(
                        OpusDetailActivity.this, EventIds.秀详情_点击发送评论)) return;
                OpusDetailActivity.this.showCommentMenu(info);
            }

            // Passes the given user id to presenter.addFriend and does nothing else.
            @Override
            public void showToast(String userId) {
                presenter.addFriend(userId);
            }

            // true calls toggleLike with false as the second argument, and false calls
            // toggleCollect on the article.
            @Override
            public void setCommentEnabled(boolean ag) {
                if (ag) {
                    presenter.toggleLike(artId, false);
                } else {
                    presenter.toggleCollect(artId);
                }
            }

            @Override
            public void showCommentInput() {

                if (detailData != null && detailData.article != null && detailData.article.stats != null) {
                    OpusCommentFragment fragment = OpusCommentFragment.newInstance(artId, detailData.article.stats.cmt_count, null);
                    loadRootFragment(ViewIds.cmt_fragment_frame_layout, fragment, null);
                }
            }

            @Override
            public void endAnimation(Animator animation) {
            }

            // After the permission check and the analytics call, stores the tapped comment as the
            // reply target before raising the input. This lets onCommentSend read that comment's
            // ids when the reply is sent.
            @Override
            public void showReplyMenu(View view, ArticleCmtInfo info, int pos) {
                if (!CirclePermission.isPermitted(
                        OpusDetailActivity.this, EventIds.秀详情_点击发送评论)) return;

                Analytics.startPageById(OpusDetailActivity.this, StringRes2.作品_作品所在页面_点击评论内容);
                replyCmtInfo = info;
                OpusDetailActivity.this.showCommentInput(info);
            }

            // Pauses the video helper while show is true and resumes it otherwise, as long as the
            // header exists.
            @Override
            public void setLoadingState(boolean show) {
                if (headerView == null) return;
                if (show) {
                    if (videoHelper != null) videoHelper.pause();
                } else {
                    if (videoHelper != null) videoHelper.resume();
                }
            }

            // Raises the input for a new top-level comment: placeholder text with the reply flag
            // false, keyboard shown, and the page tinted behind the bar.
            @Override
            public void scrollToTop() {
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击添加评论);
                mOpusDetailBottomBar.setReplyTarget(getString(StringRes2.leave_lovely_cmt), false);
                mOpusDetailBottomBar.setVisibility(View.VISIBLE);
                mOpusDetailBottomBar.setKeyBoardVisibility(true);
                mOpusDetailRelativeLayout.setBackgroundColor(Color.parseColor("#4b000000"));

            }
        });
        // Finishes first, then hides the keyboard through the stored context.
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtils.hideKeyboardFromContext(context);
            }
        });
        // After the permission check, the input bar and keyboard are collapsed before the menu
        // appears. The menu opens only once article data is loaded.
        mMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CirclePermission.isPermitted(context, EventIds.秀详情_点击更多)) return;
                hideInputBar();
                CommonUtils.hideKeyboardFromContext(context);
                Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击更多);
                if (isDataReady()) {
                    showOpusMenu(detailData.article);
                }
            }
        });
        mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each cursor value from helpBean is sent in its String form. Before any page has
                // arrived, a load-more request does nothing.
                if (helpBean != null) {
                    presenter.loadRecommendOpus(
                            String.valueOf(helpBean.getArt_id()),
                            String.valueOf(helpBean.getLast_id()),
                            String.valueOf(helpBean.getTarget_user_id()),
                            String.valueOf(helpBean.getChannel()),
                            String.valueOf(helpBean.getStart()),
                            String.valueOf(helpBean.getAssist_id()),
                            helpBean.getAssist_character()
                    );
                }
            }
        });
        // Returns false so the list still handles the touch and scrolls. The touch only dismisses
        // the keyboard.
        mLoadMoreRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboardFromContext(context);
                return false;
            }
        });

        mLoadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts the visible rows. With positions 2 through 4 on screen it is 4 - 2 + 1 =
                // 3, and that count bounds the GIF scan.
                int range = layoutManager.findLastVisibleItemPosition() -
                        layoutManager.findFirstVisibleItemPosition() + 1;
                playVisibleGifs(recyclerView, range);
                videoHelper.onScrolled();
                scrollY += dy;
                // A first visible position of 1 or more means the header has scrolled fully away.
                // The tip is then hidden and its key is recorded with addGuideStatus, the same key
                // showRecommendOpus checks.
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    mTipsTextView.setVisibility(View.GONE);
                    UserPrefs.addGuideStatus(getContext(), "opus_detail_show_tips");
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Video state is recomputed only once scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int range = layoutManager.findLastVisibleItemPosition() -
                            layoutManager.findFirstVisibleItemPosition() + 1;
                    videoHelper.updateVideoState(recyclerView, range);
                }
            }
        });

        mOpusDetailBottomBar.setOnBottomInputListener(new BottomInputView.OnBottomInputListener() {
            @Override
            public void onCommentSend(String content, String extra, boolean isReply) {

                if (!CirclePermission.isPermitted(context, EventIds.秀详情_点击发送评论)) return;

                // The bar is hidden and the tint cleared before posting, even when a self-reply is
                // then refused below.
                mOpusDetailBottomBar.setVisibility(View.INVISIBLE);
                mOpusDetailRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
                // A top-level comment sends no parent comment id, nickname or user id.
                if (isReply == false) {
                    presenter.postComment(artId, content, extra, null, null, null);

                } else {
                    // Replying to one's own comment shows a toast and posts nothing. Otherwise the
                    // stored target's comment id, nickname and user id go with the post.
                    if (UserPrefs.getUserId(OpusDetailActivity.this).equals(replyCmtInfo.user_id)) {
                        showMessage("不能回复自己");
                        return;
                    }
                    presenter.postComment(artId,
                            content,
                            extra,
                            replyCmtInfo.cmt_id,
                            replyCmtInfo.nickname,
                            replyCmtInfo.user_id);
                }
            }

            @Override
            public void onInputTouched(View view) {
                CirclePermission.isPermitted(context, EventIds.秀详情_点击发送评论);
            }
        });

        mOpusDetailBottomBar.setOnKeyBoardCloseListener(new BottomInputView.OnKeyBoardCloseListener() {
            @Override
            public void onKeyboardClosed() {
                // Closing the keyboard forgets the reply target and removes the tint behind the
                // bar.
                replyCmtInfo = null;
                mOpusDetailRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        });

        adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {
            @Override
            public void onArticleClicked(ArticleDetailInfo data, int pos) {

                if (!CirclePermission.isPermitted(context, EventIds.秀详情_点击发送评论)) return;

                // A logged-in user without a bound phone gets the bind dialog when the guide check
                // for cmt_check_bind_phone passes, and that key is recorded before the dialog
                // opens. Every other case opens the comment input fragment for that row's article
                // and position.
                if (UserPrefs.isLoggedIn(OpusDetailActivity.this)
                        && !UserUtils.isPhoneBound(OpusDetailActivity.this)
                        && UserPrefs.isGuideShown(OpusDetailActivity.this, "cmt_check_bind_phone")) {

                    UserPrefs.addGuideStatus(OpusDetailActivity.this, "cmt_check_bind_phone");
                    ToastDialogs.showBindPhoneDialog(OpusDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else {
                    CmtInputFragment fragment = CmtInputFragment.newInstanceWithoutInfo(data.art_id, pos);
                    loadRootFragment(ViewIds.cmt_fragment_frame_layout, fragment, null);

                }

            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo info, int subPos, ArticleCmtInfo parentCmt) {

                // Opens the comment fragment of a recommended article, with the sub-position and
                // parent comment the adapter supplied.
                OpusCommentFragment fragment = OpusCommentFragment.newInstance(info.art_id, subPos, parentCmt);
                loadRootFragment(ViewIds.cmt_fragment_frame_layout, fragment, null);

            }
        });
        adapter.setStateListener(new OpusListAdapter.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean backOrPause) {
                // true pauses the video helper and false resumes it.
                if (backOrPause) {
                    if (videoHelper != null) videoHelper.pause();
                } else {
                    if (videoHelper != null) videoHelper.resume();
                }

            }
        });
        mTipsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs.addGuideStatus(getContext(), "opus_detail_show_tips");
                // Position 1 is the first recommended row, directly after the header.
                mLoadMoreRecyclerView.smoothScrollToPosition(1);
                // Queued on the handler so the visible range is measured after the scroll request.
                // All three objects are null-checked in case they are gone by the time it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoHelper != null && mLoadMoreRecyclerView != null && layoutManager != null) {
                            int range = layoutManager.findLastVisibleItemPosition() -
                                    layoutManager.findFirstVisibleItemPosition() + 1;
                            videoHelper.updateVideoState(mLoadMoreRecyclerView, range);
                        }
                    }
                });
                mTipsTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Nudges the list down 400 px when the cover is tall, meaning width/height is at most 9/14,
     * about 0.643. A 900x1600 cover gives 0.5625 and scrolls, while 1080x1080 gives 1.0 and does
     * not. A zero height gives infinity or NaN, and both fail the test.
     */
    private void scrollDownForCover(@NonNull final ArticleDetailInfo data) {
        if (data == null) return;
        // (图片比例为宽除以高)
        float ratio = data.cover_img_width * 1.0f / data.cover_img_height;
        if (ratio <= (float)9 / (float)14) {
            // 图片比例小于划定范围，向下滚动
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreRecyclerView.smoothScrollBy(0, 400);
                }
            });
        }
    }

    /**
     * The two ownership checks are opposites. A viewer who is not the author gets only the
     * complaint item, and the author gets only the delete item.
     */
    private void showOpusMenu(final ArticleDetailInfo data) {
        if (data == null) return;

        final BottomDialog bottomDialog = new BottomDialog(this);

        if (!UserPrefs.getUserId(this).equals(data.user_id)) {
            bottomDialog.addItem(getString(StringRes2.opus_detail_complain_opus_btn_text), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    if (!CirclePermission.isPermitted(OpusDetailActivity.this, EventIds.用户秀_举报)) return;
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击举报);
                    // 跳转投诉页
                    HashMap<String, String> param = new HashMap<>();
                    // The complaint screen receives a request built for this article and the
                    // complaint title. The cancel listener below only records analytics.
                    param.put("request",
                            RequestBuilder2.buildCmpUrl(context, "article_complain", artId, ""));
                    param.put("TITLE_KEY",
                            getString(StringRes2.complain_title_text));
                    ActivityLoader.startActivity(context, "1280188", param);
                }
            });
            bottomDialog.setCancelListener(new BottomDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_取消举报);
                }
            });
        }

        if (UserPrefs.getUserId(this).equals(data.user_id)) {
            bottomDialog.addItem("删除", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    showDeleteDialog();
                }
            });
        }

        bottomDialog.show(getContentView());
    }

    /**
     * At start, marks the bar as animating and makes it visible. At end, it clears the animation,
     * toggles titleBarShown, and hides the bar when the toggle leaves it false.
     */
    private class TitleBarAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            titleBarAnimating = true;
            mTitleBarRelativeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mTitleBarRelativeLayout.clearAnimation();
            titleBarShown = !titleBarShown;
            titleBarAnimating = false;
            if (!titleBarShown) {
                mTitleBarRelativeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Raises the input aimed at the comment's nickname with the reply flag true, and tints the
     * page. It serves both reply-menu taps and the reply target built from intent extras.
     */
    private void showCommentInput(ArticleCmtInfo cmt) {
        mOpusDetailBottomBar.setVisibility(View.VISIBLE);
        mOpusDetailBottomBar.setReplyTarget(cmt.nickname, true);
        mOpusDetailBottomBar.setKeyBoardVisibility(true);
        mOpusDetailBottomBar.refreshLayout();
        mOpusDetailRelativeLayout.setBackgroundColor(Color.parseColor("#4b000000"));

    }

    /**
     * Builds up to three items. Complain appears when someone else wrote the comment, delete when
     * the comment's action allows it, and copy unless the comment's type is "2".
     */
    private void showCommentMenu(final ArticleCmtInfo cmt) {
        if (cmt == null) return;

        final BottomDialog bottomDialog = new BottomDialog(this);

        if (!cmt.user_id.equals(UserPrefs.getUserId(OpusDetailActivity.this))) {
            bottomDialog.addItem(getString(StringRes2.compain_btn_text), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    Analytics.startPageById(context, StringRes2.作品_作品所在页面_点击举报);
                    if (!CirclePermission.isPermitted(OpusDetailActivity.this,
                            StringRes2.用户秀_举报)) return;
                    HashMap<String, String> param = new HashMap<>();
                    param.put("request",
                            RequestBuilder2.buildCmpUrl(
                                    OpusDetailActivity.this,
                                    "article_comm_complain",
                                    cmt.cmt_id,
                                    artId));
                    param.put("TITLE_KEY",
                            getString(StringRes2.complain_title_text));
                    ActivityLoader.startActivity(
                            OpusDetailActivity.this,
                            "1280188",
                            param);
                }
            });
        }

        Action action = cmt.action;
        // Delete appears only when action.del is "1". DeleteCmtListener then asks for confirmation
        // before the presenter deletes the comment.
        if (action != null && "1".equals(action.del)) {
            bottomDialog.addItem("删除", true, new DeleteCmtListener(this, bottomDialog, cmt));
        }

        if (!"2".equals(cmt.type)) {
            bottomDialog.addItem(getString(StringRes2.opus_detail_copy_text), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    if ("2".equals(cmt.type)) {
                        presenter.postComment(artId, cmt.content, "2", null, null, null);
                    } else {
                        // Empty content is never put on the clipboard.
                        if (!TextUtils.isEmpty(cmt.content)) {
                            ClipboardMonitor.setText(cm, cmt.content);
                        }
                    }
                    handler.sendEmptyMessage(10);
                }
            });
        }

        bottomDialog.show(getContentView());

    }

    /**
     * Re-enables the send button on the bottom bar.
     */
    @Override
    public void refreshComments() {
        mOpusDetailBottomBar.setSendBtnClickable(true);
    }

    /**
     * Walks the first range children of the list. It starts GIF covers whose row top lies strictly
     * between -400 and 400 px and stops the rest. A range of 1 or less does nothing, and an
     * exception for one child is printed before the loop moves on.
     */
    private void playVisibleGifs(RecyclerView recyclerView, int range) {
        if (range > 1) {
            for (int i = 0; i < range; i++) {
                try {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder opusArticleHolder = ((OpusArticleHolder) holder);
                        Drawable drawable = opusArticleHolder.getCoverImageView().getDrawable();

                        // 播放 Gif，只播放显示范围内的
                        if (opusArticleHolder.getView().getTop() > -400 && opusArticleHolder.getView().getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).stop();
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Only ends the current load-more state.
     */
    @Override
    public void showLoading() {
        mLoadMoreRecyclerView.finishLoadMore();
    }

    /**
     * Ends load-more and marks the list as having no more pages.
     */
    @Override
    public void hideLoading() {
        mLoadMoreRecyclerView.finishLoadMore();
        mLoadMoreRecyclerView.setHasMore(false);
    }

    /**
     * Wraps each returned article as a type-1 row, stopping at the first one equal to the header's
     * article, and stores the next cursor. The list change is queued on the handler. The first
     * page replaces opusList, and later pages append and notify from orig + 1 because the header
     * sits first. With 10 rows and 5 added, positions 11 to 15 are inserted.
     */
    @Override
    public void showRecommendOpus(RecommendOpusBean data) {
        mLoadMoreRecyclerView.finishLoadMore();

        // The tip shows when isGuideShown reports true for the key that scrolling and tip taps
        // record.
        if (UserPrefs.isGuideShown(this, "opus_detail_show_tips")) {
            mTipsTextView.setVisibility(View.VISIBLE);
        }

        // 获取新的推荐作品
        final List<OpusListInfo> items = new ArrayList<>();
        for (int i = 0; i < data.getList().size(); i++) {
            // The matching entry and every entry after it in this page are dropped.
            if (detailData != null && detailData.article.equals(data.getList().get(i))) {
                break;
            }
            OpusListInfo opusListInfo = new OpusListInfo();
            opusListInfo.rftype = 1;
            opusListInfo.opusData = data.getList().get(i);
            items.add(opusListInfo);
        }
        helpBean = data.getHelp();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (firstPage) {
                    firstPage = false;
                    opusList.clear();
                    CommonUtils.mergeUnique(opusList, items);
                    mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    int orig = opusList.size();
                    CommonUtils.mergeUnique(opusList, items);
                    mLoadMoreRecyclerView.getAdapter()
                            .notifyItemRangeInserted(orig + 1, opusList.size() - orig);
                }
            }
        });
    }

    /**
     * Replaces the page with the missing-article view, hides the list and input bar, clears the
     * tint, and slides the title bar in.
     */
    @Override
    public void onArticleDeleted() {
        mMissDefaultView.setVisibility(View.VISIBLE);
        mLoadMoreRecyclerView.finishLoadMore();
        mLoadMoreRecyclerView.setVisibility(View.GONE);
        mOpusDetailBottomBar.setVisibility(View.GONE);
        mOpusDetailRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        animateTitleBarIn();
    }

    /**
     * resId 0 posts CHANGE_FOLLOW with "follow" for the article's author, which onMessageEvent
     * applies to the header and to matching rows. Any other id stops the follow button's
     * animation, shows it, and sets its state to 1.
     */
    @Override
    public void showMessageRes(int resId) {
        if (resId == 0) {

            EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, detailData.article.user_id, "follow"));
        } else {
            headerView.getCustomFollowButton().cancelAnimation();
            headerView.getCustomFollowButton().setVisibility(View.VISIBLE);
            headerView.getCustomFollowButton().setFollowState(1);
        }
    }

    /**
     * Stores the data, shows the header, and may nudge the scroll for a tall cover. A reply target
     * built from the intent reopens the input now that data exists. The first recommendation page
     * is then requested with the values taken from the intent.
     */
    @Override
    public void showArticleDetail(ArticleDetailData data) {
        detailData = data;
        headerView.setVisibility(View.VISIBLE);
        headerView.setData(detailData);

        scrollDownForCover(data.article);

        // 显示评论输入
        if (replyCmtInfo != null) {
            showCommentInput(replyCmtInfo);
        }
        presenter.loadRecommendOpus(artId,
                lastId,
                targetUserId,
                channel,
                start,
                assistId,
                assistCharacter);

    }

    @Override
    public void showMessage(String content) {
        ToastDialogs.showToastText(OpusDetailActivity.this, content);
    }

    /**
     * like_count is held as a numeric string, so "12" becomes "13" and is_like becomes 1. A count
     * that is not numeric leaves everything unchanged. The REFRESH_AFTER_LIKE post reaches
     * onMessageEvent, which copies both values to matching recommended rows.
     */
    @Override
    public void onLikeResult(boolean success) {
        if (success && isDataReady()) {
            ArticleDetailInfo.StatsBean stats = detailData.article.stats;
            if (stats != null) {
                try {
                    int likeCount = Integer.valueOf(stats.like_count);
                    detailData.article.stats.like_count = String.valueOf(likeCount + 1);
                    detailData.article.actions.is_like = 1;
                    headerView.setLikeData(detailData);
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, detailData.article));
                } catch (NumberFormatException e) {
                    // 点赞数不是数字时不更新
                }
            }
        }
    }

    /**
     * Decrements without going below zero, so "5" becomes "4" and "0" stays "0". is_like becomes 0
     * and the same like broadcast follows.
     */
    @Override
    public void onUnlikeResult(boolean success) {
        if (success && isDataReady()) {
            ArticleDetailInfo.StatsBean stats = detailData.article.stats;
            if (stats != null) {
                try {
                    int likeCount = Integer.valueOf(stats.like_count);
                    if (likeCount > 0) {
                        likeCount--;
                    } else {
                        likeCount = 0;
                    }
                    detailData.article.stats.like_count = String.valueOf(likeCount);
                    detailData.article.actions.is_like = 0;
                    headerView.setLikeData(detailData);
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, detailData.article));
                } catch (NumberFormatException e) {
                    // 点赞数不是数字时不更新
                }
            }
        }
    }

    /**
     * Posts the deletion with this page's artId and hashCode. Other pages open on the same article
     * then show the missing view, while this page and pages on other articles drop matching rows.
     * Finishing waits 80 ms after the post.
     */
    @Override
    public void onArticleRemoved(String artId) {
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS, this.artId, hashCode()));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 80);
    }

    /**
     * Re-enables send and clears the input, then puts the new comment first. If there is no list
     * yet but the article is loaded, a new list, and stats when missing, are created first. A
     * count of 4 becomes 5. getArticle then copies the list into article.cmt before the
     * REFRESH_AFTER_CMT post.
     */
    @Override
    public void addComment(ArticleCmtInfo cmt) {
        mOpusDetailBottomBar.setSendBtnClickable(true);
        mOpusDetailBottomBar.getInputView().setText("");
        if (hasCommentData()) {
            detailData.cmt_list.add(0, cmt);
            detailData.article.stats.cmt_count++;
        } else if (isDataReady()) {
            detailData.cmt_list = new ArrayList<>();
            detailData.cmt_list.add(0, cmt);
            if (detailData.article.stats == null) {
                detailData.article.stats = new ArticleDetailInfo.StatsBean();
            }
            detailData.article.stats.cmt_count++;
        }
        headerView.setCmtData(detailData);

        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_CMT, getArticle()));
    }

    /**
     * Removes only the first comment with a matching id and lowers the count by one. The broadcast
     * is sent whenever comment data exists, whether or not a match was found.
     */
    @Override
    public void onCommentDeleted(String cmtId) {
        if (hasCommentData()) {
            for (int i = 0; i < detailData.cmt_list.size(); i++) {
                if (cmtId.equals(detailData.cmt_list.get(i).cmt_id)) {
                    detailData.cmt_list.remove(i);
                    detailData.article.stats.cmt_count--;
                    headerView.setCmtData(detailData);
                    break;
                }
            }
            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_CMT, getArticle()));
        }
    }

    /**
     * The shared video player manager gets first refusal. An open emoji panel is closed together
     * with the input bar instead of leaving the page.
     */
    @Override
    public void onBackPressed() {
        if (CommunityVideoPlayerManager.instance().onBackPressed()) return;

        if (mOpusDetailBottomBar.isChooseEmoji()) {
            mOpusDetailBottomBar.setChooseEmoji(false);
            hideInputBar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holders are released before super.onDestroy. The unregister balances the register in
     * initData.
     */
    @Override
    protected void onDestroy() {
        BaseOpusHolder.releaseHolders(mLoadMoreRecyclerView);
        super.onDestroy();
        presenter.dispose();

        if (mOpusDetailBottomBar != null) {
            mOpusDetailBottomBar.release();
        }

        if (videoHelper != null) videoHelper.release();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for broadcasts from this page, other detail pages and comment
     * screens. Each branch checks the argument count, casts arguments by position, and updates
     * detailData when the article id is this page's own. It then updates matching type-1 rows,
     * notifying at index + 1 because of the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) return;
        EventId productId = event.getEventId();
        Object[] params = event.getArgs();
        // The arguments are the article id, the deleted comment id, and the comment list that
        // remains.
        if (productId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT && params.length >= 3) {
            String artId = (String) params[0];
            String cmtId = (String) params[1];
            ArrayList<ArticleCmtInfo> cmtList = (ArrayList<ArticleCmtInfo>) params[2];

            // 自身评论更新
            if (this.artId.equals(artId) && hasCommentData()) {
                for (int i = 0; i < detailData.cmt_list.size(); i++) {
                    if (cmtId.equals(detailData.cmt_list.get(i).cmt_id)) {
                        detailData.cmt_list.remove(i);
                        // The count is clamped at zero, so 1 becomes 0 and 0 stays 0.
                        int cmtCount = detailData.article.stats.cmt_count;
                        detailData.article.stats.cmt_count = cmtCount - 1 > 0 ? cmtCount - 1 : 0;
                        headerView.setCmtData(detailData);
                        // 注意：Header占一个位置
                        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i + 1, false);
                        break;
                    }
                }
            }

            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo articleDetailInfo = ((ArticleDetailInfo) opusList.get(i).opusData);
                    if (articleDetailInfo.art_id.equals(artId)) {
                        // The row's preview is rebuilt from the list carried in the event, and its
                        // count is clamped the same way.
                        articleDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtList);
                        int cmtCount = articleDetailInfo.stats.cmt_count;
                        articleDetailInfo.stats.cmt_count = cmtCount - 1 > 0 ? cmtCount - 1 : 0;
                        // 注意：Header占一个位置
                        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i + 1, false);
                        break;
                    }
                }
            }
        } else if (productId == EventId.REFRESH_AFTER_ADD_OPUS_CMT && params.length >= 2) {
            // 说明是从子页面回传的评论数据，(ArticleCmtInfo cmt, int subPos)
            if (params[0] instanceof ArticleCmtInfo) {
                // This form carries the new comment and the opusList index of its row. The row is
                // updated only if it still holds an article with the same id.
                ArticleCmtInfo cmt = (ArticleCmtInfo) params[0];
                int subPos = (int) params[1];

                // 替换作品内容的评论
                if (opusList.get(subPos).rftype == 1 && opusList.get(subPos).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo articleInfo = (ArticleDetailInfo) opusList.get(subPos).opusData;
                    // 只有文章id一致的才能替换
                    if (articleInfo.art_id.equals(cmt.art_id)) {
                        // A missing bean or list is replaced by an empty one before the new
                        // comment is put first.
                        if (articleInfo.cmt == null || articleInfo.cmt.list == null) {
                            articleInfo.cmt = new ArticleDetailInfo.CmtBean();
                            articleInfo.cmt.list = new ArrayList<>();
                        }
                        // 新增评论
                        articleInfo.cmt.list.add(0, cmt);
                        // 是否加载更多
                        if (articleInfo.cmt.list.size() > 3) {
                            articleInfo.cmt.more = 1;
                        }
                        articleInfo.stats.cmt_count++;
                        // 更新单个item
                        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(subPos + 1, false);
                    }
                }
            } else {
                // The other form carries an article id and that article's full comment list. The
                // list replaces this page's own list when the id matches, and the count rises by
                // one.
                String artId = (String) params[0];
                ArrayList<ArticleCmtInfo> cmtList = (ArrayList<ArticleCmtInfo>) params[1];

                // 更新自身评论
                if (this.artId.equals(artId) && isDataReady()) {
                    if (detailData.cmt_list == null) {
                        detailData.cmt_list = new ArrayList<>();
                    }
                    detailData.cmt_list = cmtList;
                    detailData.article.stats.cmt_count++;
                    headerView.setCmtData(detailData);
                }

                // 刷新作品列表对应项
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo articleDetailInfo = ((ArticleDetailInfo) opusList.get(i).opusData);
                        if (articleDetailInfo.art_id.equals(artId)) {
                            articleDetailInfo.cmt = CommonUtils.buildCommentPreview(cmtList);
                            articleDetailInfo.stats.cmt_count++;
                            // 注意：Header占一个位置
                            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i + 1, false);
                            break;
                        }
                    }
                }
            }
        } else if (productId == EventId.CHANGE_FOLLOW && params.length >= 2) {
            // The arguments are a user id and that user's new follow state.
            String userId = (String) params[0];
            String state = (String) params[1];

            if (detailData.article.user_id.equals(userId)) {
                detailData.article.follow_state = state;
                // State "none" shows the follow button at state 1. Any other state hides the
                // button, but only while its tag is null.
                if ("none".equals(state)) {
                    // 显示加关注提醒
                    headerView.getCustomFollowButton().setFollowState(1);
                    headerView.getCustomFollowButton().setVisibility(View.VISIBLE);

                } else {
                    // 已关注，隐藏加关注提醒
                    if (headerView.getCustomFollowButton().getTag() == null) {
                        headerView.getCustomFollowButton().setVisibility(View.GONE);
                    }
                }
            }

            // Every row by that user is updated, not only the first, and then the whole list is
            // redrawn.
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo articleDetailInfo = ((ArticleDetailInfo) opusList.get(i).opusData);
                    if (articleDetailInfo.user_id.equals(userId)) {
                        articleDetailInfo.follow_state = state;
                        opusList.get(i).opusData = articleDetailInfo;
                    }
                }
            }

            mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
        } else if (productId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            videoHelper.release();
            String artId = (String) params[0];
            // A different page showing the same article, detected by a different hashCode,
            // disables its more button, shows the missing view and title bar, and stops there. The
            // posting page and pages on other articles go on to drop the matching row.
            if (this.artId.equals(artId)) {
                if (params.length >= 2) {
                    int hashCode = (int) params[1];
                    if (hashCode != hashCode()) {

                        if (mMissDefaultView != null && mTitleBarRelativeLayout != null && mMoreImageView != null) {
                            mMoreImageView.setEnabled(false);
                            mMissDefaultView.setVisibility(View.VISIBLE);
                            mTitleBarRelativeLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
            }

            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo articleDetailInfo = ((ArticleDetailInfo) opusList.get(i).opusData);
                    if (articleDetailInfo.art_id.equals(artId)) {
                        opusList.remove(i);
                        // 注意：Header占一个位置
                        mLoadMoreRecyclerView.getAdapter().notifyItemRemoved(i + 1);
                        break;
                    }
                }
            }

            // Queued on the handler. It recomputes video state, and when no rows remain it brings
            // the title bar in.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int range = layoutManager.findLastVisibleItemPosition() -
                            layoutManager.findFirstVisibleItemPosition() + 1;
                    videoHelper.updateVideoState(mLoadMoreRecyclerView, range);
                    if (opusList.size() == 0) {
                        animateTitleBarIn();
                    }
                }
            });
        } else if (productId == EventId.REFRESH_AFTER_LIKE && params.length > 0 && params[0] instanceof ArticleDetailInfo) {

            ArticleDetailInfo articleInfo = (ArticleDetailInfo) params[0]; // id,like_count,is_like

            /**更新作品列表对应项*/
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1) {
                    ArticleDetailInfo articleDetailInfo = ((ArticleDetailInfo) opusList.get(i).opusData);
                    if (articleDetailInfo.art_id.equals(articleInfo.art_id)) {
                        // Only like state and count are copied, and only to the first matching
                        // row.
                        articleDetailInfo.actions.is_like = articleInfo.actions.is_like;
                        articleDetailInfo.stats.like_count = articleInfo.stats.like_count;
                        mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i + 1, false);
                        break;
                    }
                }
            }

        } else if (productId == EventId.REFRESH_AFTER_CMT && params.length > 0 && params[0] instanceof ArticleDetailInfo) {
            if (params.length > 0 && params[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo articleInfo = (ArticleDetailInfo) params[0]; // id,cmt_count,list

                /**更新作品列表对应项*/
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo articleDetailInfo = ((ArticleDetailInfo) opusList.get(i).opusData);
                        if (articleDetailInfo.art_id.equals(articleInfo.art_id)) {
                            // The preview is rebuilt from the broadcast article's cmt.list, which
                            // getArticle filled before sending.
                            articleDetailInfo.cmt = CommonUtils.buildCommentPreview(articleInfo.cmt.list);
                            articleDetailInfo.stats.cmt_count = articleInfo.stats.cmt_count;
                            mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i + 1, false);
                            break;
                        }
                    }
                }
            }
        }


    }

    /**
     * Video pauses with the page, and onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoHelper != null) videoHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoHelper != null) videoHelper.resume();
    }

    /**
     * Registers for events, binds views, and builds the presenter and adapter. The adapter shares
     * opusList, so changing the list in place and then notifying is enough. page_id and the
     * header's page id are both hashCode, the value deletion events compare.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        videoHelper = new CommunityListVideoHelper(this);
        presenter = new ArticleDetailPresenterImpl(this);
        presenter.setLoadingView(this);
        adapter = new OpusListAdapter(context, opusList, hashCode());
        HashMap<String,String> params=new HashMap<>();
        params.put("page_id",String.valueOf(hashCode()));
        adapter.setExtraParams(params);
        adapter.setShowFirstItemTop(false);
        adapter.setActivityType(208);
        // The wrapper puts headerView ahead of the rows, which is why every row index is offset by
        // one. The header stays hidden until showArticleDetail gives it data.
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        headerView = new HeaderView(context);
        headerView.setPageID(hashCode());
        headerView.setVisibility(View.GONE);
        wrapper.addHeaderView(headerView);

        layoutManager = new WrapperLinearLayoutManager(context);
        mLoadMoreRecyclerView.setLayoutManager(layoutManager);
        mLoadMoreRecyclerView.setCheckLoadMore(false);
        mLoadMoreRecyclerView.setAdapter(wrapper);
        mLoadMoreRecyclerView.setHasMore(true);
        mLoadMoreRecyclerView.setFooterNoMoreText(getString(StringRes2.no_more_recommend_content));
    }

    /**
     * Sets context, which initData and the listeners use, so this method has to run before them.
     */
    @Override
    public Object getLayout() {
        context = this;
        return LayoutRes.activity_opus_detail;
    }

    /**
     * Needs the presenter and mTitleTextView that initData sets up. The title shows
     * assist_character, and loading the article detail starts at the end.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        artId = intent.getStringExtra("art_id");
        targetUserId = intent.getStringExtra("target_user_id");
        channel = intent.getStringExtra("channel");
        assistId = intent.getStringExtra("assist_id");
        assistCharacter = intent.getStringExtra("assist_character");
        start = intent.getStringExtra("start");
        lastId = intent.getStringExtra("last_id");

        mTitleTextView.setText(assistCharacter);
        // 是否通过回复评论进入
        if (intent.hasExtra("send_user_id")) {
            // A send_user_id extra means the page opened to answer a comment. The target built
            // from cmt_id, send_user_id and user_name is shown once showArticleDetail runs.
            String cmt_id = intent.getStringExtra("cmt_id");
            String send_user_id = intent.getStringExtra("send_user_id");
            String user_name = intent.getStringExtra("user_name");
            replyCmtInfo = new ArticleCmtInfo();
            replyCmtInfo.art_id = artId;
            replyCmtInfo.user_id = send_user_id;
            replyCmtInfo.nickname = user_name;
            replyCmtInfo.cmt_id = cmt_id;
        }
        presenter.loadArticleDetail(artId, 1);
    }
}

/*
 * Shows the comments of one article in a sheet that slides up from the bottom. Users can post,
 * reply to, copy, report and delete comments there. CommentListPresenter loads pages and sends
 * requests, then calls back through the CommentListView2 methods; these change the shared comments
 * list, the page counter and cmtCount, and refresh OpusCommentAdapter inside OpusCommentView.
 * initView and initData rely on getLayout having already created commentView and adapter. The
 * first page is requested when the enter animation ends. Reply state is held in isReplyMode,
 * replyTarget and isReplying, and the input and keyboard callbacks reset it.
 */
package com.velrivex.ctrls.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import app.res2.AnimResources;
import app.res2.ColorRes;
import app.res2.EventIds;
import app.res2.StringRes2;

import app.analytics.Analytics;

import com.elnenor.communityplayer.util.LogUtil;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.BottomInputView;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TopAndDownScrollLayout;
import com.velrivex.ctrls.comment.mvp.CommentListPresenter;
import com.velrivex.ctrls.comment.mvp.CommentListView2;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.fragmentanim.BottomEnterAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpusCommentFragment extends BaseFragment implements CommentListView2 {
    /**
     * Nothing in this class reassigns cmtType from 2; it picks the style passed to the view and
     * the adapter, and it gates the background changes in onCreateAnimation.
     */
    private @CmtType
    int cmtType = 2;
    /**
     * pageIn is forwarded to the view only in getLayout, so a later setPageIn call does not reach
     * the view.
     */
    private int pageIn = 0;

    public void setPageIn(int pageIn) {
        this.pageIn = pageIn;
    }

    @Override
    protected FragmentAnimator getFragmentAnimator() {
        return new BottomEnterAnimator();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CmtType {
    }

    /**
     * CopyClickListener can reach this handler because it is package-visible.
     */
    Handler handler = new Handler();

    /**
     * artId, isAd, comments and presenter are package-visible so that CopyClickListener and
     * RetrySendListener can post on the fragment's behalf.
     */
    String artId;

    /**
     * Shown total, seeded from the arguments, raised by one per posted comment and lowered by one,
     * but not below 0, per deletion.
     */
    private int cmtCount;
    /**
     * Set only when the fragment is opened with a reply-target argument; while it is true, closing
     * or hiding the keyboard keeps replyTarget.
     */
    private boolean isReplyMode;

    /**
     * True from sending a reply until onCommentPosted; it stops the keyboard-hide callback from
     * clearing the reply target mid-request.
     */
    private boolean isReplying;

    private CloseListener closeListener;

    /**
     * Comment being replied to; null means new comments are top-level.
     */
    private ArticleCmtInfo replyTarget;

    /**
     * Same as the four-argument form with isAd false.
     */
    public static OpusCommentFragment newInstance(String artId, int cmtCount, ArticleCmtInfo replyTarget) {
        return newInstance(artId, cmtCount, replyTarget, false);
    }

    /**
     * Stores the arguments under the keys that initView reads back. A null replyTarget fails the
     * instanceof check there, so reply mode is not entered.
     */
    public static OpusCommentFragment newInstance(String artId, int cmtCount, ArticleCmtInfo replyTarget, boolean isAd) {
        OpusCommentFragment fragment = new OpusCommentFragment();
        Bundle args = new Bundle();
        args.putString("art_id", artId);
        args.putInt("cmt_count", cmtCount);
        args.putBoolean("is_ad", isAd);
        args.putSerializable("cmt_reply", replyTarget);
        fragment.setArguments(args);
        return fragment;
    }

    boolean isAd;

    private OpusCommentView commentView;

    private OpusCommentAdapter adapter;

    /**
     * The adapter is built on this same list in getLayout, so changing it and calling
     * notifyDataSetChanged updates the screen. New posts go in at index 0 and loaded pages are
     * appended.
     */
    List<ArticleCmtInfo> comments = new ArrayList<>();

    CommentListPresenter presenter;
    /**
     * Next page to request. It starts at 1 and is raised after each delivered page; showLoading
     * uses the value 1 to detect a failed first load.
     */
    private int page = 1;
    /**
     * True while the sheet or the list is being dragged; comment taps and long presses are ignored
     * while it is set.
     */
    private boolean isDragging;
    /**
     * Set by the first close trigger (swipe, back image or trick view), so popBack runs only once.
     */
    private boolean isClosing;


    /**
     * The caller sets replyTarget first; this shows the input with the target's nickname as the
     * reply hint and opens the keyboard.
     */
    private void showReplyInput(ArticleCmtInfo cmt, int position) {
        commentView.bottomInput.setVisibility(View.VISIBLE);
        commentView.bottomInput.setReplyTarget(cmt.nickname, true);
        commentView.bottomInput.setKeyBoardVisibility(true);
    }

    private void setEmptyState(boolean isEmpty) {
        commentView.statusView.setCurrentStatus(isEmpty ? Status.EMPTY : Status.COMPLETE);
    }

    /**
     * Presenter callback for a successful post. It clears all reply state, restores the default
     * hint, puts the new comment first, broadcasts the updated list and raises the shown count,
     * for example from 5 to "共6条评论".
     */
    @Override
    public void onCommentPosted(ArticleCmtInfo cmt) {
        isReplyMode = false;
        replyTarget = null;
        isReplying = false;
        commentView.bottomInput.setReplyTarget(getContext().getString(StringRes2.leave_lovely_cmt), false);
        setEmptyState(false);
        comments.add(0, cmt);
        adapter.notifyDataSetChanged();
        try {
            // A scroll is only needed when older comments sit below the new first item.
            if (comments.size() > 1) {
                commentView.listView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_ADD_OPUS_CMT, artId, comments));
        cmtCount++;
        commentView.countText.setText("共"+cmtCount+"条评论");
    }

    /**
     * Needs a non-null replyTarget, which both callers check. Replying to a comment whose user_id
     * matches the current user clears the target and shows a message; otherwise isReplying is set
     * and the post carries replyTarget as its parent.
     */
    private void sendReply(String content, String sourceType) {
        if (UserPrefs.getUserId(getContext()).equals(replyTarget.user_id)) {
            replyTarget = null;
            showMessage("不能回复自己");
            return;
        }
        isReplying = true;

        presenter.postComment(artId, content, sourceType, replyTarget, isAd);
    }

    /**
     * Opens the report page through ActivityLoader, passing a request URL built from action, cmtId
     * and artId, along with the report title.
     */
    public void reportComment(String action, String artId, String cmtId) {
        HashMap params = new HashMap<>();
        params.put("request", RequestBuilder2.buildCmpUrl(attachedContext, action, cmtId, artId));
        params.put("TITLE_KEY", getContext().getString(StringRes2.community_report));
        ActivityLoader.startActivity(getContext(), "1280188", params);
    }

    /**
     * The menu gets a copy item only for comments whose type is not "2", a report item only for
     * other users' comments, and a delete item only when action.del is "1". The keyboard is hidden
     * before the menu appears.
     */
    public void showCommentMenu(final ArticleCmtInfo cmt) {
        if (cmt == null) {
            return;
        }
        CommonUtils.hideKeyboardFromContext(attachedContext);
        final BottomDialog dialog = new BottomDialog(getContext());
        if (!"2".equals(cmt.type)) {
            dialog.addColoredItem(getString(StringRes2.slide_cmt_copy_tips), Color.parseColor("#333333"), false, new CopyClickListener(this, dialog, cmt));
            dialog.setDismissListener(new BottomDialog.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        if (!cmt.user_id.equals(UserPrefs.getUserId(getContext()))) {
            dialog.addColoredItem(getString(StringRes2.slide_cmt_report_tips), Color.parseColor("#F64F39"), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The menu is already dismissed at this point, so a denied permission ends the
                    // action silently.
                    if (!CirclePermission.isPermitted(attachedContext, StringRes2.用户秀_举报)) {
                        return;
                    }
                    reportComment("article_comm_complain", cmt.art_id, cmt.cmt_id);
                }
            });
        }
        if (cmt.action != null && "1".equals(cmt.action.del)) {
            dialog.addColoredItem(getString(StringRes2.community_delete), 0xffec4747, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    presenter.deleteComment(artId, cmt.cmt_id, isAd);
                }
            });
        }
        dialog.show(getView());
    }


    /**
     * Presenter callback for a deletion. Every entry whose cmt_id matches is removed; the i--
     * revisits the index that the next element slides into, so adjacent duplicates are removed
     * too. The count drops by one, with 3 becoming 2 and 0 staying 0.
     */
    @Override
    public void onCommentDeleted(String cmtId) {
        for (int i = 0; i < comments.size(); i++) {
            if (cmtId.equals(comments.get(i).cmt_id)) {
                comments.remove(i);
                i--;
            }
        }
        adapter.notifyDataSetChanged();
        cmtCount = cmtCount - 1 > 0 ? cmtCount - 1 : 0;
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS_CMT, artId, cmtId, comments));
        commentView.countText.setText("共"+cmtCount+"条评论");
        // Deleting the last comment switches to the empty status.
        if (comments.size() <= 0) {
            setEmptyState(true);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Returns early when there are no arguments. A serializable reply target turns on reply mode
     * and shows its nickname as the input hint. Creates the presenter and registers this fragment
     * as its view.
     */
    @Override
    protected void initView(View main) {

        if (getArguments() == null) {
            return;
        }
        artId = getArguments().getString("art_id");
        cmtCount = getArguments().getInt("cmt_count");
        if (getArguments().getSerializable("cmt_reply") instanceof ArticleCmtInfo) {
            replyTarget = (ArticleCmtInfo) getArguments().getSerializable("cmt_reply");
            commentView.bottomInput.setReplyTarget(replyTarget.nickname, true);
            isReplyMode = true;
        }
        isAd = getArguments().getBoolean("is_ad");
        commentView.countText.setText(String.format(getString(StringRes2.cmt_count), cmtCount));
        presenter = new CommentListPresenter(attachedContext);
        presenter.setLoadingView(this);
    }

    /**
     * Wires the close triggers, paging, drag coordination between sheet and list, keyboard
     * handling, posting and the comment tap handlers.
     */
    @Override
    protected void initData() {
        commentView.scrollLayout.setOnScrollListener(new TopAndDownScrollLayout.ScrollListener() {
            @Override
            public void onScrollSettled(boolean dismiss) {
                // A swipe that settles with dismiss true closes the sheet once.
                if (dismiss && !isClosing) {
                    popBack();
                    isClosing = true;
                    return;
                }
            }

            @Override
            public void onScrolling(boolean scrolling) {
                isDragging = scrolling;
            }
        });
        commentView.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                popBack();
                isClosing = true;
            }
        });
        commentView.listView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pull-up paging does nothing while the list is empty, so it cannot compete with
                // the first-page request made after the enter animation or by retry.
                if (comments.size() <= 0) {
                    return;
                }
                commentView.listView.startLoading();
                presenter.loadComments(artId, page, isAd);
            }
        });
        commentView.listView.setCustomOnScrollListener(new PullupRefreshListview.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isDragging = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.d("tan" + firstVisibleItem);
                boolean scrollToTop = false;
                // The sheet may be dragged only when the list is at its very top: item 0 is
                // visible, its top is at 0, and it is not the view tagged "footer". Otherwise
                // drags scroll the list.
                if (firstVisibleItem == 0) {
                    View childView = commentView.listView.getChildAt(0);
                    if (childView != null) {
                        if (childView.getTop() == 0 && !"footer".equals(childView.getTag())) {
                            scrollToTop = true;
                        }
                    }
                }
                commentView.scrollLayout.setDraggable(scrollToTop);

            }
        });
        commentView.trickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClosing) {
                    return;
                }
                popBack();
                isClosing = true;
            }
        });
        commentView.statusView.setOnErrorClickListener(new StatusView.ErrorClickListener() {
            @Override
            public void onRetry() {
                if (presenter != null) {
                    presenter.loadComments(artId, page, isAd);
                }
            }
        });

        // Returning false hides the keyboard without consuming the touch, so the list still
        // scrolls.
        commentView.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboardFromContext(getContext());
                return false;
            }
        });
        commentView.bottomInput.setOnBottomInputListener(new BottomInputView.OnBottomInputListener() {
            @Override
            public void onCommentSend(String content, String sourceType, boolean showComments) {
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                    return;
                }
                // A reply is sent only when replyTarget is set and either reply mode or
                // showComments is true. With replyTarget null the comment is always top-level.
                if ((!isReplyMode || replyTarget == null) && (!showComments || replyTarget == null)) {
                    presenter.postComment(artId, content, sourceType, null, isAd);
                } else {
                    sendReply(content, sourceType);
                }
            }

            @Override
            public void onInputTouched(View input) {
                if(!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)){
                    return;
                }
                // Same bind-phone guide check as in CopyClickListener, but here the dialog's
                // button does nothing.
                if(UserPrefs.hasLoginInfo(getContext())
                        &&!UserPrefs.isLoggedIn(getContext())
                        &&UserPrefs.isGuideShown(getContext(),"cmt_check_bind_phone")){
                    UserPrefs.addGuideStatus(getContext(),"cmt_check_bind_phone");
                    ToastDialogs.showBindPhoneDialog(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

            }
        });
        // A tap that is not part of a drag, with the permission granted, logs a page event and
        // makes the tapped comment the reply target.
        adapter.setOnCommentClickListener(new OpusCommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(View clickedView, ArticleCmtInfo replyTo, int position) {
                if (isDragging) {
                    return;
                }
                if(!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)){
                    return;
                }

                Analytics.startPageById(attachedContext, StringRes2.作品_作品所在页面_点击评论内容);

                replyTarget = replyTo;
                showReplyInput(replyTarget, position);

            }
        });
        adapter.setOnCommentLongClickListener(new OpusCommentAdapter.OnCommentLongClickListener() {
            @Override
            public void onCommentLongClick(View clickedView, ArticleCmtInfo cmt) {
                if (isDragging) {
                    return;
                }
                // Long presses are ignored while the scroll layout is intercepting touches.
                if (commentView.scrollLayout.getIntercept()) {
                    return;
                }
                showCommentMenu(cmt);
            }
        });

        // Outside reply mode, closing the keyboard drops the target but leaves the reply hint; the
        // hide callback below also resets the hint unless a reply is in flight or a panel was
        // opened.
        commentView.bottomInput.setOnKeyBoardCloseListener(new BottomInputView.OnKeyBoardCloseListener() {
            @Override
            public void onKeyboardClosed() {
                if (!isReplyMode) {
                    replyTarget = null;
                }
            }
        });
        commentView.bottomInput.setOnKeyBoardHideListener(new BottomInputView.OnKeyBoardHideListener() {
            @Override
            public void onKeyboardHidden(boolean isOpenPanel) {
                if (!isReplying && !isReplyMode && !isOpenPanel) {
                    replyTarget = null;
                    commentView.bottomInput.setReplyTarget(getContext().getString(StringRes2.leave_lovely_cmt), false);
                }
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    /**
     * Presenter callback with one page of comments. It stops the footer loader, leaves the empty
     * status, appends the page and advances the counter, so 1 becomes 2 after the first page.
     */
    @Override
    public void showComments(List<ArticleCmtInfo> list) {
        commentView.listView.finishLoading();
        setEmptyState(false);
        comments.addAll(list);
        adapter.notifyDataSetChanged();
        page++;
    }

    /**
     * Loads the nextAnim resource. On exit the background is cleared as the animation starts; on
     * enter the background is dimmed when it ends and the first page is requested. If loading
     * throws, for example because no animation resource matches nextAnim, the superclass animation
     * is used.
     */
    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        try {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (commentView != null && !enter && cmtType == 2) {
                        commentView.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (commentView != null && enter && cmtType == 2) {
                        commentView.setBackgroundColor(Color.parseColor("#4b000000"));
                    }
                    if (enter && presenter != null) {
                        presenter.loadComments(artId, page, isAd);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        } catch (Exception e) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

    }

    /**
     * Plays a slide-out on the scroll layout before super.onDestroyView. It then notifies the
     * close listener, hides the keyboard, releases the input and disposes of the presenter.
     */
    @Override
    public void onDestroyView() {
        Animation out = AnimationUtils.loadAnimation(attachedContext, AnimResources.animated_slide_bottom_out);
        commentView.scrollLayout.clearAnimation();
        commentView.scrollLayout.startAnimation(out);
        super.onDestroyView();
        if (closeListener != null) {
            closeListener.onClose();
        }
        CommonUtils.hideKeyboardFromContext(getContext());
        if (commentView.bottomInput != null) {
            commentView.bottomInput.release();
        }
        presenter.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Presenter callback that marks a failed load. With page 1 it shows the error status, whose
     * retry reloads the page; on later pages the list stays and the footer shows "加载失败".
     */
    @Override
    public void showLoading() {
        if (commentView != null && commentView.statusView != null) {
            if (page == 1) {
                commentView.statusView.setCurrentStatus(Status.ERROR);
            } else {
                commentView.statusView.setCurrentStatus(Status.COMPLETE);
                commentView.listView.showLoadText("加载失败");
            }
        }
    }

    /**
     * Stops the footer loader and calls setHasMore(false). If no comments have arrived it also
     * shows the empty status and locks the sheet so it cannot be dragged.
     */
    @Override
    public void hideLoading() {
        commentView.listView.finishLoading();
        commentView.listView.setHasMore(false);
        if (comments.size() <= 0) {
            setEmptyState(true);
            commentView.scrollLayout.setDraggable(false);
        }

    }

    /**
     * Builds the view and an adapter over the shared comments list. The background starts
     * transparent until the enter animation dims it.
     */
    @Override
    protected Object getLayout() {
        commentView = new OpusCommentView(attachedContext);
        commentView.setCmtType(cmtType);
        commentView.setPageIn(pageIn);
        commentView.setBackgroundColor(getResources().getColor(ColorRes.transparent));
        adapter = new OpusCommentAdapter(attachedContext, comments);
        adapter.setColorStyle(cmtType);
        commentView.listView.setAdapter(adapter);
        return commentView;
    }
}

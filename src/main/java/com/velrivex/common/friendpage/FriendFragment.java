/*
 * Shows a feed of article items in a pull-to-refresh, load-more list, and keeps it in step with
 * app-wide events and with uploads queued in PostOpusManagerV2. The presenter fetches pages and
 * answers through the OpusListView callbacks, which edit the shared opusList that the adapter
 * renders. EventBus messages handled in Event patch single items in place (comments, likes,
 * deletions, follow changes, profile edits) or start a refresh. Queued uploads are attached
 * through syncPendingPost or the POST_OPUS event, report through postListener on the main handler,
 * and drive the progress bar; a finished upload triggers a fetch of newer items. initData,
 * lazyInit and the callbacks rely on the presenter, views and adapter that initView creates, and
 * onDestroyView detaches all of them.
 */
package com.velrivex.common.friendpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.ViewIds;
import app.res2.EventIds;
import app.res2.LayoutRes;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.friendpage.search.OpusListPresenter;
import com.velrivex.common.friendpage.search.OpusListPresenterImpl;
import com.velrivex.common.friendpage.search.OpusListView;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most handlers below cast each list entry's opusData to ArticleDetailInfo without a type check.
 * Only the REFRESH_AFTER_ADD_OPUS_CMT branch tests rftype first.
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener, OpusListView {

    /**
     * The same list object is handed to the adapter in initView, and every edit made here is
     * followed by an adapter notify call for the affected range.
     */
    private ArrayList<OpusListInfo> opusList = new ArrayList<>();
    private CommunityListVideoHelper videoHelper;
    /**
     * Stays true until the first showMoreOpusList call. That call replaces the list contents;
     * later calls append.
     */
    private boolean firstLoad = true;
    /**
     * Starts true and is cleared by showMoreOpusList and showLoading. While it is true,
     * pull-to-refresh and load-more requests are ignored, so no paging happens before the
     * presenter has answered once.
     */
    private boolean idle = true;
    private Handler mainHandler = new Handler();
    /**
     * Keys are upload task ids as strings. syncPendingPost marks each task it has already given
     * postListener to, and the POST_OPUS handler checks the mark so it does not add the listener a
     * second time.
     */
    private Map<String, Boolean> pendingSends = new HashMap<>();
    /**
     * Records every task that syncPendingPost attached postListener to, so onDestroyView can
     * detach each of them.
     */
    private ArrayList<PostOpusManagerV2.PostOpusInfo> listenedPosts = new ArrayList<>();

    /**
     * Each callback reposts its work through mainHandler. The UI updates therefore run on the
     * thread that created the fragment, whichever thread the upload reports from.
     */
    private PostOpusManagerV2.PostOpusListener postListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onNeedLogin() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A need-login report is handled the same way as a rejected post: a toast is
                    // shown, the current task is dropped and the bar is reset.
                    onSensitiveContentRejected();
                }
            });
        }

        @Override
        public void onFailure(String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // After a failure the bar is kept visible rather than hidden, so the task
                    // stays on screen.
                    showMessage(message);
                    showProgress();
                }
            });
        }

        @Override
        public void onProgress(long current, long total) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showUploadProgress(current, total);
                }
            });
        }

        @Override
        public void onSuccess() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostSuccess();
                }
            });
        }
    };

    /**
     * True between onPause and onResume. Delayed video runnables check it and do nothing while it
     * is set.
     */
    private boolean paused2 = false;
    private RelativeLayout titleView;
    private TextView titleText;
    private ImageView backButton;
    private TextView publishText;
    private FriendDefaultView defaultView;
    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private WrapperLinearLayoutManager layoutManager;
    private OpusProgressBar progressBar;
    /**
     * The upload task the progress bar is currently showing; null means none. syncPendingPost only
     * takes a new task from the queue when this is null or cancelled.
     */
    private PostOpusManagerV2.PostOpusInfo pendingPost;
    private OpusListPresenter presenter;
    private OpusListAdapter adapter;
    private boolean postCancelled;
    private Context context;

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_friend_page;
    }

    /**
     * Posting defers the check until the current main-thread work, such as a preceding notify
     * call, has finished. The visible count is last minus first plus one, so positions 3 to 5 give
     * 3. The check is skipped while paused or hidden.
     */
    private void refreshVideoState() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paused2 || isHidden()) return;
                videoHelper.updateVideoState(recyclerView,
                        layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
            }
        });
    }

    private void onSensitiveContentRejected() {
        showMessage("您输入的信息含有敏感内容，请重试");
        pendingPost = null;
        progressBar.reset();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showProgressBar();
    }

    /**
     * Fetches items newer than the first item's art_id, or uses "0" when the list is empty. It
     * then returns the list to the top and lets syncPendingPost pick the next queued upload.
     */
    private void onPostSuccess() {
        pendingPost = null;
        progressBar.setVisibility(View.GONE);
        progressBar.reset();

        if (opusList.size() <= 0) {
            presenter.loadNew("0");
        } else {
            presenter.loadNew(((ArticleDetailInfo) opusList.get(0).opusData).art_id);
        }

        try {
            // When far down, the list jumps to position 2 first so the smooth scroll only covers a
            // short distance. For example, first visible 40 jumps to 2 and then glides to 0, while
            // first visible 1 just glides to 0. Failures are printed and swallowed.
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            if (firstItem > 2) {
                recyclerView.scrollToPosition(2);
            }
            if (firstItem != 0) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        syncPendingPost();
    }

    private void showUploadProgress(long current, long total) {
        progressBar.setVisibility(View.VISIBLE);
        // Both counts are narrowed to int, so values above Integer.MAX_VALUE do not keep their
        // value.
        progressBar.showProgress((int) current, (int) total);
    }

    // Plays GIF covers whose item sits near the top of the list and stops the others.
    private void updateGifPlayback(RecyclerView rv, int visibleCount) {
        // Works only when more than one item is visible, and inspects the first visibleCount
        // children. A cover counts as near the top when its view's top lies strictly between -400
        // and 400 pixels: top -120 plays, top 650 stops. Each child's failure is swallowed so the
        // loop goes on to the next one.
        if (visibleCount > 1) {
            for (int i = 0; i < visibleCount; i++) {
                try {
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder articleHolder = (OpusArticleHolder) holder;
                        Drawable drawable = articleHolder.getCoverImageView().getDrawable();
                        int top = articleHolder.getView().getTop();
                        if (top > -400 && top < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (visibleCount > 1) {
            for (int i = 0; i < visibleCount; i++) {
                try {
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder articleHolder = (OpusArticleHolder) holder;
                        Drawable drawable = articleHolder.getCoverImageView().getDrawable();
                        int top = articleHolder.getView().getTop();
                        if (top > -400 && top < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void applyTitleBarStyle() {
        // When environment is 4, the publish text is shown and the back button becomes the search
        // selector image. The tinting below applies in every environment.
        if (CircleSdk.environment == 4) {
            publishText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(DrawableIds.community_search_selector);
        }
        CommonUtils.applyDefaultTint(getContext(), backButton);
        // With a highlight color configured, the title bar takes that color, the back button gets
        // the config tint instead of the default one, and the title uses the link color.
        if (CommonUtils.hasHighlightColor()) {
            titleView.setBackgroundColor(CommonUtils.getHighlightColor());
            if (backButton != null) {
                CommonUtils.applyConfigTint(getContext(), backButton);
            }
            titleText.setTextColor(CommonUtils.getLinkColor());
        }
    }

    /**
     * Returns at once when detached. A cancelled current task is removed from the manager and
     * cleared; a live current task is kept as it is and nothing else happens. Otherwise every
     * non-null queued task gets postListener and is recorded, so pendingPost ends as the last
     * non-null task in the queue.
     */
    private void syncPendingPost() {
        if (getContext() == null) {
            return;
        }

        if (pendingPost != null) {
            if (pendingPost.cancelled) {
                PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeTask(pendingPost.id);
                pendingPost = null;
            } else {
                return;
            }
        }

        ArrayList<PostOpusManagerV2.PostOpusInfo> pending = PostOpusManagerV2.getInstance(getContext()).getPostOpusList();

        // An empty queue hides and resets the bar.
        if (pending == null || (pending.size() <= 0 && progressBar != null)) {
            progressBar.setVisibility(View.GONE);
            progressBar.reset();
            return;
        }

        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i) != null) {
                pendingPost = pending.get(i);
                pendingSends.put(String.valueOf(pendingPost.id), true);
                // The runnable reads the pendingPost field when it runs, not when it is posted, so
                // after the loop the bar shows whichever task was assigned last.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(pendingPost);
                    }
                });
                pending.get(i).addOnPostListener(postListener);
                listenedPosts.add(pending.get(i));
            }
        }
    }

    /**
     * EventBus delivers on the main thread. The payload layout in data depends on the event id,
     * and each branch casts its entries without checking them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        EventId eventId = message.getEventId();
        Object[] data = message.getArgs();

        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // data[0] is the article id and data[2] the remaining comments, which rebuild the
            // preview. The count drops by one but never below zero: 1 becomes 0, and 0 stays 0.
            String artId = (String) data[0];
            String commentId = (String) data[1];
            ArrayList<ArticleCmtInfo> comments = (ArrayList<ArticleCmtInfo>) data[2];
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                if (article.art_id.equals(artId)) {
                    article.cmt = CommonUtils.buildCommentPreview(comments);
                    ArticleDetailInfo.StatsBean statsBean = article.stats;
                    statsBean.cmt_count = statsBean.cmt_count - 1 > 0 ? statsBean.cmt_count - 1 : 0;
                    opusList.get(i).opusData = article;
                    recyclerView.getAdapter().notifyItemChanged(i, false);
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            // Removes the first item whose art_id matches, releasing video playback before
            // positions shift. The default view replaces the list when it becomes empty. Video
            // state is rechecked 700 ms later unless the fragment is paused or hidden.
            String artId = (String) data[0];
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                if (article.art_id.equals(artId)) {
                    videoHelper.release();
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    if (opusList.size() <= 0) {
                        defaultView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
            }

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paused2 || isHidden()) return;
                    videoHelper.updateVideoState(recyclerView,
                            layoutManager.findLastVisibleItemPosition()
                                    - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }, 700);
        } else if (eventId == EventId.REFRESH_AFTER_CMT && data[0] instanceof ArticleDetailInfo) {
            ArticleDetailInfo updateArt = (ArticleDetailInfo) data[0];
            if (updateArt == null) return;

            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                if (article.art_id.equals(updateArt.art_id)) {
                    // Comments are copied only when the update carries a list. The like state and
                    // counts are taken over in every case.
                    if (updateArt.cmt != null && updateArt.cmt.list != null) {
                        article.cmt.list.clear();
                        // Keeps at most three comments, skipping those of type "2".
                        for (int j = 0; j < updateArt.cmt.list.size(); j++) {
                            if (!"2".equals(updateArt.cmt.list.get(j).type)) {
                                article.cmt.list.add(updateArt.cmt.list.get(j));
                                if (article.cmt.list.size() == 3) {
                                    break;
                                }
                            }
                        }
                    }
                    article.actions.is_like = updateArt.actions.is_like;
                    article.stats.like_count = updateArt.stats.like_count;
                    article.stats.cmt_count = updateArt.stats.cmt_count;
                    // The more flag follows the total count, not the copied list: a count of 4
                    // gives 1, and 3 gives 0.
                    article.cmt.more = updateArt.stats.cmt_count > 3 ? 1 : 0;
                    recyclerView.getAdapter().notifyItemChanged(i, false);
                    break;
                }
            }
        }

        // REFRESH_AFTER_LIKE copies the whole comment list without the three-item or type filter
        // used above.
        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo updateArt = (ArticleDetailInfo) data[0];
            if (updateArt == null) return;

            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                if (article.art_id.equals(updateArt.art_id)) {
                    if (updateArt.cmt != null && updateArt.cmt.list != null) {
                        article.cmt.list.clear();
                        article.cmt.list.addAll(updateArt.cmt.list);
                    }
                    article.actions.is_like = updateArt.actions.is_like;
                    article.stats.like_count = updateArt.stats.like_count;
                    article.stats.cmt_count = updateArt.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(i, false);
                    break;
                }
            }
        } else if (eventId == EventId.POST_OPUS) {
            // A task from the event is taken only when none is shown. The pendingSends check then
            // uses whichever task is current, and skips adding the listener when syncPendingPost
            // already did. Errors are printed and swallowed.
            try {
                if (pendingPost == null) {
                    pendingPost = (PostOpusManagerV2.PostOpusInfo) data[0];
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setSendData(pendingPost);
                        }
                    });
                }
                if (pendingSends.containsKey(String.valueOf(pendingPost.id))
                        && pendingSends.get(String.valueOf(pendingPost.id))) {
                    return;
                }
                pendingPost.addOnPostListener(postListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventId == EventId.REFRESH_NEW_OPUS) {
            refreshLayout.autoRefresh();
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            try {
                // data[0] is a user id and data[1] the new state; shorter payloads are ignored.
                // Video is released first because the list may change under it.
                if (data.length > 1) {
                    videoHelper.release();
                    String userId = (String) data[0];
                    String followState = (String) data[1];

                    // For "follow", the list is cleared when the first item's follow_state is
                    // neither "follow" nor "both", and then a refresh is started either way.
                    if ("follow".equals(followState)) {
                        if (opusList.size() > 0) {
                            if (!"follow".equals(((ArticleDetailInfo) opusList.get(0).opusData).follow_state)
                                    && !"both".equals(((ArticleDetailInfo) opusList.get(0).opusData).follow_state)) {
                                opusList.clear();
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                        return;
                    }

                    // For any other state, every item by that user is removed. The index steps
                    // back after each removal so that the item shifted into slot i is also
                    // checked. A refresh starts when the list ends up empty.
                    for (int i = 0; i < opusList.size(); i++) {
                        if (((ArticleDetailInfo) opusList.get(i).opusData).user_info.user_id.equals(userId)) {
                            if (!"follow".equals(followState)) {
                                opusList.remove(i);
                                i--;
                            }
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (opusList.size() <= 0 && refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventId == EventId.REFRESH_AFTER_ADD_OPUS_CMT && data.length >= 2) {
            // Two payload shapes are handled. One is a comment object plus a list position; the
            // position indexes opusList directly and must hold an rftype 1 article with the same
            // art_id. A missing comment bean is created, and the new comment goes to the front.
            // The more flag is set once the list exceeds three, for example four entries.
            if (data[0] instanceof ArticleCmtInfo) {
                ArticleCmtInfo comment = (ArticleCmtInfo) data[0];
                int position = (int) data[1];
                if (opusList.get(position).rftype == 1 && opusList.get(position).opusData instanceof ArticleDetailInfo) {
                    ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(position).opusData;
                    if (article.art_id.equals(comment.art_id)) {
                        if (article.cmt == null || article.cmt.list == null) {
                            article.cmt = new ArticleDetailInfo.CmtBean();
                            article.cmt.list = new ArrayList<>();
                        }
                        article.cmt.list.add(0, comment);
                        if (article.cmt.list.size() > 3) {
                            article.cmt.more = 1;
                        }
                        article.stats.cmt_count++;
                        recyclerView.getAdapter().notifyItemChanged(position, false);
                    }
                }
            } else {
                // The other shape is an article id plus the full comment list. It rebuilds the
                // preview for the first matching rftype 1 item and adds one to its count.
                String artId = (String) data[0];
                ArrayList<ArticleCmtInfo> comments = (ArrayList<ArticleCmtInfo>) data[1];
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype == 1) {
                        ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (article.art_id.equals(artId)) {
                            article.cmt = CommonUtils.buildCommentPreview(comments);
                            article.stats.cmt_count++;
                            recyclerView.getAdapter().notifyItemChanged(i, false);
                            break;
                        }
                    }
                }
            }
        } else if (eventId == EventId.AFTER_EDITNICKNAME) {
            // Items posted by the current user take the nickname now stored in UserPrefs. The
            // avatar branch below does the same with the stored icon.
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                if (UserPrefs.getUserId(getContext()).equals(article.user_info.user_id)) {
                    article.user_info.nickname = UserPrefs.getNickname(getContext());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (eventId == EventId.AFTER_EDIT_AVATAR) {
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo article = (ArticleDetailInfo) opusList.get(i).opusData;
                if (UserPrefs.getUserId(getContext()).equals(article.user_info.user_id)) {
                    article.user_info.avatar = UserPrefs.getUserIcon(getContext());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else if (eventId == EventId.POST_OPUS_SUCCEEDED) {
            // data[0] is the finished task id. Newer items are fetched only while a different task
            // is being shown. With no task shown, or the same task, nothing happens here; that
            // task's own success arrives through postListener.
            long taskId = (long) data[0];
            if (pendingPost != null && pendingPost.id != taskId) {
                if (opusList.size() <= 0) {
                    presenter.loadNew("0");
                } else {
                    presenter.loadNew(((ArticleDetailInfo) opusList.get(0).opusData).art_id);
                }
            }
        }
    }

    @Override
    public void handleIntent(Intent it) {
        super.handleIntent(it);
    }

    /**
     * Asks the presenter for the first page, then attaches to any uploads already queued.
     */
    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        presenter.loadFirstPage();
        syncPendingPost();
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        ViewGroup rootView = (ViewGroup) view;
        View statusBar = StatusBarUtils.createDefaultStatusBar(getContext());
        // Inserted at index 0 so the status bar sits above every other child of the root.
        rootView.addView(statusBar, 0);

        context = view.getContext();
        presenter = new OpusListPresenterImpl(context);
        presenter.setLoadingView(this);

        titleView = (RelativeLayout) view.findViewById(ViewIds.friend_title_view);
        titleText = (TextView) view.findViewById(ViewIds.friend_fragment_title_text);
        backButton = (ImageView) view.findViewById(ViewIds.friend_fragment_btn_back);
        publishText = (TextView) view.findViewById(ViewIds.friend_fragment_publish_text);
        defaultView = (FriendDefaultView) view.findViewById(ViewIds.friend_default_view);
        refreshLayout = (PullRefreshLayout) view.findViewById(ViewIds.friend_layout_refresh);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(ViewIds.friend_recyclerview);
        progressBar = (OpusProgressBar) view.findViewById(ViewIds.friend_progress_bar);

        videoHelper = new CommunityListVideoHelper(this);

        layoutManager = new WrapperLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment's hashCode serves as the page id here and in the "page_id" entry of the
        // extra params.
        adapter = new OpusListAdapter(context, opusList, hashCode());

        HashMap<String, String> statData = new HashMap<>();
        statData.put("page_id", String.valueOf(hashCode()));
        adapter.setExtraParams(statData);
        adapter.setActivityType(202);
        // An idle state pauses video playback and a non-idle state resumes it; both calls are
        // skipped when there is no video helper.
        adapter.setStateListener(new OpusListAdapter.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean isIdle) {
                if (isIdle) {
                    if (videoHelper != null) videoHelper.pause();
                } else {
                    if (videoHelper != null) videoHelper.resume();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The item decoration's spacing is 20 scaled by screen density.
        recyclerView.addItemDecoration(new ListItemDecoration(CommonUtils.scaleByDensity(20), 1));

        applyTitleBarStyle();
    }

    @Override
    public void showMoreOpusList(ArrayList<OpusListInfo> moreOpusList) {
        idle = false;
        NoticeManager.getInstance().clearFollowArtUnread();
        recyclerView.finishLoad();

        // On the first call, existing items are replaced only when the new page is non-empty; an
        // empty page keeps them. Later calls append and notify just the new range. For example, 10
        // items plus 5 new ones insert at 10 with count 5. Either way, the empty view ends up
        // shown exactly when the list is empty.
        if (firstLoad) {
            videoHelper.release();
            firstLoad = false;

            if (moreOpusList.size() > 0) {
                opusList.clear();
            }
            opusList.addAll(moreOpusList);
            recyclerView.getAdapter().notifyDataSetChanged();

            refreshVideoState();
        } else {
            int oldSize = opusList.size();
            opusList.addAll(moreOpusList);
            recyclerView.getAdapter().notifyItemRangeInserted(oldSize, moreOpusList.size());
        }

        if (opusList.size() <= 0) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    @Override
    public void showRefreshedOpusList(ArrayList<OpusListInfo> refreshedOpusList) {
        NoticeManager.getInstance().clearFollowArtUnread();
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoad();

        // A single refreshed item whose art_id is already in the list is dropped, and the method
        // returns before video is released. Otherwise the new items are placed ahead of the old
        // ones by copying, clearing and re-adding.
        if (refreshedOpusList.size() > 0) {
            if (refreshedOpusList.size() == 1) {
                for (int i = 0; i < opusList.size(); i++) {
                    if (((ArticleDetailInfo) refreshedOpusList.get(0).opusData).art_id
                            .equals(((ArticleDetailInfo) opusList.get(i).opusData).art_id)) {
                        return;
                    }
                }
            }

            videoHelper.release();
            ArrayList<OpusListInfo> tempList = new ArrayList<>(opusList);
            opusList.clear();
            opusList.addAll(refreshedOpusList);
            opusList.addAll(tempList);
            recyclerView.getAdapter().notifyDataSetChanged();

            refreshVideoState();
        }
    }

    @Override
    public void showOpusList(ArrayList<OpusListInfo> opusList) {
        // The next page is requested with "0" before the items are appended. The parameter shadows
        // the field, hence this.opusList.
        presenter.loadMore("0");
        if (opusList != null && opusList.size() > 0) {
            this.opusList.addAll(opusList);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // Clears idle and stops both loading indicators.
        idle = false;
        recyclerView.finishLoad();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public void hideLoading() {
        recyclerView.finishLoad();
        refreshLayout.setRefreshing(false);
        // Also turns off load-more, so the list stops asking for further pages.
        recyclerView.setHasMore(false);
    }

    public void setEmptyViewVisible(boolean visible) {
        defaultView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        try {
            // Uses the same jump-to-2-then-glide approach as onPostSuccess; failures are printed
            // and swallowed.
            if (layoutManager.findFirstVisibleItemPosition() > 2) {
                recyclerView.scrollToPosition(2);
            }
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Environment 3 switches the parent MainFragment to tab 0. Environment 4 opens the
                // search screen when permitted. Any other environment presses back on the host
                // activity, which assumes the context is an Activity.
                if (CircleSdk.environment == 3) {
                    MainFragment parent = (MainFragment) getParentFragment();
                    if (parent != null) {
                        parent.switchToTab(0, null);
                    }
                } else if (CircleSdk.environment == 4) {
                    if (!CirclePermission.isPermitted(getContext(), EventIds.遇见_搜索)) {
                        return;
                    }
                    ActivityLoader.startActivity(getContext(), "1280027", null, -1);
                } else {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without action when not permitted. Otherwise it tells a MainFragment
                // parent onUserInvisible(false).
                if (!CirclePermission.isPermitted(getContext(), EventIds.遇见_点击相机)) {
                    return;
                }
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).onUserInvisible(false);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float offset) {
            }

            @Override
            public void onRefresh() {
                // A pull is dropped while idle. Otherwise items newer than the first art_id are
                // requested, or "0" when the list is empty.
                if (idle) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (opusList.size() <= 0) {
                    presenter.loadNew("0");
                } else {
                    presenter.loadNew(((ArticleDetailInfo) opusList.get(0).opusData).art_id);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging is skipped while idle or when the list holds at most one item. The last
                // item's art_id is the anchor for the next page.
                if (opusList == null || opusList.size() <= 1 || idle) {
                    return;
                }
                presenter.loadMore(((ArticleDetailInfo) opusList.get(opusList.size() - 1).opusData).art_id);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Video playback is recalculated only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    videoHelper.updateVideoState(recyclerView,
                            layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
                updateGifPlayback(recyclerView, visibleCount + 1);
                videoHelper.onScrolled();
                // Pull-to-refresh is enabled only when position 0 is the first visible item and
                // the list cannot scroll further up.
                refreshLayout.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0 && !recyclerView.canScrollVertically(-1));
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                videoHelper.onFling(velocityY);
                // Returning false leaves the fling to RecyclerView itself; the helper only
                // observes the velocity.
                return false;
            }
        });

        adapter.setArticleListener(new OpusListAdapter.OnArticleActionListener() {
            @Override
            public void onArticleClicked(ArticleDetailInfo article, int position) {
                // Tapping an article opens the comment input for it, but only when permitted.
                // Tapping a comment opens the comment page for that comment with no permission
                // check.
                if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                    return;
                }
                CmtInputFragment inputFragment = CmtInputFragment.newInstance(article.art_id, position, null, article.is_ads);
                startFragment(inputFragment, null);
            }

            @Override
            public void onArticleCommentClicked(ArticleDetailInfo article, int position, ArticleCmtInfo comment) {
                OpusCommentFragment cmtFragment = OpusCommentFragment.newInstance(article.art_id, position, comment, article.is_ads);
                startFragment(cmtFragment, null);
            }
        });

        progressBar.setOnCancelClick(new VarargsClickListener() {
            @Override
            public void onClick(View v, Object... dataList) {
                // pendingPost is cleared before syncPendingPost runs, so that call skips its
                // cancelled-task branch and picks a task from the queue again.
                pendingPost = null;
                postCancelled = false;
                syncPendingPost();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaches postListener from the current task and from every recorded one. It also drops
        // queued runnables so none of them touches views after this point, then releases holders,
        // disposes the presenter and unregisters from EventBus.
        super.onDestroyView();
        videoHelper.release();
        if (pendingPost != null && postListener != null) {
            pendingPost.removeOnPostListener(postListener);
        }
        for (PostOpusManagerV2.PostOpusInfo post : listenedPosts) {
            post.removeOnPostListener(postListener);
        }
        listenedPosts.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        BaseOpusHolder.releaseHolders(recyclerView);

        presenter.dispose();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the flag makes any video runnable that is still queued do nothing.
        paused2 = true;
        videoHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused2 = false;

        // Resumes only if the fragment is still visible and not paused after 100 ms. At that point
        // it also re-attaches to queued uploads.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isHidden() && !paused2) {
                    videoHelper.resume();
                    syncPendingPost();
                }
            }
        }, 100);
    }
}

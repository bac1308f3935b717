/*
 * Shows a topic's featured works in a load-more list and keeps them in step with publishing,
 * comment, like, delete and follow events. A page is requested by sending a JSON message with what
 * 130 to an OpusTopicHandler running on its own HandlerThread. The UI handler takes what 132 as a
 * page result and passes it to refreshUI, which replaces the list on a refresh and appends to it
 * otherwise. One shared backing list feeds the adapter, and every event handler edits it in place
 * before notifying the adapter. Call setTopic before load-more can page, and call release to
 * unregister listeners and stop the thread.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.common.meetpage.OpusArticleHolder;
import com.velrivex.common.meetpage.OpusArticleView;
import com.velrivex.common.meetpage.OpusDetailRvAdapter;
import com.velrivex.common.meetpage.OpusPostView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.listvideocontrol.ListVideoHelper;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opus 的话题精选界面
 */
public class OpusTopicFeaturedPage extends BasePage {

    private Context mContext;
    /**
     * Built over mRecflowOpusInfo, so edits to that object's list show up once the adapter is
     * notified.
     */
    private OpusDetailRvAdapter mAdapter;
    /**
     * Id of the last item in the list after each non-empty page, sent as last_id by the next
     * load-more request.
     */
    private String mLastId;
    /**
     * True means the next non-empty result replaces the list rather than appending.
     * getRefreshOpusData, a publish success and setRefresh set it, and refreshUI clears it after a
     * replace.
     */
    private boolean isRefresh = true;
    /**
     * Read by load-more and by the publish-success callback, and set only through setTopic;
     * getRefreshOpusData does not store its argument here.
     */
    private String mTopic;

    private WrapperLinearLayoutManager mLayoutManager;

    /**
     * Runs on mHandlerThread's looper, so request work stays off the thread that built this page.
     */
    private OpusTopicHandler mReqHandler;
    /**
     * The single backing list shared with the adapter. It is assigned once in init and after that
     * is only cleared, appended to or edited.
     */
    private PageDataInfo.RecflowOpusInfoList mRecflowOpusInfo;
    /**
     * Optional; the POST_OPUS handler expands it only when one has been set.
     */
    private CustomAppBarLayout mAppBar;
    private HandlerThread mHandlerThread;
    /**
     * The item from the latest POST_OPUS event, kept so release can detach mOnPostListener from
     * it.
     */
    private PostOpusManagerV2.PostOpusInfo postData;
    private FriendListHead mFriendopusHead;
    private LoadMoreRecyclerView mRecyclerView;
    /**
     * Optional and set from outside; refreshUI stops its spinner when a result arrives.
     */
    private PullRefreshLayout mPullRefreshLayout;

    /**
     * Created with no explicit Looper, so it runs on the thread that constructs this page. Codes 1
     * to 6 drive the publish header and 132 carries a page result.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Progress: arg1 is the total and arg2 the completed count, as filled in by
            // onProgress, while setCompleteCount takes them in (complete, total) order.
            if (msg.what == 1) {
                mFriendopusHead.postLayout.setVisibility(View.VISIBLE);
                mFriendopusHead.setCompleteCount(msg.arg2, msg.arg1);
            } else if (msg.what == 2) {
                mFriendopusHead.postLayout.setVisibility(View.GONE);
                mFriendopusHead.dismissDialog();
                if (mOnSendSuccessListener != null) {
                    mOnSendSuccessListener.Success(mTopic);
                }
                isRefresh = true;
                DialogUtils.showToast(getContext(), "发布成功", 0, 1);
            } else if (msg.what == 3) {
                mFriendopusHead.postLayout.setVisibility(View.VISIBLE);
                mFriendopusHead.setSendData((PostOpusManagerV2.PostOpusInfo)msg.obj);
                mFriendopusHead.setCompleteCount(msg.arg2, msg.arg1);
            } else if (msg.what == 4) {
                mFriendopusHead.postLayout.setVisibility(View.VISIBLE);
                mFriendopusHead.setSendData((PostOpusManagerV2.PostOpusInfo)msg.obj);
                mFriendopusHead.progressBar.setProgress(0.0F);
            } else if (msg.what == 5) {
                mFriendopusHead.postLayout.setVisibility(View.VISIBLE);
                mFriendopusHead.setSendData((PostOpusManagerV2.PostOpusInfo)msg.obj);
                mFriendopusHead.progressBar.setProgress(0.0F);
            } else if (msg.what == 6) {
                //上传失败
                mFriendopusHead.upFail();
            }

            // Checked separately from the chain above. The obj may be null, and refreshUI treats
            // null as a network failure.
            switch (msg.what) {
                case 132:
                    PageDataInfo.RecflowOpusInfoList recflowOpusInfoList = (PageDataInfo.RecflowOpusInfoList)msg.obj;
                    refreshUI(recflowOpusInfoList);
                    break;
            }
        }
    };

    public OpusTopicFeaturedPage(Context context) {
        super(context);
        init(context);
    }

    public OpusTopicFeaturedPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpusTopicFeaturedPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here: the backing list must exist before initRecycleView builds the adapter,
     * and the views must exist before initListener attaches to them. The thread must be started
     * before getLooper, which returns null for a thread that is not alive.
     */
    private void init(Context context) {
        mContext = context;
        mRecflowOpusInfo = new PageDataInfo.RecflowOpusInfoList("");
        mRecflowOpusInfo.mRecflowOpusInfoList = new ArrayList<>();
        initView();
        initRecycleView();
        initListener();
        mHandlerThread = new HandlerThread("Opus_topic_thread");
        mHandlerThread.start();
        mReqHandler = new OpusTopicHandler(mContext, mHandlerThread.getLooper(), mUIHandler);

        // Registers on the global Event bus; release removes this listener.
        Event.addListener(mEventListener);
    }

    private void initView() {
        // Inflated with no parent and then added to this page by hand.
        View root = LayoutInflater.from(mContext).inflate(R.layout.page_topic_featured_page, null);
        mFriendopusHead = (FriendListHead) root.findViewById(R.id.opus_topic_featured_head);
        mRecyclerView = (LoadMoreRecyclerView) root.findViewById(R.id.opus_topic_featured_recyclerview);
        addView(root);
    }


    private void initListener() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions come from the layout manager, so first 2 and last 5 give child = 4
                // visible rows.
                int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int child = lastItemPosition - firstItemPosition + 1;
                //可见item多于1个时，播放靠近顶部的gif，停止其余的gif
                controlGifState(recyclerView, child);
                /**step 2: change video state when recyclerview scroll*/
                ListVideoHelper.OnScroll(child);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the visible count is worked out again and handed to
                // ListVideoHelper.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ListVideoHelper.updateVideoState(recyclerView, mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1);
                }
            }
        });
        mRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener() {
            @Override
            public void loadmore() {
                // With no items yet there is no last id to page from, so no request is sent.
                if (mRecflowOpusInfo.mRecflowOpusInfoList.size() <= 0) {
                    return;
                }
                // The recycler is put into its loading state before the request goes out, and
                // loadingMoreFinish ends that state.
                mRecyclerView.isLoadingMore();
                getOpusData(mTopic, mLastId);
            }
        });

        //监听头部的取消和重发
        mFriendopusHead.setOnCancelClick(new OnSomethingClickListener() {
            @Override
            public void onClick(View v, Object... args) {
                // Cancel only hides the header panel and leaves the publish item unchanged.
                mFriendopusHead.postLayout.setVisibility(GONE);
            }
        });
        mFriendopusHead.setOnResendClick(new OnSomethingClickListener() {
            @Override
            public void onClick(View v, Object... args) {
                mFriendopusHead.setResend();
            }
        });
    }

    /**
     * Runs only when more than one row is visible. It walks the first child attached views and
     * starts the cover GIF of each article whose top lies strictly between -400 and 400 pixels,
     * stopping the rest. For example, tops of -399 and 120 play while a top of 400 stops. An
     * exception on one child is printed and the loop goes on to the next.
     */
    private void controlGifState(RecyclerView recyclerView, int child) {
        if (child > 1) {
            for (int i = 0; i < child; i++) {
                try {
                    View view = recyclerView.getChildAt(i);
                    if (view instanceof OpusArticleView) {
                        OpusArticleView icon = (OpusArticleView) view;
                        Drawable drawable = icon.getCoverImageView().getDrawable();
                        if (icon.getTop() > -400 && icon.getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = ((GifDrawable) drawable);
                                gifDrawable.start();
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = ((GifDrawable) drawable);
                                gifDrawable.stop();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initRecycleView() {
        // Receives the same mRecflowOpusInfo object that the event handlers edit. The value 103
        // matches the follow source that the ADD_FOLLOW handler uses to skip its redraw.
        mAdapter = new OpusDetailRvAdapter(mContext, mRecflowOpusInfo, 103);
        mLayoutManager = new WrapperLinearLayoutManager(mContext);
        mRecyclerView.setFooterPadding();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests the first page for topic. isRefresh is set before sending, so the reply replaces
     * the list. The JSON carries tag, type 2 and first_id 0 with no last_id, and nothing is sent
     * when mReqHandler is null.
     */
    public void getRefreshOpusData(String topic) {
        isRefresh = true;
        if (mReqHandler != null) {
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tag", topic);
                jsonObject.put("type", 2);
                jsonObject.put("first_id", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.obj = jsonObject;
            msg.what = 130;
            mReqHandler.sendMessage(msg);
        }
    }

    /**
     * Same request as a refresh plus last_id, with isRefresh left unchanged, so a reply that
     * arrives while it is false is appended.
     */
    private void getOpusData(String topic, String lastId) {
        if (mReqHandler != null) {
            Message msg = new Message();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tag", topic);
                jsonObject.put("type", 2);
                jsonObject.put("first_id", 0);
                jsonObject.put("last_id", lastId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.obj = jsonObject;
            msg.what = 130;
            mReqHandler.sendMessage(msg);
        }
    }

    /**
     * Always turns off load-more. The empty notice is sent only on a refresh that leaves the list
     * empty, and both the notice and reMoveLoadText run only when an empty listener is set.
     */
    private void dataEmpty() {
        mRecyclerView.setHasMore(false);
        if (isRefresh) {
            if (mRecflowOpusInfo.mRecflowOpusInfoList.size() == 0) {
                if (mOnDataEmptyListener!=null) {
                    mOnDataEmptyListener.isEmpty(true);
                    mRecyclerView.reMoveLoadText();
                }
            }
        }
    }

    /**
     * Stops the pull spinner and allows pull-down again whatever the result. A null result shows
     * the network toast, a nonzero code shows the server's msg, and both fall back to dataEmpty.
     */
    private void refreshUI(PageDataInfo.RecflowOpusInfoList recflowOpusInfoList) {
        if (mPullRefreshLayout !=null){
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout.setNotPullDownRefresh(false);
        }
        if (recflowOpusInfoList == null) {
            Toast.makeText(getContext(), R.string.network_dead_try_again, Toast.LENGTH_SHORT).show();
            dataEmpty();
            return;
        }
        if (recflowOpusInfoList.code != 0) {
            DialogUtils.showToast(getContext(), recflowOpusInfoList.msg, 0);
            dataEmpty();
            return;
        }
        refreshUI(recflowOpusInfoList.mRecflowOpusInfoList);
    }

    /**
     * Needs a non-empty list. With no adapter it returns without touching the data. An empty or
     * null list goes to dataEmpty, which also disables load-more, and isRefresh keeps its value.
     */
    private void refreshUI(List<PageDataInfo.RecflowOpusInfo> recflowOpusInfoList) {
        if (recflowOpusInfoList != null && recflowOpusInfoList.size() > 0) {
            if(mRecyclerView.getAdapter()==null){
                return;
            }
            // Replace path: clear the list, report it non-empty, then clear isRefresh so later
            // pages append.
            if (isRefresh) {
                mRecflowOpusInfo.mRecflowOpusInfoList.clear();
                if (isRefresh && mOnDataEmptyListener!=null) {
                    mOnDataEmptyListener.isEmpty(false);
                }
                isRefresh = false;
                mRecflowOpusInfo.mRecflowOpusInfoList.addAll(recflowOpusInfoList);
                if (mRecyclerView != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                playFirstGif();
            } else {
                // Append path: with 10 rows held and a page of 5, this notifies an insert of 5
                // starting at position 10.
                int start = mRecflowOpusInfo.mRecflowOpusInfoList.size();
                mRecflowOpusInfo.mRecflowOpusInfoList.addAll(recflowOpusInfoList);
                mRecyclerView.getAdapter().notifyItemRangeInserted(start, recflowOpusInfoList.size());
            }
            // The last row's id becomes the cursor for the next load-more request.
            mLastId = mRecflowOpusInfo.mRecflowOpusInfoList.get(mRecflowOpusInfo.mRecflowOpusInfoList.size() - 1).id;
            if (mOnGetDataSuccessListener != null) {
                // Passes the live backing list, not a copy, after every non-empty page.
                mOnGetDataSuccessListener.OnGetDataSuccess(mRecflowOpusInfo.mRecflowOpusInfoList);
            }
        } else {
            dataEmpty();
        }
    }

    /**
     * Waits 100 ms so holders can bind after notifyDataSetChanged. Positions 0 and 1 are checked:
     * each article holder gets playVideo, and the loop stops at the first one whose cover is a
     * GIF. Holders that are not bound yet are skipped.
     */
    private void playFirstGif() {
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    try {
                        if (mRecyclerView.findViewHolderForAdapterPosition(i) instanceof OpusArticleHolder) {
                            OpusArticleHolder holder = (OpusArticleHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                            OpusArticleView view = holder.item;
                            ListVideoHelper.playVideo(view);//第一条开始播放 如果是视频

                            Drawable drawable = view.getCoverImageView().getDrawable();
                            if (drawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = ((GifDrawable) drawable);
                                gifDrawable.start();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    /**
     * 设置是否可以上拉加载更多
     */
    public void setHasMore(boolean hasMore) {
        // Does nothing if the recycler is missing.
        if (mRecyclerView != null) {
            mRecyclerView.setHasMore(hasMore);
        }
    }

    public void setAppBar(CustomAppBarLayout appBar) {
        mAppBar = appBar;
    }

    /**
     * 加载更多完毕
     */
    public void loadingMoreFinish() {
        if (mRecyclerView != null) {
            mRecyclerView.loadingMoreFinish();
        }
    }

    /**
     * 设置刷新
     */
    public void setRefresh(boolean isRefresh) {
        // Changes only the replace-or-append mode and starts no request.
        this.isRefresh = isRefresh;
    }

    /**
     * 设置刷新
     */
    public void setRefresh(boolean isRefresh, List<PageDataInfo.RecflowOpusInfo> list) {
        // Feeds the list straight into the replace-or-append logic, skipping the null and code
        // checks of the wrapper overload.
        this.isRefresh = isRefresh;
        refreshUI(list);
    }

    /**
     * 设置话题
     */
    public void setTopic(String topic) {
        this.mTopic = topic;
    }

    public void setPullRefreshLayout(PullRefreshLayout pullRefreshLayout) {
        // A null argument leaves any earlier layout in place.
        if (pullRefreshLayout !=null){
            mPullRefreshLayout = pullRefreshLayout;
        }
    }

    /**
     * 监听
     */
    Event.OnEventListener mEventListener = new Event.OnEventListener() {
        // Each event id is handled by its own if block. Every handler edits mRecflowOpusInfo in
        // place and then notifies the adapter, except the POST_OPUS block and the delete-work
        // block, which notify differently.
        @Override
        public void onEvent(EventId eventId, Object[] args) {
            //发布作品
            if (eventId == EventId.POST_OPUS) {
                // Scrolls to the top and opens the app bar so the header's publish panel can be
                // seen, then shows args[0] in it.
                mRecyclerView.smoothScrollToPosition(0);
                if (mAppBar != null) {
                    mAppBar.setExpanded(true);
                }
                postData = (PostOpusManagerV2.PostOpusInfo)args[0];
                mFriendopusHead.postLayout.setVisibility(VISIBLE);
                mFriendopusHead.setSendData(postData);
                int isSendToCircle2 = PulishShowPageV2.isPageIn;
                // Walks the manager's publish list: an item in state 5 puts the header into resend
                // mode with its progress and gets mOnPostListener, and an item in state 3 marks an
                // upload failure.
                PostOpusManagerV2 mPublishManager = PostOpusManagerV2.getInstance(getContext().getApplicationContext());
                ArrayList<PostOpusManagerV2.PostOpusInfo> list = mPublishManager.getOpstList();
                //遍历
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).mState == 5) {
                        //发表失败
                        mFriendopusHead.setResend();//需要重新发表
                        // The long sizes are narrowed to int before going to the header.
                        int completeCount = (int) list.get(i).m_currentSize;
                        int totalCount = (int) list.get(i).m_totalSize;
                        mFriendopusHead.setCompleteCount(completeCount, totalCount);//需要设置completeCount 和 totalCount
                        list.get(i).addOnPostListener(mOnPostListener);
                    } else if (list.get(i).mState == 3) {
                        //上传失败
                        mFriendopusHead.upFail();//需要重新上传
                    }
                }
            }
            //评论之后 刷新
            if (eventId == EventId.REFRESH_AFTER_CMT) {
                // A comment refresh can carry either an OpusArticleInfo or an OpusInfo, and each
                // shape is copied into the matching row.
                if (args[0] instanceof PageDataInfo.OpusArticleInfo) {
                    PageDataInfo.OpusArticleInfo articlesInfo = (PageDataInfo.OpusArticleInfo)args[0];
                    if (articlesInfo == null) {
                        return;
                    }
                    if (mRecflowOpusInfo == null) {
                        return;
                    }
                    // Matches by art_id and copies at most three incoming comments, skipping type
                    // "2". For example, incoming types 1, 2, 1, 1, 1 keep items 0, 2 and 3.
                    for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                        if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.art_id.equals(articlesInfo.art_id)) {
                            if (articlesInfo.cmt != null && articlesInfo.cmt.list != null) {
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.clear();
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.clear();
                                for (int j = 0; j < articlesInfo.cmt.list.size(); j++) {
                                    if (!"2".equals(articlesInfo.cmt.list.get(j).type)) {
                                        mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.add(articlesInfo.cmt.list.get(j));
                                        if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.size() == 3) {
                                            //最多三个
                                            break;
                                        }
                                    }
                                }
                            }
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = articlesInfo.actions.is_like;
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = articlesInfo.stats.like_count;
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.cmt_count = articlesInfo.stats.cmt_count;
                            // cmt_count is parsed as an int, so "4" sets more to 1 and "3" sets it
                            // to 0; a non-numeric count throws.
                            if (Integer.parseInt(articlesInfo.stats.cmt_count) > 3) {
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.more = 1;
                            } else {
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.more = 0;
                            }
                            break;
                        }
                    }
                    if(mRecyclerView.getAdapter()!=null){
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                } else if (args[0] instanceof PageDataInfo.OpusInfo) {
                    PageDataInfo.OpusInfo articlesInfo = (PageDataInfo.OpusInfo)args[0];
                    if (articlesInfo == null) {
                        return;
                    }
                    if (mRecflowOpusInfo == null) {
                        return;
                    }
                    for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                        // Only rftype 1 entries are matched here. New comments replace the
                        // existing list.
                        if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).rftype == 1) {
                            // The comment list is rebuilt only when the row already has one, and
                            // the like and count fields are updated either way.
                            if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.art_id.equals(articlesInfo.artId)) {
                                if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list != null) {
                                    mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.clear();
                                    for (int j = 0; j < articlesInfo.cmtInfo.size(); j++) {
                                        if (!"2".equals(articlesInfo.cmtInfo.get(j).type)) {
                                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.add(articlesInfo.cmtInfo.get(j));
                                            if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.size() == 3) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = articlesInfo.isLike;
                                // likeCount arrives as a string and is parsed, like commentCount
                                // below, so a non-numeric value throws.
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = Integer.parseInt(articlesInfo.likeCount);
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.cmt_count = articlesInfo.commentCount;
                                if (Integer.parseInt(articlesInfo.commentCount) > 3) {
                                    mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.more = 1;
                                } else {
                                    mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.more = 0;
                                }
                                break;
                            }
                        }
                    }
                    if(mRecyclerView.getAdapter()!=null){
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
            //赞之后 刷新
            if (eventId == EventId.REFRESH_AFTER_LIKE) {
                // Unlike the comment refresh, this copies the whole incoming comment list with no
                // limit of three and no type filter.
                PageDataInfo.OpusArticleInfo articlesInfo = (PageDataInfo.OpusArticleInfo) args[0];
                for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                    if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).rftype == 1) {
                        if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.art_id.equals(articlesInfo.art_id)) {
                            if (articlesInfo.cmt != null && articlesInfo.cmt.list != null) {
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.clear();
                                mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.addAll(articlesInfo.cmt.list);
                            }

                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = articlesInfo.actions.is_like;
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = articlesInfo.stats.like_count;
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.cmt_count = articlesInfo.stats.cmt_count;
                            break;
                        }
                    }
                }
                if(mRecyclerView.getAdapter()!=null){
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            //删除评论后 刷新
            if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
                // Arguments in order: work id, deleted comment id, and the work's remaining
                // comments.
                String artId = (String) args[0];
                String cmtId = (String) args[1];
                ArrayList<PageDataInfo.CmtInfo> list = (ArrayList<PageDataInfo.CmtInfo>) args[2];

                List<PageDataInfo.RecflowOpusInfo> opusListData = mRecflowOpusInfo.mRecflowOpusInfoList;
                for (int i = 0; i < opusListData.size(); i++) {
                    if (opusListData.get(i).rftype == 1 && opusListData.get(i).mArticlesInfo.art_id.equals(artId)) {
                        // With more than three remaining, the preview is rebuilt from the first
                        // three that are not type "2". Otherwise the deleted comment is removed by
                        // id, and when exactly three remain, the third is appended to refill the
                        // preview.
                        if (list.size() > 3) {
                            opusListData.get(i).mArticlesInfo.cmt.more = 1;
                            opusListData.get(i).mArticlesInfo.cmt.list.clear();
                            for (int j = 0; j < list.size(); j++) {
                                if (!"2".equals(list.get(j).type)) {
                                    opusListData.get(i).mArticlesInfo.cmt.list.add(list.get(j));
                                    if (opusListData.get(i).mArticlesInfo.cmt.list.size() == 3) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            opusListData.get(i).mArticlesInfo.cmt.more = 0;
                            for (int k = 0; k < opusListData.get(i).mArticlesInfo.cmt.list.size(); k++) {
                                if (opusListData.get(i).mArticlesInfo.cmt.list.get(k).cmtId.equals(cmtId)) {
                                    opusListData.get(i).mArticlesInfo.cmt.list.remove(k);
                                    if (list.size() == 3) {
                                        if (!"2".equals(list.get(2).type)) {
                                            opusListData.get(i).mArticlesInfo.cmt.list.add(list.get(2));
                                        }
                                    }
                                }
                            }
                        }
                        // The count is stored as a string, so "5" becomes "4".
                        opusListData.get(i).mArticlesInfo.stats.cmt_count = String.valueOf(Integer.valueOf(opusListData.get(i).mArticlesInfo.stats.cmt_count) - 1);
                        break;
                    }
                }

                if(mRecyclerView.getAdapter()!=null){
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            //删除作品后 刷新
            if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
                String artId = (String) args[0];
                for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                    if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).rftype == 1 && mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.art_id.equals(artId)) {
                        // Only the first matching row is removed, and its index is passed to
                        // notifyItemRemoved.
                        mRecflowOpusInfo.mRecflowOpusInfoList.remove(i);
                        if(mRecyclerView.getAdapter()!=null){
                            mRecyclerView.getAdapter().notifyItemRemoved(i);
                        }
                        // Deleting the last row reports the page as empty, the same way an empty
                        // refresh does.
                        if (mRecflowOpusInfo.mRecflowOpusInfoList.size() <= 0) {
                            if (mOnDataEmptyListener!=null) {
                                mOnDataEmptyListener.isEmpty(true);
                                mRecyclerView.reMoveLoadText();
                            }
                        }
                        break;
                    }
                }
            }
            //添加关注
            if (eventId == EventId.ADD_FOLLOW) {
                // Arguments: follow state, user id and an optional int source that defaults to -1.
                String userId;
                String follow_state = (String) args[0];
                userId = (String) args[1];
                int w = -1;
                if (args.length > 2) {
                    w = (Integer) args[2];
                }
                // In each row only the first matching field is set, checked in the order article,
                // then activity, then post.
                if ("follow".equals(follow_state)) {
                    //更新列表中该用户的关注状态
                    for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                        if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo != null && userId.equals(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.user_id)) {
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.follow_state = "follow";
                        } else if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mAcitiveInfo != null && userId.equals(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mAcitiveInfo.user_id)) {
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mAcitiveInfo.follow_state = "follow";
                        } else if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mPostInfo != null && userId.equals(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mPostInfo.user_id)) {
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mPostInfo.follow_state = "follow";
                        }
                    }
                }
                // A source of 103 skips the redraw, while the state change above still applies.
                if (w!=103) {
                    if(mRecyclerView.getAdapter()!=null){
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
            //取消关注
            if (eventId == EventId.CANCEL_FOLLOW) {
                String userId = (String) args[1];
                String follow_state = (String) args[0];
                // Mirrors ADD_FOLLOW with state "none", but always notifies the adapter.
                if ("none".equals(follow_state)) {
                    //更新列表中该用户的关注状态
                    for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                        if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo != null && userId.equals(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.user_id)) {
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.follow_state = "none";
                        } else if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mAcitiveInfo != null && userId.equals(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mAcitiveInfo.user_id)) {
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mAcitiveInfo.follow_state = "none";
                        } else if (mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mPostInfo != null && userId.equals(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mPostInfo.user_id)) {
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mPostInfo.follow_state = "none";
                        }
                    }
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    /**
     * Turns publish callbacks into mUIHandler messages, so the header is updated on that handler's
     * thread: 2 for success, 6 for failure and 1 for progress.
     */
    private PostOpusManagerV2.OnPostListener mOnPostListener = new PostOpusManagerV2.OnPostListener() {
        @Override
        public void onSuccess() {
            mUIHandler.sendEmptyMessage(2);
        }

        @Override
        public void onFail() {
            Message message = new Message();
            message.what = 6;
            mUIHandler.sendMessage(message);
        }

        @Override
        public void onProgress(long compeleCount, long totalCount) {
            Message msg = new Message();
            msg.what = 1;
            // Both counts are narrowed to int, with the total in arg1 and the completed count in
            // arg2.
            msg.arg1 = (int) totalCount;
            msg.arg2 = (int) compeleCount;
            mUIHandler.sendMessage(msg);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pauses list video before the page is hidden.
        ListVideoHelper.pause();
    }

    /**
     * Resumes video using the visible row count, worked out the same way as in onScrolled, before
     * calling the base class.
     */
    @Override
    public void onResume() {
        /** 播放视频 */
        ListVideoHelper.play(mRecyclerView, (mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition()) + 1);
        super.onResume();
    }

    public void closeItem() {
        // Only attached children are reached, and each article or post view is released.
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mRecyclerView.getChildAt(i);
            if (childAt != null) {
                if (childAt instanceof OpusArticleView) {
                    ((OpusArticleView) childAt).release();
                } else if (childAt instanceof OpusPostView) {
                    ((OpusPostView) childAt).release();
                }
            }
        }
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * Tears down in order: release item views, close video, detach mOnPostListener from postData
     * and from every manager item, unregister from Event, and quit the request thread, which drops
     * its pending messages. Then the adapter and recycler are closed, and the page should not be
     * used afterwards.
     */
    public void release() {
        closeItem();

        ListVideoHelper.close();
        if (postData != null && mOnPostListener != null) {
            postData.removeOnPostListener(mOnPostListener);
        }
        PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeOnPostListenerFromAll(mOnPostListener);

        //取消监听
        if (mEventListener != null) {
            Event.removeListener(mEventListener);
        }
        //结束请求线程
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (mAdapter != null) {
            mAdapter.close();
        }
        if (mRecyclerView != null) {
            mRecyclerView.clean();
        }
    }

    /**
     * Each of these is optional, and a null one is checked before it is called.
     */
    private OnDataEmptyListener mOnDataEmptyListener;
    private OnGetDataSuccessListener mOnGetDataSuccessListener;
    private OnSendSuccessListener mOnSendSuccessListener;

    public void setOnDataEmptyListener(OnDataEmptyListener onDataEmptyListener) {
        mOnDataEmptyListener = onDataEmptyListener;
    }

    public void setOnGetDataSuccessListener(OnGetDataSuccessListener onGetDataSuccessListener) {
        mOnGetDataSuccessListener = onGetDataSuccessListener;
    }

    public void setOnSendSuccessListener(OnSendSuccessListener onSendSuccessListener) {
        mOnSendSuccessListener = onSendSuccessListener;
    }

    /**
     * Called with true when a refresh or a deletion leaves the list empty, and with false when a
     * refresh replaces it with data.
     */
    public interface OnDataEmptyListener{
        void isEmpty(boolean isEmpty);
    }

    /**
     * Receives the live backing list after each non-empty page.
     */
    public interface OnGetDataSuccessListener{
        void OnGetDataSuccess(List<PageDataInfo.RecflowOpusInfo> mRecflowOpusInfoList);
    }

    /**
     * Receives the current topic once a publish succeeds.
     */
    public interface OnSendSuccessListener{
        void Success(String topic);
    }
}

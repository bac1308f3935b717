/*
 * Shows a two-column staggered grid of opus items for one topic, loaded a page at a time on a
 * background thread, with a header strip that tracks a post being uploaded. Each request is a
 * JSONObject sent as message 125 to an OpusTopicHandler that runs on a private HandlerThread.
 * mUIHandler receives message 127, whose list goes to refreshUI; that either replaces the grid
 * (refresh) or appends to it (load more) and keeps the last item's id as the cursor for the next
 * page. The post listener and the global Event listener feed upload progress, like updates and
 * deletions into the same header and list. Loading more reads mTopic, and release stops the thread
 * and removes the listeners.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.SpacesItemDecoration;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusTopicNewPage extends BasePage {

    private Context mContext;
    private FriendListHead mFriendopusHead;
    private LoadMoreRecyclerView mRecyclerView;
    /**
     * Backing model shared with the adapter, which receives this same object, so any change to its
     * list must be followed by a notify call on the adapter.
     */
    private PageDataInfo.RecflowOpusInfoList mRecflowOpusInfo;
    private StraggerGridLayoutAdapter mAdapter;
    /**
     * When true, the next non-empty result replaces the list; it is cleared after that replace, so
     * later pages append.
     */
    private boolean isRefresh = true;
    /**
     * Id of the last item of the most recent non-empty page, sent as last_id when loading more.
     */
    private String mLastId;
    private CustomAppBarLayout mAppBar;
    private boolean mFlag;
    private WrapperStaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private OpusTopicHandler mReqHandler;
    private String mTopic;
    private PullRefreshLayout mPullRefreshLayout;
    /**
     * Blocks overlapping refresh requests; refreshUI(info) clears it whatever the result.
     */
    boolean isLoadingRefreshData = false;
    private OnDataEmptyListener mOnDataEmptyListener;
    private OnGetDataSuccessListener mOnGetDataSuccessListener;
    /**
     * Worker thread whose looper runs mReqHandler.
     */
    private HandlerThread mHandlerThread;

    public interface OnDataEmptyListener {
        void isEmpty(boolean bool);
    }

    public interface OnGetDataSuccessListener{
        void OnGetDataSuccess(List<PageDataInfo.RecflowOpusInfo> list);
    }

    public OpusTopicNewPage(Context context) {
        super(context);
        init(context);
    }

    public OpusTopicNewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpusTopicNewPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views are built before the recycler is set up and before listeners are attached. The thread
     * is started before getLooper is called, so the request handler gets a live looper.
     */
    private void init(Context context) {
        this.mContext = context;
        initView();
        initRecycleView();
        initListener();

        mHandlerThread = new HandlerThread("Opus_topic_new_thread");
        mHandlerThread.start();
        mReqHandler = new OpusTopicHandler(mContext,mHandlerThread.getLooper(),mUIHandler);
        Event.addListener(mEventListener);
    }

    private void initView() {
        // Inflated with no parent and then added to this page as its single child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.page_topic_new_page, null);
        mFriendopusHead = (FriendListHead) view.findViewById(R.id.opus_topic_new_head);
        mRecyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.opus_topic_new_recyclerview);
        addView(view);
    }

    private void initListener() {
        mRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener() {
            @Override
            public void loadmore() {
                // With nothing loaded there is no mLastId cursor yet, so loading more is skipped
                // until a first page arrives.
                if (mRecflowOpusInfo.mRecflowOpusInfoList.size() <= 0) {
                    return;
                }
                getOpusData(mTopic, mLastId);
                mRecyclerView.isLoadingMore();
            }
        });
        mFriendopusHead.setOnCancelClick(new OnSomethingClickListener() {
            @Override
            public void onClick(View view, Object... p) {
                mFriendopusHead.postLayout.setVisibility(GONE);
            }
        });
        mFriendopusHead.setOnResendClick(new OnSomethingClickListener() {
            @Override
            public void onClick(View view, Object... p) {
                mFriendopusHead.setResend();
            }
        });
    }

    private void initRecycleView() {
        // Starts with an empty, non-null list so the adapter and the size checks never meet null.
        mRecflowOpusInfo = new PageDataInfo.RecflowOpusInfoList("");
        mRecflowOpusInfo.mRecflowOpusInfoList = new ArrayList<>();
        // Two vertical columns of variable-height cells.
        mStaggeredGridLayoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.setFooterPadding();
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Utils.getRealPixel(12)));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shows the same list object that refreshUI and the event listener change in
        // place.
        mAdapter = new StraggerGridLayoutAdapter(mContext, mRecflowOpusInfo, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Asks for the first page: first_id is 0 and there is no last_id. The request is queued to the
     * worker thread only while mReqHandler exists, which it does until release.
     */
    public void getRefreshOpusData(String tag) {
        if(isLoadingRefreshData) return;
        isLoadingRefreshData = true;
        isRefresh = true;
        if (mReqHandler != null) {
            Message msg = new Message();
            JSONObject params = new JSONObject();
            try {
                params.put("tag", tag);
                params.put("type", 1);
                params.put("first_id", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.obj = params;
            msg.what = 125;
            mReqHandler.sendMessage(msg);
        }
    }

    /**
     * Same request as a refresh plus the last_id cursor. isRefresh is left as it is, so the result
     * appends unless a refresh is still pending.
     */
    private void getOpusData(String tag,String lastId) {
        if (mReqHandler != null) {
            Message msg = new Message();
            JSONObject params = new JSONObject();
            try {
                params.put("tag", tag);
                params.put("type", 1);
                params.put("first_id", 0);
                params.put("last_id", lastId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.obj = params;
            msg.what = 125;
            mReqHandler.sendMessage(msg);
        }
    }

    public void loadingMoreFinish(){
        if (mRecyclerView != null){
            mRecyclerView.loadingMoreFinish();
        }
    }

    public void setRefresh(boolean isRefresh){
        this.isRefresh = isRefresh;
    }

    public void setAppBar(CustomAppBarLayout appBar) {
        mAppBar = appBar;
    }

    /**
     * Lets a caller push a list through the same replace-or-append path without a network request.
     */
    public void setRefresh(boolean isRefresh,List<PageDataInfo.RecflowOpusInfo> list ){
        this.isRefresh = isRefresh;
        refreshUI(list);
    }

    public void setTopic(String topic){
        mTopic = topic;
    }

    /**
     * Stores the topic so later load-more requests use it, then fetches its first page.
     */
    public void setTopicAndRefresh(String topic){
        mTopic = topic;
        getRefreshOpusData(topic);
    }

    /**
     * A null argument is ignored, so any layout set earlier is kept.
     */
    public void setPullRefreshLayout(PullRefreshLayout pullRefreshLayout) {
        if (pullRefreshLayout != null) {
            mPullRefreshLayout = pullRefreshLayout;
        }
    }

    /**
     * Turns off load-more. The empty callback fires only when a refresh left the list empty, not
     * when a later page simply came back empty.
     */
    private void dataEmpty(){
        mRecyclerView.setHasMore(false);
        if (isRefresh && mRecflowOpusInfo.mRecflowOpusInfoList.size() == 0) {
            if (mOnDataEmptyListener!=null){
                mOnDataEmptyListener.isEmpty(true);
                mRecyclerView.reMoveLoadText();
            }
        }
    }

    /**
     * The pull spinner is stopped and the flag cleared before the result is checked, so a failed
     * refresh can be retried. A null info is shown as a network failure and a non-zero code shows
     * the server's msg; both go to dataEmpty.
     */
    private void refreshUI(PageDataInfo.RecflowOpusInfoList info){
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout.setNotPullDownRefresh(false);
        }
        isLoadingRefreshData = false;
        if (info == null) {
            //网络失败
            Toast.makeText(getContext(), mContext.getString(R.string.network_dead_try_again), Toast.LENGTH_SHORT).show();
            dataEmpty();
            return;
        } else {
            if (info.code != 0) {
                DialogUtils.showToast(getContext(), info.msg, 0 );
                dataEmpty();
                return;
            }
        }
        refreshUI(info.mRecflowOpusInfoList);
    }

    /**
     * Example: a refresh that brings 10 items clears the list, adds the 10, redraws everything,
     * sets isRefresh to false and takes the 10th item's id as mLastId. A later page of 5 then
     * appends at positions 10 to 14.
     */
    private void refreshUI(List<PageDataInfo.RecflowOpusInfo> list) {
        if (list != null && list.size() > 0) {
            if (isRefresh) {
                mRecflowOpusInfo.mRecflowOpusInfoList.clear();
                if (isRefresh && mOnDataEmptyListener != null) {
                    mOnDataEmptyListener.isEmpty(false);
                }
                isRefresh = false;
                mRecflowOpusInfo.mRecflowOpusInfoList.addAll(list);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                // Inserted positions start at the old list size. For example, 10 items plus
                // 5 new gives notifyItemRangeInserted(10, 5).
                int total = mRecflowOpusInfo.mRecflowOpusInfoList.size();
                mRecflowOpusInfo.mRecflowOpusInfoList.addAll(list);
                mRecyclerView.getAdapter().notifyItemRangeInserted(total, list.size());
            }
            // The last item's id becomes the cursor for the next load-more request.
            mLastId = list.get(list.size() - 1).id;
            mRecyclerView.loadingMoreFinish();
            if (mOnGetDataSuccessListener != null){
                // The listener is given the live list that the adapter shows, not a copy.
                mOnGetDataSuccessListener.OnGetDataSuccess(mRecflowOpusInfo.mRecflowOpusInfoList);
            }
        } else {
            // An empty or null page: on a load-more this only stops further paging.
            dataEmpty();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEventListener == null) {
            Event.addListener(mEventListener);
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

    public void closeItem() {
        // Only the attached children are visited, since only they are visible.
        int itemCount = mRecyclerView.getChildCount();
        for(int i = 0;i < itemCount;i++){
            final View view = mRecyclerView.getChildAt(i);
            if (view != null && view instanceof NewStaggerGridView){
                ((NewStaggerGridView)view).close();
            }
        }
    }

    /**
     * Listeners are detached first so no new upload or event callbacks arrive. The handlers are
     * then cleared and set to null, which makes getRefreshOpusData and getOpusData send nothing
     * afterwards.
     */
    public void release(){
        closeItem();
        if (postData != null && mOnPostListener != null) {
            postData.removeOnPostListener(mOnPostListener);
        }
        // Listeners are attached to posts one at a time in the POST_OPUS event, so they are
        // removed from every post the manager holds.
        PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeOnPostListenerFromAll(mOnPostListener);

        if (mEventListener != null) {
            Event.removeListener(mEventListener);
        }

        if(mHandlerThread != null){
            mHandlerThread.quit();
        }
        if (mUIHandler != null){
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
        if (mReqHandler != null){
            mReqHandler.removeCallbacksAndMessages(null);
            mReqHandler = null;
        }
        if (mHandlerThread != null){
            mHandlerThread = null;
        }
        if (mRecyclerView != null){
            mRecyclerView.clean();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the page. Codes 1 to 6 drive the upload header and 127 delivers a page of results.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mFriendopusHead.postLayout.setVisibility(VISIBLE);
                // In messages from onProgress, arg2 holds the current size and arg1 the total.
                mFriendopusHead.setCompleteCount(msg.arg2, msg.arg1);
            } else if (msg.what == 2) {
                mFriendopusHead.postLayout.setVisibility(GONE);
                mFriendopusHead.dismissDialog();
                // After a post succeeds, the first page is fetched again so the new post appears
                // at the top.
                isRefresh = true;
                getRefreshOpusData(mTopic);
                DialogUtils.showToast(getContext(), mContext.getString(R.string.post_success), 0,1);
            } else if (msg.what == 3) {
                mFriendopusHead.postLayout.setVisibility(VISIBLE);
                mFriendopusHead.setSendData(((PostOpusManagerV2.PostOpusInfo)msg.obj));
                mFriendopusHead.setCompleteCount(msg.arg2, msg.arg1);
            } else if (msg.what == 4) {
                mFriendopusHead.postLayout.setVisibility(VISIBLE);
                mFriendopusHead.setSendData(((PostOpusManagerV2.PostOpusInfo)msg.obj));
                mFriendopusHead.progressBar.setProgress(0);
            } else if (msg.what == 5) {
                mFriendopusHead.postLayout.setVisibility(VISIBLE);
                mFriendopusHead.setSendData(((PostOpusManagerV2.PostOpusInfo)msg.obj));
                mFriendopusHead.progressBar.setProgress(0);
            } else if (msg.what == 6) {
                mFriendopusHead.upFail();
            } else if (msg.what == 127){
                PageDataInfo.RecflowOpusInfoList info = (PageDataInfo.RecflowOpusInfoList) msg.obj;
                refreshUI(info);
            }
        }
    };

    private PostOpusManagerV2.PostOpusInfo postData;
    /**
     * Each callback only posts a message to mUIHandler, so the header is changed on that handler's
     * looper.
     */
    private PostOpusManagerV2.OnPostListener mOnPostListener = new PostOpusManagerV2.OnPostListener() {
        public void onSuccess() {
            mUIHandler.sendEmptyMessage(2);
        }

        @Override
        public void onFail() {
            Message msg = new Message();
            msg.what = 6;
            mUIHandler.sendMessage(msg);
        }

        // The long sizes are narrowed to int to fit the message args: the total goes in arg1 and
        // the current size in arg2. For example, 300 of 1000 bytes gives arg1=1000 and arg2=300,
        // which case 1 passes to setCompleteCount as (300, 1000).
        public void onProgress(long currentSize, long totalSize) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = (int) totalSize;
            msg.arg2 = (int) currentSize;
            mUIHandler.sendMessage(msg);
        }
    };
    /**
     * The three event checks are separate ifs; each one reads param[0] as the type its event uses.
     */
    private Event.OnEventListener mEventListener = new Event.OnEventListener() {
        public void onEvent(EventId eventId, Object[] param) {
            // A new post scrolls the grid to the top, expands the app bar and shows the post in
            // the header.
            if (eventId == EventId.POST_OPUS) {
                mRecyclerView.smoothScrollToPosition(0);
                if (mAppBar != null) {
                    mAppBar.setExpanded(true);
                }

                postData = (PostOpusManagerV2.PostOpusInfo) param[0];
                mFriendopusHead.postLayout.setVisibility(VISIBLE);
                mFriendopusHead.setSendData(postData);
                ArrayList<PostOpusManagerV2.PostOpusInfo> mOpstList = PostOpusManagerV2.getInstance(getContext().getApplicationContext()).getOpstList();
                // Goes through every post the manager holds. State 5 puts the header in resend
                // mode with that post's sizes and attaches the progress listener; state 3 shows
                // the failure state.
                for (int i = 0; i < mOpstList.size(); i++) {
                    if (mOpstList.get(i).mState == 5) {
                        mFriendopusHead.setResend();
                        mFriendopusHead.setCompleteCount((int) mOpstList.get(i).m_currentSize, (int) mOpstList.get(i).m_totalSize);
                        mOpstList.get(i).addOnPostListener(mOnPostListener);
                    } else if (mOpstList.get(i).mState == 3) {
                        mFriendopusHead.upFail();
                    }
                }
            }
            if (eventId == EventId.REFRESH_AFTER_LIKE) {
                //1.获取当前喜欢过的数据
                PageDataInfo.OpusArticleInfo articleInfo = (PageDataInfo.OpusArticleInfo) param[0];

                for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                    // Only items with rftype 1 have article info to compare. The break means only
                    // the first item with a matching art_id is updated.
                    if(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).rftype == 1 &&  mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.art_id.equals(articleInfo.art_id)){

                        // The comment list is replaced only when the incoming article carries one;
                        // otherwise the old comments stay.
                        if (articleInfo.cmt != null && articleInfo.cmt.list != null){
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.clear();
                            mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.cmt.list.addAll(articleInfo.cmt.list);
                        }

                        //state
                        mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = articleInfo.actions.is_like;
                        mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = articleInfo.stats.like_count;
                        mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.stats.cmt_count = articleInfo.stats.cmt_count;

                        // Redraws only the changed cell instead of the whole grid.
                        mRecyclerView.getAdapter().notifyItemRangeChanged(i,1);
                        break;
                    }
                }
            }
            if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
                String artId  = (String)param[0];
                for (int i = 0; i < mRecflowOpusInfo.mRecflowOpusInfoList.size(); i++) {
                    if(mRecflowOpusInfo.mRecflowOpusInfoList.get(i).rftype == 1 &&  mRecflowOpusInfo.mRecflowOpusInfoList.get(i).mArticlesInfo.art_id.equals(artId)){
                        // Removing at i and notifying at i match because the loop exits right
                        // away, so the shifted indexes after i are never read.
                        mRecflowOpusInfo.mRecflowOpusInfoList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i);
                        mRecyclerView.loadingMoreFinish();
                        // A list emptied by this deletion reports empty to the listener; otherwise
                        // the listener hears that data is still present.
                        if(mRecflowOpusInfo.mRecflowOpusInfoList.size() == 0){
                            if (mOnDataEmptyListener!=null){
                                mOnDataEmptyListener.isEmpty(true);
                                mRecyclerView.reMoveLoadText();
                            }
                        }else{
                            if (mOnDataEmptyListener!=null){
                                mOnDataEmptyListener.isEmpty(false);
                            }
                        }
                        break;
                    }
                }
            }
        }
    };

    public void setOnDataEmptyListener(OnDataEmptyListener onDataEmptyListener) {
        mOnDataEmptyListener = onDataEmptyListener;
    }

    public void setOnGetDataSuccessListener(OnGetDataSuccessListener onGetDataSuccessListener) {
        mOnGetDataSuccessListener = onGetDataSuccessListener;
    }
}

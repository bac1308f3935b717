/*
 * Shows a paged list of circle notices under a title bar and loads them from the server one page
 * at a time. getNoticeInfos sends a request for the current page on a worker thread, then posts
 * the result to the main thread, where setNoticeData adds it to the adapter's list and moves the
 * page counter forward. refreshCircleNotice sets page back to 1 and sets isfresh, so the next
 * result replaces the list instead of being added to it. mflag keeps load-more requests off until
 * the first result has arrived. Adapter click callbacks mark entries read and open links or pages
 * through CommunityLayout.main, and the lifecycle methods pass pause, resume and close on to the
 * adapter's image loader.
 */
package com.velrivex.common.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendpage.FriendPageBasePage;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.IPage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleNotice extends FriendPageBasePage
{

    /**
     * MP and WC hold the same values as LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    private static final int MP = -1;
    private static final int WC = -2;

    /**
     * 默认页码
     */
    private int page = 1;
    /**
     * Entries asked for per request, sent as page_size. The page field above is the next page to
     * request: refresh sets it to 1, and only a non-empty result moves it forward, so an empty
     * result leaves the same page to be asked for again.
     */
    private static final int PAGE_SIZE = 10;
    private LinearLayoutManager layoutManager;
    /**
     * 卡片数组
     */
    private List<PageDataInfo.ReplayPageInfo> mNoticeInfos = null;
    /**
     * Its public infos list is the list that setNoticeData clears and adds to directly, before it
     * calls notifyDataSetChanged.
     */
    private CircleNoticeRecycleAdapter cAdapter;
    /**
     * RecyclerView 控件
     */
    private LoadMoreRecyclerView mMoreRecycleView;
    /**
     * title标题
     */
    private TitleBarView mTitleView;

    private LinearLayout.LayoutParams ll_lp;
    /**
     * Created on the thread that builds the page, and used to hand worker-thread results back to
     * that thread so views are touched there.
     */
    private Handler mHandler = new Handler();
    /**
     * 是否刷新
     */
    private boolean isfresh = false;
    /**
     * Set to true by the first setNoticeData call and never set back; until then the load-more
     * listener ignores scroll-end events.
     */
    private boolean mflag = false;

    public CircleNotice(Context context)
    {
        super(context);
        initialize(context);
    }

    public CircleNotice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public CircleNotice(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public RecyclerView getRecyclerView()
    {
        return mMoreRecycleView;
    }

    /**
     * All three constructors call this; initView must run before initListner, because the
     * listeners attach to mMoreRecycleView, mTitleView and cAdapter, which initView creates.
     */
    public void initialize(Context context)
    {
        TongJi.add_using_count_id(R.integer.关心_圈动态);
        initView(context);
        initListner(context);
    }

    private void initView(Context context)
    {
        setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(MP, WC);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTitleView = new TitleBarView(context);
        mTitleView.setTitle(context.getString(R.string.chatlist_post));
        mTitleView.setId(R.id.circle_notice_title_view_id);
        addView(mTitleView, rllp);

        //卡片
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(MP, MP);
        // The rule refers to the title bar by id, so setId must already have run on mTitleView for
        // the list to sit below it.
        rlp.addRule(RelativeLayout.BELOW, mTitleView.getId());

        LinearLayout ll = new LinearLayout(context);
        ll.setId(R.id.chatlist_layout02);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, rlp);

        ll_lp = new LinearLayout.LayoutParams(MP, MP);

        mMoreRecycleView = new LoadMoreRecyclerView(context);
        mMoreRecycleView.setIsNormalPro(false);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMoreRecycleView.setLayoutManager(layoutManager);
        ll.addView(mMoreRecycleView, ll_lp);

        // The adapter starts with an empty list; rows appear only after setNoticeData adds a page.
        cAdapter = new CircleNoticeRecycleAdapter(context, new ArrayList<PageDataInfo.ReplayPageInfo>());
        mMoreRecycleView.setAdapter(cAdapter);
    }

    public LinearLayoutManager getLayoutManager()
    {
        return layoutManager;
    }

    /**
     * 从第一页重新加载数据
     */
    public void refreshCircleNotice()
    {
        // isfresh makes the next result clear the old rows, and page = 1 makes the request start
        // from the first page.
        this.isfresh = true;
        page = 1;
        getNoticeInfos();
    }

    /**
     * 结束加载并隐藏尾页
     */
    public void setFootViewGone()
    {
        mMoreRecycleView.loadingMoreFinish();
        mMoreRecycleView.setHasMore(false);
    }

    /**
     * 请求网络数据
     */
    public void getNoticeInfos()
    {
        // The request runs off the main thread; the page value it sends is read when the thread
        // runs, not when this method is called.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                JSONObject jobj = new JSONObject();
                try
                {
                    jobj.put("user_id", Configure.getLoginUid());
                    jobj.put("page", page);
                    jobj.put("page_size", PAGE_SIZE);
                    jobj.put("access_token", Configure.getLoginToken());

                    // The result goes into the field and is read back by the posted runnable. If
                    // anything here throws, the post below still runs and passes on whatever
                    // mNoticeInfos last held.
                    mNoticeInfos = ServiceUtils.getCircleNoticeMsg(jobj);
                    Thread.currentThread();
                    Thread.sleep(200);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

                // Posting through mHandler moves the view update onto the handler's thread.
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        // 更新界面..
                        setNoticeData(mNoticeInfos);
                    }
                });
            }
        }).start();
    }

    /**
     * 为 CIRCLE NOTICE 页面设置数据。
     *
     * @param noticeEntries
     */
    private void setNoticeData(List<PageDataInfo.ReplayPageInfo> noticeEntries)
    {
        mflag = true;
        mMoreRecycleView.loadingMoreFinish();
        // On a refresh the footer is switched back on and the listener is told refresh is done
        // even when nothing came back; old rows are cleared only when the new page has entries, so
        // an empty refresh keeps what is shown.
        if(isfresh)
        {
            isfresh = false;
            mMoreRecycleView.setHasMore(true);
            if(completeListener != null)
            {
                completeListener.refreshComplete();
            }
            if(noticeEntries != null && noticeEntries.size() > 0)
            {
                cAdapter.infos.clear();

                NotificationDataUtils.getInstance().setCircleRead();
            }
        }
        // For example, a refresh that returns 10 entries clears the list, adds the 10 and sets
        // page to 2, so the next load-more asks for page 2. An empty or null result turns off
        // has-more and leaves page unchanged.
        if(noticeEntries != null && noticeEntries.size() > 0)
        {
            if(noticeEntries != null)
            {
                page++;
                NotificationDataUtils.getInstance().setReplyRead();
                cAdapter.infos.addAll(noticeEntries);
                mMoreRecycleView.getAdapter().notifyDataSetChanged();
                if(cAdapter.infos.size() > 0)
                {
                    // Stores the first row's notice_id as the last-read marker, and saves the
                    // config only when that value has changed.
                    String lastNoticeId = cAdapter.infos.get(0).notice_id;
                    if(!TextUtils.equals(lastNoticeId, Configure.getLastQuanNotifyRreaded()))
                    {
                        Configure.setLastQuanNotifyRreaded(lastNoticeId);
                        Configure.saveConfig(getContext());
                    }
                }
                // After 200 ms, checkLoadmore may start the next page if the list still shows its
                // end, so a short page does not leave the list stuck without a scroll.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 加载完一页数据后，若已经浏览到尾页，则继续加载下一页.
                        mMoreRecycleView.checkLoadmore();
                    }
                }, 200);
            }
        }else
        {
            //没有更多
            mMoreRecycleView.setHasMore(false);
        }
    }

    private void initListner(Context context)
    {
        mMoreRecycleView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener()
        {
            @Override
            public void loadmore()
            {
                // Blocks load-more until one result has been applied, so a footer shown before the
                // first response does not start a second request.
                if(mflag)
                {
                    getNoticeInfos();
                    mMoreRecycleView.isLoadingMore();
                }
            }
        });
        mTitleView.setOnBackBtnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CommunityLayout.main.onBack();
            }
        });
        cAdapter.setOnclickNoticeItem(new CircleNoticeRecycleAdapter.OnclickCircleNoticeItemListner()
        {

            @Override
            public void OnclickSpot(View spot)
            {
                spot.setVisibility(GONE);
            }

            @Override
            public void OnclickNoticeItem(PageDataInfo.ReplayPageInfo info)
            {
                // This only changes the in-memory entry. The adapter skips rebinding a holder to
                // the same object, so the red spot is hidden directly by OnclickSpot instead.
                if(info != null && info.notice_id != null)
                {
                    info.is_read = "1";
                }
                if(info != null)
                {
                    CircleShenCeStat.onClickByRes(R.string.关心_圈动态_关心_圈动态页面_点击回复内容);
                    TongJi.add_using_count_id(R.integer.关心_圈动态页面_点击回复);

                    clickItem(info);
                }
            }

            @Override
            public void OnclickIcon(PageDataInfo.ReplayPageInfo info)
            {
                CircleShenCeStat.onClickByRes(R.string.关心_圈动态_关心_圈动态页面_点击用户头像_昵称);
                TongJi.add_using_count_id(R.integer.关心_圈动态页面_点击头像);

                // Loads a page by numeric id and casts it to SomeonePageV174; the user id is set
                // before the page is shown.
                SomeonePageV174 someonePageV174 = (SomeonePageV174) PageLoader.loadPage(1280175, getContext());
                someonePageV174.setUserId(info.send_user_id);
                CommunityLayout.main.popupPageAnim(someonePageV174, 1);
            }

            @Override
            public void OnClickReplay(PageDataInfo.ReplayPageInfo info, View spot)
            {
                if(info != null)
                {
                    // Marking the entry read also hides the row's red spot at once, because a
                    // rebind would not redraw it.
                    if(info != null && info.notice_id != null)
                    {
                        info.is_read = "1";
                        spot.setVisibility(GONE);
                    }
                    CircleShenCeStat.onClickByRes(R.string.关心_圈动态_关心_圈动态页面_点击原内容);
                    TongJi.add_using_count_id(R.integer.关心_圈动态页面_点击原内容);

                    clickContent(info);
                }
            }
        });
    }

    /**
     * 点击回复缩略图事件（进入帖子详情）
     *
     * @param info
     */
    private void clickContent(PageDataInfo.ReplayPageInfo info)
    {
        goToThreadInfo(info);
    }

    /**
     * 点击整个条目（进入评论内容）
     *
     * @param noticeReplayInfo
     */
    private void clickItem(PageDataInfo.ReplayPageInfo noticeReplayInfo)
    {

        // An empty comment_link shows a toast instead of opening anything.
        if(noticeReplayInfo != null)
        {
            if(TextUtils.isEmpty(noticeReplayInfo.comment_link))
            {
                DialogUtils.showShortToast(getContext(), "该评论已被删除，不能回复", Toast.LENGTH_SHORT, 0);
            }else
            {
                CommunityLayout.main.openLink(noticeReplayInfo.comment_link);
            }
        }
    }

    /**
     * 进入圈子中的帖子详情界面
     *
     * @param info
     */
    private void goToThreadInfo(PageDataInfo.ReplayPageInfo info)
    {
        if(info != null)
        {
            // With no main_link, a fixed page is loaded from PageLoader and shown; otherwise the
            // link is opened.
            if(TextUtils.isEmpty(info.main_link))
            {
                IPage iPage = PageLoader.loadPage(1280210, getContext());
                CommunityLayout.main.popupPage(iPage, true);
            }else
            {
                CommunityLayout.main.openLink(info.main_link);
            }
        }
    }

    /**
     * 刷新完成后接口
     *
     * @param listener
     */
    public void setRefreshCompleteCircleListener(RefreshCompleteCircleListener listener)
    {
        this.completeListener = listener;
    }

    /**
     * May be null; setNoticeData then finishes a refresh without telling anyone.
     */
    public RefreshCompleteCircleListener completeListener;

    public interface RefreshCompleteCircleListener
    {
        void refreshComplete();
    }

    @Override
    public void onPause()
    {
        // The image loader is paused before the base class pauses; onResume and onClose follow the
        // same order.
        if(cAdapter != null)
        {
            cAdapter.pauseLoader();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if(cAdapter != null)
        {
            cAdapter.resumeLoader();
        }
        super.onResume();
    }

    @Override
    public void onClose()
    {
        if(cAdapter != null)
        {
            cAdapter.closeLoader();
        }
        if(mMoreRecycleView != null)
        {
            // Closing the loader and cleaning the list frees their resources before the base class
            // closes the page.
            mMoreRecycleView.clean();
        }
        super.onClose();
    }
}

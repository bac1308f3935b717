/*
 * Shows a paged list of notices below a title bar, fetching each page on a background thread and
 * handing the result to the main looper through mHandler. setShowNotice appends each non-empty
 * result to the adapter's shared list and advances page. The fields page, isfresh and flag carry
 * state between the fetch, the result handler and the load-more listener. refreshShowNotice
 * restarts from page 1, and the old rows are replaced only when the new result is non-empty.
 * Clicks on rows come back through the adapter's listener and open a link, a user page or a detail
 * page.
 */
package com.velrivex.common.chatlist;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

/**
 *消息-》 秀动态
 */
public class ShowNotice extends FriendPageBasePage {

    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Sent as page_size with every request; page moves forward by one for each non-empty response,
     * whatever its length.
     */
    private static final int PAGE_SIZE = 10;
    private TitleBarView mTitleView;
    private LoadMoreRecyclerView mMoreRecycleView;
    private ShowNoticeRecycleViewAdapter sAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout.LayoutParams ll_lp;
    /**
     * One-based number of the next page to request. An empty or failed response leaves it
     * unchanged, so the next load asks for the same page again.
     */
    private int page = 1;
    /**
     * Bound to the looper of the thread that builds this view. Fetch results and the delayed
     * load-more check run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Called once per refresh, when the refresh response arrives, whether or not it holds any
     * items.
     */
    public RefreshCompleteShowListener completeShowListener;

    /**
     * Set by refreshShowNotice and cleared by the next setShowNotice, which then drops the current
     * rows only if the new list is non-empty.
     */
    private boolean isfresh = false;//是否刷新数据
    /**
     * Set by the first handled response and never cleared, so load-more requests are ignored until
     * some data call has completed.
     */
    private boolean flag = false;

    public ShowNotice(Context context) {
        super(context);
        initialize(context);
    }

    public ShowNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ShowNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mMoreRecycleView;
    }

    /**
     * initView must run before initListner, which attaches listeners to mMoreRecycleView,
     * mTitleView and sAdapter. No data is requested here; the first page comes from
     * refreshShowNotice or getShowNoticeData.
     */
    public void initialize(Context context) {
        //TODO 关心_秀动态
        TongJi.add_using_count_id(R.integer.关心_秀动态);
        initView(context);
        initListner(context);
    }

    private void initView(Context context) {
        this.setBackgroundColor(0xffffffff);

        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(MP, WC);
        rl_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        mTitleView = new TitleBarView(context);
        mTitleView.setTitle("秀动态");
        // The id must be set before the BELOW rule further down refers to it.
        mTitleView.setId(R.id.circle_notice_title_view_id);
        this.addView(mTitleView, rl_lp);

        // rl_lp is reused for the list container, which fills the space under the title bar.
        rl_lp = new RelativeLayout.LayoutParams(MP, MP);
        rl_lp.addRule(RelativeLayout.BELOW, mTitleView.getId());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.addView(layout, rl_lp);

        ll_lp = new LinearLayout.LayoutParams(MP, MP);
        mMoreRecycleView = new LoadMoreRecyclerView(context);
        mMoreRecycleView.setIsNormalPro(false);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMoreRecycleView.setLayoutManager(layoutManager);
        layout.addView(mMoreRecycleView, ll_lp);
        // The adapter starts empty. setShowNotice mutates its public infos list directly and then
        // notifies the list view.
        sAdapter = new ShowNoticeRecycleViewAdapter(context, new ArrayList<PageDataInfo.ReplayPageInfo>());
        mMoreRecycleView.setAdapter(sAdapter);
    }

    /**
     * The current rows stay on screen until a non-empty response replaces them.
     */
    public void refreshShowNotice() {
        isfresh = true;
        page = 1;
        getShowNoticeData();
    }

    /**
     * The network call runs off the main thread, and the result is posted back through mHandler.
     * The page sent is the field's value when the thread runs. setShowNotice is posted even when
     * the call throws, with a null list.
     */
    public void getShowNoticeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                List<PageDataInfo.ReplayPageInfo> infos = null;
                try {
                    object.put("user_id", Configure.getLoginUid());
                    object.put("page", page);
                    object.put("page_size", PAGE_SIZE);
                    object.put("access_token", Configure.getLoginToken());
                    infos = ServiceUtils.getShowNoticeMsg(object);

                    //获取数据后延时200毫秒
                    Thread.currentThread().sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final List<PageDataInfo.ReplayPageInfo> result = infos;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setShowNotice(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Example: a refresh returning 10 items calls setHasMore(true), notifies the listener, clears
     * the old rows, appends the 10, moves page from 1 to 2, stores the first notice_id and
     * schedules checkLoadmore. A null or empty list calls setHasMore(false) and leaves page and
     * the rows unchanged.
     */
    private void setShowNotice(List<PageDataInfo.ReplayPageInfo> list) {
        flag = true;
        // Ends the loading state for every response, including a failed one with a null list.
        mMoreRecycleView.loadingMoreFinish();
        if (isfresh) {
            isfresh = false;
            mMoreRecycleView.setHasMore(true);
            if (completeShowListener != null) {
                completeShowListener.refreshComplete();
            }
            // The old rows are cleared only when replacement data exists, so an empty refresh
            // keeps what was shown.
            if (list != null && list.size() > 0) {
                NotificationDataUtils.getInstance().setShowRead();//设置未读为已读
                sAdapter.infos.clear();
            }
        }
        if (list != null && list.size() > 0) {
            if (list != null) {
                page += 1;
                NotificationDataUtils.getInstance().setReplyRead();
                sAdapter.infos.addAll(list);
                mMoreRecycleView.getAdapter().notifyDataSetChanged();
                // The first row's notice_id is written to the config, and saved, only when it
                // differs from the stored value, so an unchanged id causes no save.
                if (sAdapter.infos.size() > 0) {
                    String notice_id = sAdapter.infos.get(0).notice_id;
                    if (!TextUtils.equals(notice_id, Configure.getLastOpusNotifyReaded())) {
                        Configure.setLastOpusNotifyReaded(notice_id);
                        Configure.saveConfig(getContext());
                    }
                }
                // Runs the list's load-more check again 200 ms after the data change.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoreRecycleView.checkLoadmore();
                    }
                }, 200);
            }
        } else {
            // Stops further load-more until a refresh calls setHasMore(true) again.
            mMoreRecycleView.setHasMore(false);
        }
    }

    private void initListner(Context context) {
        mMoreRecycleView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener() {
            @Override
            public void loadmore() {
                // flag is set only in setShowNotice, so nothing is fetched before the first result
                // is handled.
                if (flag) {
                    getShowNoticeData();
                    mMoreRecycleView.isLoadingMore();
                }
            }
        });

        mTitleView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityLayout.main.onBack();
            }
        });

        sAdapter.setOnclickShowNoticeItem(new ShowNoticeRecycleViewAdapter.OnclickShowListner() {
            @Override
            public void OnclickSpot(View view) {
                // Receives the row's red spot view and hides it when the whole row is clicked.
                view.setVisibility(View.GONE);
            }

            @Override
            public void OnclickSNoticeItem(PageDataInfo.ReplayPageInfo info) {
                //TODO 关心_秀动态_关心_秀动态页面_点击回复内容
                CircleShenCeStat.onClickByRes(R.string.关心_秀动态_关心_秀动态页面_点击回复内容);
                // The read mark is changed only in memory; no request is sent from here.
                if (info != null && info.notice_id != null) {
                    info.is_read = "1";
                }
                if (info != null) {
                    clickItem(info);
                }
            }

            @Override
            public void OnclickIcon(PageDataInfo.ReplayPageInfo info) {
                //TODO 关心_秀动态_关心_秀动态页面_点击用户头像_昵称
                if (info != null && !TextUtils.isEmpty(info.send_user_id) && CommunityLayout.main != null) {
                    CircleShenCeStat.onClickByRes(R.string.关心_秀动态_关心_秀动态页面_点击用户头像_昵称);
                    //TODO 统计   关心--->秀动态--->点击头像
                    TongJi.add_using_count_id(R.integer.关心_秀动态页面_点击头像);
                    // The loaded page is cast to SomeonePageV174, and its user id is set before it
                    // is shown.
                    SomeonePageV174 someonePage2 = (SomeonePageV174) PageLoader.loadPage(1280175, getContext());
                    someonePage2.setUserId(info.send_user_id);
                    CommunityLayout.main.popupPageAnim(someonePage2, 1);

                }
            }

            @Override
            public void OnClickReplay(PageDataInfo.ReplayPageInfo info, View view) {
                //TODO 关心_秀动态_关心_秀动态页面_点击原内容
                CircleShenCeStat.onClickByRes(R.string.关心_秀动态_关心_秀动态页面_点击原内容);
                // The spot is hidden only when notice_id is present, but the content opens for any
                // non-null info.
                if (info != null) {
                    if (info != null && info.notice_id != null) {
                        info.is_read = "1";
                        view.setVisibility(View.GONE);
                    }
                    if (info != null) {
                        clickContent(info);
                    }
                }
            }
        });
    }

    /**
     * An empty comment_link shows a short toast instead of opening a link.
     */
    private void clickItem(PageDataInfo.ReplayPageInfo info) {
        //回复秀动态评论
        if (TextUtils.isEmpty(info.comment_link)) {
            DialogUtils.showShortToast(getContext(), "该评论已被删除，不能回复", 0, 0);
        } else {
            CommunityLayout.main.openLink(info.comment_link);
        }
    }

    private void clickContent(PageDataInfo.ReplayPageInfo info) {
        //在该页内部打开秀动态详情
        goToShowInfo(info);
    }

    /**
     * An empty main_link opens a page loaded by id as a popup. Otherwise the click is counted and
     * main_link is opened.
     */
    private void goToShowInfo(PageDataInfo.ReplayPageInfo info) {
        if (TextUtils.isEmpty(info.main_link)) {
            IPage showInfoPage5 = PageLoader.loadPage(1280212, getContext());
            CommunityLayout.main.popupPage(showInfoPage5, true);
        } else {
            //TODO 关心->秀动态页面->点击原内容
            TongJi.add_using_count_id(R.integer.关心_秀动态页面_点击原内容);
            CommunityLayout.main.openLink(info.main_link);
        }

    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }


    public interface RefreshCompleteShowListener {
        void refreshComplete();
    }

    public void setRefreshCompleteShowListener(RefreshCompleteShowListener completeListener) {
        this.completeShowListener = completeListener;
    }

    /**
     * Pauses the adapter's image loader before the base page handles the pause.
     */
    @Override
    public void onPause() {
        if (sAdapter != null) {
            sAdapter.pauseLoader();
        }
        super.onPause();
    }

    /**
     * Resumes image loading before the base page handles the resume.
     */
    @Override
    public void onResume() {
        if (sAdapter != null) {
            sAdapter.resumeLoader();
        }
        super.onResume();
    }

    /**
     * Closes the image loader and cleans the list before the base page closes.
     */
    @Override
    public void onClose() {
        if (sAdapter != null) {
            sAdapter.closeLoader();
        }
        if (mMoreRecycleView != null) {
            mMoreRecycleView.clean();
        }
        super.onClose();
    }
}

/*
 * Lists the circles under one tag, qtag_id, in a pull-up list whose first row is a grey spacer,
 * fetching pages of PAGE_SIZE from the server. loadCircleInfo starts the first fetch. Each fetch
 * runs on a new thread and posts its reply to the main thread. After a further 100 ms,
 * setAllCircle appends the rows and advances page. Load-more works only after a reply has arrived,
 * since isloadmore is set there. closeView and initListView drop and rebuild the list and adapter,
 * while datas, page and isNoMore remain, so the rebuilt list shows the same rows.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.mergeadapter.MergeAdapter;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllCirclePage extends BasePage {

    private PullupRefreshListview mListView;
    public AllCirclePageAdapter mAdapter;
    private MergeAdapter mMergeAdapter;
    private int page = 1;
    private Handler mHandler = new Handler();
    private static final int PAGE_SIZE = 20;
    /**
     * False until the first reply, so an earlier load-more does nothing. Set true again after
     * every reply, which lets the next page be requested.
     */
    private boolean isloadmore = false;
    private int qtag_id = 0;//请求接口的数据
    private String pointNum;
    private String sensorsNum;
    /**
     * Backing list shared with every adapter built here; it outlives closeView.
     */
    private List<CircleInfo.CirclePageInfo> datas = new ArrayList<>();
    /**
     * Set once a reply is missing, empty or short. initListView applies it again to a rebuilt
     * list.
     */
    private boolean isNoMore = false;
    private boolean isClose = false;

    public AllCirclePage(Context context) {
        super(context);
        initialize(context);
    }

    public AllCirclePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AllCirclePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public boolean getCloseState(){
        return isClose;
    }

    private void initialize(Context context) {
        initView(context);
        initListner(context);
    }

    private void initView(Context context) {
        RelativeLayout.LayoutParams vg_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mListView = new PullupRefreshListview(context);
        mListView.setDividerHeight(0);
        addView(mListView, vg_params);
        // The spacer is added before the circle adapter, so list position 0 is the spacer and
        // circles start at position 1.
        newMergeAdapterWithSpacer(context);
        mAdapter = new AllCirclePageAdapter(context, datas);
        mMergeAdapter.addAdapter(mAdapter);
        mListView.setAdapter(mMergeAdapter);
        mListView.setSelection(0);
    }

    /**
     * Makes a new mMergeAdapter whose first entry is the grey spacer above the circles.
     */
    private void newMergeAdapterWithSpacer(Context context) {
        AbsListView.LayoutParams list_params= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getRealPixel(20));
        View top = new View(context);
        top.setBackgroundColor(0xfff0f0f0);
        top.setLayoutParams(list_params);
        mMergeAdapter = new MergeAdapter();
        mMergeAdapter.addView(top);
    }

    public void loadCircleInfo(int  qtag_id)
    {
       this.qtag_id=qtag_id;
       getNetAllCircleInfo();
    }

    /**
     * Appends rows supplied from outside without touching page or the no-more state. Nothing
     * happens after closeView has dropped the adapter.
     */
    public void setDataAndNotify(List<CircleInfo.CirclePageInfo> circle_list){
        if (mAdapter != null) {
            datas.addAll(circle_list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListner(Context context) {
        mListView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isloadmore) {
                    getNetAllCircleInfo();
                    mListView.startLoading();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(datas==null) return;
                // Positions count the spacer row, so the circle index is position - 1: position 1
                // opens the first circle.
                if (datas.size() > 0 && (position <= datas.size())) {
                    CircleShenCeStat.onClickByRes(R.string.全部圈子_全部圈子页面_点击进入圈子);
                    CircleInfo.CirclePageInfo temp = datas.get(position - 1);
                    CircleInfoAndThreadListV170 mInfo = (CircleInfoAndThreadListV170) PageLoader.loadPage(1280091, getContext());
                    CommunityLayout.main.popupPage(mInfo, true);
                    // circle_page_id must parse as an integer or Integer.valueOf throws.
                    mInfo.getCircleId(Integer.valueOf(temp.circle_page_id));
                }
            }
        });
    }

    private void getNetAllCircleInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                // A failure while building the JSON is only logged, and the request is still sent
                // with whatever fields were set.
                try {
                    jsonObject.put("user_id", Configure.getLoginUid());
                    jsonObject.put("qtag_id", qtag_id);
                    jsonObject.put("page", page);
                    jsonObject.put("page_size", PAGE_SIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final CircleInfo.NCirclePageInfo nAllcirlceinfo = ServiceUtils.getAllCircleListByTag(jsonObject);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply is passed on as null, which setAllCircle treats as the end
                        // of the list.
                        if (nAllcirlceinfo != null) {
                            setAllCircle(nAllcirlceinfo.infos);
                        } else {
                            setAllCircle(null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The trimmed value is counted only when non-empty; null and blank values are stored but not
     * counted.
     */
    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
        Log.i("pointNum", "pointNum.........>" + this.pointNum);
        if (this.pointNum != null) {
            this.pointNum = this.pointNum.trim();
            if (this.pointNum.length() > 0) {
                TongJi.add_using_id_count(this.pointNum);
            }
        }
    }

    /**
     * Same trimming rule as setPointNum, but reported through CircleShenCeStat.
     */
    public void setSensorsNum(String sensorsNum) {
        this.sensorsNum = sensorsNum;
        Log.i("sensorsNum", "sensorsNum.........>" + this.sensorsNum);
        if (this.sensorsNum != null) {
            this.sensorsNum = this.sensorsNum.trim();
            if (this.sensorsNum.length() > 0) {
                CircleShenCeStat.onClick(this.sensorsNum);
            }
        }
    }

    private void setAllCircle(final List<CircleInfo.CirclePageInfo> result) {
        // Applied 100 ms after the post. onClose removes this pending runnable along with the
        // handler's other messages.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // closeView may have dropped the list view; the reply is then discarded and page
                // does not advance.
                if (mListView != null) {
                    isloadmore = true;
                    mListView.finishLoading();
                    if (result == null || result.size() <= 0) {
                        mListView.setHasMore(false);
                        isNoMore = true;
                        return;
                    }
                    // A full reply of 20 is appended and page advances. A reply of 7 is appended
                    // as well, but it marks the end.
                    page++;
                    datas.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    if(result.size() < PAGE_SIZE )
                    {
                        isNoMore = true;
                        mListView.setHasMore(false);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        if (mAdapter != null) {
            mAdapter.pauseLoader();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.resumeLoader();
        }
        super.onResume();
    }

    @Override
    public void onClose() {
        if (mAdapter != null) {
            mAdapter.closeLoader();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onClose();
    }

    /**
     * Removes the list view and drops the references to it and to the circle adapter. datas, page
     * and isNoMore stay for initListView.
     */
    public void closeView(){
        isClose = true;
        if(mListView!=null){
            removeView(mListView);
            mListView = null;
        }
        if(mAdapter!=null){
            mAdapter = null;
        }
    }

    /**
     * Rebuilds only what closeView dropped. A new list view allows load-more at once and keeps the
     * no-more state. A new adapter gets a fresh spacer and is attached, and the listeners are set
     * again on the current list view.
     */
    public void initListView(){
        isClose = false;

        if(mListView == null){
            isloadmore = true;
            RelativeLayout.LayoutParams vg_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mListView = new PullupRefreshListview(this.getContext());
            mListView.setDividerHeight(0);
            addView(mListView, vg_params);
            Log.i("lwj","initListView");
            if(isNoMore){
                mListView.setHasMore(false);
            }
        }

        if(mAdapter == null){
            mAdapter = new AllCirclePageAdapter(this.getContext(), datas);
            newMergeAdapterWithSpacer(this.getContext());
            mMergeAdapter.addAdapter(mAdapter);
            mListView.setAdapter(mMergeAdapter);
            mAdapter.notifyDataSetChanged();
            initListner(this.getContext());
            Log.i("lwj","initListner");
        }
    }
}

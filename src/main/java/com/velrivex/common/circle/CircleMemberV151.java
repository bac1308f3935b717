/*
 * Builds a circle member-management page in code and fills it from the member-list service.
 * getCircleMembers stores the circle id and must run first, since it creates the lists, views and
 * listeners that the constructors leave unset. The list's load-more callback calls getMember,
 * which fetches and sorts members on a worker thread, then posts setMemberListData to the
 * handler's thread to append them to circleMemberContainer, the container the adapter shows. Row
 * actions from the adapter or the search page go through options, which refills that same
 * container from memberSort and rebuilds the side letter bar through setTagList.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.circle.CircleInfo.CircleMemberContainer;
import com.velrivex.common.circle.CircleInfo.CircleMemberInfo;
import com.velrivex.common.friendbytag.CircleMemberSearchPage;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.SideTagBar;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleMemberV151 extends BasePage {
    private static final int MP = FrameLayout.LayoutParams.MATCH_PARENT;
    private static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Asks for up to 2000 members in one request; getMember only ever requests page 1, so the
     * members shown are those returned by that single request.
     */
    private static final int PAGE_SIZE = 2000;
    private CircleMemberListV151Adapter circleMemberListV151Adapter;
    private PullupRefreshListview mListview;
    /**
     * Bound to the looper of the thread that constructs the page; worker-thread results and sort
     * progress are posted through it so those updates reach the views on that thread.
     */
    private Handler mHandler = new Handler();
    private String mQuanId;
    private ImageView tv_back;
    /**
     * Next page to load; it starts at 1 and setMemberListData increments it after each non-empty
     * result, so after the first successful load it is 2 and getMember no longer sends a request.
     */
    private int mPage = 1;
    private FrameLayout.LayoutParams fp;
    private FrameLayout actionbar_layout1;
    private CircleMemberContainer mCircleMemberContainer = null;
    private LinearLayout loadingViewLayout;
    private TextView percent;
    /**
     * Gates the load-more callback; setMemberListData sets it back to true after every load.
     */
    private boolean isloadmore = true;
    private List<CircleMemberInfo> mTemList;
    private SideTagBar sideTagBar;
    private List<String> firstLetterList;
    private RelativeLayout sidetagBarLayout;
    private List<CircleMemberInfo> managerList;
    private List<CircleMemberInfo> simpleMemberList;
    /**
     * Container handed to the adapter; its infos list is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current data.
     */
    private CircleMemberContainer circleMemberContainer;
    public  CircleMemberSort memberSort ;
    private CircleMemberContainer searchPageContainer;
    private int managerNum = 0;
    private Button searchBtn;


    public CircleMemberV151(Context context) {
        super(context);
    }

    public CircleMemberV151(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMemberV151(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Creates the shared lists and the sorter before initView, because the adapter, side bar and
     * listeners built there capture these objects.
     */
    private void initialize(Context context){
        circleMemberContainer = new CircleMemberContainer();
        circleMemberContainer.infos = new ArrayList<CircleMemberInfo>();
        managerList = new ArrayList<CircleMemberInfo>();
        simpleMemberList = new ArrayList<CircleMemberInfo>();
        memberSort = new CircleMemberSort();
        firstLetterList = new ArrayList<String>();
        searchPageContainer = new CircleMemberContainer();
        searchPageContainer.infos = new ArrayList<>();
        initView(context);
        initListener(context);
    }
    private  void initView(Context context) {
        setBackgroundColor(0xfff0f0f0);
        FrameLayout parent = new FrameLayout(context);
        fp = new FrameLayout.LayoutParams(MP, MP);
        addView(parent, fp);

        final LinearLayout memberLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MP, MP);
        memberLayout.setLayoutParams(lp);
        memberLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(memberLayout);

        LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(MP,WC);
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundResource(R.drawable.framework_top_bar_bg);
        memberLayout.addView(topLayout,topLp);

        RelativeLayout.LayoutParams lp666 = new RelativeLayout.LayoutParams(WC,WC);
        RelativeLayout.LayoutParams RePrams = new RelativeLayout.LayoutParams(WC,WC);
        RePrams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv_back = new ImageView(context);
        tv_back.setImageResource(R.drawable.framework_back_btn);
        topLayout.addView(tv_back,RePrams);

        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(WC,WC);
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView titleText = new TextView(context);
        titleText.setText("成员管理");
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        topLayout.addView(titleText,centerLp);
        LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(MP,Utils.getRealPixel(80));

        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(MP, MP);
        mListview = new PullupRefreshListview(context);
        mListview.setDivider(null);
        mListview.setLayoutParams(listViewParams);
        mListview.setBackgroundColor(0xfff0f0f0);
        mListview.setVerticalScrollBarEnabled(false);
        memberLayout.addView(mListview);
        AbsListView.LayoutParams listHeadParams = new AbsListView.LayoutParams(MP,Utils.getRealPixel(80));
        LinearLayout listViewHead = new LinearLayout(context);
        listViewHead.setBackgroundColor(0xfff0f0f0);
        listViewHead.setLayoutParams(listHeadParams);
        mListview.addHeaderView(listViewHead);
        searchBtn = new Button(context);
        AbsListView.LayoutParams searchBtnParams = new AbsListView.LayoutParams(MP,WC);
        searchBtn.setText("搜索");
        listViewHead.addView(searchBtn,listViewParams);
        // mQuanId already holds the circle id here, because getCircleMembers assigns it before
        // calling initialize.
        circleMemberListV151Adapter = new CircleMemberListV151Adapter(context, circleMemberContainer,mQuanId);
        mListview.setAdapter(circleMemberListV151Adapter);
        /************************************加载进度提示****************************************/
        fp = new FrameLayout.LayoutParams(MP, WC);
        loadingViewLayout = new LinearLayout(context);
        fp.topMargin = Utils.getRealPixel(316);
        loadingViewLayout.setGravity(Gravity.CENTER);
        loadingViewLayout.setLayoutParams(fp);
        parent.addView(loadingViewLayout);
        loadingViewLayout.setVisibility(View.VISIBLE);

        percent = new TextView(context);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(WC, WC);
        textParam.gravity = Gravity.CENTER;
        percent.setTextColor(0xFFCCCCCC);
        loadingViewLayout.addView(percent, textParam);
        percent.setText("加载中...");
        /*********************************侧标栏************************************************/
        fp = new FrameLayout.LayoutParams(Utils.getRealPixel(40),Utils.getRealPixel(firstLetterList.size() * 50));
        sidetagBarLayout = new RelativeLayout(context);
        fp.gravity = Gravity.RIGHT | Gravity.CENTER;
        sidetagBarLayout.setLayoutParams(fp);
        parent.addView(sidetagBarLayout);
        sidetagBarLayout.setVisibility(View.INVISIBLE);
        sideTagBar = new SideTagBar(context, firstLetterList);
        RelativeLayout.LayoutParams sidetagBarParams = new RelativeLayout.LayoutParams(WC, WC);
        sidetagBarLayout.addView(sideTagBar, sidetagBarParams);
        // The adapter's first argument is used by options as the list position and its second as
        // the operation code.
        circleMemberListV151Adapter.setOnClickManagerListener(new CircleMemberListV151Adapter.OnClickManagerListener() {
            @Override
            public void onClick(int i, int index, int manage) {
                options(i,index,manage);
            }
        });
    }

    private void initListener(Context context) {
        // The only shown caller of getMember; besides fetching, it starts the footer's loading
        // state, which setMemberListData or the delayed failure path later ends with
        // finishLoading.
        mListview.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isloadmore) {
                    getMember();
                    mListview.startLoading();
                }
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityLayout.main.onBack();
            }
        });

        // The sorter reports progress as a percentage, possibly from the worker thread that runs
        // the sort, so the text change is posted through mHandler; the loading text then reads,
        // for example, 40% until setMemberListData hides it.
        memberSort.setOnCompareListener(new CircleMemberSort.OnCompareListener() {
            @Override
            public void onCompare(final int i) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percent.setText(i + "%");
                        }
                    });

            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (circleMemberContainer != null){
                    // After this assignment both fields refer to the same container, so the clear
                    // and refill below act on the list the adapter shows, putting managers before
                    // ordinary members.
                    searchPageContainer = circleMemberContainer;
            }
                if (searchPageContainer.infos != null  || searchPageContainer.infos.size()>0){
                    searchPageContainer.infos.removeAll(searchPageContainer.infos);
                }
                searchPageContainer.infos.addAll(memberSort.getManagerList());
                searchPageContainer.infos.addAll(memberSort.getSimpleMemberList());
                // The page is built by id through PageLoader and cast, so the id must map to a
                // CircleMemberSearchPage or the cast throws.
                final CircleMemberSearchPage searchPage = (CircleMemberSearchPage) PageLoader.loadPage(1282018,getContext());
                searchPage.setAllMemberList(circleMemberContainer,mQuanId);
                searchPage.setOnClickManagerListener(new CircleMemberSearchPage.OnClickManagerListener() {
                    @Override
                    public void onClick(CircleMemberInfo info, int index, int manage) {
                        // The search page reports a member object, so its position is recovered in
                        // memberSort's full sorted list, the same indexing options uses; a member
                        // not found there gives -1.
                        CircleMemberV151.this.options(memberSort.getAllList().indexOf(info),index,manage);
                    }
                });
                searchPage.setOnClickCancelListener(new CircleMemberSearchPage.OnClickCancelListener() {
                    @Override
                    public void onClick() {
                        // Closing the search restores the full sorted list into the displayed
                        // container and refreshes the adapter.
                        if (circleMemberContainer.infos != null){
                            circleMemberContainer.infos.removeAll(circleMemberContainer.infos);
                        }
                        circleMemberContainer.infos.addAll(memberSort.getAllList());
                        circleMemberListV151Adapter.notifyDataSetChanged();
                    }
                });
                CommunityLayout.main.popupPage(searchPage);
            }
        });
        sideTagBar.setOnTouchBarLisstener(new SideTagBar.OnTouchBarListener() {
            @Override
            public void onTouch(String letter, int index, boolean bStart) {
                if (bStart) {
                    // Index 0 is the first letter and scrolls to the very top, showing the search
                    // header as well.
                    if (index == 0) {
                        mListview.setSelectionFromTop(0, 0);
                    } else {
                        // +1 skips the search header view
                        int itemIndex =1+ circleMemberContainer.infos.indexOf( memberSort.getFirstLetterItem(letter));
                        // If no item matches the letter, indexOf gives -1 and the +1 lands on
                        // position 0, the header; a first matching item at 5 selects row 6.
                        mListview.setSelectionFromTop(itemIndex, 0);
                    }
                }
            }
        });
    }


    private void getMember() {
        // Without a circle id no request is made and nothing is posted back.
        if (mQuanId == null) {
            return;
        }
        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject params = new JSONObject();
                boolean failed = false;
                try {
                    params.put("page", mPage);
                    params.put("page_size", PAGE_SIZE);
                    params.put("quan_id", mQuanId);
                    params.put("user_id", Configure.getLoginUid());
                    params.put("access_token", Configure.getLoginToken());

                    // Only the first page triggers a request; on later calls
                    // mCircleMemberContainer stays as it was and the posted block below takes its
                    // else branch because mPage is no longer 1.
                    if (mPage == 1){
                        // A null container throws when its infos are read on the next line, which
                        // the catch treats as a failed load.
                        mCircleMemberContainer = ServiceUtils.getMemberListInfo(params);

                        // The sort takes the static managerNum count and returns the sorted list,
                        // which replaces the fetched one in the container.
                        mTemList = memberSort.getCircleMembersSortWithTag(mCircleMemberContainer.infos, CircleMemberContainer.managerNum);
                        mCircleMemberContainer.infos = mTemList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                final boolean loadFailed = failed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request keeps load-more on, so a later pull-up asks again.
                        // The footer stays in view on the empty list, so re-arming it at once
                        // would resend at once; the wait spaces the retries.
                        if (loadFailed) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListview.finishLoading();
                                }
                            }, 3000);
                            return;
                        }

                        // An empty result falls through to the else branch. The
                        // list then shows no data and managerNum is reset to 0.
                        if (mCircleMemberContainer != null && mCircleMemberContainer.infos.size() > 0 && mPage == 1){
                            setMemberListData(mCircleMemberContainer.infos);
                            managerNum = CircleMemberContainer.managerNum;
                            managerList = memberSort.getManagerList();
                            simpleMemberList = memberSort.getSimpleMemberList();
                        }else{
                            setMemberListData(null);
                            managerNum = 0;
                        }

                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Runs on the handler thread after each fetch; it ends the footer's loading state and, on the
     * first page, hides the loading text whether or not members came back.
     */
    private void setMemberListData(List<CircleMemberInfo> data) {
        isloadmore = true;
        mListview.finishLoading();
        if (mPage == 1) {
            loadingViewLayout.setVisibility(View.GONE);
        }
        if (data != null && data.size() > 0) {
            if (data != null) {
                mPage++;
                // Appends rather than replaces; with only page 1 ever fetched this is the whole
                // list, and the side letters are rebuilt from memberSort afterwards.
                circleMemberContainer.infos.addAll(data);
                circleMemberListV151Adapter.notifyDataSetChanged();
                setTagList();
            }
        } else {
            // An empty or null result disables further load-more on the list view.
            mListview.setHasMore(false);
        }

    }
    /**
     * Each branch takes the new ordering from memberSort and copies it into the displayed
     * container in place, then refreshes the adapter, the cached manager and member lists and the
     * letter bar.
     */
    private void options(int index, int i, int manage){
        //index为选择的List下标 i 为 选择的操作 0:取消管理员 1:设为管理员 2:移除成员
        if (i==0 && circleMemberContainer.infos != null){
            List<CircleMemberInfo> circleMemberInfoList = memberSort.getAfterCancelManagerList(index);
            circleMemberContainer.infos.removeAll(circleMemberContainer.infos);
            circleMemberContainer.infos.addAll(circleMemberInfoList);
            managerList = memberSort.getManagerList();
            simpleMemberList = memberSort.getSimpleMemberList();
            circleMemberListV151Adapter.notifyDataSetChanged();
            setTagList();
        }
        if (i==1 && circleMemberContainer.infos != null){
            List<CircleMemberInfo> circleMemberInfoList = memberSort.getAfterSetManagerList(index,CircleMemberContainer.managerNum);
            circleMemberContainer.infos.removeAll(circleMemberContainer.infos);
            circleMemberContainer.infos.addAll(circleMemberInfoList);
            managerList = memberSort.getManagerList();
            simpleMemberList = memberSort.getSimpleMemberList();
            circleMemberListV151Adapter.notifyDataSetChanged();
            setTagList();
        }
        if (i==2){
            // The removed member's type is read from the displayed list before it is refilled, so
            // index must still point at that member here.
            List<CircleMemberInfo> circleMemberInfoList = memberSort.getAfterRemoveMemberList(index,circleMemberContainer.infos.get(index).type);
            circleMemberContainer.infos.removeAll(circleMemberContainer.infos);
            circleMemberContainer.infos.addAll(circleMemberInfoList);
            circleMemberListV151Adapter.notifyDataSetChanged();
            managerList = memberSort.getManagerList();
            simpleMemberList = memberSort.getSimpleMemberList();
            setTagList();
        }

    }

    /**
     * The list is cleared and refilled in place because SideTagBar was constructed with this same
     * list object; the bar is 40 scaled pixels wide and 50 per letter tall, so 26 letters give
     * getRealPixel(1300).
     */
    public void setTagList() {
        if (firstLetterList != null) {
            firstLetterList.removeAll(firstLetterList);
        }

        firstLetterList.addAll(memberSort.getFirstLetterList());
        if (firstLetterList.size() > 0 && firstLetterList != null) {
            sideTagBar.setLetterList(firstLetterList);
            fp = new FrameLayout.LayoutParams(Utils.getRealPixel(40), Utils.getRealPixel(firstLetterList.size() * 50));
            fp.gravity = Gravity.RIGHT | Gravity.CENTER;
            sidetagBarLayout.setLayoutParams(fp);
            sidetagBarLayout.setVisibility(View.VISIBLE);
        } else {
            sidetagBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Entry point after construction: the first argument is stored as the circle id used by the
     * adapter and the request, then the views and listeners are built.
     */
    public void getCircleMembers(String quanName, String gener_id, String userTag, String userArea) {
        mQuanId = quanName;
        initialize(getContext());
    }
}

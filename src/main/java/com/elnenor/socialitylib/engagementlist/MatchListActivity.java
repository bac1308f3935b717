package com.elnenor.socialitylib.engagementlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.bean.engagemntmodel.RepeatSendMsgFinish;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.engagementlist.adapter.MatchEngagementAdapter;
import com.elnenor.socialitylib.matchlist.EngagementListContract;
import com.elnenor.socialitylib.matchlist.EngagementListPresenter;
import com.elnenor.socialitylib.matchlist.OnDeleteHistroyListener;
import com.elnenor.socialitylib.matchlist.adapter.WaitEngagementAdapter;
import com.elnenor.socialitylib.matchlist.load.PullRefreshLayout;
import com.elnenor.socialitylib.notification.UnreadUtils;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.ui.widget.CustomDialogView;
import com.elnenor.socialitylib.ui.widget.CustomPopupWindow;
import com.elnenor.socialitylib.ui.widget.NormalDialogView;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.google.gson.Gson;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * describe: 配对列表
 */


public class MatchListActivity extends BaseActivity implements EngagementListContract.EngagementListView, View.OnClickListener {

    public EngagementListPresenter mEngagementListPresenter;
    private PullRefreshLayout prlPullSwipeRefreshLayout;
    private RecyclerView rvWaitEngagement;
    private SwipeMenuRecyclerView smrvAlreadyEngagement;
    private TextView tvWaitEngagementRoster, tvQuitGoMatch, tvEngagementList;
    private RelativeLayout rlWaitEngagementFilter, rlEngagementFilter, rlPrompt;
    private WaitEngagementAdapter mAdapter;
    private ArrayList<EngagementListModel.UserInfo> mWaitDataList = new ArrayList<>();
    private ArrayList<Integer> mCountDownEndRemove = new ArrayList<>();
    private int mSkipItemPosition;
    private int mWaitSkipItemPosition;
    private ArrayList<MQTTChatMsgDbVerS.ChatListInfo> mListInfos;
    private MatchEngagementAdapter mWaitAdapter;
    private ImageButton ibBack;
    private BottomPopuWindow mPromptPopupWindow;
    private Handler mHandler = new Handler();
    private final int REQUEST_CODE_WAIT_ENGAGEMENT = 1000;
    private final int REQUEST_CODE_ALREADY_ENGAGEMENT = 1001;
    private ArrayList<EngagementListModel.UserInfo> mDataList = new ArrayList<>();
    private String mEngagementSortType;
    private boolean mDeleteEngagement = true;//在本批数据弹框没有结束前不会接受其他数据弹框.
    private CountDownTimer mCountDownRefreshTimer;
    private SwipeItemClickListener mSwipeItemClickListener;
    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mMenuItemClickListener;
    private int mDeletePosition;
    private int mClearPositionMsg;
    private String mSkipUserId, mDeleteUserId;
    private View mFooterView;
    private boolean mIsAddFooterView;
    private EngagementListModel mAlreadyEngagementListModel;
    private long mStartLoadDataTime, mEndLoadDataTime;
    private boolean mWaitRefreshEngagement;
    private final String WAIT_ENGAGEMENT_CATCH = "waitEngagement.json";
    private final String ALREADY_ENGAGEMENT_CATCH = "alreadyEngagement.json";
    private boolean mIsLoadAEData;//是否初始化展示已经配对接口数据
    private boolean mIsDestroy;
    private String mErrorMessage;
    private Runnable mLoadDataSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            prlPullSwipeRefreshLayout.setRefreshing(false);
            //删除脚布局
            if (smrvAlreadyEngagement.getFooterItemCount() == 1) {
                smrvAlreadyEngagement.removeFooterView(mFooterView);
            }
            ArrayList<EngagementListModel.UserInfo> dataList = mAlreadyEngagementListModel.models;
            // Shows 0 when the model carries no list, and the previous rows then stay in
            // mDataList.
            tvEngagementList.setText("所有聊天列表（" + (dataList != null ? dataList.size() : 0) + "）");
            if (dataList != null) {
                mDataList.clear();
                mDataList.addAll(dataList);
                //消息未读数
                updateMsgUnread();
                // Merged first because the newest order keys on the last message that
                // updateMsgUnread fills in.
                engagementSortType();
            }
        }
    };
    private Runnable mLoadDataFailureRunable = new Runnable() {
        @Override
        public void run() {
            tvEngagementList.setText("所有聊天列表（0）");
            prlPullSwipeRefreshLayout.setRefreshing(false);
            //删除脚布局
            if (smrvAlreadyEngagement.getFooterItemCount() == 1) {
                smrvAlreadyEngagement.removeFooterView(mFooterView);
            }
            ToastUtils.showToast(MatchListActivity.this, mErrorMessage, 0, 0);
        }
    };
    private boolean exceptFirst = true;
    private MQTTChatMsgVerS mSendFinishMsg;
    private Runnable mSendMsgFinishRunnable = new Runnable() {
        @Override
        public void run() {
            disposeAlreadySendMsgFinish();
        }
    };
    private String mWaitEngagementSortType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);
        Log.i("taskId", "taskId:" + this.getTaskId());
        initView();
        initSwipeMenuRecyclerView();
        initData();
        initListener();
        // Runs last because the load results use the views and both adapters set up above.
        initPresenter();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        rlPrompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        prlPullSwipeRefreshLayout = (PullRefreshLayout) findViewById(R.id.prl_pullSwipeRefreshLayout);
        smrvAlreadyEngagement = (SwipeMenuRecyclerView) findViewById(R.id.smrv_engagement);
        View headerEngagement = LayoutInflater.from(this).inflate(R.layout.engagement_header_item, null, false);
        smrvAlreadyEngagement.addHeaderView(headerEngagement);
        //脚布局
        mFooterView = LayoutInflater.from(this).inflate(R.layout.engagement_footer_item, null, false);
        //适配宽度,宽度设置为屏幕宽度
        LinearLayout llEngagmentFooter = (LinearLayout) mFooterView.findViewById(R.id.ll_engagmentFooter);
        LinearLayout.LayoutParams engagmentFooterParse = (LinearLayout.LayoutParams) llEngagmentFooter.getLayoutParams();
        engagmentFooterParse.width = Utils.getScreenW();
        rlWaitEngagementFilter = (RelativeLayout) headerEngagement.findViewById(R.id.rl_waitEngagementFilter);
        rlEngagementFilter = (RelativeLayout) headerEngagement.findViewById(R.id.rl_engagementFilter);
        tvWaitEngagementRoster = (TextView) headerEngagement.findViewById(R.id.tv_waitEngagementRoster);
        rvWaitEngagement = (RecyclerView) headerEngagement.findViewById(R.id.rv_waitEngagement);
        tvQuitGoMatch = (TextView) headerEngagement.findViewById(R.id.tv_quitGoMatch);
        tvEngagementList = (TextView) headerEngagement.findViewById(R.id.tv_engagementList);
    }

    private void initData() {
        StatusBarUtil.setSocialityStatusBar(this);
        rvWaitEngagement.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mWaitAdapter = new MatchEngagementAdapter(this, mWaitDataList);
        rvWaitEngagement.setAdapter(mWaitAdapter);
        mWaitAdapter.setOnWaitEngagementItemClickListener(new MatchEngagementAdapter.OnWaitEngagementItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Countdown removal pauses while a chat is open. The reload on return restarts it.
                if (mCountDownRefreshTimer != null) {
                    mCountDownRefreshTimer.cancel();
                }
                mWaitSkipItemPosition = position;
                SocialityShenCeStat.onClickByRes(MatchListActivity.this, R.string.社交模块_聊天_聊天消息列表_待破冰列表页_进入待破冰聊天);

                EngagementListModel.UserInfo userInfo = mWaitDataList.get(position);
                Bundle bundle = new Bundle();
                mSkipUserId = userInfo.user_id;
                bundle.putString("user_id", userInfo.user_id);
                bundle.putInt("position", position);
                bundle.putInt("is_new", userInfo.is_new);
                bundle.putString("nikeName", userInfo.nick_name);
                bundle.putString("receiverIcon", userInfo.user_icon);
                HashMap<String, Object> params = new HashMap<>();
                params.put("key", bundle);
                // The request code records which list opened the chat, but onActivityResult
                // reloads both either way.
                ActivityStartUtils.startActivityForResult(MatchListActivity.this, ActivityTables.Acticity_IMChat, params, REQUEST_CODE_WAIT_ENGAGEMENT);
            }
        });

        //下拉刷新
        prlPullSwipeRefreshLayout.isNeedPullLoad = true;
        prlPullSwipeRefreshLayout.setOnLoadListener(new PullRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // There is no paging, so a pull-up load ends immediately.
                prlPullSwipeRefreshLayout.setLoading(false);
            }
        });
        // Hidden until the posted runnable runs after layout, which also starts the clock for the
        // 1500 ms padding.
        prlPullSwipeRefreshLayout.setVisibility(View.INVISIBLE);

        prlPullSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                prlPullSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mStartLoadDataTime = System.currentTimeMillis();
            }
        });
        //刷新
        prlPullSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mStartLoadDataTime = System.currentTimeMillis();
                mEngagementListPresenter.loadLacalChatList(true, true);
                mIsAddFooterView = true;
                smrvAlreadyEngagement.addFooterView(mFooterView);
            }
        });
    }

    private void initListener() {
        ibBack.setOnClickListener(this);
        ibBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        tvQuitGoMatch.setOnClickListener(this);
        tvQuitGoMatch.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        rlPrompt.setOnClickListener(this);
        rlPrompt.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        rlWaitEngagementFilter.setOnClickListener(this);
        rlWaitEngagementFilter.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        rlEngagementFilter.setOnClickListener(this);
        rlEngagementFilter.setOnTouchListener(Utils.getTouchBackListener(0.8f));
    }


    private void initPresenter() {

        mEngagementListPresenter = new EngagementListPresenter(this);
        mEngagementListPresenter.attachView(this);
        mEngagementListPresenter.startSendFinishListener();
        mEngagementListPresenter.loadLacalChatList(true, true);
    }

    private void initCacheData() {
        Gson gson = new Gson();
        // Cache files live in a directory per user id, so each account reads only its own lists.
        // Showing the cached model also rewrites the same file through saveFile.
        boolean exists = new File(Constant.PATH_MATCH_LIST_CACHE + "/" + Configure.getUserId(this), WAIT_ENGAGEMENT_CATCH).exists();
        if (exists) {
            EngagementListModel engagementListModel = gson.fromJson(getFileFromSD(WAIT_ENGAGEMENT_CATCH), EngagementListModel.class);
            showWaitChatList(engagementListModel);
        }
        boolean exists1 = new File(Constant.PATH_MATCH_LIST_CACHE + "/" + Configure.getUserId(this), ALREADY_ENGAGEMENT_CATCH).exists();
        if (exists1) {
            EngagementListModel engagementListModel = gson.fromJson(getFileFromSD(ALREADY_ENGAGEMENT_CATCH), EngagementListModel.class);
            // Marks this call as cache-driven so showAlreadyChatList posts it without the 1500 ms
            // delay.
            mIsLoadAEData = true;
            showAlreadyChatList(engagementListModel);
        }
    }

    private void showAlreadyCacheChatList(EngagementListModel engagementListModel) {
        ArrayList<EngagementListModel.UserInfo> dataList = engagementListModel.models;
        // Rows are replaced only when the model carries a list. A null list leaves the current
        // rows.
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showWaitCacheChatList(EngagementListModel listModel) {
        ArrayList<EngagementListModel.UserInfo> models = listModel.models;
        // Unlike showWaitChatList, this neither saves, merges unread counts, sorts nor starts the
        // timer.
        if (models != null && models.size() > 0) {
            tvWaitEngagementRoster.setText("最新配对名单（" + models.size() + "）");
            rvWaitEngagement.setVisibility(View.VISIBLE);
            tvQuitGoMatch.setVisibility(View.GONE);
            for (int i = 0; i < models.size(); i++) {
                models.get(i).startTimeMillis = System.currentTimeMillis() / 1000;
            }
            mWaitDataList.clear();
            mWaitDataList.addAll(models);
            mWaitAdapter.notifyDataSetChanged();
        } else {
            tvWaitEngagementRoster.setText("最新配对名单（0）");
            rvWaitEngagement.setVisibility(View.GONE);
            tvQuitGoMatch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the model as JSON into the per-user cache directory, creating it when needed. The
     * stream replaces any earlier content, and failures are only logged, so callers never see
     * them.
     */
    public void saveFile(EngagementListModel listModel, String filename) {
        Gson gson = new Gson();
        String toJson = gson.toJson(listModel);
        FileOutputStream out = null;
        try {
            File file = new File(Constant.PATH_MATCH_LIST_CACHE + "/" + Configure.getUserId(this));
            if (!file.exists()) {
                file.mkdirs();
            }
            File cacheFile = new File(file, filename);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            out = new FileOutputStream(cacheFile);
            try {
                // getBytes uses the platform default charset, the same one the InputStreamReader
                // in getFileFromSD reads with.
                out.write(toJson.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the file joined line by line, or an empty string if it cannot be read. readLine
     * drops line breaks, and Gson's default output is a single line, so the JSON survives the
     * join.
     */
    private String getFileFromSD(String filename) {
        String result = "";
        try {
            FileInputStream f = new FileInputStream(Constant.PATH_MATCH_LIST_CACHE + "/" + Configure.getUserId(MatchListActivity.this) + "/" + filename);
            BufferedReader bis = new BufferedReader(new InputStreamReader(f));
            String line = "";
            while ((line = bis.readLine()) != null) {
                result += line;
            }
            f.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void prompt() {
        if (mPromptPopupWindow == null) {
            mPromptPopupWindow = new BottomPopuWindow(this);
            mPromptPopupWindow.addCustomBtn("开启通知", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPromptPopupWindow.dismiss();
                    showStartNotifyDialog(rvWaitEngagement);
                }
            });
            mPromptPopupWindow.addCustomBtn("删除所有聊天记录", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPromptPopupWindow.dismiss();
                    showclearAllMsgDialog(rvWaitEngagement);
                }
            });
        }
        mPromptPopupWindow.show(rlPrompt);
    }


    public void showStartNotifyDialog(final View dependView) {
        final CustomPopupWindow popupWindow = new CustomPopupWindow(this);
        final NormalDialogView contentView = new NormalDialogView(this).setHeadHeight(0)
                .setTitle("推送通知")
                .setFirstContent("当有新配对或其他用户与你互动时，\n第一时间收到消息通知", Gravity.CENTER)
                .setPositiveButton("开启通知", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        SocialityShenCeStat.onClickByRes(MatchListActivity.this, R.string.社交模块_聊天_聊天消息列表_消息主页_开启通知);
                        Utils.setEnterNoticePage(MatchListActivity.this);
                    }
                });
        // Shown 300 ms later, and only if the activity has not been destroyed in the meantime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsDestroy) {
                    popupWindow.show(dependView, contentView, R.style.dialog_anim_style);
                }
            }
        }, 300);
    }

    private void startWhatEngagement() {
        HashMap<String, Object> extraValue = new HashMap<>();
        extraValue.put("loadUrl", "http://www.app.example/beauty/app/api/social/wap/friend/ship.html");
        extraValue.put("title", "破冰与待破冰");
        ActivityStartUtils.startActivity(this, ActivityTables.Activity_WebView, extraValue);
    }


    public void showclearAllMsgDialog(final View dependView) {
        final CustomPopupWindow popupWindow = new CustomPopupWindow(this);
        final CustomDialogView contentView = new CustomDialogView(this)
                .setTitle("是否删除所有聊天记录？")
                .setPositiveButton("清除记录", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        confirmClearAllMsg();

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsDestroy) {
                    popupWindow.show(dependView, contentView, R.style.dialog_anim_style);
                }
            }
        }, 300);
    }


    public void waitEngagementFilter() {
        final BottomPopuWindow mFilterWaitPopupWindow = new BottomPopuWindow(this);
        mFilterWaitPopupWindow.addCustomBtn("按倒计时排序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterWaitPopupWindow.dismiss();
                setRelieveMatch();
            }
        });
        mFilterWaitPopupWindow.addCustomBtn("按最新排序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterWaitPopupWindow.dismiss();
                setMatchTime();
            }
        });
        mFilterWaitPopupWindow.show(rlWaitEngagementFilter);

    }

    public void setRelieveMatch() {
        // Does nothing before the wait adapter exists.
        if (mWaitAdapter != null) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_待破冰列表页_未破冰聊天排序);
            mWaitEngagementSortType = "expire_time";
            // The stored preference is read back in loadLacalChatListFinish on the next load.
            SharePreferenceUtils.put(this, "waitEngagementSort", mWaitEngagementSortType);
            waitEngagementSortType();
        }
    }

    public void setMatchTime() {
        if (mWaitAdapter != null) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_待破冰列表页_未破冰聊天排序);
            mWaitEngagementSortType = "match_time";
            SharePreferenceUtils.put(this, "waitEngagementSort", mWaitEngagementSortType);
            waitEngagementSortType();
        }
    }

    //待破冰排序
    public void waitEngagementSortType() {
        // Any value other than "expire_time" uses the grouped order of isNewSorty.
        // mWaitEngagementSortType must be set before this is called.
        if (!mWaitEngagementSortType.equals("expire_time")) {
            isNewSorty();

        } else {
            // Bubble sort by leave_time ascending, so the entry closest to expiry comes first.
            // Swapping only on a strict greater-than keeps equal values in their order.
            for (int i = 0; i < mWaitDataList.size(); i++) {
                for (int j = 0; j < mWaitDataList.size() - 1; j++) {
                    int leftA = 0;
                    int rightB = 0;
                    if (mWaitEngagementSortType.equals("expire_time")) {
                        leftA = mWaitDataList.get(j).leave_time;
                        rightB = mWaitDataList.get(j + 1).leave_time;

                    } else {
                        leftA = mWaitDataList.get(j + 1).add_time;
                        rightB = mWaitDataList.get(j).add_time;
                    }
                    if (leftA > rightB) {
                        Collections.swap(mWaitDataList, j, j + 1);
                    }

                }
            }
            mWaitAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Within each group, unread rows sort by unread count, new matches by add_time, and the rest
     * by last message time, each largest first.
     */
    public void isNewSorty() {
        //有未读消息的在前，其次是新配对(is_new==1)，最后是其他
        ArrayList<EngagementListModel.UserInfo> unReads = new ArrayList<>();
        ArrayList<EngagementListModel.UserInfo> news = new ArrayList<>();
        ArrayList<EngagementListModel.UserInfo> others = new ArrayList<>();
        for (int i = 0; i < mWaitDataList.size(); i++) {
            EngagementListModel.UserInfo userInfo = mWaitDataList.get(i);
            int unreadCount = userInfo.unreadCount;
            int isNew = userInfo.is_new;
            if (unreadCount > 0) {
                unReads.add(userInfo);
            } else if (isNew == 1) {
                news.add(userInfo);
            } else {
                others.add(userInfo);
            }
        }
        unReads = sortMode(unReads, 1);
        news = sortMode(news, 2);
        others = sortMode(others, 3);
        mWaitDataList.clear();
        mWaitDataList.addAll(unReads);
        mWaitDataList.addAll(news);
        mWaitDataList.addAll(others);
        mWaitAdapter.notifyDataSetChanged();
    }

    /**
     * Bubble sort, largest first. It swaps only on a strict less-than, so ties keep their incoming
     * order. A type other than 1 to 3 leaves the list unchanged, and the same list is returned.
     */
    private ArrayList<EngagementListModel.UserInfo> sortMode(ArrayList<EngagementListModel.UserInfo> list, int type) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size() - 1; j++) {
                // Keys default to 0, so for type 3 a row without a last message sorts to the end.
                long leftA = 0;
                long rightB = 0;
                if (type == 1) {
                    leftA = list.get(j).unreadCount;
                    rightB = list.get(j + 1).unreadCount;
                } else if (type == 2) {
                    leftA = list.get(j).add_time;
                    rightB = list.get(j + 1).add_time;
                } else if (type == 3) {
                    MQTTChatMsgVerS leftMQTT = list.get(j).mqttChatMsgVerS;
                    //未发送过消息的会话可能收不到聊天记录
                    if (leftMQTT != null) {
                        leftA = leftMQTT.time;
                    }
                    MQTTChatMsgVerS rightMQTT = list.get(j + 1).mqttChatMsgVerS;
                    //未发送过消息的会话可能收不到聊天记录
                    if (rightMQTT != null) {
                        rightB = rightMQTT.time;
                    }
                }

                if (leftA < rightB) {
                    Collections.swap(list, j, j + 1);
                }
            }
        }
        return list;
    }


    //展示待破冰聊天列表
    @Override
    public void showWaitChatList(EngagementListModel listModel) {
        saveFile(listModel, WAIT_ENGAGEMENT_CATCH);
        ArrayList<EngagementListModel.UserInfo> models = listModel.models;
        if (models != null && models.size() > 0) {
            tvWaitEngagementRoster.setText("最新配对名单（" + models.size() + "）");
            rvWaitEngagement.setVisibility(View.VISIBLE);
            tvQuitGoMatch.setVisibility(View.GONE);
            for (int i = 0; i < models.size(); i++) {
                // Load time in seconds. From this point, countDownEndRemoveData subtracts the
                // elapsed seconds from leave_time.
                models.get(i).startTimeMillis = System.currentTimeMillis() / 1000;
            }
            mWaitDataList.clear();
            mWaitDataList.addAll(models);
            // Unread counts and last messages must be merged before sorting, since isNewSorty
            // groups by them.
            updateWaitMsgUnread();
            waitEngagementSortType();
            setTimerRefreshData();
        } else {
            tvWaitEngagementRoster.setText("最新配对名单（0）");
            rvWaitEngagement.setVisibility(View.GONE);
            tvQuitGoMatch.setVisibility(View.VISIBLE);
        }
    }

    //给待排序列表中加入消息未读数量
    private void updateWaitMsgUnread() {
        // For each local chat, the first wait row with the same user id takes its unread count and
        // last message. A chat without a message list keeps the row's existing lastMqttMsgs.
        // Nothing happens when either list is empty.
        if (mListInfos != null && mListInfos.size() > 0) {
            if (mWaitDataList.size() > 0) {
                for (int j = 0; j < mListInfos.size(); j++) {
                    MQTTChatMsgDbVerS.ChatListInfo chatListInfo = mListInfos.get(j);
                    int unreadMsgCount = chatListInfo.unreadMsgCount;
                    MQTTChatMsgVerS lastMsg = chatListInfo.lastMsg;
                    ArrayList<MQTTChatMsgVerS> lastMqttMsgs = chatListInfo.lastMqttMsgs;
                    String otherUserId = chatListInfo.userId;
                    for (int k = 0; k < mWaitDataList.size(); k++) {
                        EngagementListModel.UserInfo userInfo = mWaitDataList.get(k);
                        String user_id = userInfo.user_id;
                        if (user_id.equals(otherUserId)) {
                            userInfo.unreadCount = unreadMsgCount;
                            userInfo.mqttChatMsgVerS = lastMsg;
                            if (lastMqttMsgs != null) {
                                userInfo.lastMqttMsgs = lastMqttMsgs;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }


    //刷新倒计时数据
    private void setTimerRefreshData() {
        // Reset here so every restart through this method skips the immediate first tick again.
        mWaitRefreshEngagement = false;
        if (mCountDownRefreshTimer == null) {
            // The total duration is so large that onFinish is never reached in practice; the timer
            // only serves as a repeating tick every 3 minutes (1000 * 60 * 3 = 180000 ms). The
            // same instance is reused, and callers cancel it before leaving for a chat or
            // reloading.
            mCountDownRefreshTimer = new CountDownTimer(4611686018427388403L, 1000 * 60 * 3) {
                @Override
                public void onTick(long l) {
                    //首次回调只做标记，之后每次回调移除倒计时已结束的条目
                    if (mWaitRefreshEngagement) {
                        countDownEndRemoveData();
                    } else {
                        mWaitRefreshEngagement = true;
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            mCountDownRefreshTimer.start();
        } else {
            mCountDownRefreshTimer.start();
        }
    }

    /**
     * leave_time counts down in seconds against startTimeMillis, which is restamped on each pass.
     * Example: stamped at 1000 s, now 1180 s, so leave_time 300 becomes 120. At 0 or below, the
     * row is removed.
     */
    private void countDownEndRemoveData() {
        mCountDownEndRemove.clear();
        int size = mWaitDataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                EngagementListModel.UserInfo userInfo = mWaitDataList.get(i);
                long startTimeMillis = userInfo.startTimeMillis;
                userInfo.startTimeMillis = System.currentTimeMillis() / 1000;
                userInfo.leave_time -= (userInfo.startTimeMillis - startTimeMillis);
                if (userInfo.leave_time <= 0) {
                    mCountDownEndRemove.add(i);
                }
            }
        }
        // Indices were collected in ascending order. Removing from the last one down keeps the
        // earlier indices valid.
        for (int i = mCountDownEndRemove.size() - 1; i >= 0; i--) {
            int i1 = mCountDownEndRemove.get(i);
            // i1 is a primitive int, so this calls remove(int index). Passing the Integer would
            // call remove(Object) and remove nothing.
            mWaitDataList.remove(i1);
        }
        mWaitAdapter.notifyDataSetChanged();
        tvWaitEngagementRoster.setText("最新配对名单（" + mWaitDataList.size() + "）");
        if (mWaitDataList.size() == 0) {
            rvWaitEngagement.setVisibility(View.GONE);
            tvQuitGoMatch.setVisibility(View.VISIBLE);
        }
    }

    //展示待破冰聊天列表错误
    @Override
    public void showWaitLoadError(int errorCode, String errorMessage) {
        ToastUtils.showToast(this, errorMessage, 0, 0);
        if (mCountDownRefreshTimer != null) {
            mCountDownRefreshTimer.start();
        }
    }

    //展示已破冰聊天列表
    @Override
    public void showAlreadyChatList(EngagementListModel engagementListModel) {
        saveFile(engagementListModel, ALREADY_ENGAGEMENT_CATCH);
        mAlreadyEngagementListModel = engagementListModel;
        mEndLoadDataTime = System.currentTimeMillis();
        //加载不足1500ms时补足延时，确保加载帧动画统一显示
        long mRestLoadDataTime = 0;
        // mStartLoadDataTime is set on the first layout or on pull-to-refresh. Example: a 400 ms
        // response is shown after another 1100 ms, while a response slower than 1500 ms is shown
        // at once.
        if (mEndLoadDataTime - mStartLoadDataTime < 1500) {
            long reserveTime = mEndLoadDataTime - mStartLoadDataTime;
            mRestLoadDataTime = 1500 - reserveTime;
        }
        // Data from the local cache skips the padding. The flag is cleared right after, so only
        // that one cache-driven call is immediate.
        mHandler.postDelayed(mLoadDataSuccessRunnable, mIsLoadAEData ? 0 : mRestLoadDataTime);
        mIsLoadAEData = false;
    }

    private void updateMsgUnread() {
        // Same merge as updateWaitMsgUnread, applied to the matched list.
        if (mListInfos != null && mListInfos.size() > 0) {
            if (mDataList.size() > 0) {
                for (int j = 0; j < mListInfos.size(); j++) {
                    MQTTChatMsgDbVerS.ChatListInfo chatListInfo = mListInfos.get(j);
                    int unreadMsgCount = chatListInfo.unreadMsgCount;
                    MQTTChatMsgVerS lastMsg = chatListInfo.lastMsg;
                    ArrayList<MQTTChatMsgVerS> lastMqttMsgs = chatListInfo.lastMqttMsgs;
                    String otherUserId = chatListInfo.userId;
                    for (int k = 0; k < mDataList.size(); k++) {
                        EngagementListModel.UserInfo userInfo = mDataList.get(k);
                        String user_id = userInfo.user_id;
                        if (user_id.equals(otherUserId)) {
                            userInfo.unreadCount = unreadMsgCount;
                            userInfo.mqttChatMsgVerS = lastMsg;
                            if (lastMqttMsgs != null) {
                                userInfo.lastMqttMsgs = lastMqttMsgs;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setDefaultSort() {
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_已破冰列表页_已破冰聊天排序);
        mEngagementSortType = "defaultMatch";
        SharePreferenceUtils.put(this, "EngagementSort", mEngagementSortType);
        engagementSortType();
    }

    public void setIntimacySort() {
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_已破冰列表页_已破冰聊天排序);
        mEngagementSortType = "-intimacy";
        SharePreferenceUtils.put(this, "EngagementSort", mEngagementSortType);
        engagementSortType();
    }

    public void engagementSortType() {
        // 冒泡排序，按亲密度或最后一条消息时间从大到小
        for (int i = 0; i < mDataList.size(); i++) {
            for (int j = 0; j < mDataList.size() - 1; j++) {
                long leftA = 0;
                long rightB = 0;
                // Any type other than "-intimacy" sorts by last message time, and rows without a
                // message count as 0 and go last. mEngagementSortType must be set before this
                // runs.
                if (mEngagementSortType.equals("-intimacy")) {
                    leftA = mDataList.get(j).intimacy;
                    rightB = mDataList.get(j + 1).intimacy;
                } else {
                    MQTTChatMsgVerS leftMQTT = mDataList.get(j).mqttChatMsgVerS;
                    //未发送过消息的会话可能收不到聊天记录
                    if (leftMQTT != null) {
                        leftA = leftMQTT.time;
                    }

                    MQTTChatMsgVerS rightMQTT = mDataList.get(j + 1).mqttChatMsgVerS;
                    //未发送过消息的会话可能收不到聊天记录
                    if (rightMQTT != null) {
                        rightB = rightMQTT.time;
                    }
                }

                if (leftA < rightB) {
                    Collections.swap(mDataList, j, j + 1);
                }

            }
        }
        mAdapter.notifyDataSetChanged();
    }

    //展示已破冰聊天列表错误
    @Override
    public void showAlreadyLoadError(int errorCode, String errorMessage) {
        mErrorMessage = errorMessage;
        mEndLoadDataTime = System.currentTimeMillis();
        long mRestLoadDataTime = 0;
        if (mEndLoadDataTime - mStartLoadDataTime < 1500) {
            long reserveTime = mEndLoadDataTime - mStartLoadDataTime;
            mRestLoadDataTime = 1500 - reserveTime;
        }
        mHandler.postDelayed(mLoadDataFailureRunable, mRestLoadDataTime);
    }


    //获取解除原因列表
    @Override
    public void getDropReasonsSuccess(ArrayList<EngagementDropReasons> reasons) {
        // No popup is shown when there are no reasons.
        if (reasons == null || reasons.size() == 0) {
            return;
        }
        final BottomPopuWindow popuWindow = new BottomPopuWindow(this);
        for (int i = 0; i < reasons.size(); i++) {
            final EngagementDropReasons engagementDropReasons = reasons.get(i);
            popuWindow.addCustomBtn(engagementDropReasons.drop_reason, false
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popuWindow.dismiss();
                            // mDeleteEngagement lets only one relieve request run at a time, and
                            // relieveEngagementSuccess or relieveEngagementFailure resets it. Rows
                            // with official != 0 are never relieved, and the flag is reopened
                            // straight away.
                            if (mDeleteEngagement) {
                                int official = mDataList.get(mDeletePosition).official;
                                mDeleteEngagement = false;
                                if (official == 0) {
                                    EngagementListModel.UserInfo userInfo = mDataList.get(mDeletePosition);
                                    mDeleteUserId = userInfo.user_id;
                                    mEngagementListPresenter.relieveEngagementist(mDeleteUserId, engagementDropReasons.drop_id, engagementDropReasons.drop_reason);
                                } else {
                                    mDeleteEngagement = true;
                                }
                            }
                        }
                    });
        }
        popuWindow.show(smrvAlreadyEngagement);
    }

    @Override
    public void getDropReasonsFailure(ArrayList<EngagementDropReasons> reasons, int errorCode, String errorMessage) {
        ToastUtils.showToast(this, errorMessage, 0, 0);
    }

    //解除配对成功
    @Override
    public void relieveEngagementSuccess(boolean success) {
        mDeleteEngagement = true;
        if (success) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_已破冰列表页_解除对方匹配);
            int size = mDataList.size();
            //如果在数组中就是这个位置上，直接移除
            if (size > mDeletePosition) {
                EngagementListModel.UserInfo info = mDataList.get(mDeletePosition);
                if (info.user_id.equals(mDeleteUserId)) {
                    mDataList.remove(mDeletePosition);
                    mAdapter.notifyItemRemoved(mDeletePosition);
                    // Rebinds the remaining rows so their positions stay current after the
                    // removal.
                    mAdapter.notifyItemRangeChanged(0, mDataList.size());
                    tvEngagementList.setText("所有聊天列表（" + mDataList.size() + "）");
                    return;
                }
            }
            for (int i = 0; i < size; i++) {
                EngagementListModel.UserInfo info = mDataList.get(i);
                if (info.user_id.equals(mDeleteUserId)) {
                    mDataList.remove(i);
                    mAdapter.notifyItemRemoved(i);
                    mAdapter.notifyItemRangeChanged(0, mDataList.size());
                    tvEngagementList.setText("所有聊天列表（" + mDataList.size() + "）");
                    return;
                }
            }

        }
    }

    //解除配对失败
    @Override
    public void relieveEngagementFailure(int errorCode, String errorMessage) {
        ToastUtils.showToast(this, errorMessage, 0, 0);
        mDeleteEngagement = true;
    }

    @Override
    public void msgArrive(ArrayList<MQTTChatMsgVerS> list) {
        msgWaitEngagementArrive(list);
        msgAlreadyEngagementArrive(list);
    }

    //消息到达后更新待破冰列表并排序
    private boolean msgWaitEngagementArrive(ArrayList<MQTTChatMsgVerS> list) {
        // There is no break in the inner loop, so every row with this user id is updated. A row
        // gets one notify per matching message.
        List<Integer> labels = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            MQTTChatMsgVerS mqttChatMsgVerS = list.get(i);
            String userId = mqttChatMsgVerS.userId;
            for (int j = 0; j < mWaitDataList.size(); j++) {
                EngagementListModel.UserInfo userInfo = mWaitDataList.get(j);
                if (userInfo.user_id.equals(userId)) {
                    labels.add(j);
                    userInfo.unreadCount++;
                    userInfo.mqttChatMsgVerS = mqttChatMsgVerS;
                    // lastMqttMsgs must be non-null for every row that can receive a message.
                    userInfo.lastMqttMsgs.add(mqttChatMsgVerS);
                }
            }
        }
        int size = labels.size();
        if(size == 0){
            return false;
        }
        for (int i = 0; i < size; i++) {
            Integer label = labels.get(i);
            mWaitAdapter.notifyItemChanged(label);
        }

        // Countdown order does not depend on messages, so only the unread/newest grouping is
        // rebuilt.
        if (!mWaitEngagementSortType.equals("expire_time")) {
            waitEngagementSortType();
        }
        return true;
    }

    public boolean msgAlreadyEngagementArrive(ArrayList<MQTTChatMsgVerS> list) {
        List<Integer> labels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MQTTChatMsgVerS mqttChatMsgVerS = list.get(i);
            String userId = mqttChatMsgVerS.userId;
            for (int j = 0; j < mDataList.size(); j++) {
                EngagementListModel.UserInfo userInfo = mDataList.get(j);
                // Only the first row with this user id is updated.
                if (userInfo.user_id.equals(userId)) {
                    labels.add(j);
                    userInfo.unreadCount++;
                    userInfo.mqttChatMsgVerS = mqttChatMsgVerS;
                    userInfo.lastMqttMsgs.add(mqttChatMsgVerS);
                    break;
                }
            }
        }
        int size = labels.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Integer label = labels.get(i);
            mAdapter.notifyItemChanged(label);
        }
        //按照最新排序
        if (mEngagementSortType.equals("defaultMatch")) {
            // Intimacy order is unaffected by new messages, so only the newest order is rebuilt.
            engagementSortType();
        }
        return true;
    }

    //本地聊天列表加载完成
    @Override
    public void loadLacalChatListFinish(ArrayList<MQTTChatMsgDbVerS.ChatListInfo> listInfos, boolean third_reqWait, boolean ie_reqAlreadyWait) {
        mListInfos = listInfos;
        if (third_reqWait) {
            // Stopped while the wait list reloads. setTimerRefreshData starts it again only if the
            // reload returns at least one entry.
            if (mCountDownRefreshTimer != null) {
                mCountDownRefreshTimer.cancel();
            }
            // Countdown order is the default when nothing has been stored.
            mWaitEngagementSortType = (String) SharePreferenceUtils.get(this, "waitEngagementSort", "expire_time");
            mEngagementListPresenter.loadWaitEngagementist(mWaitEngagementSortType);
        }
        if (ie_reqAlreadyWait) {
            mEngagementSortType = (String) SharePreferenceUtils.get(MatchListActivity.this, "EngagementSort", "defaultMatch");
            // The server is always asked for "-intimacy" order. The stored preference in
            // mEngagementSortType is applied locally by engagementSortType when the data is shown.
            mEngagementListPresenter.loadAlreadyEngagementList("-intimacy");
        }

        // Runs once per activity instance, after the network loads above have been requested.
        // Cached lists fill the screen until showWaitChatList and showAlreadyChatList are called
        // again with fresh results.
        if (exceptFirst) {
            exceptFirst = false;
            //首次进入页面时加载缓存数据
            initCacheData();
        }
    }

    @Override
    public void sendMsgFinish(MQTTChatMsgVerS mqttChatMsgVerS, boolean finish) {
        mSendFinishMsg = mqttChatMsgVerS;
        //正在与该用户的私信页面中，只转发消息，不刷新列表
        if (!TextUtils.isEmpty(mSkipUserId)) {
            String userId = mqttChatMsgVerS.userId;
            if (!TextUtils.isEmpty(userId) && userId.equals(mSkipUserId)) {
                EventBus.getDefault().post(new RepeatSendMsgFinish(mSendFinishMsg));
                return;
            }
        }
        // Posting moves the update onto the main thread, where mHandler was created with the
        // activity. The runnable reads mSendFinishMsg when it runs, so if several results arrive
        // first, only the last one is applied.
        mHandler.post(mSendMsgFinishRunnable);
    }

    @Override
    public void refreshListData() {
        mEngagementListPresenter.loadLacalChatList(true, true);
    }

    private void disposeAlreadySendMsgFinish() {
        String userId = mSendFinishMsg.userId;
        int size = mDataList.size();
        // Fast path: the row opened last is checked first. If the list was reordered or reloaded
        // since, the code falls back to searching by user id.
        if (size > mSkipItemPosition) {
            EngagementListModel.UserInfo userInfo = mDataList.get(mSkipItemPosition);
            if (userInfo.user_id.equals(userId)) {
                userInfo.mqttChatMsgVerS = mSendFinishMsg;
                mAdapter.notifyItemChanged(mSkipItemPosition);
                return;
            }
        }
        for (int i = 0; i < size; i++) {
            EngagementListModel.UserInfo userInfo = mDataList.get(i);
            if (userInfo.user_id.equals(userId)) {
                userInfo.mqttChatMsgVerS = mSendFinishMsg;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private boolean disposeWaitSendMsgFinish() {
        String userId = mSendFinishMsg.userId;
        int size = mWaitDataList.size();
        if (size > mWaitSkipItemPosition) {
            EngagementListModel.UserInfo userInfo = mWaitDataList.get(mWaitSkipItemPosition);
            if (userInfo.user_id.equals(userId)) {
                userInfo.mqttChatMsgVerS = mSendFinishMsg;
                mWaitAdapter.notifyItemChanged(mWaitSkipItemPosition);
                return true;
            }
        }
        for (int i = 0; i < size; i++) {
            EngagementListModel.UserInfo userInfo = mWaitDataList.get(i);
            if (userInfo.user_id.equals(userId)) {
                userInfo.mqttChatMsgVerS = mSendFinishMsg;
                mWaitAdapter.notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        if (view == tvQuitGoMatch) {
            finish();

        } else if (view == rlPrompt) {
            prompt();
        } else if (view == rlWaitEngagementFilter) {
            waitEngagementFilter();
        } else if (view == rlEngagementFilter) {
            showAlreadyFilterPopupWindow();
        } else if (view == ibBack) {
            onBackPressed();
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_消息主页_退出消息列表);
        }
    }

    private void confirmClearAllMsg() {
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_消息主页_删除所有消息);
        // Each callback changes the captured UserInfo object, so the data stays correct even if
        // the list moves. The notify uses the index from when the request was made.
        for (int i = 0; i < mWaitDataList.size(); i++) {
            final EngagementListModel.UserInfo userInfo = mWaitDataList.get(i);
            final int deletePosition = i;
            mEngagementListPresenter.deleteHistroy(userInfo.user_id, new OnDeleteHistroyListener() {
                @Override
                public void deleteSuccess() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mIsDestroy stops callbacks that arrive after onDestroy from touching
                            // the views.
                            if (mIsDestroy) return;
                            userInfo.mqttChatMsgVerS = null;
                            userInfo.unreadCount = 0;
                            userInfo.lastMqttMsgs.clear();
                            mWaitAdapter.notifyItemChanged(deletePosition);
                        }
                    });
                }
            });
        }
        for (int i = 0; i < mDataList.size(); i++) {
            final EngagementListModel.UserInfo userInfo = mDataList.get(i);
            final int deletePosition = i;
            mEngagementListPresenter.deleteHistroy(userInfo.user_id, new OnDeleteHistroyListener() {
                @Override
                public void deleteSuccess() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestroy) return;
                            userInfo.mqttChatMsgVerS = null;
                            userInfo.unreadCount = 0;
                            userInfo.lastMqttMsgs.clear();
                            mAdapter.notifyItemChanged(deletePosition);
                        }
                    });
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册
        mIsDestroy = true;
        mEngagementListPresenter.detachView();
        if (mCountDownRefreshTimer != null) {
            mCountDownRefreshTimer.cancel();
            mCountDownRefreshTimer = null;
        }
        prlPullSwipeRefreshLayout.setDestroyHandler();
        // Drops pending delayed dialogs and load results so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mLoadDataSuccessRunnable = null;
        UnreadUtils.getInstance().updateImUnread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared so later send results update the list instead of being forwarded to the closed
        // chat page.
        mSkipUserId = null;//返回列表页置空
        // Both outcomes reload local chat info and both lists.
        if (resultCode == Activity.RESULT_OK && data != null) {
            mEngagementListPresenter.loadLacalChatList(true, true);
        } else {
            //从私信页返回，重新加载数据
            mEngagementListPresenter.loadLacalChatList(true, true);
        }
    }

    /**
     * Inserts at the top without re-sorting and updates the count.
     */
    public void AlreadyEngagementSuccess(EngagementListModel.UserInfo userInfo) {
        mDataList.add(0, userInfo);
        mAdapter.notifyDataSetChanged();
        tvEngagementList.setText("所有聊天列表（" + mDataList.size() + "）");
    }


    /**
     * 设置SwipeListView。
     */
    private void initSwipeMenuRecyclerView() {
        smrvAlreadyEngagement.setLayoutManager(new LinearLayoutManager(this));
        smrvAlreadyEngagement.setSwipeMenuCreator(mSwipeMenuCreator);
        smrvAlreadyEngagement.setSwipeItemClickListener(mSwipeItemClickListener);
        smrvAlreadyEngagement.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mAdapter = new WaitEngagementAdapter(this, mDataList, false);
        smrvAlreadyEngagement.setAdapter(mAdapter);
    }

    /**
     * RecyclerView的条目点击监听。
     */
    {
        // Instance initializer blocks run during construction, before onCreate, so this listener
        // already exists when initSwipeMenuRecyclerView hands it to the view.
        mSwipeItemClickListener = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (mCountDownRefreshTimer != null) {
                    mCountDownRefreshTimer.cancel();
                }
                mSkipItemPosition = position;
                SocialityShenCeStat.onClickByRes(MatchListActivity.this, R.string.社交模块_聊天_聊天消息列表_已破冰列表页_进入已破冰聊天页);
                EngagementListModel.UserInfo userInfo = mDataList.get(position);
                Bundle bundle = new Bundle();
                mSkipUserId = userInfo.user_id;
                bundle.putString("user_id", userInfo.user_id);
                bundle.putInt("official", userInfo.official);
                bundle.putBoolean("isAlreadyEngagement", true);
                bundle.putInt("add_time", userInfo.add_time);
                bundle.putInt("type", userInfo.type);
                bundle.putString("nikeName", userInfo.nick_name);
                bundle.putString("receiverIcon", userInfo.user_icon);
                HashMap<String, Object> params = new HashMap<>();
                params.put("key", bundle);
                ActivityStartUtils.startActivityForResult(MatchListActivity.this, ActivityTables.Acticity_IMChat, params, REQUEST_CODE_ALREADY_ENGAGEMENT);
            }
        };
    }

    /**
     * Item的侧滑菜单
     */
    {
        // Built at construction time, like the item click listener, so setSwipeMenuCreator
        // receives a non-null creator.
        mSwipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.swipe_menu_width);

                //这里不会调用leftMenu的创建方法，有需求自行实现

                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(MatchListActivity.this)
                            .setBackground(R.drawable.swipe_clear_recoder_bg)
                            .setText("清除记录") // 文字。
                            .setTextColor(Color.WHITE) // 文字颜色。
                            .setTextSize(15) // 文字大小。
                            .setWidth(width) // 宽。
                            .setHeight(WindowManager.LayoutParams.MATCH_PARENT); // 高。
                    // The add order here fixes menuPosition in mMenuItemClickListener: this item
                    // is 0 and the next one is 1.
                    swipeRightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧侧菜单。

                    SwipeMenuItem shareItem = new SwipeMenuItem(MatchListActivity.this)
                            .setBackground(R.drawable.swipe_relieve_match_bg)
                            .setText("解除配对")
                            .setTextColor(Color.WHITE)
                            .setTextSize(15)
                            .setWidth(width)
                            .setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(shareItem); // 添加一个按钮到右侧侧菜单。
                }
            }
        };
    }


    /**
     * 菜单点击监听。
     */
    {
        // Built at construction time so setSwipeMenuItemClickListener receives a non-null
        // listener.
        mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // -1 为右侧菜单
                if (direction == -1) {
                    if (menuPosition == 0) {
                        //清除记录
                        mClearPositionMsg = adapterPosition;
                        showClearPositionMsgDialog(rvWaitEngagement);
                    } else {
                        //解除配对
                        mDeletePosition = adapterPosition;
                        mEngagementListPresenter.getDropReasons();
                    }
                }
            }
        };
    }

    /**
     * 清除记录提示框
     *
     * @param dependView
     */
    public void showClearPositionMsgDialog(final View dependView) {
        final CustomPopupWindow popupWindow = new CustomPopupWindow(this);
        final CustomDialogView contentView = new CustomDialogView(this)
                .setTitle("是否清除与此人的所有聊天记录？")
                .setPositiveButton("清除记录", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        clearPositionMsg();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        // Unlike the other dialogs, this one is shown immediately.
        popupWindow.show(dependView, contentView, R.style.dialog_anim_style);
    }

    private void clearPositionMsg() {
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天消息列表_已破冰列表页_清除对方记录);
        final EngagementListModel.UserInfo userInfo = mDataList.get(mClearPositionMsg);
        mEngagementListPresenter.deleteHistroy(userInfo.user_id, new OnDeleteHistroyListener() {
            @Override
            public void deleteSuccess() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mIsDestroy stops a late callback from touching the views after
                        // onDestroy.
                        if (mIsDestroy) return;
                        userInfo.mqttChatMsgVerS = null;
                        userInfo.unreadCount = 0;
                        userInfo.lastMqttMsgs.clear();
                        // mClearPositionMsg is read when the callback runs, not when the request
                        // was made.
                        mAdapter.notifyItemChanged(mClearPositionMsg);
                    }
                });
            }
        });

    }

    private void showAlreadyFilterPopupWindow() {
        final BottomPopuWindow mFilterAlreadyPopupWindow = new BottomPopuWindow(this);
        mFilterAlreadyPopupWindow.addCustomBtn("按亲密度排序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterAlreadyPopupWindow.dismiss();
                setIntimacySort();
            }
        });
        mFilterAlreadyPopupWindow.addCustomBtn("按最新排序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterAlreadyPopupWindow.dismiss();
                setDefaultSort();
            }
        });
        mFilterAlreadyPopupWindow.show(rlEngagementFilter);

    }
}

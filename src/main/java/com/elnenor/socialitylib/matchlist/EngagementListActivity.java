/*
 * Hosts a two-page ViewPager of engagement chat lists, with the waiting list at page 0 and the
 * already-engaged list at page 1, plus a tab header, an underline indicator and an unread dot per
 * tab. The presenter calls back through the EngagementListView methods, and the activity relays
 * each result to the matching fragment. It finds that fragment either by a fixed index in the
 * fragment manager's list or by scanning the list for the fragment's type. EventBus events about
 * waiting entries reach the waiting fragment the same way. The indicator geometry is measured once
 * after layout, moved during page drags, and saved and restored across recreation.
 */
package com.elnenor.socialitylib.matchlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementSuccessEvent;
import com.elnenor.socialitylib.bean.engagemntmodel.WaitCountDownEndEvent;
import com.elnenor.socialitylib.bean.engagemntmodel.WaitEngagementReadEvent;
import com.elnenor.socialitylib.matchlist.adapter.EngagementFragmentPagerAdapter;
import com.elnenor.socialitylib.matchlist.fragment.AlreadyEngagementFragment;
import com.elnenor.socialitylib.matchlist.fragment.WaitEngagementFragment;
import com.elnenor.socialitylib.toolspage.WebViewActivity;
import com.elnenor.socialitylib.ui.widget.BottomPopuWindow;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as its own page-change and click listener; it stays
 * registered on EventBus from the end of onCreate until onDestroy.
 */
public class EngagementListActivity extends BaseActivity
    implements EngagementListContract.EngagementListView, ViewPager.OnPageChangeListener
    , View.OnClickListener {
    /**
     * Pages in adapter order: index 0 is the WaitEngagementFragment and index 1 is the
     * AlreadyEngagementFragment.
     */
    private ArrayList<Fragment> engagementFragments;

    /**
     * Created and attached in initPresenter, detached in onDestroy.
     */
    public EngagementListPresenter mEngagementListPresenter;
    private PopupWindow mPushMsgPopupWindow;
    private PopupWindow mClearAllPopupWindow;
    /**
     * 点击切换时 底部指示view的移动偏移距离
     */
    private int mOffsetWidth;
    /**
     * Measured width of the second tab label in pixels, also used as the indicator width; it stays
     * 0 until the post in initData runs or a saved state restores it.
     */
    private int mTvEngagementWidth;
    private TextView tvWaitEngagement;
    private TextView tvAlreadyEngagement;
    private ImageView imgUnreadLeft;
    private ImageView imgUnreadRight;
    /**
     * Underline indicator whose left margin moves between 0 and mOffsetWidth as the pages change.
     */
    private View viewChecked;
    private ViewPager vpWatch;
    private TextView tvClearAllCancel;
    private TextView txtConfirmStartNotify;
    private TextView tvDotNeed;
    private TextView txtConfirmClearAllMsg;
    private TextView tvClearDesText;

    /**
     * Static, so one Handler is shared by every instance of this activity and handed out by
     * getmHandler.
     */
    private static Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be found in initView before initListener and initData touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matchlist_act);
        initView();
        initListener();
        initData();
        initPresenter();
        // Restores the indicator only when the saved page was 1. The runnable posted in initData
        // runs after this, sees a non-zero mOffsetWidth, and keeps the restored geometry instead
        // of measuring again.
        if (savedInstanceState != null) {
            int currentItem = savedInstanceState.getInt("currentItem");
            if (currentItem != 0) {
                mOffsetWidth = savedInstanceState.getInt("mOffsetWidth");
                mTvEngagementWidth = savedInstanceState.getInt("mTvEngagementWidth");
                // The indicator is one tab wide and 1 dp tall, pinned to the bottom and shifted
                // right by the full offset so it sits under the second tab.
                RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(mTvEngagementWidth, Utils
                    .Dp2Px(EngagementListActivity.this, 1));
                tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tempParams.leftMargin = mOffsetWidth;
                viewChecked.setLayoutParams(tempParams);
            }

        }
        // Registered last, so the @Subscribe handlers below only run once the views, fragments and
        // presenter exist.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tvWaitEngagement = (TextView) findViewById(R.id.tv_waitEngagement);
        tvAlreadyEngagement = (TextView) findViewById(R.id.tv_alreadyEngagement);
        imgUnreadLeft = (ImageView) findViewById(R.id.img_unreadLeft);
        imgUnreadRight = (ImageView) findViewById(R.id.img_unreadRight);
        viewChecked = findViewById(R.id.view_checked);
        vpWatch = (ViewPager) findViewById(R.id.vp_watch);
    }

    private void initListener() {
        tvWaitEngagement.setOnClickListener(this);
        tvAlreadyEngagement.setOnClickListener(this);
        vpWatch.setOnPageChangeListener(this);
    }

    private void initPresenter() {
        mEngagementListPresenter = new EngagementListPresenter(this);
        mEngagementListPresenter.attachView(this);
    }

    private void initData() {
        StatusBarUtil.setSocialityStatusBar(this);
        tvWaitEngagement.setAlpha(1.0f);
        tvAlreadyEngagement.setAlpha(0.4f);
        // A view's width is only known after layout, so the measurement is posted to run after the
        // first layout pass.
        tvWaitEngagement.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when onCreate has already restored the geometry from a saved state.
                if (mOffsetWidth == 0) {
                    mTvEngagementWidth = tvAlreadyEngagement.getWidth();
                    int size32 = Utils.Dp2Px(EngagementListActivity.this, 32);
                    // Distance the indicator travels from the first tab to the second: the tab
                    // width plus 32 dp. For example, a 150 px tab at density 3 gives 96 + 150 =
                    // 246 px.
                    mOffsetWidth = size32 + mTvEngagementWidth;
                    RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(mTvEngagementWidth, Utils
                        .Dp2Px(EngagementListActivity.this, 1));
                    tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewChecked.setLayoutParams(tempParams);
                }
            }
        });
        engagementFragments = new ArrayList<>();
        WaitEngagementFragment mWaitEngagementFragment = new WaitEngagementFragment();
        AlreadyEngagementFragment mAlreadyEngagementFragment = new AlreadyEngagementFragment();
        engagementFragments.add(mWaitEngagementFragment);
        engagementFragments.add(mAlreadyEngagementFragment);
        // The adapter receives the fragments in this order, and the fixed indexes 0 and 1 used
        // throughout this class rely on it.
        EngagementFragmentPagerAdapter engagementAdapter = new EngagementFragmentPagerAdapter(getSupportFragmentManager
            (), engagementFragments);
        vpWatch.setAdapter(engagementAdapter);
    }

    public void backEngagement(View view) {
        onBackPressed();
    }

    /**
     * Builds a fresh bottom popup on each call; the first button dismisses the popup before
     * calling setStartNotify.
     */
    public void prompt(View view) {
        final BottomPopuWindow mPromptPopupWindow = new BottomPopuWindow(this);
        mPromptPopupWindow.addCustomBtn("开启通知", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromptPopupWindow.dismiss();
                setStartNotify();
            }
        });
        mPromptPopupWindow.addCustomBtn("删除所有聊天记录", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromptPopupWindow.dismiss();
            }
        });
        mPromptPopupWindow.show(view);
    }

    /**
     * Picks the sort menu for the visible page: page 0 offers the countdown and match-time orders,
     * and any other page offers the intimacy and default orders. The popup opens only if the
     * fragment list holds a non-null entry at the current index.
     */
    public void filter(View view) {
        int currentItem = vpWatch.getCurrentItem();
        Fragment fragment = getSupportFragmentManager().getFragments().get(currentItem);
        if (fragment != null) {
            if (currentItem == 0) {
                showWaitFilterPopupWindow(view);
            } else {
                showAlreadyFilterPopupWindow(view);
            }
        }
    }

    private void showWaitFilterPopupWindow(View view) {
        final BottomPopuWindow mFilterWaitPopupWindow = new BottomPopuWindow(this);
        mFilterWaitPopupWindow.addCustomBtn("按解除匹配倒计时", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterWaitPopupWindow.dismiss();
                setRelieveMatch();
            }
        });
        mFilterWaitPopupWindow.addCustomBtn("按匹配时间顺序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterWaitPopupWindow.dismiss();
                setMatchTime();
            }
        });
        mFilterWaitPopupWindow.show(view);
    }

    private void showAlreadyFilterPopupWindow(View view) {
        final BottomPopuWindow mFilterAlreadyPopupWindow = new BottomPopuWindow(this);
        mFilterAlreadyPopupWindow.addCustomBtn("按亲密度排序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterAlreadyPopupWindow.dismiss();
                setIntimacySort();
            }
        });
        mFilterAlreadyPopupWindow.addCustomBtn("默认排序", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterAlreadyPopupWindow.dismiss();
                setDefaultSort();
            }
        });
        mFilterAlreadyPopupWindow.show(view);
    }

    @Override
    public void showWaitChatList(EngagementListModel waitEngagementListModel) {
        // Takes index 0 of the fragment manager's list to be the waiting page; the instanceof
        // check drops the result if some other fragment is there.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        if (fragment != null && fragment instanceof WaitEngagementFragment) {
            ((WaitEngagementFragment) fragment).showWaitChatList(waitEngagementListModel);
        }
    }

    @Override
    public void showWaitLoadError(int state, String hintText) {
        // The error text is toasted here and then forwarded, together with its state code, to the
        // waiting fragment.
        ToastUtils.showToast(this,hintText,0,0);
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        if (fragment != null && fragment instanceof WaitEngagementFragment) {
            ((WaitEngagementFragment) fragment).showWaitLoadError(state, hintText);
        }
    }

    @Override
    public void showAlreadyChatList(EngagementListModel alreadyEngagementListModel) {
        // Same pattern as the waiting list, using index 1 and the already-engaged fragment.
        Fragment fragment = getSupportFragmentManager().getFragments().get(1);
        if (fragment != null && fragment instanceof AlreadyEngagementFragment) {
            ((AlreadyEngagementFragment) fragment).showAlreadyChatList(
                alreadyEngagementListModel);
        }
    }

    @Override
    public void showAlreadyLoadError(int state, String hintText) {
        ToastUtils.showToast(this,hintText,0,0);
        Fragment fragment = getSupportFragmentManager().getFragments().get(1);
        if (fragment != null && fragment instanceof AlreadyEngagementFragment) {
            ((AlreadyEngagementFragment) fragment).showAlreadyLoadError(state, hintText);
        }
    }

    @Override
    public void relieveEngagementSuccess(boolean isWaitEngagement) {
        // Scans every attached fragment instead of using fixed indexes, so both pages get the
        // result whatever their order in the list; each fragment receives the flag unchanged.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).relieveEngagementSuccess(isWaitEngagement);
            } else if (fragment instanceof AlreadyEngagementFragment) {
                ((AlreadyEngagementFragment) fragment).relieveEngagementSuccess(isWaitEngagement);
            }
        }
    }

    @Override
    public void relieveEngagementFailure(int state, String hintText) {
        // The message is toasted once here; each page fragment is then told of the failure without
        // the text.
        ToastUtils.showToast(this,hintText,0,0);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).relieveEngagementFailure();
            } else if (fragment instanceof AlreadyEngagementFragment) {
                ((AlreadyEngagementFragment) fragment).relieveEngagementFailure();
            }
        }
    }
    @Override
    public void refreshListData() {

    }

    @Override
    public void msgArrive(ArrayList<MQTTChatMsgVerS> msgList) {
        // Every incoming batch goes to both list fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).msgArrive(msgList);
            } else if (fragment instanceof AlreadyEngagementFragment) {
                ((AlreadyEngagementFragment) fragment).msgArrive(msgList);
            }
        }
    }

    @Override
    public void loadLacalChatListFinish(ArrayList<MQTTChatMsgDbVerS.ChatListInfo> chatListInfos, boolean isWaitChat,
                                        boolean isRefresh) {
        // Routes by isWaitChat: true reaches only the waiting fragment and false only the
        // already-engaged one. isRefresh is not forwarded.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment && isWaitChat) {
                ((WaitEngagementFragment) fragment).loadLacalChatListFinish(chatListInfos);
            } else if (fragment instanceof AlreadyEngagementFragment && !isWaitChat) {
                ((AlreadyEngagementFragment) fragment).loadLacalChatListFinish(chatListInfos);
            }
        }
    }

    @Override
    public void getDropReasonsSuccess(ArrayList<EngagementDropReasons> drpReasons) {
    }

    @Override
    public void getDropReasonsFailure(ArrayList<EngagementDropReasons> drpReasons, int state, String hintText) {

    }

    @Override
    public void sendMsgFinish(MQTTChatMsgVerS mqttChatMsgVerS, boolean isSend) {
        // Delivers the send result and its flag to both page fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).sendMsgFinish(mqttChatMsgVerS,isSend);
            } else if (fragment instanceof AlreadyEngagementFragment) {
                ((AlreadyEngagementFragment) fragment).sendMsgFinish(mqttChatMsgVerS,isSend);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached, and EventBus delivery then stops, so no callback reaches this
        // destroyed activity through them.
        mEngagementListPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At rest positionOffset is 0. Because the margin formula ignores position, settling on
        // page 1 would otherwise compute a margin of 0, so the last value from the drag is kept
        // instead. For example, with mOffsetWidth 246, halfway from page 0 to page 1 (offset 0.5)
        // gives a margin of 123.
        if (positionOffset != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewChecked.getLayoutParams();
            layoutParams.leftMargin = (int) (mOffsetWidth * positionOffset);
            viewChecked.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the selected tab by alpha (1.0 against 0.4) and hides the dot on the tab just
        // opened. It then asks the opposite page's fragment to recheck its unread state.
        if (position == 0) {
            tvWaitEngagement.setAlpha(1.0f);
            tvAlreadyEngagement.setAlpha(0.4f);
            imgUnreadLeft.setVisibility(View.GONE);
            Fragment fragment = getSupportFragmentManager().getFragments().get(1);
            if (fragment != null && fragment instanceof AlreadyEngagementFragment) {
                ((AlreadyEngagementFragment) fragment).isAlreadyEngagementUnreadMsg();
            }
        } else {
            tvWaitEngagement.setAlpha(0.4f);
            tvAlreadyEngagement.setAlpha(1.0f);
            imgUnreadRight.setVisibility(View.GONE);
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment != null && fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).isWaitEngagementUnreadMsg();
            }
        }
    }

    /**
     * 停留在第一页时显示第二页列表的未读消息提示
     */
    public void isAlreadyEngagementUnreadMsg() {
        // Shows a dot on the second tab only while page 0 is visible; on page 1 that list is
        // already on screen.
        if (vpWatch.getCurrentItem() == 0) {
            imgUnreadRight.setVisibility(View.VISIBLE);
        } else {
            imgUnreadRight.setVisibility(View.GONE);
        }
    }

    /**
     * 停留在第二页时显示第一页列表的未读消息提示
     */
    public void isWaitEngagementUnreadMsg() {
        // Mirror of the method above: the first tab's dot shows only while page 1 is visible.
        if (vpWatch.getCurrentItem() == 1) {
            imgUnreadLeft.setVisibility(View.VISIBLE);
        } else {
            imgUnreadLeft.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these three keys back. The widths are saved because the post-layout
        // measurement is skipped once they are restored.
        outState.putInt("currentItem", vpWatch.getCurrentItem());
        outState.putInt("mOffsetWidth", mOffsetWidth);
        outState.putInt("mTvEngagementWidth", mTvEngagementWidth);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until mOffsetWidth is non-zero, which happens after the first
        // measurement or a restore. As a result, a tab tap never moves the pager while the
        // indicator's travel distance is still 0.
        if (mOffsetWidth != 0) {
            if (v == tvWaitEngagement) {
                // setCurrentItem drives onPageScrolled and onPageSelected, which move the
                // indicator and update the tab alpha.
                vpWatch.setCurrentItem(0);
            } else if (v == tvAlreadyEngagement) {
                vpWatch.setCurrentItem(1);
            } else if (v == txtConfirmClearAllMsg) {
                confirmClearAllMsg();
            } else if (v == tvClearAllCancel) {
                mClearAllPopupWindow.dismiss();
            } else if (v == txtConfirmStartNotify) {
                mPushMsgPopupWindow.dismiss();
                Utils.setEnterNoticePage(EngagementListActivity.this);
            } else if (v == tvDotNeed) {
                mPushMsgPopupWindow.dismiss();
            }
        }
    }


    private void setStartNotify() {
    }

    private void setDefaultSort() {
        // Casts index 1 directly, so this requires the already-engaged fragment to sit at that
        // index.
        AlreadyEngagementFragment fragment = (AlreadyEngagementFragment) getSupportFragmentManager().getFragments().get
            (1);
        if (fragment != null) {
            fragment.setDefaultSort();
        }
    }

    private void setIntimacySort() {
        AlreadyEngagementFragment fragment = (AlreadyEngagementFragment) getSupportFragmentManager().getFragments().get
            (1);
        if (fragment != null) {
            fragment.setIntimacySort();
        }
    }

    private void setRelieveMatch() {
        // Casts index 0 directly, so this requires the waiting fragment to sit at that index.
        WaitEngagementFragment fragment = (WaitEngagementFragment) getSupportFragmentManager().getFragments().get(0);
        if (fragment != null) {
            fragment.setRelieveMatch();
        }
    }

    private void setMatchTime() {
        WaitEngagementFragment fragment = (WaitEngagementFragment) getSupportFragmentManager().getFragments().get(0);
        if (fragment != null) {
            fragment.setMatchTime();
        }
    }

    private void confirmClearAllMsg() {
        mClearAllPopupWindow.dismiss();
    }

    private void startWhatEngagement() {
        // Opens the in-app web view, passing the page address under "loadUrl" and a title under
        // "title".
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("loadUrl", "http://social.example/beauty/app/api/social/wap/friend/ship.html");
        intent.putExtra("title", "破冰与待破冰");
        startActivity(intent);
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * 待破冰列表中，待破冰消息的已读回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void waitEngagementRead(WaitEngagementReadEvent waitEngagementReadEvent) {
        // Read events go only to the waiting fragment; the already-engaged page is skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).waitEngagementRead(waitEngagementReadEvent);
            }
        }
    }

    /**
     * 待破冰列表中，待破冰消息通过EventBus订阅方式 回调
     * 此处为破冰成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void engagementSuccess(EngagementSuccessEvent engagementSuccessEvent) {
        // Like the read event, a success event goes only to the waiting fragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).engagementSuccess(engagementSuccessEvent);
            }
        }
    }

    /**
     * 待破冰列表中，待破冰消息通过EventBus订阅方式 回调
     * 此处为解除匹配时间倒计时结束事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void waitCountDownEnd(WaitCountDownEndEvent waitCountDownEndEvent) {
        // Countdown-end events also go only to the waiting fragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof WaitEngagementFragment) {
                ((WaitEngagementFragment) fragment).waitCountDownEnd(waitCountDownEndEvent);
            }
        }
    }
}

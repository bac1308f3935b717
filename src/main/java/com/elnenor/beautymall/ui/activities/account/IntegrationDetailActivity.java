/*
 * Shows the points detail screen: a total passed in by the caller, a ViewPager of four list
 * fragments under a sliding tab strip, and an optional scrolling notice bar. initView binds the
 * views and builds the hint dialog. initData then reads the intent extras, decides whether the
 * notice shows and wires the pager to the tab strip. initListener attaches the click and page
 * listeners. Closing the notice goes through the dialog: one button writes the notice version
 * through SPUtils, the other clears a shared in-memory flag. Resume, pause and tab changes post
 * statistics events.
 */
package com.elnenor.beautymall.ui.activities.account;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.adapters.TabPagerAdapter;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.accountFragment.DefrayIntegrationFragment;
import com.elnenor.beautymall.ui.fragments.accountFragment.ExpireIntegrationFragment;
import com.elnenor.beautymall.ui.fragments.accountFragment.IncomeIntegrationFragment;
import com.elnenor.beautymall.ui.fragments.accountFragment.TotalIntegrationFragment;
import com.elnenor.beautymall.utils.NetWorkUtils;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.tablayout.SlidingMallTabLayout;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.beautymall.views.MarqueeText;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.ArrayList;
import java.util.List;

public class IntegrationDetailActivity extends BeautyMallBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView titleView;
    private ImageView backButton;
    private SlidingMallTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rootLayout;//整个布局的根布局
    private RelativeLayout marqueeLayout;//跑马灯的布局
    private ImageView deleteMarqueeButton;//删除跑马灯的按钮

    /**
     * Tab labels by index. initFragments and the event codes in onPageSelected use the same
     * positions 0 to 3, so all three must change together.
     */
    private String[] tabTitles = {"全部", "收入", "支出", "过期"};
    private List<Fragment> fragments;

    private CommonDialog hintDialog;//提示的弹窗
    private TextView cancelHintView;//取消提示
    private AlphaTextView confirmHintView;//确认不提示
    private TextView myIntegrationView;
    private String myIntegration;

    private String remindVersion;//提示版本
    private String remindText;//提示文案
    /**
     * Read once in initData, so the notice decision does not follow later changes in the network.
     * It is unboxed in the condition that decides the notice.
     */
    private Boolean networkAvailable;//网络是否可用

    /**
     * 展示跑马灯
     */
    private void showMarquee(){
        // Looked up inside marqueeLayout, so the notice text view must be a child of that layout.
        final MarqueeText textView = (MarqueeText) marqueeLayout.findViewById(IdRes2.tv_marquee);
        marqueeLayout.setVisibility(View.VISIBLE);

        // The two leading tab characters indent the notice text before it starts to scroll.
        textView.setText( "\t\t" + remindText);

        //延迟一秒后开始滚动
        Handler handler = new Handler();
        // The scrolling settings run after 1000 ms on the Handler's looper rather than at once. A
        // repeat limit of -1 makes the marquee repeat indefinitely.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setHorizontallyScrolling(true);
                textView.setMarqueeRepeatLimit(-1);

            }
        }, 1000);

    }

    /**
     * The dialog is attached to rootLayout, so initView must bind rootLayout before calling this.
     * Both buttons in the dialog's content view route back to onClick.
     */
    private void initHintDialog() {
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(IntegrationDetailActivity.this);
        builder.setLayoutId(LayoutRes2.home_page_hint_bm);
        builder.setContentId(IdRes2.layout_dialog_home_page_hint);
        builder.setParentView(rootLayout);
        hintDialog = builder.build();
        View hintView = hintDialog.getContentView();
        cancelHintView = (TextView) hintView.findViewById(IdRes2.txt_cancel_no_hint);
        cancelHintView.setOnClickListener(this);
        confirmHintView = (AlphaTextView) hintView.findViewById(IdRes2.txt_confirm_close_hint);
        confirmHintView.setOnClickListener(this);
    }

    /**
     * The adapter pairs each fragment with tabTitles by index, so this order must match the
     * titles.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new TotalIntegrationFragment());
        fragments.add(new IncomeIntegrationFragment());
        fragments.add(new DefrayIntegrationFragment());
        fragments.add(new ExpireIntegrationFragment());
    }

    @Override
    protected void initData() {
        initFragments();

        titleView.setText(StringRes2.bm_integration_detail);

        Intent intent = getIntent();
        myIntegration = intent.getStringExtra(KeyConstant.MY_INTEGRATION);
        remindVersion = intent.getStringExtra(KeyConstant.REMIND_VERSION);
        remindText = intent.getStringExtra(KeyConstant.REMIND_TEXT);

        // A missing extra gives null, and the TextView then shows an empty total.
        myIntegrationView.setText(myIntegration);

        // The notice shows only when all four hold: a version was passed, it is not "-1",
        // BeautyUser.isShowIntegraiton is still true and the network was available. For example,
        // version "2" with the flag true and the network up calls showMarquee. The same version
        // after the confirm button cleared the flag hides it. Every other case sets the layout to
        // GONE, overriding the VISIBLE set in initView.
        networkAvailable = NetWorkUtils.isNetworkAvailable(IntegrationDetailActivity.this);
        //判断跑马灯是否展示
        if (remindVersion != null) {
            if (!remindVersion.equals("-1") && BeautyUser.isShowIntegraiton && networkAvailable) {
                //展示跑马灯
                showMarquee();
            }else{
                marqueeLayout.setVisibility(View.GONE);
            }
        }else{
            marqueeLayout.setVisibility(View.GONE);
        }

        // Titles and fragments go to the adapter as parallel arrays. The tab strip is bound only
        // after the pager has its adapter.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getApplicationContext(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        deleteMarqueeButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.fragment_integral_detail_bm);
        myIntegrationView = (TextView) findViewById(IdRes2.tv_myintegration_integrationdetail);
        titleView = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        tabLayout = (SlidingMallTabLayout) findViewById(IdRes2.tablayout);
        viewPager = (ViewPager) findViewById(IdRes2.vp_integrationdetail);

        rootLayout = (RelativeLayout) findViewById(IdRes2.rl_root_detail);
        marqueeLayout = (RelativeLayout) findViewById(IdRes2.rl_marquee);
        MarqueeText marqueeTextView = (MarqueeText) findViewById(IdRes2.tv_marquee);//跑马灯文案
        deleteMarqueeButton = (ImageView) findViewById(IdRes2.iv_delete_marquee);//删除按钮

        // Visible by default here. initData, which needs these bound views, sets the final state.
        marqueeLayout.setVisibility(View.VISIBLE);


        initHintDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open hint dialog instead of leaving the screen.
        if(hintDialog.isShowing()){
            hintDialog.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so each view given this listener must be the same
        // instance held in these fields.
        if(v == backButton){
            exitFinish();
        }else if(v == cancelHintView){
            //不再提示这个公告
            SPUtils.put(IntegrationDetailActivity.this, KeyConstant.CACHE_REMINDVERSION, remindVersion);
            //隐藏弹窗和跑马灯
            marqueeLayout.setVisibility(View.GONE);
            // The cancel branch writes the current version under CACHE_REMINDVERSION through
            // SPUtils. The confirm branch below only clears the shared static flag that initData
            // checks. Both hide the notice and the dialog at once.
            hintDialog.dismiss();
            //神策统计
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1_F04");
        }else if(v == confirmHintView){
            //本次不再展示跑马灯
            BeautyUser.isShowIntegraiton =false;
            //隐藏跑马灯
            marqueeLayout.setVisibility(View.GONE);
            //隐藏弹窗
            hintDialog.dismiss();
            //神策统计
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1_F05");
        }else if(v == deleteMarqueeButton){
            //拉起弹窗
            hintDialog.show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Posts one click event for each tab position that follows tabTitles. Any other position
        // posts nothing.
        switch (position){
            case 0:
                //神策统计
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1_F00");
                break;
            case 1:
                //神策统计
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1_F01");
                break;
            case 2:
                //神策统计
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1_F02");
                break;
            case 3:
                //神策统计
                SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1_F03");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the START event in onResume under the same page name, bracketing the time the
        // screen is in the foreground.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "积分明细", this, BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click event is posted on every resume, so returning to this screen from another one
        // counts again.
        SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P02_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "积分明细", this, BaseEvent.PagerProperty.FRAGMENT);
    }
}

/*
 * Shows today's and tomorrow's flash sales as two pages of a ViewPager with a tab row above it,
 * and keeps the tabs, the page list and the empty state in step with events from the two fragments
 * and the MallCallBack singleton. initData builds the page list; initListener registers this
 * activity with both fragments and five MallCallBack listeners, and exitFinish unregisters those
 * five. Finish callbacks remove pages from pageFragments, mirror its size in
 * KeyConstant.NOW_FLASH_SALE_PAGE_SIZE and then let refreshLayoutVisibility pick the content or
 * the empty view. Tab colors depend on currentPage and KeyConstant.FLASH_SALE_IS_TIME_OUT.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.FragmentTabAdapter;
import com.elnenor.beautymall.bean.flashSaleEventBusBean;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.flashSaleFragments.FlashSaleTodayFragment;
import com.elnenor.beautymall.ui.fragments.flashSaleFragments.FlashSaleTomorrowFragment;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Layout and page-list changes happen only inside these callbacks, the page listener and onClick.
 */
public class FlashSaleActivity extends BeautyMallBaseActivity implements View.OnClickListener, FlashSaleTodayFragment.TodayStatusTextListener, MallCallBack.updateErrorInfoListener, FlashSaleTomorrowFragment.TomorrowStatusTextListener, FlashSaleTodayFragment.TodayPageFinishListener, FlashSaleTomorrowFragment.TomorrowPageFinishListener, MallCallBack.upDateAllFlashSaleInfoListener, MallCallBack.noActivityListener, MallCallBack.needRefreshAllListener, MallCallBack.refreshFinishListener {

    private ImageView backButton;
    private TextView titleText;
    private ViewPager viewPager;
    /**
     * Kept in a field so upDateAllFlashSaleInfo can call onPageSelected directly when the pager
     * does not move.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private FlashSaleTodayFragment todayFragment;
    private FlashSaleTomorrowFragment tomorrowFragment;

    /**
     * Order is today then tomorrow; finish callbacks remove index 0 for today and the last index
     * for tomorrow, so they rely on this order.
     */
    private ArrayList<Fragment> pageFragments;

    private FragmentTabAdapter pagerAdapter;
    private TextView tomorrowDateText;
    private TextView todayDateText;
    private LinearLayout todayLayout;
    private LinearLayout tomorrowLayout;
    /**
     * Tracks the day shown, not the pager position: after today's page is removed the pager has
     * one item at position 0, but currentPage is 1.
     */
    private int currentPage = 0; //当前页面的代码，0--------今天

    /**
     * Hidden by updateErrorInfo(true) and by an empty page list; noActivityLayout is shown only by
     * refreshLayoutVisibility.
     */
    private LinearLayout infoTitleLayout;
    private LinearLayout noActivityLayout;
    private TextView backToHomeText;

    /**
     * 页码与页面绑定：0 = 今日，1 = 明日。切换时上报对应页面的浏览。
     */
    private final int todayPageIndex = 0;
    private final int tomorrowPageIndex = 1;
    /**
     * 首屏浏览是否还需上报，上报一次后置为 false。
     */
    private boolean mScreenViewReported = true;

    /**
     * Index 0 and 1 each post their own event code; any other index posts nothing.
     */
    private void reportScreenView(int pageIndex) {
        if (pageIndex == todayPageIndex) {
            SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P14_L1");
        } else if (pageIndex == tomorrowPageIndex) {
            SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P15_L1");
        }
    }

    /**
     * 按 pageFragments.size() 切换主内容区 / 空态，供各状态回调末尾统一收敛。
     */
    private void refreshLayoutVisibility() {
        Log.i("mm", "走了检查布局的方法");
        // Example: two pages, then onTodayFinished(true) and onTomorrowFinished(true) shrink the
        // list 2, 1, 0, and the empty view appears.
        if (pageFragments.size() == 0) {
            infoTitleLayout.setVisibility(View.GONE);
            noActivityLayout.setVisibility(View.VISIBLE);
        }else {
            infoTitleLayout.setVisibility(View.VISIBLE);
            noActivityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 清掉本页在 MallCallBack 上注册的所有监听器。
     */
    private void clearCallbacks() {
        // The singleton keeps references to this activity until they are nulled, so these five
        // must match the five set in initListener.
        MallCallBack.getInstance().setUpDateAllFlashSaleInfoListener(null);
        MallCallBack.getInstance().setupdateErrorInfoListener(null);
        MallCallBack.getInstance().setNoActivityListener(null);
        MallCallBack.getInstance().setNeedRefreshAllListener(null);
        MallCallBack.getInstance().setRefreshFinishListener(null);
    }

    @Override
    public void exitFinish() {
        // Unregisters before the base class finishes so no MallCallBack event reaches the activity
        // afterwards.
        clearCallbacks();
        super.exitFinish();
    }

    @Override
    protected void initData() {

        //填充标题
        titleText.setText("限时抢购");

        //ViewPager配置
        pageFragments = new ArrayList<>();
        // Held in fields as well as in the list so upDateAllFlashSaleInfo can re-add them after
        // finish callbacks have removed them.
        todayFragment = new FlashSaleTodayFragment();
        tomorrowFragment = new FlashSaleTomorrowFragment();

        pageFragments.add(todayFragment);
        pageFragments.add(tomorrowFragment);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // Static copy of the page count; every later change to pageFragments updates it too.
        KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();
    }

    @Override
    protected void initListener() {

        //接受抢购回调
        MallCallBack.getInstance().setUpDateAllFlashSaleInfoListener(this);
        MallCallBack.getInstance().setupdateErrorInfoListener(this);
        MallCallBack.getInstance().setNoActivityListener(this);
        MallCallBack.getInstance().setNeedRefreshAllListener(this);
        MallCallBack.getInstance().setRefreshFinishListener(this);


        backButton.setOnClickListener(this);
        todayDateText.setOnClickListener(this);
        tomorrowDateText.setOnClickListener(this);

        //对两个fragment中的“抢购中”，“已结束”进行监听，以便改变字体的颜色等操作
        todayFragment.setStatusTextListener(this);

        //监听是否结束
        todayFragment.setPageFinishListener(this);

        tomorrowFragment.setStatusTextListener(this);

        //监听是否结束
        tomorrowFragment.setPageFinishListener(this);

        backToHomeText.setOnClickListener(this);

        // The listener is stored in pageChangeListener in the same expression that installs it.
        viewPager.setOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                Log.i("FlashSaleActivity", "ScrollStateChanged: " + arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Log.i("FlashSaleActivity", "Scrolled: " + arg0);
            }

            @Override
            public void onPageSelected(int pageIndex) {
                Log.i("FlashSaleActivity", "Selected: " + pageIndex);
                // The selected tab gets white text on a colored drawable and the other tab white
                // background styling; for today, a timed-out sale uses bm_buy_bg2 instead of
                // bm_buy_bg.
                switch (pageIndex) {
                    case 0:
                        currentPage = 0;
                        //显示等待弹窗
                        mWaitAnimMallDialog.show();
                        tomorrowLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                        tomorrowDateText.setTextColor(Color.parseColor("#333333"));
                        if (KeyConstant.FLASH_SALE_IS_TIME_OUT) {
                            todayDateText.setTextColor(Color.parseColor("#ffffff"));
                            todayLayout.setBackgroundResource(R.drawable.bm_buy_bg2);
                        } else {
                            todayDateText.setTextColor(Color.parseColor("#ffffff"));
                            todayLayout.setBackgroundResource(R.drawable.bm_buy_bg);
                        }
                        //通过eventBus通知页面切换
                        EventBus.getDefault().post(new flashSaleEventBusBean(true));
                        // Reports on every selection, separate from the one-time first-screen
                        // report.
                        reportScreenView(todayPageIndex);
                        break;
                    case 1:
                        currentPage = 1;
                        //显示等待弹窗
                        mWaitAnimMallDialog.show();
                        // Today as unselected tab: #333333 text if the sale timed out, #d9ad5d
                        // otherwise, both on the white background.
                        if (KeyConstant.FLASH_SALE_IS_TIME_OUT) {
                            todayDateText.setTextColor(Color.parseColor("#333333"));
                            todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                        } else {
                            todayDateText.setTextColor(Color.parseColor("#d9ad5d"));
                            todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                        }
                        tomorrowDateText.setTextColor(Color.parseColor("#ffffff"));
                        tomorrowLayout.setBackgroundResource(R.drawable.bm_next_buy_bg);
                        //通过eventBus通知页面切换
                        EventBus.getDefault().post(new flashSaleEventBusBean(false));
                        reportScreenView(tomorrowPageIndex);
                        break;
                }
            }
        });
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_flash_sale);
        titleText = findViewById(R.id.txt_mall_toolbar_title);
        backButton = findViewById(R.id.img_mall_toolbar_back);
        viewPager = findViewById(R.id.vp_flash_sale);
        tomorrowDateText = findViewById(R.id.tv_flash_sale_date_next);
        todayDateText = findViewById(R.id.tv_flash_sale_date);
        todayLayout = findViewById(R.id.ll_flash_sale);
        tomorrowLayout = findViewById(R.id.ll_flash_sale_next);

        infoTitleLayout = findViewById(R.id.ll_flash_sale_info_title);
        noActivityLayout = findViewById(R.id.ll_no_activity);

        backToHomeText = findViewById(R.id.tv_back_to_home);
    }

    @Override
    public void onClick(View v) {
        // The date tabs only move the pager; styling and the EventBus post come from
        // onPageSelected. Back and back-to-home both finish the activity.
        if (R.id.img_mall_toolbar_back == v.getId()) {
            finish();
        } else if (R.id.tv_flash_sale_date == v.getId()) {
            viewPager.setCurrentItem(0);
        } else if (R.id.tv_flash_sale_date_next == v.getId()) {
            viewPager.setCurrentItem(1);
        } else if (R.id.tv_back_to_home == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTodayStatusChanged(String todayDate, String tomorrowDate, int todayType) {
        //首屏浏览只上报一次
        if (mScreenViewReported) {
            reportScreenView(todayPageIndex);
            mScreenViewReported = false;
        }
        if (todayDate != null) {
            //可见性
            todayDateText.setVisibility(View.VISIBLE);
            todayDateText.setText(todayDate);
            // Example: text "10:00 抢购中" while currentPage is 1 gives #d9ad5d text on
            // bm_buy_wite_bg.
            if (todayDate.contains("抢购中")) {
                if (currentPage == 0) {
                    todayDateText.setTextColor(Color.parseColor("#ffffff"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_bg);
                } else {
                    todayDateText.setTextColor(Color.parseColor("#d9ad5d"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                }
            } else if (todayDate.contains("已结束")) {
                if (currentPage == 0) {
                    todayDateText.setTextColor(Color.parseColor("#ffffff"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_bg2);
                } else {
                    todayDateText.setTextColor(Color.parseColor("#333333"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                }
            }
        }

        if (tomorrowDate != null) {
            tomorrowDateText.setVisibility(View.VISIBLE);
            tomorrowDateText.setText(tomorrowDate);

        }

        // 1 shows the today tab, 2 hides it, 3 applies the same styling as the "抢购中" branch, 4
        // forces the ended look whatever page is shown; other values are ignored.
        if (todayType != 0) {
            if (todayType == 1) {
                //今天的时间点变成可见
                todayLayout.setVisibility(View.VISIBLE);
            } else if (todayType == 2) {
                todayLayout.setVisibility(View.GONE);//不可见

            } else if (todayType == 3) {
                if (currentPage == 0) {
                    todayDateText.setTextColor(Color.parseColor("#ffffff"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_bg);
                } else {
                    todayDateText.setTextColor(Color.parseColor("#d9ad5d"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                }


            } else if (todayType == 4) {
                todayDateText.setTextColor(Color.parseColor("#ffffff"));
                todayLayout.setBackgroundResource(R.drawable.bm_buy_bg2);
            }
        }
    }

    @Override
    public void waittingDialogDismiss(boolean dismiss) {
        // false leaves the wait dialog open.
        if (dismiss) {
            mWaitAnimMallDialog.dismiss();
        }
    }

    @Override
    public void onTodayFinished(boolean finish, boolean needRefreshAll) {
//变成明日预告的样式
        if (finish) {
            todayLayout.setVisibility(View.GONE);
            //去掉今天的页面，只留下明天
            if (pageFragments.size() > 0) {
                currentPage = 1;
                pageFragments.remove(0);
                KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();
                pagerAdapter.notifyDataSetChanged();


                tomorrowDateText.setTextColor(Color.parseColor("#ffffff"));
                tomorrowLayout.setBackgroundResource(R.drawable.bm_next_buy_bg);
                //上报明日页面浏览
                if (mScreenViewReported) {
                    reportScreenView(tomorrowPageIndex);
                    mScreenViewReported = false;
                }
            }
        } else {
            // Drops the last page, tomorrow while both remain, and restyles today as selected.
            tomorrowLayout.setVisibility(View.GONE);
            if (pageFragments.size() > 0) {
                currentPage = 0;
                pageFragments.remove(pageFragments.size() - 1);
                KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();
                pagerAdapter.notifyDataSetChanged();


                todayDateText.setTextColor(Color.parseColor("#ffffff"));
                todayLayout.setBackgroundResource(R.drawable.bm_buy_bg);
            }
            // Moves the pager back to the first position when the caller asks for a full refresh.
            if (needRefreshAll) {
                //游标归零
                viewPager.setCurrentItem(0);
            }
            //上报今日页面浏览
            if (mScreenViewReported) {
                reportScreenView(todayPageIndex);
                mScreenViewReported = false;
            }
        }
        //变为空态或回归正常布局
        refreshLayoutVisibility();
    }

    @Override
    public void onTomorrowFinished(boolean finish) {
        if (finish) {
            tomorrowLayout.setVisibility(View.GONE);
            if (pageFragments.size() > 0) {
                currentPage = 0;
                pageFragments.remove(pageFragments.size() - 1);
                KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();
                pagerAdapter.notifyDataSetChanged();
                todayDateText.setTextColor(Color.parseColor("#ffffff"));
                todayLayout.setBackgroundResource(R.drawable.bm_buy_bg);
                if (mScreenViewReported) {
                    reportScreenView(todayPageIndex);
                    mScreenViewReported = false;
                }
            }
        } else {
            todayLayout.setVisibility(View.GONE);
            //去掉第一个fragment
            if (pageFragments.size() > 0) {
                currentPage = 1;
                pageFragments.remove(0);
                KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();
                pagerAdapter.notifyDataSetChanged();
                tomorrowDateText.setTextColor(Color.parseColor("#ffffff"));
                tomorrowLayout.setBackgroundResource(R.drawable.bm_next_buy_bg);
            }
            //上报明日页面浏览
            if (mScreenViewReported) {
                reportScreenView(tomorrowPageIndex);
                mScreenViewReported = false;
            }
        }
        //变为空态或回归正常布局
        refreshLayoutVisibility();
    }

    @Override
    public void onTomorrowStatusChanged(String todayDate, String tomorrowDate, int tomorrowType) {
        if (todayDate != null) {
            //可见性
            todayDateText.setVisibility(View.VISIBLE);
            todayDateText.setText(todayDate);
            if (todayDate.contains("抢购中")) {
                if (currentPage == 0) {
                    todayDateText.setTextColor(Color.parseColor("#ffffff"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_bg);
                } else {
                    todayDateText.setTextColor(Color.parseColor("#d9ad5d"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                }
            } else if (todayDate.contains("已结束")) {
                if (currentPage == 0) {
                    todayDateText.setTextColor(Color.parseColor("#ffffff"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_bg2);
                } else {
                    todayDateText.setTextColor(Color.parseColor("#333333"));
                    todayLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                }
            }
        }
        if (tomorrowDate != null) {
            tomorrowDateText.setVisibility(View.VISIBLE);
            tomorrowDateText.setText(tomorrowDate);
        }

        // 1 shows the tomorrow tab, 2 hides it, 3 restyles it; there is no 4 case, so other values
        // are ignored.
        if (tomorrowType != 0) {
            if (tomorrowType == 1) {
                tomorrowLayout.setVisibility(View.VISIBLE);
            } else if (tomorrowType == 2) {
                tomorrowLayout.setVisibility(View.GONE);//不可见

            } else if (tomorrowType == 3) {
                Log.i("mm", "nowPosition: " + currentPage);
                if (1 == currentPage) {
                    tomorrowDateText.setTextColor(Color.parseColor("#ffffff"));
                    tomorrowLayout.setBackgroundResource(R.drawable.bm_next_buy_bg);
                } else {
                    // Example: currentPage 0 with two pages gives the unselected #333333 style;
                    // with one page left, tomorrow gets the selected style.
                    if (pageFragments.size() == 2) {
                        tomorrowDateText.setTextColor(Color.parseColor("#333333"));
                        tomorrowLayout.setBackgroundResource(R.drawable.bm_buy_wite_bg);
                    } else if (pageFragments.size() == 1) {
                        tomorrowDateText.setTextColor(Color.parseColor("#ffffff"));
                        tomorrowLayout.setBackgroundResource(R.drawable.bm_next_buy_bg);
                    }
                }
            }
        }

    }

    @Override
    public void updateErrorInfo(boolean isError) {
        if (isError) {
            infoTitleLayout.setVisibility(View.GONE);
        } else {
            infoTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void upDateAllFlashSaleInfo(boolean isToday, int todayNow) {
        if (isToday) {
            // Guards a call arriving before initData has built the list.
            if (pageFragments == null) {
                pageFragments = new ArrayList<>();
            }else {
                pageFragments.clear();
            }

            pageFragments.add(todayFragment);
            pageFragments.add(tomorrowFragment);
            pagerAdapter.notifyDataSetChanged();
            KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();

            switch (todayNow) {
                case 0:
                    // Setting the item already shown does not fire onPageSelected, so when the
                    // pager sits at 0 but currentPage says tomorrow, today's styling is applied by
                    // calling the listener directly.
                    if (viewPager.getCurrentItem() == 0 && currentPage != 0) {
                        pageChangeListener.onPageSelected(0);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case 1:
                    viewPager.setCurrentItem(1);
                    break;
            }
            // Undoes the GONE set on these tabs by earlier finish callbacks.
            todayLayout.setVisibility(View.VISIBLE);
            tomorrowLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideActivityPage(boolean hide) {
        if (hide) {
            if (pageFragments != null) {
                pageFragments.clear();
                pagerAdapter.notifyDataSetChanged();
                KeyConstant.NOW_FLASH_SALE_PAGE_SIZE = pageFragments.size();
            }
        }
        //变为空态或回归正常布局
        refreshLayoutVisibility();
    }

    @Override
    public void refreshAll(boolean needRefresh) {
        pagerAdapter.notifyDataSetChanged();
    }
}

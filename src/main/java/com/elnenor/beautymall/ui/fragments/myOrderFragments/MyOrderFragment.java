/*
 * Hosts the "my orders" screen: a toolbar with a back button and title, and a tab strip bound to a
 * ViewPager with four order-list pages. onCreateView runs the one-time setup, and the fragment
 * registers itself as the pager's page listener. currentPage records the last selected page. When
 * a swipe settles, the fragment broadcasts a RefreshEvent carrying that page index on the default
 * EventBus and logs a click statistic. Other screens can switch tabs through selectTab and can
 * ask, through pendingReset, for the pager to return to page 0 on the next resume.
 */
package com.elnenor.beautymall.ui.fragments.myOrderFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.myorder.OrderPagerAdapter;
import com.elnenor.beautymall.bean.myorder.RefreshEvent;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.tablayout.SlidingMallTabLayout;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能: 自定义Fragment
 */
public class MyOrderFragment extends BeautyMallBaseFragment implements ViewPager
        .OnPageChangeListener
{

    public static final String TAG = MyOrderFragment.class.getSimpleName();

    //成员变量
    private ImageView backView;
    private TextView titleView;
    private SlidingMallTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected; onPageScrollStateChanged reads it once
     * the pager settles.
     */
    private int currentPage;
    /**
     * Set by selectTab when a reset is requested and cleared by onResume, which then moves the
     * pager back to page 0.
     */
    private boolean pendingReset;

    protected void initView()
    {
        backView = rootView.findViewById(R.id.img_mall_toolbar_back);
        titleView = rootView.findViewById(R.id.txt_mall_toolbar_title);

        tabLayout = rootView.findViewById(R.id.tablayout_my_order);
        viewPager = rootView.findViewById(R.id.viewpager_my_order);
        // Pages use child-fragment management because they live inside this fragment, and the
        // adapter takes them in the order fragmentList returns.
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(), fragmentList
                ());
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 on each side keeps every page alive, so switching tabs
        // does not destroy and recreate the lists.
        viewPager.setOffscreenPageLimit(3);
        // Bound after the adapter is set, so the tab strip can read the pages from the pager.
        tabLayout.setViewPager(viewPager);
    }

    private List<Fragment> fragmentList()
    {
        // Page indices follow insertion order: 0 paid, 1 unpaid, 2 unsend, 3 sended. These indices
        // are the numbers carried in each RefreshEvent.
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment unpaidOrderFragment = new UnpaidOrderFragment();
        Fragment unsendOrderFragment = new UnsendOrderFragment();
        Fragment SendedOrderFragment = new SendedOrderFragment();
        Fragment paidOrderFragment = new PaidOrderFragment();
        fragmentList.add(paidOrderFragment);
        fragmentList.add(unpaidOrderFragment);
        fragmentList.add(unsendOrderFragment);
        fragmentList.add(SendedOrderFragment);
        return fragmentList;
    }

    protected void initData()
    {
        titleView.setText("我的订单");
    }

    protected void initListener()
    {
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((BeautyMallBaseActivity) context).exitFinish();
            }
        });
        // Registering this fragment makes onPageSelected and onPageScrollStateChanged drive the
        // refresh events.
        viewPager.addOnPageChangeListener(this);
    }

    private void applyArguments()
    {
        Bundle arguments = getArguments();
        // Any argument bundle that contains "isSuccess", whatever its value, sends the pager to
        // page 0, the paid-orders page.
        if (arguments != null && arguments.containsKey("isSuccess"))
        {
            arguments.getBoolean("isSuccess");
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState)
    {
        // The inflated root is kept across view recreation, so a second onCreateView returns the
        // same view tree.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_my_order_bm, container, false);
        }
        // Setup is skipped when resumed is set. The order matters: initView finds the views that
        // initData, initListener and applyArguments use.
        if (!resumed)
        {
            initView();
            initData();
            initListener();
            applyArguments();
        }
        return rootView;

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Events are only posted once the pager is idle, so a swipe in progress sends nothing.
        // Only the page it finally settles on gets a RefreshEvent.
        if (state
                == ViewPager.SCROLL_STATE_IDLE)
        {
            // The event carries the page index, and each page listener checks it against its own
            // index. For example, settling on index 0 posts RefreshEvent(0), which
            // PaidOrderFragment answers by reloading from page 1.
            switch (currentPage)
            {
                case 3:
                    EventBus.getDefault().post(new RefreshEvent(3));
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P10_L1_F03");
                    break;
                case 2:
                    EventBus.getDefault().post(new RefreshEvent(2));
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P10_L1_F01");
                    break;
                case 1:
                    EventBus.getDefault().post(new RefreshEvent(1));
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P10_L1_F00");
                    break;
                case 0:
                    EventBus.getDefault().post(new RefreshEvent(0));
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P10_L1_F04");
                    break;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the START event posted in onResume, so each visible period of this screen is
        // reported as one start/end span.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "我的订单",
                getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A reset requested through selectTab is applied only once, on the first resume after the
        // request.
        if (pendingReset)
        {
            pendingReset = false;
            viewPager.setCurrentItem(0);
        }
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P10_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "我的订单",
                getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    public void selectTab(int position, boolean needReset)
    {
        // Calls made before onCreateView has found the pager are ignored, and no reset is recorded
        // for them.
        if (viewPager != null)
        {
            viewPager.setCurrentItem(position);
            if (needReset)
            {
                pendingReset = true;
            }
        }
    }
}

/*
 * Full-screen pager that shows one IntimateFragment for each link passed to start, with a dot
 * indicator and a sticky nested-scroll container that closes the screen when dismissed. start
 * packs the links and the starting index into ActivityLoader extras, and handleIntent reads them
 * back to build the adapter and select the page. initData binds the views and lays out the status
 * bar area, and initViews wires the page, close and back listeners. Every page index selected
 * while the screen is open is collected and posted on EventBus under FRIEND_HEAD_READ when the
 * activity is destroyed.
 */
package com.velrivex.common.intimate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.viewpagerbean.IntimateFragmentBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.intimate.adapter.IntimatePagerAdapter;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.ctrls.StickyNestedScrollLayout;
import com.velrivex.ctrls.ViewpagerDotView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntimateActivity extends BaseActivity {

    /**
     * A null or empty list opens nothing. The map keys "links" and "index" must match the extras
     * that handleIntent reads.
     */
    public static void start(Context context, List<String> links, int index) {
        if (links == null || links.isEmpty()) {
            return;
        }
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("links", links);
        parMap.put("index", index);
        ActivityLoader.startActivity(context, "128000018", parMap);
    }

    @BindView(ViewIds.back_image_view)
    ImageView mBackImageView;

    @BindView(ViewIds.view_pager)
    ViewPager mViewPager;

    @BindView(ViewIds.nest_scroll_layout)
    StickyNestedScrollLayout mNestScrollLayout;

    @BindView(ViewIds.view_pager_dot_view)
    ViewpagerDotView mViewpagerDotView;

    @BindView(ViewIds.base_relative_layout)
    RelativeLayout mBaseRelativeLayout;

    /**
     * Holds one entry per link, in the same order as the links, and is the backing list for the
     * pager adapter.
     */
    private List<IntimateFragmentBean> fragmentBeans = new ArrayList<>();

    /**
     * A set of selected page positions, so a page visited several times is recorded once. It is
     * posted on destroy only if it is non-empty.
     */
    private HashSet<Integer> readIndexes = new HashSet<>();

    private void addFragmentBeans(List<String> links) {
        if (links == null || links.isEmpty()) {
            return;
        }
        for (int i = 0; i < links.size(); i++) {
            // Each fragment entry keeps a reference to the shared scroll layout, so the scroll
            // layout must already be bound when this runs.
            IntimateFragmentBean fragmentBean = new IntimateFragmentBean(IntimateFragment.class, links.get(i), mNestScrollLayout);
            fragmentBeans.add(fragmentBean);
        }
    }


    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing "index" extra falls back to page 0. The dot count and the adapter are both
        // sized from the same links list, so the dots and the pages stay in step.
        ArrayList<String> links = intent.getStringArrayListExtra("links");
        int index = intent.getIntExtra("index", 0);
        addFragmentBeans(links);
        mViewPager.setAdapter(new IntimatePagerAdapter(getSupportFragmentManager(), fragmentBeans));
        mViewpagerDotView.setDotCount(links.size());
        mViewpagerDotView.setPosition(index);
        mViewPager.setCurrentItem(index);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_intimate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readIndexes.size() > 0) {
            EventBus.getDefault().post(new EventMessage(EventId.FRIEND_HEAD_READ, readIndexes));
        }
    }

    @Override
    public void initViews() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The third argument is the pixel offset of the swipe. Dragging the container to
                // close is allowed only when the page has settled at offset 0, so a sideways swipe
                // does not start a close gesture.
                mNestScrollLayout.setCanDrag(i1 == 0);
            }

            @Override
            public void onPageSelected(int i) {
                // Marks the page as read and moves the indicator. A page shown through
                // setCurrentItem in handleIntent is added only if this callback fires for it.
                readIndexes.add(i);
                mViewpagerDotView.setNext(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mNestScrollLayout.setOnCloseListener(new StickyNestedScrollLayout.OnCloseListener() {
            @Override
            public void onClose() {
                IntimateActivity.this.finish();
            }
        });

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Fills the @BindView fields. initViews and handleIntent use these fields, so they must
        // run after this binding.
        ButterKnife.bind(this);
        // Clears the padding on the root of the content view, so the status bar spacing comes only
        // from the margin set below.
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (parentView != null) {
            parentView.setPadding(0, 0, 0, 0);
        }
        getContext();
        // The black status bar view is inserted at index 0, so it sits behind the other children
        // of the relative layout.
        TextView mStatusBarView = StatusBarUtils.createStatusBarColorView(this, Color.parseColor("#000000"));
        if (null != mStatusBarView)
            mBaseRelativeLayout.addView(mStatusBarView, 0);

        StatusBarUtils.setStatusBarPadding(this, false);
        StatusBarUtils.setStatusBarColor(this, 0);

        // The top margin equals the status bar height, so the scroll layout fills the screen just
        // below the status bar area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        mNestScrollLayout.setLayoutParams(layoutParams);

        // Unselected dots are white at 0x66 alpha, about 40% opacity, and the selected dot is
        // opaque white. Width and spacing are both 12 scaled by screen density.
        mViewpagerDotView.setDotColor(Color.parseColor("#66FFFFFF"));
        mViewpagerDotView.setDotSelectedColor(Color.WHITE);
        mViewpagerDotView.setDotWidth(CommonUtils.scaleByDensity(3 * 4));
        mViewpagerDotView.setDotSpacing(CommonUtils.scaleByDensity(3 * 4));

        // Keeps up to four pages on each side of the current one alive, so nearby pages do not
        // reload during swipes.
        mViewPager.setOffscreenPageLimit(4);
    }
}

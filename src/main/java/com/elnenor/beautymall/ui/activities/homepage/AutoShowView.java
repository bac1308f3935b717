/*
 * Shows a paged banner carousel with one dot indicator per image and advances it automatically
 * every four seconds. setBannerBeanList builds one ImageView per BannerBean and swaps in a fresh
 * BannerPagerAdapter, which loads each image URL with Glide when its page is instantiated. start()
 * schedules AutoScrollTask on a single-thread scheduler. The task advances currentPage while
 * holding the pager's lock and posts a message, and the Handler then moves the pager on the thread
 * that owns the view. PageChangeListener keeps currentPage and the dot states in step with manual
 * swipes. Call setBannerBeanList before start(), because start() reads the image count only once.
 */
package com.elnenor.beautymall.ui.activities.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.bean.homepage.BannerBean;
import com.elnenor.beautymall.utils.BLog;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoShowView extends FrameLayout {
    private Context context;
    // 定时任务执行轮播线程
    private ScheduledExecutorService scheduler;
    // 定时任务
    private AutoScrollTask scrollTask;
    // 图片View集合
    private List<ImageView> imageViews;
    // 导航View集合
    private List<View> dotViews;
    /**
     * Holds the dot indicators; onPageSelected matches its children to pages by index.
     */
    private LinearLayout dotLayout;

    private ViewPager pager;
    // 弱引用防止内存溢出
    private WeakReference<ViewPager> pagerRef;

    // 图片轮播图总数
    private int count;
    // 当前显示图片位置
    private int currentPage = 0;
    /**
     * Receives a tap on an image as (bannerPosition, image index) and is set through
     * setLocationPosition.
     */
    private OnItemClickListener locationListener;
    //记录积分banner的位置
    private int bannerPosition;

    /**
     * Applies currentPage to the pager on the thread that built the view, so the background scroll
     * task never touches the view directly; the message carries no data and the page comes from
     * the shared field.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Does nothing once the pager reference has been cleared.
            ViewPager viewPager = pagerRef.get();
            if (null != viewPager) {
                viewPager.setCurrentItem(currentPage);
            }
        }
    };


    public AutoShowView(@NonNull Context context) {
        this(context, null);
    }

    public AutoShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the constructor returns here, leaving the lists unset and inflating
        // no layout.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        imageViews = new ArrayList<ImageView>();
        dotViews = new ArrayList<View>();
        initViews(context);

    }

    private void initViews(Context context) {
        // Inflates with attachToRoot true, so the pager and dot container become children of this
        // FrameLayout and can be found by id straight away.
        LayoutInflater.from(context).inflate(LayoutRes2.layout_antoshow, this, true);
        dotLayout = findViewById(IdRes2.dotLayout);
        pager = (ViewPager) findViewById(IdRes2.section_banner_viewPager);
        pagerRef = new WeakReference<ViewPager>(pager);
        pager.setFocusable(true);
        // Starts with an empty adapter, so the pager has zero pages until setBanners installs real
        // data.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(null);
        pager.setAdapter(pagerAdapter);
        // 页面切换监听
        pager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Pages are the prebuilt ImageViews in imageViews, matched to banners by index; the adapter
     * only loads each image and attaches or detaches the existing view.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        private List<BannerBean> banners;

        /**
         * A null list becomes an empty one, so getCount returns 0 instead of failing.
         */
        public BannerPagerAdapter(List<BannerBean> banners) {
            if (null != banners) {
                this.banners = banners;
            } else {
                this.banners = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return null == banners ? 0 : banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BLog.i("我二哥的", "ccc==" + banners.get(position).getImageUrl());
            BLog.i("我二哥的", "ccc==" + imageViews);
            // When there are fewer prebuilt images than banners, each extra position gets a blank
            // ImageView that is not added to the container.
            if (position < imageViews.size()) {
                ImageView view = imageViews.get(position);
                // Glide is bound to the application context rather than the view's context; a null
                // URL leaves the image view unchanged.
                if (banners.get(position).getImageUrl() != null && BeautyMallConfig.mApplication != null) {
                    Glide.with(BeautyMallConfig.mApplication).load(banners.get(position).getImageUrl()).into(view);
                }
                container.addView(view);
                BLog.i("啊啊阿迪", "contanier-" + container.getChildCount());
                return imageViews.get(position);
            }
            return new ImageView(BeautyMallConfig.mApplication);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Mirrors instantiateItem: only prebuilt views are removed, because positions beyond
            // imageViews were never added.
            if (position < imageViews.size()) {
                container.removeView(imageViews.get(position));
            }
        }
    }

    /**
     * Follows user swipes so the shared currentPage tracks manual navigation and the next
     * automatic step continues from there.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        boolean settling = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Locks the same monitor that AutoScrollTask holds while it increments, so a swipe and
            // a timer tick do not interleave their writes to currentPage.
            synchronized (pager) {
                currentPage = position;
            }
            // 更换窗口图片的时候,点更换
            int count = dotLayout.getChildCount();
            // The dot at the selected index is disabled and every other dot enabled, so the
            // disabled state marks the current page. Example: position 2 of 4 disables only the
            // third dot.
            for (int i = 0; i < count; i++) {
                View v = dotLayout.getChildAt(i);
                if (position == i) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The cases are ViewPager's idle (0), dragging (1) and settling (2) states: settling
            // is set when a page change animates and cleared when the user starts dragging again.
            switch (state) {
                case 0:
                    if (settling) {
                        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !settling)
                            pager.setCurrentItem(0);
                        else if (pager.getCurrentItem() == 0 && !settling)
                            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    }
                    break;
                case 1:// 手势滑动中
                    settling = false;
                    break;
                case 2:// 界面切换中
                    settling = true;
                    break;
            }
        }
    }

    /**
     * 根据数据创建轮播图片和圆点
     */
    private void setBanners(List<BannerBean> data) {
        // Null or empty data leaves the current pages, dots and adapter unchanged.
        if (null == data || data.size() == 0) {
            return;
        }
        imageViews.clear(); // 清空原有图片集合
        for (int i = 0; i < data.size(); i++) {
            ImageView image = new ImageView(context);
            LayoutParams imp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            image.setLayoutParams(imp);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Captured per iteration, so each click listener reports its own image index.
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (locationListener != null) {
                        locationListener.onItemClick(bannerPosition, position);
                    }
                }
            });
            imageViews.add(image);
        }
        // dotViews is emptied first, so the size check below always passes for two or more banners
        // and the dots are rebuilt from scratch.
        dotViews.clear();
        dotLayout.removeAllViews();
        // 添加圆点视图
        if (data.size() > 1) {
            // Dots are shown only for two or more banners, and a single banner gets none; all dots
            // share one LayoutParams with an 8-pixel right margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 8;
            if (dotViews.size() < data.size()) {
                dotLayout.removeAllViews();

                for (int i = 0; i < data.size(); i++) {
                    ImageView dot = new ImageView(context);
                    dot.setLayoutParams(lp);
                    dot.setBackgroundResource(DrawableRes2.bm_selector_point_dot);
                    dotLayout.addView(dot);
                    dotViews.add(dot);
                }
            }

            // Marks the first dot as current; onPageSelected updates the dots after that.
            ImageView v = (ImageView) dotLayout.getChildAt(0);
            v.setEnabled(false);
        }


        // Each call sets a new adapter instead of notifying the old one, so the pager drops the
        // old pages and instantiates the new ImageViews; currentPage is kept, and ViewPager clamps
        // it if the new list is shorter.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(data);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
    }

    /**
     * Clears each loaded drawable's callback so the drawable no longer refers back to its
     * ImageView; the views keep their drawables.
     */
    private void releaseDrawables() {
        if (this.imageViews != null && this.imageViews.size() > 0) {
            for (int i = 0; i < this.imageViews.size(); i++) {
                Drawable drawable = this.imageViews.get(i).getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
            }
        }
    }

    /**
     * 停止线程
     */
    private void stopScheduler() {
        if (scheduler != null) {
            //需要注意的是，这里的shutdown()方法也不是马上就停止线程轮询，而是回去执行完当前正在执行的Runnable之后再进行关闭。
            scheduler.shutdown();
        }
    }

    /**
     * 停止轮播
     */
    public void stop() {
        // shutdown() stops further ticks from being queued, but a run already in progress still
        // finishes.
        stopScheduler();
        //释放图片
        releaseDrawables();
        //interrupt中断该线程
        scrollTask.interrupt();
        if (scheduler.isTerminated()) {
            scheduler.shutdownNow();
        }
    }

    /**
     * 开始轮播
     */
    public void start() {
        // This is the divisor AutoScrollTask uses, fixed at the number of images present now;
        // later setBanners calls do not update it.
        this.count = imageViews.size();
        // 每四秒钟切换一次图片显示
        if (null == this.scheduler) {
            // A scheduler is created only when none exists, so repeated start() calls do not stack
            // extra timers.
            this.scheduler = Executors.newSingleThreadScheduledExecutor();

            /**
             * 添加轮播任务
             */
            if (null == scrollTask) {
                // The task is reused across starts and is only scheduled as a Runnable, so its
                // run() executes on the scheduler's single thread.
                scrollTask = new AutoScrollTask(this);
            }
            // The first tick comes after 4 seconds and the rest every 4 seconds, measured from
            // start to start.
            scheduler.scheduleAtFixedRate(
                    scrollTask,
                    4,// 初始化延时
                    4,// 间隔时间
                    TimeUnit.SECONDS);
        }
    }

    /**
     * Holds the view weakly so a scheduled task does not keep a detached carousel alive; once the
     * view is collected, each tick does nothing.
     */
    private static class AutoScrollTask extends Thread {

        private final WeakReference<AutoShowView> viewRef;

        public AutoScrollTask(AutoShowView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if (null != viewRef.get()) {
                AutoShowView view = viewRef.get();
                synchronized (view.pager) {
                    // 更新图片序列
                    view.currentPage = (view.currentPage + 1) % view.count;
                    view.handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * bannerPosition is stored even when the list is null or empty, and such a list leaves the
     * pages unchanged; it is passed back with every image click.
     */
    public void setBannerBeanList(List<BannerBean> mIntegralBanners, int bannerPosition) {
        this.bannerPosition = bannerPosition;
        if (mIntegralBanners != null && mIntegralBanners.size() > 0) {
            for (int i = 0; i < mIntegralBanners.size(); i++) {
                BLog.i("我二哥的", "bbb=" + mIntegralBanners.get(i).getImageUrl());
            }
            setBanners(mIntegralBanners);
        }
    }

    /**
     * The listener is read at click time, so it can be set before or after the banners.
     */
    public void setLocationPosition(OnItemClickListener itemClickListener) {
        this.locationListener = itemClickListener;
    }
}

/*
 * A banner widget: a RelativeLayout holding a ScrollViewPager whose pages show images loaded by
 * Glide from a list of URLs, a row of indicator dots, and optional timed auto-advance. setImages
 * fills mImageList, which the adapter shares by reference, sets mLength, rebuilds the dots and
 * resets the pager position. Play starts mRunable on mScrollHandler, which moves to currentItem +
 * 1 every mInterval ms. onPageSelected keeps currentItem, the dots and the listener in step. In
 * loop mode the adapter reports Integer.MAX_VALUE pages, and every virtual position is reduced
 * modulo mLength to an image index. clear() must be the last call, because it nulls the pager, the
 * adapter and the dot list.
 */
package com.velrivex.common.intropage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrivex.common.friendpage.OnSomethingClickListener;
import com.velrivex.common.meetpage.select.ScrollViewPager;
import com.velrivex.common.meetpage.select.WaitAnimView;
import com.velrivex.ctrls.RectDrawable;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AutoScrollViewPager extends RelativeLayout {
    /**
     * Only ZOOMTRANSFORMER and DETHTRANSFORMER are acted on by setTransitionAnimation. Any other
     * value, NONETRANSFORMER included, leaves the current transformer in place.
     */
    public static final int ZOOMTRANSFORMER = 0x00100001;
    public static final int DETHTRANSFORMER = 0x00100002;
    public static final int NONETRANSFORMER = 0x00100003;
    ScrollViewPager mScanViewer;
    WaitAnimView aniView;
    /**
     * Full-size overlay that covers the pager until the first image arrives. It is only created by
     * addFirstLoadBGK, so every use checks it for null first.
     */
    RelativeLayout mLoadingContainer;
    /**
     * Runs mRunable on the looper of the thread that builds the view. Play, Stop, the touch
     * listener and clear all add or remove callbacks on this handler.
     */
    Handler mScrollHandler = new Handler();

    int mInterval = 4000;//自动滑动的间隔
    /**
     * FixedSpeedScroller reads this on every scroll, so a change takes effect on the next page
     * change.
     */
    int mDuration = 1200;//滑动动画的时间

    private LinearLayout dotgroup;
    private ArrayList<View> dots = new ArrayList<View>();
    /**
     * oldPosition is a dot index in 0..mLength-1. currentItem is the pager's virtual position,
     * which can be far larger in loop mode.
     */
    int oldPosition = 0;
    int currentItem = 0;

    /**
     * Stays -1 until setImages runs, so every guard tests mLength > 0 or > 1 before it indexes
     * dots or images.
     */
    int mLength = -1;
    boolean isLoop = false;//是否循环
    LayoutInflater mInflater;
    private OnPageClickListener mOnPageClickListener = null;//条目点击监听

    OnPageChangeListener mChangeListener;//切换页面监听

    boolean mPlaying = false;
    /**
     * Set by clear(), after which onPageSelected ignores events and the adapter drops late Glide
     * results.
     */
    boolean isFinish = false;
    boolean isAni = false;
    boolean isShowDot = false;//点是否显示
    BannerPagerAdapter mViewAdapter;
    /**
     * This same instance is handed to BannerPagerAdapter, so setImages must change its contents in
     * place rather than replace it.
     */
    List<String> mImageList = new ArrayList<>();
    /**
     * Snapshot compared by isHaveContent to skip reloading an unchanged URL set.
     */
    String[] oldImageData;
    /**
     * True while the overlay fade-out runs, so repeated image-loaded callbacks do not restart it.
     */
    boolean isDissAni = false;
    int dotWith = 10;
    int dotHeight = 10;
    int doBottomMargin = 20;//dot距离底部边距离
    int dotLeftMargin = 14;//点之间的间距
    int checkedDrawable = cn.garmevio.communitylib.R.drawable.meet_banner_dot_check;//被选中点背景图片的id
    int uncheckDrawable = cn.garmevio.communitylib.R.drawable.meet_banner_dot_uncheck;//未选中点背景图片的id


    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public interface OnPageChangeListener {
        void onChange(int index);
    }

    /**
     * 设置条目点击监听器
     *
     * @param listener         条目点击监听器
     */
    public void setOnPageClickListener(OnPageClickListener listener) {
        // The listener is only forwarded while the adapter exists. After clear() it is dropped
        // silently.
        if (mViewAdapter != null) {
            mViewAdapter.setOnPageClickListener(listener);
        }
    }

    /**
     * 初始化控件
     */
    private void init(Context ctx) {
        // Steps run in order: the pager is configured with its adapter, page listener and scroller
        // before it is added, then the dot group is added. The dots are the later child, so
        // RelativeLayout draws them over the pager.
        mInflater = LayoutInflater.from(ctx);

        setBackgroundColor(0xffdddddd);

        mScanViewer = new ScrollViewPager(ctx);
        initViewPager();
        setViewPagerScrollSpeed();

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mScanViewer, lp);

        dotgroup = new LinearLayout(ctx);
        dotgroup.setVisibility(INVISIBLE);
        dotgroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp0.addRule(ALIGN_PARENT_BOTTOM);
        lp0.addRule(CENTER_HORIZONTAL);
        addView(dotgroup, lp0);
        int mAppcode = Community.APP_CODE;


    }

    /**
     * 初始化scanviewPager内容
     */
    private void initViewPager() {
        // mTouchListener always returns false, so the pager still receives and handles the
        // gesture.
        mScanViewer.setOnTouchListener(mTouchListener);
        mViewAdapter = new BannerPagerAdapter(getContext(), mImageList);
        mScanViewer.setAdapter(mViewAdapter);

        mScanViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // After clear() the dot list is null, so stray selection events must be ignored
                // here.
                if (!isFinish) {
                    if (mLength > 0) {

                        // Indexing oldPosition is valid because addDotToGroup resets it to 0 each
                        // time the dots are rebuilt.
                        if (null != dots) {
                            dots.get(oldPosition).setBackgroundResource(uncheckDrawable);
                            // position is a virtual page, so % mLength turns it into the dot index.
                            // For 3 images, page 7 lights dot 1.
                            dots.get(position % mLength).setBackgroundResource(checkedDrawable);//当前点选中
                        }
                        oldPosition = position % mLength;
                        // The raw virtual position is kept so that mRunable and scrollToPosition
                        // continue from it.
                        currentItem = position;
                        //通知页面切换
                        if (mChangeListener != null) {
                            mChangeListener.onChange(position % mLength);
                        }
                    }


                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The adapter fires this after every bitmap is applied. The first one fades out the
        // loading overlay, and later ones do nothing while it is hidden or fading.
        mViewAdapter.setOnSomethingListener(new OnSomethingClickListener() {
            @Override
            public void onClick(View v, Object... param) {
                hideLoadingLayout();
            }
        });
    }


    //添加一个背景用来占位
    private void addFirstLoadBGK() {
        // The overlay is added after the pager and the dots, so it covers both. setGradientColor
        // paints its background.
        mLoadingContainer = new RelativeLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mLoadingContainer, lp);

        FrameLayout bgk = new FrameLayout(getContext());
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingContainer.addView(bgk, lp1);


    }

    /**
     * 设置页面切换监听器
     */
    public void setOnPageChangeListener(OnPageChangeListener listener){
        mChangeListener = listener;
    }

    /**
     * 设置否点显示
     */
    public void setDotGroupVisiable(boolean isShow) {
        isShowDot = isShow;
        dotgroup.setVisibility(isShowDot ? View.VISIBLE : View.INVISIBLE);
    }

    //滑动到指定的位置
    public void scrollToPosition(int index){
        // The target skips to the start of the next whole copy of the list, then adds index. For 3
        // images at currentItem 7: 7 % 3 = 1, then 7 + (3 - 1) + 2 = 11, and 11 % 3 = 2. The
        // pager's scroll flag is turned off and turned back on one second later, even when index
        // is out of range.
        try {
            if(mLength > 0 && index < mLength) {
                mScanViewer.setCurrentItem(currentItem + (mLength - currentItem%mLength) + index, false);
            }
            mScanViewer.setScroll(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mScanViewer != null)
                        mScanViewer.setScroll(true);
                }
            },1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A colour of 0 keeps that end's default. Nothing happens until the overlay exists.
     */
    public void setGradientColor(int startC , int endC){
        if(mLoadingContainer != null){
            RectDrawable rb = new RectDrawable();
            int start = 0xfffcdcd3;
            int end = 0xffef7491;
            if(startC != 0){
                start = startC;
            }
            if(endC != 0){
                end = endC;
            }
            rb.setGradientColor(start,end);

            mLoadingContainer.setBackgroundDrawable(null);
            mLoadingContainer.setBackgroundDrawable(rb);
        }

    }

    /**
     * setImages reads isLoop to choose the start item, and getCount depends on it, so call this
     * before setImages.
     */
    public void setLoopOrNot(boolean isMust){
        isLoop = isMust;
        mViewAdapter.setLoop(isLoop);
    }

    /**
     * Only later postDelayed calls use the new interval. A runnable already queued keeps its old
     * delay.
     */
    public void setInterval(int intervalTime){
        mInterval = intervalTime;
    }
    public void setScrollDuration(int duration){
        mDuration = duration;
    }
    public void setTransitionAnimation(int animationType){
        if(animationType == ZOOMTRANSFORMER){
            if (mScanViewer != null) {
                ZoomOutPageTransformer zoop = new ZoomOutPageTransformer();
                mScanViewer.setPageTransformer(true,zoop);
            }
        }
        else if(animationType == DETHTRANSFORMER){
            if (mScanViewer != null) {
                DethPageTransformer zoop = new DethPageTransformer();
                mScanViewer.setPageTransformer(true,zoop);
            }
        }
    }
    public void saveImageUrl(String[] imageUrlArray) {
        oldImageData = imageUrlArray;
    }


    /**
     * Arrays differ when the lengths differ or any element fails equals, compared in order. When
     * they match, the loading overlay is hidden as a side effect.
     */
    public boolean isHaveContent(String[] imageUrlArray) {
        if (oldImageData == null) {
            return false;
        }
        if(oldImageData.length != imageUrlArray.length){
            return false;
        }
        for (int i = 0; i < oldImageData.length; i++) {
            if (!oldImageData[i].equals(imageUrlArray[i])) {
                return false;
            }
        }

        if(mLoadingContainer != null)
            mLoadingContainer.setVisibility(GONE);
        return true;
    }

    /**
     * 设置显示图片的网络地址(数组)
     *
     * @param imageUrls
     */

    public void setImages(String[] imageUrls) {
        // The array is copied into a new list and handed to the list overload, so a null array
        // changes nothing.
        if (imageUrls == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (String url : imageUrls) {
            list.add(url);
        }
        setImages(list);
    }

    /**
     * 设置显示图片的网络地址(集合)
     *
     * @param imageUrls
     */
    public void setImages(List<String> imageUrls) {
        if (imageUrls == null) {
            return;
        }
        // clear plus addAll keeps the list instance the adapter holds, so the adapter sees the new
        // URLs.
        if (mImageList.size() > 0)
            mImageList.clear();
        mImageList.addAll(imageUrls);
        mLength = imageUrls.size();
        mViewAdapter.setLength(mLength);
        setImageToViewPager();
    }

    /**
     * With an empty list the adapter reports one blank page. The pager returns to item 0 and
     * auto-play stops, and no dots are built.
     */
    private void setImageToViewPager() {
        if (mScanViewer == null) {
            return;
        }
        if (mLength <= 0) {
            hideLoadingLayout();
            mScanViewer.getAdapter().notifyDataSetChanged();

            mScanViewer.setCurrentItem(0, false);
            Stop();
            return;
        }

        showLoadingLayout();

        // A new list is created because clear() may have nulled the field, and onPageSelected must
        // index the new dots.
        dots = new ArrayList<>();
        addDotToGroup();

        mScanViewer.getAdapter().notifyDataSetChanged();
        // In loop mode, starting at virtual item mLength, which maps to image 0, leaves whole copies
        // of the list to the left, so looping works in both directions. For 3 images the pager
        // opens on item 3. Without looping the pager opens on item 0.
        mScanViewer.setCurrentItem(isLoop ? mLength : 0, false);
        mViewAdapter.notifyDataSetChanged();
    }

    public void showLoadingLayout() {
        if(mLoadingContainer != null)
            mLoadingContainer.setVisibility(VISIBLE);
    }

    /**
     * Fades the overlay over 100 ms. fillAfter keeps it transparent until onAnimationEnd sets it
     * GONE and re-arms isDissAni.
     */
    public void hideLoadingLayout(){
        if(!isDissAni && mLoadingContainer != null && mLoadingContainer.getVisibility() == VISIBLE){
            isDissAni = true;
            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            aa.setFillAfter(true);
            aa.setDuration(100);
            mLoadingContainer.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isDissAni = false;
                    if(mLoadingContainer != null)
                    mLoadingContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

    }

    /**
     * Fades the whole widget in over 500 ms. isAni drops calls that arrive while a fade is
     * running.
     */
    private void doAlphaAni() {
        if (isAni) {
            return;
        }
        isAni = true;
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa.setDuration(500);
        startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAni = false;

            }
        });
    }

    /**
     * @param width    点的宽度
     * @param bottom 距离底部的间隙
     * @param mid    中间间隙
     */
    public void setDotProperty(int width, int bottom, int mid) {
        // Passing -1 for both drawables keeps the current checked and unchecked backgrounds.
        setDotProperty(width, bottom, mid, -1, -1);
    }

    /**
     * width sets both dimensions, so dots are square. These values only apply when addDotToGroup
     * next runs.
     */
    public void setDotProperty(int width, int bottom, int mid, int checked, int uncheck) {
        dotWith = width;
        dotHeight = width;
        doBottomMargin = bottom;
        dotLeftMargin = mid;
        if(checked != -1)
            checkedDrawable = checked;
        if(uncheck != -1)
            uncheckDrawable = uncheck;
    }

    /**
     * Builds exactly mLength dots, which clear() relies on when it walks the children. Only dots
     * after the first get the left gap. Dot 0 starts checked, which matches oldPosition = 0.
     */
    protected void addDotToGroup() {
        dotgroup.removeAllViews();
        oldPosition = 0;
        for (int i = 0; i < mLength; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utils.getRealPixel2(dotWith), Utils.getRealPixel2(dotHeight));
            if (i > 0) {
                param.leftMargin = Utils.getRealPixel2(dotLeftMargin);
            }
            param.bottomMargin = Utils.getRealPixel2(doBottomMargin);
            View view = new View(getContext());
            if (i == 0) {
                view.setBackgroundDrawable(getResources().getDrawable(checkedDrawable));
            } else {
                view.setBackgroundDrawable(getResources().getDrawable(uncheckDrawable));
            }
            // With a single image every dot background is removed, so no indicator shows.
            if(mLength == 1){
                view.setBackgroundDrawable(null);
            }
            dotgroup.addView(view, param);
            dots.add(view);
        }
    }

    /**
     * 开启循环滚动
     */
    public void Play() {
        // The mPlaying check keeps Play from queuing a second chain. Auto-play needs at least two
        // images.
        if (mPlaying == false && mLength > 1) {
            mPlaying = true;
            mScrollHandler.postDelayed(mRunable, mInterval);
        }
    }

    /**
     * 停止循环滚动
     */
    public void Stop() {
        mPlaying = false;
        mScrollHandler.removeCallbacks(mRunable);
    }
    /**
     * 清除所有资源
     */
    public void clear() {
        // Steps run in order: the adapter is flagged first so pending Glide callbacks return
        // early. Then Glide's memory cache is cleared, dot backgrounds are dropped, the scroll
        // chain is cancelled, and the pager is detached from its adapter.
        isFinish = true;
        if(mViewAdapter != null){
            mViewAdapter.setFinish(isFinish);
        }
        if(getContext() != null)
            Glide.get(getContext()).clearMemory();
        // The loop is bounded by mLength, which matches the child count built by addDotToGroup. It
        // does nothing when mLength <= 0.
        for (int i = 0; i < mLength; i++) {
            dotgroup.getChildAt(i).setBackgroundDrawable(null);
        }

        if (mScrollHandler != null)
            mScrollHandler.removeCallbacks(mRunable);

        if (mScanViewer != null) {
            mScanViewer.setAdapter(null);
            mScanViewer = null;
        }
        if (aniView != null) {
            aniView.stop();
            aniView = null;
        }

        if(dotgroup != null)
            dotgroup.removeCallbacks(mRunable);

        releaseData();
    }
    void releaseData(){
        dots = null;
        mViewAdapter = null;
    }

    //通过反射替换ViewPager的Scroller，以控制滑动动画的时间
    private void setViewPagerScrollSpeed() {
        try {
            // Swaps ViewPager's private mScroller by reflection so every scroll uses mDuration. If
            // the field is missing or inaccessible, the exception is ignored and the default
            // scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mScanViewer.getContext());
            field.set(mScanViewer, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    //主要是解决两个不同方向的滑动冲突    主要想法，利用记录第一个点击点的位置，从而判断是否左右滑动来解决滑动冲突的办法
    float xLast = 0.0f, yLast = 0.0f;//记录第一个点的位置
    /**
     * Updated on each ACTION_MOVE as absolute offsets from the ACTION_DOWN point.
     */
    float xDistance = 0.0f, yDistance = 0.0f;//判断左右运动距离的变量

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A mostly horizontal drag is never intercepted here, so the pager keeps it. For example,
        // down at (100,100) then move to (130,110) gives 30 > 10 and returns false. Other moves
        // use the default RelativeLayout decision.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0.0f;
                xLast = ev.getX();
                yLast = ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance = Math.abs(curX - xLast);
                yDistance = Math.abs(curY - yLast);
                if (xDistance > yDistance) {
                    return false;
                }
        }


        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 缩小淡出的切换效果
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Pages within one width of the centre shrink to at least 0.85 and fade to at least 0.5.
         * At position 0.1 the scale is 0.9 and the alpha is (0.05 / 0.15) * 0.5 + 0.5 ≈ 0.67. At
         * 0.5 they are 0.85 and 0.5.
         */
        private static final float MIN_ALPHA = 0.5f;
        private static final float MIN_SCALE = 0.85f;

        @Override
        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // Off-screen pages only have their alpha set, so scale and translation keep their last
            // values.
            if (position < -1) {
                view.setAlpha(MIN_ALPHA);
            } else if (position <= 1) {
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Shifts a shrunken page back toward the centre by its horizontal margin, less
                    // half the vertical margin.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setAlpha((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) + MIN_ALPHA);
            } else {
                view.setAlpha(MIN_ALPHA);
            }
        }
    }

    /**
     * 景深的切换效果
     */
    public static class DethPageTransformer implements ViewPager.PageTransformer {
        /**
         * The outgoing left page, position -1..0, is shown unchanged. The incoming right page,
         * 0..1, is pinned in place by an opposite translation while it fades and scales from 0.75
         * up to 1. At 0.5 it has alpha 0.5, translation -width/2 and scale 0.5 * 0.25 + 0.75 =
         * 0.875.
         */
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 0) {
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) {
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = (1 - Math.abs(position)) * (1 - MIN_SCALE) + MIN_SCALE;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                view.setAlpha(0);
            }
        }
    }

    /**
     * 固定滑动时间的Scroller
     */
    class FixedSpeedScroller extends Scroller {
        /**
         * Both startScroll overloads ignore the given duration and use the outer mDuration, so
         * taps and auto-scroll animate equally long.
         */
        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Internal adapter used to repeat the list of views
     */
    static class BannerPagerAdapter extends PagerAdapter {
        /**
         * Creates one FrameLayout and ImageView per virtual position and loads mList.get(position
         * % size). Pages are never reused.
         */
        private List<String> mList;
        private int length = -1;
        private Context mContext;
        private OnPageClickListener onPageClickListener;
        private OnSomethingClickListener somethingClickListener;
        private boolean isLoop;
        private boolean isFinish;

        public BannerPagerAdapter(Context context, List<String> list) {
            super();
            mList = list;
            mContext = context;

        }

        @Override
        public int getCount() {
            // Cases: an empty list gives 1, a blank placeholder page. Otherwise the result is
            // length. Loop mode with length > 1 gives Integer.MAX_VALUE. Loop mode with one image
            // stays 1, so a single image never loops.
            int len = ((mList.size() > 0) ? length : 1);
            if(isLoop){
                len = length > 1 ? Integer.MAX_VALUE : len;
            }

            return len;
        }
        public void setFinish(boolean isFinish){
            this.isFinish = isFinish;
        }
        public void setLength(int len) {
            this.length = len;
        }

        public void setLoop(boolean isLoop) {
            this.isLoop = isLoop;
        }

        public void setOnPageClickListener(OnPageClickListener listener) {
            onPageClickListener = listener;
        }
        public void setOnSomethingListener(OnSomethingClickListener something){
            this.somethingClickListener = something;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout continer = new FrameLayout(mContext);
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lllp.gravity = Gravity.BOTTOM;
            continer.addView(imageView, lllp);

            // When length is 0 or -1 the page stays an empty container, which is the placeholder
            // case.
            if(length > 0){

                try{
                    Glide.with(mContext)
                            .asBitmap()
                            .load(mList.get(position%mList.size()))
                            .override(Utils.getRealPixel(720),Utils.getRealPixel(318))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                    if(isFinish)//已销毁时不再处理
                                        return;
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                    lp.gravity = Gravity.BOTTOM;
                                    // Height is scaled so the bitmap spans the screen width at its
                                    // own aspect ratio. A 720x318 bitmap on a 1080-px screen gives
                                    // 1080 * 318 / 720 = 477.
                                    lp.height = (int) (Utils.sScreenW*resource.getHeight()*1f/resource.getWidth());
                                    imageView.setLayoutParams(lp);
                                    imageView.setImageBitmap(resource);
                                    if(somethingClickListener != null)
                                        somethingClickListener.onClick(null);

                                }
                            });
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //条目点击事件处理
                            if (null != onPageClickListener) {
                                // Reports the real image index, not the virtual page position.
                                onPageClickListener.onClickItem(position % mList.size());
                            }

                        }

                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            continer.setTag(position);
            container.addView(continer);
            return continer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            //强制adapter刷新ViewPager
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Fades the dots out over one second. fillAfter keeps them transparent, but visibility is
     * unchanged, so the clearAnimation on ACTION_MOVE brings them back.
     */
    private Runnable dotgroupRunnable = new Runnable() {

        @Override
        public void run() {
            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            aa.setDuration(1000);
            aa.setFillAfter(true);
            dotgroup.startAnimation(aa);
        }
    };

    /**
     * The dots start fading 1.5 s after the finger lifts.
     */
    private void dotgroupDismissAni() {
        dotgroup.postDelayed(dotgroupRunnable, 1500);
    }

    /**
     * Each run smooth-scrolls one page past currentItem, which onPageSelected then updates, and
     * queues itself again. The chain runs until Stop, a touch or clear removes it.
     */
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (mLength > 1 && mScanViewer != null) {
                mScanViewer.setCurrentItem(currentItem + 1, true);
                mScrollHandler.postDelayed(mRunable, mInterval);

            }

        }

    };


    public interface OnPageClickListener {

        void onClickItem(int pos);
    }

   /**
    * ACTION_DOWN only cancels a pending dot fade. ACTION_MOVE halts auto-scroll and shows the
    * dots. Lift or cancel resumes both timers.
    */
   private View.OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (isShowDot) {
                        dotgroup.removeCallbacks(dotgroupRunnable);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // While playing, auto-scroll resumes one interval after the finger lifts or the
                    // gesture is cancelled.
                    mScrollHandler.removeCallbacks(mRunable);
                    if (mPlaying)
                        mScrollHandler.postDelayed(mRunable, mInterval);
                    if (isShowDot) {
                        dotgroupDismissAni();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mScrollHandler.removeCallbacks(mRunable);
                    dotgroup.clearAnimation();
                    if (isShowDot) {
                        dotgroup.setVisibility(VISIBLE);
                    }
                    break;
            }

            return false;
        }
    };

}

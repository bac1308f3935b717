/*
 * Shows a horizontally paging image banner with indicator dots, optional endless looping and timed
 * auto-advance. setImages copies the URLs into the list shared with the inner BannerPagerAdapter,
 * sets the adapter count and calls refreshImages, which rebuilds the dots and positions the pager.
 * The page-change listener keeps currentPosition and the checked dot in step with the pager, and
 * autoScrollTask advances from currentPosition every interval milliseconds. Touches on the pager
 * pause and restart that cycle and show or fade the dots, and a FixedSpeedScroller set by
 * reflection makes each page scroll last scrollDuration milliseconds.
 */
package com.velrivex.common.meetpage.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res2.DrawableIds;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.CircleSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AutoScrollViewPager extends RelativeLayout {

    /**
     * Created on the constructing thread, normally the UI thread, so autoScrollTask runs there.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds between automatic page advances; a new value applies from the next time the
     * task is posted.
     */
    int interval = 4000;
    /**
     * Milliseconds each page scroll takes; FixedSpeedScroller reads it at every scroll start, so a
     * change applies to the next scroll.
     */
    int scrollDuration = 1200;
    private ArrayList<View> dots = new ArrayList();
    BannerPagerAdapter adapter;
    ScrollViewPager viewPager;
    private LinearLayout dotGroup;

    /**
     * Index of the checked dot, set to position modulo imageCount on each page change.
     */
    int currentDot = 0;
    /**
     * Adapter position of the shown page, which can exceed imageCount when looping; autoScrollTask
     * advances from it.
     */
    int currentPosition = 0;
    /**
     * Stays -1 until setImages; zero or less makes the page listener and refreshImages treat the
     * banner as empty.
     */
    int imageCount = -1;
    boolean loopEnabled = false;
    boolean pageChangeSuppressed = false;
    boolean dotGroupVisible = false;

    List<String> imageUrls = new ArrayList<>();

    RelativeLayout overlayLayout;

    /**
     * True while the overlay fade-out runs, so later image loads do not start a second fade.
     */
    boolean overlayHiding = false;

    OnPageSelectedListener pageChangeListener;

    /**
     * Distances and start point of the current gesture, used by onInterceptTouchEvent.
     */
    float deltaX, deltaY;
    float downX, downY;

    /**
     * Dot size and margins in design units that buildDots scales by screen width.
     */
    int dotWidth = 10;
    int dotHeight = 10;
    int dotBottomMargin = 20;
    int dotLeftMargin = 14;

    int dotCheckedRes = DrawableIds.meet_banner_dot_check;
    int dotUncheckedRes = DrawableIds.meet_banner_dot_uncheck;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        this.setBackgroundColor(0xFFDDDDDD);


        viewPager = new ScrollViewPager(context);
        initViewPager();
        // Runs after the adapter is set; if reflection fails the pager keeps its default scroll
        // speed.
        replaceScroller();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.addView(viewPager, lp);

        dotGroup = new LinearLayout(context);
        // Dots stay hidden until setDotGroupVisiable(true).
        dotGroup.setVisibility(View.INVISIBLE);

        dotGroup.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(dotGroup, rlp);

        int themeVersion = CircleSdk.environment;
    }

    // 通过反射替换 ViewPager 的 Scroller，以控制翻页时长
    private void replaceScroller(){

        try {
            // Depends on ViewPager's private field named mScroller; the three exceptions are
            // swallowed, so a missing field just leaves the default scroller.
            Field fieldScroller = ViewPager.class.getDeclaredField("mScroller");
            fieldScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            fieldScroller.set(viewPager, scroller);
        }  catch (NoSuchFieldException ex) {
        }  catch (IllegalArgumentException e) {
        }  catch (IllegalAccessException ee) {
        }
    }

    /**
     * Both startScroll overloads discard the requested duration and use scrollDuration, so swipes
     * and animated setCurrentItem calls take the same time.
     */
    class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    private void initViewPager() {
        viewPager.setOnTouchListener(touchListener);
        // The adapter receives imageUrls itself, so the refills done in setImages are what the
        // adapter reads.
        adapter = new BannerPagerAdapter(this.getContext(), imageUrls);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns before touching dots or listeners while suppression is set.
                if (pageChangeSuppressed) {
                    return;
                }

                // With no images there are no dots to index, and the modulo by imageCount below
                // would throw on zero.
                if (imageCount <= 0) {
                    return;
                }

                if (dots != null) {
                    dots.get(currentDot).setBackgroundResource(dotUncheckedRes);
                    // Example: with 3 images and looping, position 3 checks dot 0 and position 5
                    // checks dot 2.
                    dots.get(position % imageCount).setBackgroundResource(dotCheckedRes);
                }
                currentDot = position % imageCount;
                currentPosition = position;
                if (null != pageChangeListener) {
                    // Listeners receive the image index, not the raw adapter position.
                    pageChangeListener.onPageSelected3(position % imageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first image that finishes loading fades out the overlay.
        adapter.setOnLoadedListener(new VarargsClickListener() {
            @Override
            public void onClick(View v, Object... args) {
                hideOverlay();
            }
        });
    }

    private void refreshImages() {
        if (viewPager == null) {
            return;
        }
        // An empty list clears the dots, resets to page 0 and stops auto scrolling; the adapter
        // still reports one blank page.
        if (imageCount <= 0) {
            hideOverlay();
            dotGroup.removeAllViews();
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(0, false);
            stopAutoScroll();
            return;
        }

        // The overlay is shown before the reload so it covers the pager until the first bitmap
        // arrives.
        showOverlay();
        // A fresh dot list is needed because buildDots appends to it.
        dots = new ArrayList();
        buildDots();

        viewPager.getAdapter().notifyDataSetChanged();
        // When looping, starts at position imageCount, which is image 0, leaving room to swipe
        // backwards. With 3 images, page 3 shows image 0. Otherwise starts at page 0.
        viewPager.setCurrentItem(loopEnabled ? imageCount : 0, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaX = 0;
                deltaY = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                deltaX = Math.abs(curX - downX);
                deltaY = Math.abs(curY - downY);

                // Example: a down at (100,100) and a move to (130,110) give deltaX 30 and deltaY
                // 10, a mostly horizontal move, so false is returned and the event goes on to the
                // pager.
                if (deltaX > deltaY) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {

            // With one image or none there is nothing to advance to, and the task stops
            // rescheduling itself.
            if (imageCount <= 1) {
                return;
            }
            if (viewPager == null) {
                return;
            }

            // Reposting after each advance keeps the cycle going; this private task is posted only
            // here and by the touch listener when a touch ends, so automatic scrolling begins
            // after the first touch is released.
            viewPager.setCurrentItem(currentPosition + 1, true);
            handler.postDelayed(autoScrollTask, interval);
        }
    };

    private Runnable hideDotsTask = new Runnable() {
        @Override
        public void run() {
            // Fades the dots to transparent over one second and keeps them so through fillAfter
            // until a move clears the animation.
            AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            dotGroup.startAnimation(animation);
        }
    };

    private void scheduleHideDots() {
        // Posted on dotGroup so that a touch-down can cancel it with dotGroup.removeCallbacks.
        dotGroup.postDelayed(hideDotsTask, 1500L);
    }

    public void setDotGroupVisiable(boolean visiable) {
        // The flag also decides whether touches show the dots and schedule their hiding.
        dotGroupVisible = visiable;
        this.dotGroup.setVisibility(visiable ? VISIBLE : INVISIBLE);
    }

    /**
     * Changes the adapter count and notifies the adapter.
     */
    public void setLoopOrNot(boolean loop) {
        // The current page is not moved here; refreshImages places a looping pager on page
        // imageCount.
        this.loopEnabled = loop;
        adapter.setLoop(loop);
        adapter.notifyDataSetChanged();
    }

    public void stopAutoScroll() {
        // Only removes a pending advance; nothing here restarts it until the next touch ends.
        handler.removeCallbacks(autoScrollTask);
    }

    public void setImages(List<String> images) {
        if (images == null) {
            return;
        }

        // The list is cleared and refilled rather than replaced because the adapter holds this
        // same list.
        if (imageUrls.size() > 0) {
            imageUrls.clear();
        }
        imageUrls.addAll(images);

        // Example: 3 URLs give imageCount 3 and three dots; an empty list gives 0 and takes the
        // empty branch of refreshImages.
        imageCount = images.size();
        adapter.setCount(imageCount);

        refreshImages();
    }

    public void setImages(String[] images) {
        if (images != null) {
            // Copies the array into a list and uses the list overload; a null array is ignored.
            ArrayList<String> list = new ArrayList<>();
            for (String url : images) {
                list.add(url);
            }
            setImages(list);
        }
    }

    /**
     * Does nothing before the adapter exists; it is created in the constructor, so normally the
     * listener is stored.
     */
    public void setOnPageClickListener(OnItemClickListener listener) {
        if (null == adapter)
            return;
        adapter.setOnItemClickListener(listener);
    }

    public void setOnPageChangeListener(OnPageSelectedListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTransitionAnimation(int type) {
        // 1048577 selects ZoomOutPageTransformer and 1048578 selects DethPageTransformer; any
        // other value leaves the current transformer in place.
        switch (type) {
            case 1048577:
                if (viewPager == null) {
                    return;
                }
                viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                break;
            case 1048578:
                if (viewPager == null) {
                    return;
                }
                viewPager.setPageTransformer(true, new DethPageTransformer());
                break;
            default:
                break;
        }
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    /**
     * Position 0 is the centred page and 1 the page one width to the right; pages leaving to the
     * left stay unchanged while the incoming page fades in, grows and is shifted back so it
     * appears to rise in place.
     */
    public static class DethPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            if (position < -1.0f) {
                page.setAlpha(0.0f);
            } else if (position <= 0.0f) {
                page.setAlpha(1.0f);
                page.setTranslationX(0.0f);
                page.setScaleX(1.0f);
                page.setScaleY(1.0f);
            } else if (position <= 1.0f) {
                page.setAlpha(1.0f - position);
                // The translation cancels the pager's own offset. Example: at position 0.5 the
                // page has alpha 0.5, scale 0.875 and a translationX of minus half its width.
                page.setTranslationX(-position * pageWidth);
                float scaleFactor = 0.75f + (1.0f - Math.abs(position)) * 0.25f;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                page.setAlpha(0.0f);
            }
        }
    }

    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @SuppressLint("NewApi")
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            // Pages outside [-1, 1] get MIN_ALPHA; the negated test also sends NaN here.
            if (position < -1 || !(position <= 1)) {
                page.setAlpha(MIN_ALPHA);
            } else if (position <= 1) {// [-1,1]
                // Example: at position 0.1 the scale is 0.9 and alpha is 0.5 + (0.05 / 0.15) ×
                // 0.5, about 0.67; beyond position 0.15 both stay at their minimums of 0.85 and
                // 0.5.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vMargin = pageHeight * (1 - scaleFactor) / 2;
                float hMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Pulls the shrunken page toward the centre by half the width reduction minus
                    // a quarter of the height reduction.
                    page.setTranslationX(hMargin - vMargin / 2);
                } else {
                    page.setTranslationX(-hMargin + vMargin / 2);
                }

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        }
    }

    protected void buildDots() {
        // Clears the old dots and restarts the checked index at 0, matching the first dot being
        // drawn as checked.
        dotGroup.removeAllViews();
        currentDot = 0;
        for (int i = 0; i < imageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(dotWidth), CommonUtils.scaleByScreenWidth(dotHeight));
            // Only dots after the first get a left margin, so the row has no leading gap.
            if (i > 0) {
                params.leftMargin = CommonUtils.scaleByScreenWidth(dotLeftMargin);
            }
            params.bottomMargin = CommonUtils.scaleByScreenWidth(dotBottomMargin);
            View v = new View(getContext());
            v.setBackgroundDrawable(getResources().getDrawable(i == 0 ? dotCheckedRes : dotUncheckedRes));
            // A single image leaves its dot without a background, so no lone indicator is drawn.
            if (imageCount == 1) v.setBackgroundDrawable(null);
            dotGroup.addView(v, params);
            dots.add(v);
        }
    }

    public void hideOverlay() {

        // Ignores calls while a fade is already running.
        if (overlayHiding) {
            return;
        }

        if (null != overlayLayout && overlayLayout.getVisibility() == View.VISIBLE) {
            // Only a visible overlay is faded; after 100 ms it is set to GONE and the guard is
            // cleared.
            overlayHiding = true;
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(100);

            overlayLayout.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    overlayHiding = false;
                    if (null != overlayLayout) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void showOverlay() {
        if (null != overlayLayout) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns false so the pager still receives and handles each event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (dotGroupVisible) {
                        // Keeps the dots from fading while the finger is down.
                        dotGroup.removeCallbacks(hideDotsTask);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:

                    // Any end of a touch restarts the countdown, so the next automatic advance
                    // comes a full interval after the release.
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, interval);
                    if (dotGroupVisible) {
                        scheduleHideDots();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(autoScrollTask);
                    // Clearing the animation undoes the faded state held by fillAfter.
                    dotGroup.clearAnimation();
                    if (dotGroupVisible) {
                        dotGroup.setVisibility(VISIBLE);
                    }
                    break;
            }
            return false;
        }
    };

    public interface OnPageSelectedListener {
        public void onPageSelected3(int position);
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Pages a list of image URLs and maps each position to a URL with modulo, so a looping adapter
     * can report Integer.MAX_VALUE pages over only a few URLs.
     */
    static class BannerPagerAdapter extends PagerAdapter {

        private VarargsClickListener loadedListener;
        private OnItemClickListener clickListener;

        private List<String> urls;
        private int count = -1;
        private boolean loop;
        private Context context;

        private boolean released;

        public BannerPagerAdapter(Context context, List<String> urls) {
            this.urls = urls;
            this.context = context;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setOnLoadedListener(VarargsClickListener loadedListener) {
            this.loadedListener = loadedListener;
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            this.clickListener = l;
        }

        @Override
        public int getCount() {
            // Example: count 3 with looping gives Integer.MAX_VALUE and without looping 3; with no
            // URLs the answer is 1, a single empty page.
            int realCount = urls.size() > 0 ? count : 1;
            return (loop && this.count > 1) ? Integer.MAX_VALUE : realCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public int getItemPosition(Object object) {

            // Answering POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // live pages, so new URLs show at once.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            FrameLayout layout = new FrameLayout(context);

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            params.gravity = Gravity.BOTTOM;
            layout.addView(imageView, params);
            // Images are loaded only when count is positive; otherwise the page is just an empty
            // ImageView.
            if (count > 0) {
                try {
                    ImageRequestBuilder builder = ImageRequestBuilder.with(context);
                    // The modulo maps large loop positions back to a URL index; for example
                    // position 7 with 3 URLs loads URL 1.
                    builder.load2(urls.get(position % urls.size()));
                    builder.asBitmap2();
                    // Requests a bitmap at 720 × 318 scaled by density, and caches both the source
                    // and the decoded result on disk.
                    builder.override(CommonUtils.scaleByDensity(720), CommonUtils.scaleByDensity(318));
                    builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                    builder.into(new SimpleImageCallback<Bitmap>() {


                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap) {

                                    // Returns without touching the view once released is set.
                                    if (released) {
                                        return;
                                    }

                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                    params.gravity = Gravity.BOTTOM;
                                    // Keeps the bitmap's aspect ratio across the screen's short
                                    // side. Example: a 720 × 318 bitmap on a 1080-pixel short side
                                    // gives a height of 477.
                                    params.height = (int) ((bitmap.getHeight() * CommonUtils.screenShortSide * 1.0f) / (bitmap.getWidth()));

                                    imageView.setLayoutParams(params);
                                    imageView.setImageBitmap(bitmap);

                                    if (loadedListener != null) {
                                        // Tells the owner that an image arrived, which hides the
                                        // overlay.
                                        loadedListener.onClick(null);
                                    }
                                }

                            });

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // Reports the image index, not the adapter position.
                                clickListener.onItemClick(position % urls.size());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tags the page with its adapter position.
            layout.setTag(position);
            container.addView(layout);

            return layout;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }
    }


}

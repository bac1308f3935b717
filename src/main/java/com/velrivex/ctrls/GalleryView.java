/*
 * Shows a horizontally paged carousel of bitmaps decoded from resource ids, with a row of
 * indicator dots and timed auto-advance. setImageRes decodes and crops each image into images and
 * builds one dot per image, and the inner adapter binds those bitmaps to full-size ImageViews in a
 * RecyclerView. currentPosition is shared by the auto-scroll runnable, the swipe listener and
 * updateDots, which moves the highlight from lastPosition to it. The container intercepts every
 * touch, so swipes are read by its own listener instead of the RecyclerView, and each page change
 * goes through smoothScrollToPosition on a layout manager with a fixed per-pixel scroll time.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

public class GalleryView extends RelativeLayout {
    SmoothLinearLayoutManager layoutManager;
    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    Handler handler = new Handler();
    ArrayList<Bitmap> images = new ArrayList<>();
    int currentPosition = 0;
    ArrayList<View> dots = new ArrayList<>();
    LinearLayout dotLayout;
    int imageWidth;
    /**
     * Advances one page and wraps after the last one, so with three images the position runs 0, 1,
     * 2, 0 and so on, one step every scrollInterval milliseconds.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if(++currentPosition >= images.size()) {
                currentPosition = 0;
            }
            recyclerView.smoothScrollToPosition(currentPosition);
            // The task re-posts itself, so it keeps running until a touch-down or a detach removes it.
            handler.postDelayed(autoScrollTask, scrollInterval);
            updateDots();
        }
    };

    boolean touching = false;
    int touchDownX;
    int scrollInterval = 3000;

    /**
     * Turns a drag into at most one page step per gesture and pauses auto-scroll while the finger
     * is down.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int touchX = (int) event.getX();
            if(action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(autoScrollTask);
                touching = true;
                touchDownX = touchX;
            } else if(action == MotionEvent.ACTION_MOVE) {
                if(!touching) {
                    return true;
                }
                int offsetX = touchX - touchDownX;
                // A horizontal travel beyond 50 density-scaled units counts as a swipe; a positive
                // offset (finger moving right) goes to the previous page and a negative one to the
                // next.
                if(offsetX > CommonUtils.scaleByDensity(50)) {
                    scrollBackward(--currentPosition);
                    // Clearing the flag makes later MOVE events return early, so one long drag
                    // cannot step several pages.
                    touching = false;
                } else if(offsetX < -CommonUtils.scaleByDensity(50)) {
                    scrollForward(++currentPosition);
                    touching = false;
                }
            } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Auto-scroll resumes a full interval after the finger lifts or the gesture is
                // cancelled.
                handler.postDelayed(autoScrollTask, scrollInterval);
            }
            return true;
        }
    };

    /**
     * Index of the dot that is currently highlighted, so updateDots can switch it back to gray.
     */
    int lastPosition = 0;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Decodes a resource and trims it to the screen: the status bar height is cut from the top,
     * and the width is capped at imageWidth.
     */
    private Bitmap decodeImage(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        // imageWidth is normally the screen short side set in initViews; only if that is not
        // positive does the first decoded bitmap's width become the cap.
        if(imageWidth <= 0) {
            imageWidth = bitmap.getWidth();
        }

        int topOffset;
        int bottomOffset;
        int cropWidth;
        if(!CommonUtils.isTallScreen()) {
            topOffset = CommonUtils.getStatusBarHeight(getContext());

            cropWidth = imageWidth > bitmap.getWidth() ? bitmap.getWidth() : imageWidth;
            // On screens that are not tall, the kept height also loses the navigation bar height.
            bottomOffset = CommonUtils.getStatusBarHeight(getContext()) + CommonUtils.getNavigationBarHeight(getContext());
        } else {
            topOffset = CommonUtils.getStatusBarHeight(getContext());
            bottomOffset = CommonUtils.getStatusBarHeight(getContext());
            cropWidth = imageWidth > bitmap.getWidth() ? bitmap.getWidth() : imageWidth;
        }

        // For a 1080x2000 bitmap with a 60 px status bar and 120 px navigation bar on a screen
        // that is not tall, rows start at y 60 and the height is 2000 - 180 = 1820; on a tall
        // screen the height is 2000 - 60 = 1940.
        bitmap = Bitmap.createBitmap(bitmap, 0, topOffset, cropWidth, bitmap.getHeight() - bottomOffset);
        return bitmap;
    }

    /**
     * Adds one dot per image; the first starts highlighted, every later one is gray with a left
     * gap, and both sizes scale with screen width.
     */
    private void createDots() {
        for(int i = 0; i < images.size(); ++i) {
            LinearLayout.LayoutParams dotLayoutParam = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(10), CommonUtils.scaleByScreenWidth(10));
            if(i > 0) {
                dotLayoutParam.leftMargin = CommonUtils.scaleByScreenWidth(10);
            }
            View dot = new View(getContext());
            dot.setBackgroundDrawable(getResources().getDrawable(i == 0 ? DrawableIds.intro_page_dot_light : DrawableIds.intro_page_dot_gray));
            // With a single image the dot keeps its space but shows no drawable.
            if(images.size() == 1) {
                dot.setBackgroundDrawable(null);
            }
            dotLayout.addView(dot, dotLayoutParam);
            dots.add(dot);
        }
    }

    private void initViews() {
        // The listener sits on the container; together with onInterceptTouchEvent it receives
        // every touch over the carousel.
        setOnTouchListener(touchListener);
        setBackgroundColor(0xfff0f0f0);
        recyclerView = new RecyclerView(getContext());
        layoutManager = new SmoothLinearLayoutManager(getContext());
        // Must follow construction, since the manager's constructor stores the context that
        // updateSpeed reads.
        layoutManager.updateSpeed();
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);

        //dot
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = CommonUtils.scaleByScreenWidth(256);
        dotLayout = new LinearLayout(getContext());
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(dotLayout, params);

        // Caps the crop width in decodeImage, so it has to be set before setImageRes runs.
        imageWidth = CommonUtils.screenShortSide;
    }

    /**
     * Moves the highlight from lastPosition to currentPosition; with zero or one dot there is
     * nothing to switch.
     */
    private void updateDots() {
        if(dots.size() <= 1) {
            return;
        }
        dots.get(lastPosition).setBackgroundResource(DrawableIds.intro_page_dot_gray);
        dots.get(currentPosition).setBackgroundResource(DrawableIds.intro_page_dot_light);
        lastPosition = currentPosition;
    }

    /**
     * Callers have already incremented currentPosition; past the last page it is pulled back to
     * the last index and no scroll happens.
     */
    private void scrollForward(int targetPosition) {
        if(targetPosition >= images.size()) {
            currentPosition = images.size() - 1;
            return;
        }
        recyclerView.smoothScrollToPosition(targetPosition);
        updateDots();
    }

    /**
     * Mirror of scrollForward: a position below zero is reset to 0 and no scroll happens.
     */
    private void scrollBackward(int targetPosition) {
        if(targetPosition < 0) {
            currentPosition = 0;
            return;
        }
        recyclerView.smoothScrollToPosition(targetPosition);
        updateDots();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends all touch events to this view's listener, so the RecyclerView never
        // drags pages itself.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a re-attach from queuing a second copy of the task; the first
        // advance waits 5000 ms, later ones scrollInterval.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    public void setDotVisible(boolean visible) {
        dotLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Appends to the existing images and dots rather than replacing them.
     */
    public void setImageRes(ArrayList<Integer> resIds) {
        for(int i = 0; i < resIds.size(); ++i) {
            images.add(decodeImage(resIds.get(i)));
        }
        createDots();
    }

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new MyViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The item count equals images.size(), so for every bound position the modulo leaves
            // the index unchanged.
            holder.imageView.setImageBitmap(images.get(position % images.size()));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Makes smooth scrolls take a set time per pixel instead of the default speed.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {

        private Context context;
        private float speedFactor = 0.03f;

        public void updateSpeed() {
            // Sets the factor to density times 0.15, which calculateSpeedPerPixel divides by
            // density again, giving 0.15 ms per pixel on any screen; before this call the factor
            // is 0.03.
            speedFactor = context.getResources().getDisplayMetrics().density * 0.15f;
        }

        public SmoothLinearLayoutManager(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller reads this as milliseconds per pixel, so after
                    // updateSpeed a 1080 px page scroll takes about 1080 * 0.15 = 162 ms.
                    return speedFactor / displayMetrics.density;
                }

                @Nullable
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return SmoothLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}

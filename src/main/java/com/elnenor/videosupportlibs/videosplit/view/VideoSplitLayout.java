/*
 * Shows a horizontally scrolling strip of video thumbnails under a fixed centre marker and lets
 * the user place or remove split points at the marked time. setVideoInfoList must run first: it
 * sizes the frames, builds the cell list and then creates the RecyclerView, adapter and scroll
 * listener that the other public methods use. onSizeChanged starts the BitmapLoader for the frame
 * cells; each decoded bitmap is saved through ImageCache, and the save callback redraws the
 * matching cell. insertCell and deleteSelected change the shared cells list, and the custom item
 * animator then reports the shifted segment to the OnItemSelectedListener.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videosupportlibs.VideoSupportIds;
import com.elnenor.videosupportlibs.timeline.ClipInfo;
import com.elnenor.videosupportlibs.f.BitmapLoader;
import com.elnenor.videosupportlibs.g.FileUtils2;
import com.elnenor.videosupportlibs.g.TimeFormatUtils;
import com.elnenor.videosupportlibs.videosplit.HeadFooterEnableAdapter;
import com.elnenor.videosupportlibs.videosplit.ImageCache;
import com.elnenor.videosupportlibs.videosplit.OnItemSelectedListener;
import com.elnenor.videosupportlibs.videosplit.SplitTime;
import com.elnenor.videosupportlibs.videosplit.model.BaseSplitItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frame cells are one second of video each; two edge cells pad the strip so its start and end can
 * be scrolled under the centre marker.
 */
public class VideoSplitLayout extends FrameLayout {
    /**
     * All sizes are pixels from ScreenUtils2.getRealPixel; insertWidth is the width of one
     * split-point cell, and totalWidth is the scrollable width of the frames, set in
     * setVideoInfoList.
     */
    protected int thumbWidth, thumbHeight, edgeMargin, insertWidth, totalWidth, frameCount;
    protected RecyclerView recyclerView;
    protected long totalDuration;
    private ClipInfo selectedVideo;
    private SplitLayoutCallback splitCallback;
    /**
     * False while the strip is driven by playback through scrollToProgress; a touch move past the
     * touch slop sets it back to true.
     */
    private boolean scrollByUser = true;
    /**
     * True when no split point is selected; its negation is passed to the callbacks as
     * showTimeGroup.
     */
    private boolean selectionCleared = true;
    private ImageView centerIcon;
    private List<ClipInfo> videoInfos = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private CellAdapter adapter;
    private DefaultItemAnimator itemAnimator;
    /**
     * Maps the temp-file key of each saved thumbnail to its request, so the save callback can find
     * the cell to redraw.
     */
    private Map<String, BitmapLoader.LoadRequest> cellsByPath = new HashMap<>();
    /**
     * Positions in this list are used directly as adapter positions: index 0 is the head edge cell
     * and the last index is the tail edge cell.
     */
    private List<ThumbCell> cells = new ArrayList<>();
    private BaseSplitItem splitConfig;
    private BitmapLoader thumbLoader;
    private int leftPadding;
    private OnItemSelectedListener selectionListener;
    private long selectionTime, frameDurationMs;
    private TextView timeText;
    private int lastScrollX;
    private boolean selectionCallbackPending, insertPending;
    private ImageCache bitmapCache;
    /**
     * Runs when ImageCache finishes writing a thumbnail; with refresh set every item is redrawn,
     * otherwise only the cell found for that key.
     */
    private ImageCache.SaveCallback loadListener = new ImageCache.SaveCallback() {
        @Override
        public void onSaved(String url, boolean refresh) {
            if (cellsByPath.get(url) != null) {
                BitmapLoader.LoadRequest entity = cellsByPath.get(url);
                int pos = cells.indexOf(entity);
                if (pos != -1) {
                    cells.set(pos, (ThumbCell) entity);
                }
                if (refresh) {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                } else {
                    adapter.notifyItemChanged(pos);
                }
            }
        }

        @Override
        public void onSaveFailed(String url) {
            // A failed save only logs; the cell keeps its dark placeholder because its tag file
            // does not exist.
            Log.i("VideoSplitLayout", "fail to load" + url);
        }
    };
    /**
     * Tail spacer view, captured when the last adapter item is bound so its width can be adjusted
     * once the last frame is laid out.
     */
    private View tailView;
    private SplitPointView selectedView;
    /**
     * Time of the most recent split, given to addSegment by the item animator and used as the
     * start time of the new right-hand half cell.
     */
    private long lastSplitTime;
    /**
     * Horizontal shift, in pixels, caused by the pending insert or delete; equal to insertWidth
     * while one is in progress and reset to 0 after the animation pass.
     */
    private int pendingOffset;
    private List<Integer> insertPositions = new ArrayList<>();
    /**
     * Adapter position of the selected split point, or -1; insertCell also uses it to hold the
     * position of the newly inserted split point until the animator consumes it.
     */
    private int selectedPosition = -1;
    /**
     * X coordinate of the centre marker; the split time and the split of the frame under it are
     * measured against this value.
     */
    private int centerX;
    private int lastFrameWidth;
    /**
     * True from the start of an insert or delete animation until an add or remove finishes;
     * insertCell and deleteSelected do nothing while it is set.
     */
    private boolean animating;

    /**
     * The config supplies the label for the thumbnail temp files and the index passed to the
     * scroll listener.
     */
    public VideoSplitLayout(Context context, BaseSplitItem config) {
        super(context);
        splitConfig = config;
        initDimens();
        initBitmapCache();
    }

    /**
     * 加载图片成功
     */
    private void cacheBitmap(BitmapLoader.LoadRequest entity, Bitmap bitmap, boolean fit) {
        if (bitmap != null) {
            // The key is a new temp path, and it is also stored as the cell tag, because
            // onBindViewHolder only loads an image once a file exists at that tag.
            String key = FileUtils2.createTempPath(splitConfig.label);
            entity.tag = key;
            bitmapCache.saveBitmap(key, bitmap, fit);
            cellsByPath.put(key, entity);
        }
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnails(final List<? extends BitmapLoader.LoadRequest> requests) {
        // The loader is created once and reused; later calls only swap its request list before
        // starting it again.
        if (thumbLoader == null) {
            thumbLoader = new BitmapLoader(5, requests, new BitmapLoader.LoadCallback() {
                @Override
                public void onDecoded(final BitmapLoader.LoadRequest request, final Bitmap bitmap) {
                    // Decoding finishes off the UI thread, so caching and the adapter update are
                    // posted to the RecyclerView to run on the UI thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheBitmap(request, bitmap, false);
                        }
                    });
                }
            });
        } else {
            thumbLoader.replaceRequests(requests);
        }
        thumbLoader.start(false);
    }

    /**
     * 根据分段长度生成帧以及距离
     *
     * @return 生成的缩略图请求
     */
    private List<BitmapLoader.LoadRequest> buildCells(List<? extends ClipInfo> infoList) {
        // Numbering starts at 1 because the adapter inserts the head edge cell at index 0.
        int order = 0;
        List<BitmapLoader.LoadRequest> requests = new ArrayList<>();
        for (ClipInfo info : infoList) {
            long duration = info.getSelectDuration();
            // Each clip gives getThumbFrameCount cells, one per second; e.g. a 2500 ms clip with 3
            // frames gives cells at 0, 1000 and 2000 ms.
            for (int i = 0, count = info.getThumbFrameCount(); i < count; i++) {
                ThumbCell request = new ThumbCell(++order, thumbWidth);
                request.duration = duration;
                request.path = info.getClipPath();
                request.priority = requests.size();
                request.index = order;
                request.width = thumbWidth;
                request.height = thumbHeight;
                // The frame time is clamped so no cell points past the clip's selected duration.
                request.timeMs = i * 1000L > duration ? duration : i * 1000L;
                requests.add(request);
                // Every request is also appended to cells, so the adapter list and the load
                // requests share the same objects.
                cells.add(request);
            }
        }
        return requests;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Custom RecyclerView so that scrolling follows the finger only and so touch moves are
        // reported as time changes.
        recyclerView = new RecyclerView(getContext()) {

            private float lastX;

            @Override
            public boolean fling(int velocityX, int velocityY) {
                // Returning false without calling super skips the fling, so the strip stops as
                // soon as the finger lifts.
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                boolean ret = super.onTouchEvent(e);
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = e.getX();
                        // Claiming ACTION_DOWN keeps the move and up events coming to this view.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(e.getX() - lastX);
                        if (dx >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            scrollByUser = true;
                        }
                    // ACTION_MOVE falls through to this case, so onTimeChanged fires on every move
                    // as well as on release.
                    case MotionEvent.ACTION_UP:
                        if (splitCallback != null) {
                            splitCallback.onTimeChanged(selectionTime);
                        }
                        break;
                }
                return ret;
            }
        };
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setItemAnimator(
                itemAnimator = new DefaultItemAnimator() {
                    private int moveXOffset;
                    private boolean insertingFront;

                    @Override
                    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                        int pos = holder.getAdapterPosition();
                        // For an insert, the first moving holder left of the new split point
                        // triggers addSegment once, after which selectedPosition is cleared.
                        if (insertPending && pos < selectedPosition - 1 && !animating) {
                            animating = true;
                            insertPending = false;
                            selectionListener.addSegment(pendingOffset, selectedPosition, lastSplitTime);
                            selectedPosition = -1;
                        } else if (selectionCallbackPending) {
                            int distance = fromX - toX;
                            // For a delete, a negative distance means the holder moves right, so
                            // the recorded offset is the removed width; otherwise the first
                            // leftward move distance of a holder before the split point is kept.
                            if (insertingFront = distance < 0) {
                                if (!animating) {
                                    moveXOffset = -pendingOffset;
                                    animating = true;
                                }
                            } else if (pos < selectedPosition - 1 && !animating) {
                                moveXOffset = moveXOffset == 0 ? distance : moveXOffset;
                                animating = true;
                            }
                        }
                        return super.animateMove(holder, fromX, fromY, toX, toY);
                    }

                    @Override
                    public void onAddFinished(RecyclerView.ViewHolder item) {
                        super.onAddFinished(item);
                        // Only programmatic changes report completion here; during user scrolling
                        // the callback is skipped.
                        if (splitCallback != null && !scrollByUser) {
                            splitCallback.onCellsChanged(true);
                        }
                        animating = false;
                    }

                    @Override
                    public void onRemoveFinished(RecyclerView.ViewHolder item) {
                        super.onRemoveFinished(item);
                        animating = false;
                        if (splitCallback != null) {
                            // After a removal the callback learns whether the centre position is
                            // free for a new split and whether a split point is still selected.
                            splitCallback.onScrollStateChanged2(selectionListener.isFreePosition(true), !selectionCleared);
                        }
                    }

                    @Override
                    public void runPendingAnimations() {
                        super.runPendingAnimations();
                        // The delete offset is applied after all moves have been collected, then
                        // the pending values are cleared for the next change.
                        if (selectionCallbackPending) {
                            selectionCallbackPending = false;
                            selectionListener.removeSegment(-pendingOffset, selectedPosition, moveXOffset);
                        }
                        moveXOffset = 0;
                        selectedPosition = -1;
                        pendingOffset = 0;
                    }
                }
        );
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Height is fixed and width wraps content; stacking from the end is followed by a single
        // scroll to position 0 after the first layout.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils2.getRealPixel(264), Gravity.BOTTOM);
        recyclerView.setLayoutParams(params);
        addView(recyclerView);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(true);
        adapter = new CellAdapter(getContext(), cells);
        recyclerView.setAdapter(adapter);
        // The listener turns the scroll offset into a time within the first clip's selected
        // duration, using totalWidth as the scrollable length.
        selectionListener = new OnItemSelectedListener(totalWidth, selectedVideo.getSelectDuration(), splitConfig.index) {
            @Override
            protected void onStateChanged(boolean dragging) {
                if (splitCallback != null) {
                    splitCallback.onSelectionChanged(dragging);
                }
            }

            @Override
            protected void onPositionUpdated(boolean dragging, long time) {
                selectionTime = time;
                if (scrollByUser) {
                    // A user scroll deselects any selected split point by clicking it, which
                    // toggles it off through its click listener.
                    if (selectedPosition != -1) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                        if (view != null) {
                            view.performClick();
                        }
                    }
                    // Stores the scroll offset matching the current time, e.g. 910 units at 2500
                    // of 5000 ms gives 455, so scrollToProgress computes its next delta from here.
                    lastScrollX = (int) (selectionListener.getUnitCount() * (time * 1.0f / selectedVideo.getSelectDuration()));
                }
                String timeStr = TimeFormatUtils.formatSeconds(time);
                timeText.setText(timeStr);
                if (splitCallback != null) {
                    // canScrollHorizontally(1) tells the callback whether the strip can still move
                    // further right.
                    splitCallback.onProgressUpdated(scrollByUser, dragging, time, recyclerView.canScrollHorizontally(1));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && splitCallback != null) {
                    splitCallback.onScrollIdle();
                }
            }
        };
        recyclerView.addOnScrollListener(selectionListener);
        // Runs once after the first layout and removes itself, so later layouts keep the user's
        // scroll position.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.scrollToPosition(0);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The split marker sits centred at the bottom above the time text, both drawn over the
        // strip.
        centerIcon = new ImageView(getContext());
        centerIcon.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params2.bottomMargin = ScreenUtils2.getRealPixel(83);
        centerIcon.setLayoutParams(params2);
        addView(centerIcon);
        centerIcon.setImageResource(VideoSupportIds.video_split_tool);
        //时间文本
        timeText = new TextView(getContext());
        FrameLayout.LayoutParams params3 = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params3.bottomMargin = ScreenUtils2.getRealPixel(25);
        timeText.setLayoutParams(params3);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setTextColor(0xffffffff);
        String timeStr = TimeFormatUtils.formatSeconds(0);
        timeText.setText(timeStr);
        addView(timeText);
    }

    /**
     * 初始化尺寸
     */
    private void initDimens() {
        // One thumbnail stands for 1000 ms of video.
        frameDurationMs = 1000;
        thumbHeight = ScreenUtils2.getRealPixel(181);
        thumbWidth = ScreenUtils2.getRealPixel(91);
        edgeMargin = ScreenUtils2.getRealPixel(10);
        insertWidth = ScreenUtils2.getRealPixel(92);
        // Centre of the screen less the edge margin, e.g. (1080 - 10) / 2 = 535.
        centerX = (ScreenUtils2.screenWidth - edgeMargin) / 2;
    }

    /**
     * 初始化缓存
     */
    private void initBitmapCache() {
        bitmapCache = new ImageCache();
        bitmapCache.setCallback(loadListener);
    }

    /**
     * 重新加载缩略图
     */
    private void reloadCells() {
        // Rebuilds the frame cells from the stored clips; split points and edge cells are not
        // recreated here.
        cells.clear();
        buildCells(videoInfos);
    }


    public void release() {
        if (thumbLoader != null) {
            // Stops the loader, detaches the item animator so no further animator callbacks reach
            // the listener, then frees the saved bitmaps and Glide's memory cache.
            thumbLoader.release();
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
        }
        bitmapCache.release();
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Only acts while playback drives the strip; user scrolling leaves the position alone.
     */
    public void scrollToProgress(float progress) {
        int dx = 0;
        if (!scrollByUser) {
            // When the listener reports a segment end, the strip animates forward by the current
            // segment's length over 500 ms instead of following progress.
            if (selectionListener.findSegmentEnd() != -1) {
                if (splitCallback != null) {
                    splitCallback.onCellsChanged(false);
                }
                final ValueAnimator scroller = ValueAnimator.ofInt(0, selectionListener.getCurrentSegmentLength());
                scroller.setDuration(500);
                scroller.start();
                scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // Separate from the outer field: it tracks the animated value so each frame
                    // scrolls only the difference, with backward steps dropped.
                    private int lastScrollX;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int temp = (int) animation.getAnimatedValue();
                        int dx = temp - lastScrollX;
                        lastScrollX = temp;
                        if (dx < 0) {
                            dx = 0;
                        }
                        recyclerView.scrollBy(dx, 0);
                    }
                });
                scroller.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (splitCallback != null) {
                            splitCallback.onCellsChanged(true);
                        }
                        scroller.removeAllListeners();
                    }
                });
            } else {
                // Otherwise scrolls by the gap between the target and the last offset, e.g.
                // progress 0.5 of 910 units is 455, so from 400 it scrolls 55.
                dx = (int) (progress * selectionListener.getUnitCount()) - lastScrollX;
                lastScrollX = (int) (progress * selectionListener.getUnitCount());
                recyclerView.scrollBy(dx, 0);
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * True while a split point is selected or while an insert has not yet been consumed by the
     * animator.
     */
    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    /**
     * Asks the listener whether the centre position may take a new split point.
     */
    public boolean isSplittable() {
        return selectionListener.isFreePosition(false);
    }

    /**
     * Resets the stored offset to the listener's real offset so the next scrollToProgress delta
     * starts from where the strip actually is.
     */
    public void syncScrollOffset() {
        lastScrollX = selectionListener.getScrollOffset();
    }

    /**
     * Removes the selected split point and merges the two halves around it back into one cell.
     */
    public void deleteSelected() {
        if (animating) {
            return;
        }
        // 点击选中视图可能会重置 selectedPosition，先保存
        int position = selectedPosition;
        if (position != -1) {
            //屏幕上删除一个单位的宽度
            pendingOffset = insertWidth;
            // If the split point is on screen the removal waits for the item animator; otherwise
            // it is deselected by click and the shift is reported directly below.
            View view = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
            boolean needWait = false;
            if (view != null) {
                view.setSelected(false);
                needWait = true;
            } else {
                selectedView.performClick();
                needWait = false;
            }
            // i is the left half and end is the right half of the split frame.
            int i = position - 1;
            int end = position + 1;
            if (i >= 1 && i < cells.size() - 1) {
                BitmapLoader.LoadRequest toRemove = cells.get(i);
                // Merged width is the left width plus the right width, e.g. 45 + 46 = 91; if the
                // right half has no stored width the full thumbWidth is used.
                int width = (int) toRemove.extras.get("widthKey");
                BitmapLoader.LoadRequest removed = cells.get(end);
                if (removed != null) {
                    if (removed.extras.containsKey("widthKey")) {
                        width += (int) removed.extras.get("widthKey");
                    } else {
                        width = thumbWidth;
                    }
                    toRemove.extras.put("widthKey", width);
                }
            }
            // The two removals at the same index drop the split point and then the right half that
            // slid into its place; the tail edge cell is never removed.
            if (end > 1 && end < cells.size() - 1) {
                selectionCallbackPending = true;
                cells.remove(position);
                cells.remove(position);
                adapter.notifyItemChanged(i);
                adapter.notifyItemRangeRemoved(position, 2);
            }
            // With no animation to wait for, the shift is applied at once and the pending state
            // cleared.
            if (!needWait && splitCallback != null) {
                selectionListener.removeSegment(-pendingOffset, position, -1);
                selectionCallbackPending = false;
                selectedPosition = -1;
                pendingOffset = 0;
                splitCallback.onCellsChanged(true);
            }
        }

    }

    /**
     * Inserts a split point at the centre marker and splits the frame under it into a
     * right-aligned left half and a left-aligned right half.
     */
    public void insertCell() {
        if (animating) {
            return;
        }
        if (isSplittable()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Finds the cell under the horizontal centre of the strip; with none, position 0 is
            // used and the split point goes after the head cell.
            View view = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, 0);
            int position = 0;
            long splitTime = selectionListener.getPosition();
            if (view != null) {
                position = recyclerView.getChildAdapterPosition(view);
            }
            selectedPosition = position + 1;
            pendingOffset = insertWidth;
            // A position beyond the list end would make the add throw, so nothing is inserted.
            if (selectedPosition > cells.size()) {
                return;
            }
            insertPositions.add(selectedPosition);
            ThumbCell cell = new ThumbCell(selectedPosition, insertWidth);
            cell.isSplitPoint = true;
            cell.splitTime = splitTime;
            cells.add(selectedPosition, cell);
            int previous = selectedPosition - 1;
            int next = selectedPosition + 1;
            int width2 = 0;
            BitmapLoader.LoadRequest old = cells.get(previous);
            // The head edge cell is not split; for a frame cell the split time and right alignment
            // are set on it.
            if (previous > 0) {
                lastSplitTime = splitTime;
                old.timeMs = splitTime;
                old.extras.put("layoutKey", VideoSplitCell.LayoutStyle.ALIGN_RIGHT);
                View child = layoutManager.findViewByPosition(position);
                if (child != null) {
                    // The left half keeps the part left of the centre and the right half the rest,
                    // e.g. left 400, centreX 445 and width 91 give 45 and 46.
                    width2 = centerX - child.getLeft();
                    old.extras.put("widthKey", width2);
                    width2 = child.getWidth() - width2;
                    adapter.notifyItemChanged(previous);
                }
            }
            // The right half copies the left half's request, so it loads the same clip path but
            // starts at the split time.
            if (next < cells.size() && videoInfos.size() > 0) {
                ThumbCell newCell = new ThumbCell();
                newCell.copyFrom(old);
                newCell.width2 = width2;
                cells.add(next, newCell);
                newCell.timeMs = lastSplitTime;
                newCell.index = next;
                newCell.extras.put("layoutKey", VideoSplitCell.LayoutStyle.ALIGN_LEFT);
                if (width2 != 0) {
                    newCell.extras.put("widthKey", width2);
                }
                // The flag makes the item animator call addSegment once the inserted cells push
                // the others aside.
                insertPending = true;
                adapter.notifyItemRangeInserted(selectedPosition, 2);
            }
        }
    }

    /**
     * Each split point yields its index in the cell list, counting the head edge cell at 0, with
     * the time it was inserted at.
     */
    public List<SplitTime> getSplitTime() {
        List<SplitTime> result = new ArrayList<>();
        for (ThumbCell cell : cells) {
            if (cell.isSplitPoint) {
                result.add(new SplitTime(cells.indexOf(cell), cell.splitTime));
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Thumbnails load only once the view has a size; the head and tail edge cells are left out
        // since they carry no image.
        if (w != 0 && h != 0) {
            List<BitmapLoader.LoadRequest> entities = new ArrayList<>();
            entities.addAll(cells);
            if (entities.size() > 1) {
                entities.remove(0);
                entities.remove(entities.size() - 1);
            }
            loadThumbnails(entities);
        }
    }

    public void setScrollByUser(boolean scrollByUser) {
        this.scrollByUser = scrollByUser;
    }

    /**
     * 设置分割布局回调
     */
    public void setSplitLayoutCallback(SplitLayoutCallback callback) {
        this.splitCallback = callback;
    }

    /**
     * 设置分段信息，可能是多个视频
     * 开放的接口
     */
    public void setVideoInfoList(List<? extends ClipInfo> infoList) {
        videoInfos.clear();
        videoInfos.addAll(infoList);
        totalDuration = 0;
        frameCount = 0;
        for (ClipInfo info : videoInfos) {
            // Frame count per clip is ceil(duration / 1000), e.g. 2500 ms gives 3 frames.
            long duration = info.getSelectEndTime() - info.getSelectStartTime();
            totalDuration += duration;
            info.setThumbFrameCount((int) Math.ceil(duration * 1.0f / frameDurationMs));
            frameCount += info.getThumbFrameCount();
        }
        // The first clip drives the time range of the scroll listener and the tail frame width.
        if (infoList.size() > 0) {
            selectedVideo = infoList.get(0);
        }
        // The last frame is a fraction of a thumbnail for a partial second, e.g. 2500 ms and 91 px
        // give 500/1000 × 91 = 45 px; a whole number of seconds keeps full width.
        lastFrameWidth = selectedVideo.getSelectDuration() % 1000 == 0 ?
                thumbWidth : (int) (selectedVideo.getSelectDuration() % 1000 * 1.0f / 1000 * thumbWidth);
        leftPadding = centerX;
        // Full frames before the last plus the partial last one, e.g. 2 × 91 + 45 = 227.
        totalWidth = (frameCount - 1) * thumbWidth + lastFrameWidth;
        reloadCells();
        initViews();
    }

    /**
     * Adapter over the shared cells list, adding head and tail spacers and choosing a view per
     * cell role.
     */
    private class CellAdapter extends HeadFooterEnableAdapter<ThumbCell> {


        public CellAdapter(Context context, List<ThumbCell> items) {
            super(context, items);
        }

        @Override
        protected void init() {
            // The head spacer is centreX wide so the first frame starts under the marker; the tail
            // spacer starts at leftPadding and is resized later.
            headWidth = centerX;
            ThumbCell cell = new ThumbCell(0, thumbWidth);
            cell.isEdge = true;
            items.add(0, cell);
            footerWidth = leftPadding;
            cell = new ThumbCell(items.size() - 1, thumbWidth);
            cell.isEdge = true;
            items.add(cell);
            itemHeight = thumbHeight;
        }

        @Override
        public int getItemViewType(int position) {
            ThumbCell cell = items.get(position);
            if (position == 0) {
                return 0;
            } else if (position == items.size() - 1) {
                return 1;
            } else if (cell.isSplitPoint) {
                return 2;
            } else if (position == 1 || position == items.size() - 2) {
                return 3;
            }
            return 4;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View child = holder.itemView;
            ThumbCell cell = items.get(position);
            // Frame cells and split points take the first branch; edge cells that are not split
            // points take the last.
            if (!cell.isEdge || cell.isSplitPoint) {
                if (!cell.isSplitPoint) {
                    VideoSplitCell videoCell = (VideoSplitCell) child;
                    Map<String, Object> extras = cell.extras;
                    VideoSplitCell.LayoutStyle layout = VideoSplitCell.LayoutStyle.NORMAL;
                    if (extras.containsKey("layoutKey")) {
                        layout = (VideoSplitCell.LayoutStyle) extras.get("layoutKey");
                    }
                    int width = -1;
                    if (extras.containsKey("widthKey")) {
                        width = (int) extras.get("widthKey");
                    }
                    int _width = 0;
                    // The first frame is left-aligned and the last right-aligned; a width stored
                    // by a split overrides the default, and for the last frame it also updates
                    // lastFrameWidth.
                    if (position == 1) {
                        _width = width == -1 ? thumbWidth : width;
                        layout = VideoSplitCell.LayoutStyle.ALIGN_LEFT;
                        videoCell.getLayoutParams().width = _width;
                    } else if (position == items.size() - 2) {
                        lastFrameWidth = width == -1 ? lastFrameWidth : width;
                        _width = width;
                        layout = VideoSplitCell.LayoutStyle.ALIGN_RIGHT;
                    } else {
                        _width = width == -1 ? thumbWidth : width;
                        layout = VideoSplitCell.LayoutStyle.NORMAL;
                        videoCell.getLayoutParams().width = _width;
                    }
                    int drawWidth = -1;
                    // A thumbnail is drawn only when its cached file exists; the width the cell
                    // reports is kept in width2.
                    if (FileUtils2.fileExists(cell.tag)) {
                        if (position == 1) {
                            drawWidth = videoCell.layoutCell(VideoSplitCell.LayoutStyle.ALIGN_LEFT, thumbWidth, 0);
                        } else if (position == items.size() - 2) {
                            videoCell.getLayoutParams().width = lastFrameWidth;
                            drawWidth = videoCell.layoutCell(VideoSplitCell.LayoutStyle.ALIGN_RIGHT, lastFrameWidth, selectedVideo.getSelectDuration());
                            videoCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (tailView != null) {
                                        // Resizes the tail spacer so the clip's end can reach the
                                        // marker, e.g. 535 - (91 - 45) + 10 = 499.
                                        leftPadding = (ScreenUtils2.screenWidth - edgeMargin) / 2 - (videoCell.getWidth() - lastFrameWidth) + edgeMargin;
                                        tailView.getLayoutParams().width = leftPadding;
                                        tailView.requestLayout();
                                        videoCell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });
                        } else {
                            drawWidth = videoCell.layoutCell(layout, _width, cell.timeMs);
                        }
                        videoCell.setImgBackgroundColor(0);
                        Glide.with(child.getContext()).load(cell.tag).override(thumbWidth, thumbHeight).into(videoCell.imageView);
                        if (drawWidth != -1) {
                            cells.get(position).width2 = drawWidth;
                        }
                    } else {
                        // Without a cached file the cell shows a dark placeholder and no image.
                        videoCell.setImgBackgroundColor(0xff222222);
                        videoCell.imageView.setImageBitmap(null);
                        videoCell.layoutCell(layout, _width, cell.timeMs);
                    }
                } else {
                    //分割点，点击切换选中状态
                    SplitPointView pointView = (SplitPointView) child;
                    if (cell.isSelected) {
                        pointView.setSelected(true);
                    } else {
                        pointView.setSelected(false);
                    }
                    // The split point fades in over 100 ms each time it is bound.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(pointView, ALPHA, 0, 1.0f);
                    animator.setDuration(100);
                    animator.start();
                    pointView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean soleSelect = false;
                            // Selecting a split point clears the previous one, both its view and
                            // its model flag, so only one stays selected.
                            if ((soleSelect = !v.isSelected())) {
                                selectedView = pointView;
                                v.setSelected(true);
                                int clickedPosition = layoutManager.getPosition(v);
                                if (selectedPosition != clickedPosition
                                        && selectedPosition != -1) {
                                    View view = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                                    if (view != null) {
                                        view.setSelected(false);
                                    }
                                    items.get(selectedPosition).isSelected = false;
                                }
                                selectedPosition = clickedPosition;
                                selectionCleared = false;
                            } else {
                                selectedPosition = -1;
                                v.setSelected(false);
                                selectionCleared = true;
                            }
                            // The model flag mirrors the view so a rebound view shows the same
                            // state.
                            cell.isSelected = v.isSelected();
                            if (splitCallback != null) {
                                splitCallback.onUserSelection(soleSelect);
                            }
                        }
                    });
                }
            } else {
                // Edge cells drop any image and reset their layout; the tail spacer view is
                // remembered so the last frame can resize it.
                if (child instanceof VideoSplitCell) {
                    VideoSplitCell videoCell = (VideoSplitCell) child;
                    videoCell.imageView.setImageBitmap(null);
                    videoCell.reset();
                    if (position == 1) {
                        videoCell.layoutCell(VideoSplitCell.LayoutStyle.ALIGN_LEFT, thumbWidth, 0);
                    } else if (position == items.size() - 2) {
                        videoCell.layoutCell(VideoSplitCell.LayoutStyle.ALIGN_RIGHT, thumbWidth, selectedVideo.getSelectDuration());
                    }
                } else if (position == items.size() - 1) {
                    tailView = child;
                }
            }
        }

        @Override
        protected ViewHolder createItemHolder(int viewType) {
            FrameLayout view = null;
            // Only types 2, 3 and 4 get a view here; split points are insertWidth wide and frames
            // thumbWidth wide.
            if (viewType == 2) {
                view = new SplitPointView(getContext2());
                view.setLayoutParams(new RecyclerView.LayoutParams(insertWidth, thumbHeight));
            } else if (viewType == 3) {
                view = new VideoSplitCell(getContext2());
                view.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, RecyclerView.LayoutParams.MATCH_PARENT));
            } else if (viewType == 4) {
                view = new VideoSplitCell(getContext2());
                ((VideoSplitCell) view).setImgBackgroundColor(0xff222222);
                view.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, RecyclerView.LayoutParams.MATCH_PARENT));
            }
            return new ViewHolder(view);
        }
    }

    /**
     * Load request with the layout state of one strip cell: frame, split point or edge spacer.
     */
    private class ThumbCell extends BitmapLoader.LoadRequest {
        private long index3;
        /** The selected length of the clip the cell belongs to (milliseconds). */
        private long duration;
        /**
         * Time at which the split point was inserted, reported by getSplitTime.
         */
        private long splitTime;
        private boolean isSplitPoint;
        private boolean isSelected;
        /**
         * Target or drawn width of the cell in pixels.
         */
        private int width2;
        /**
         * Marks the head and tail spacer cells.
         */
        private boolean isEdge;

        public ThumbCell() {
        }

        public ThumbCell(int index, int width) {
            index3 = index;
            this.width2 = width;
        }

        @Override
        public void copyFrom(BitmapLoader.LoadRequest entity) {
            super.copyFrom(entity);
            if (entity instanceof ThumbCell) {
                ThumbCell cell = (ThumbCell) entity;
                index3 = cell.index3;
                width2 = cell.width2;
                splitTime = cell.splitTime;
                isEdge = cell.isEdge;
                isSplitPoint = cell.isSplitPoint;
            }
        }
    }

    public interface SplitLayoutCallback {

        /**
         * user tells whether the user scrolled; canScroll whether the strip can still move right.
         */
        void onProgressUpdated(boolean user, boolean dragging, long time, boolean canScroll);

        /**
         * 用来处理进度拖动显示区域的变化
         */
        void onSelectionChanged(boolean visible);

        /**
         * 停止滚动了
         */
        void onScrollIdle();

        /**
         * 单元格过度动画完成时回调
         */
        void onScrollStateChanged2(boolean hasFreePosition, boolean showTimeGroup);

        /**
         * 时间球变动
         */
        void onTimeChanged(long time);

        /**
         * 单元格被插入或着删除时
         */
        void onCellsChanged(boolean showTimeGroup);

        /**
         * selected is true when a split point has just been selected and false when it was
         * deselected.
         */
        void onUserSelection(boolean selected);
    }

}

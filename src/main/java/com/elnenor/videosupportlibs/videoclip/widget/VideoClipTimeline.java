/*
 * Shows a clip-range editor: a horizontal RecyclerView of video thumbnails, a VideoSelectView with
 * two handles over it, a time label and a max-limit message. setVideoList sums clip durations,
 * spreads configuration.frameSpacing thumbnail slots over the clips, builds BitmapLoader requests
 * and stores the selection in milliseconds. Pixel work waits for a known width, then runs either
 * there or in onSizeChanged. Decoded bitmaps replace request placeholders in the list the adapter
 * reads. Handle moves reach timeLineCallback, which converts progress fractions to milliseconds,
 * updates the labels and forwards to progressListener.
 */
package com.elnenor.videosupportlibs.videoclip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videosupportlibs.StringResources;
import com.elnenor.videosupportlibs.f.BitmapLoader;
import com.elnenor.videosupportlibs.g.TimeFormatUtils;
import com.elnenor.videosupportlibs.timeline.ClipInfo;
import com.elnenor.videosupportlibs.videoclip.configuration.TimelineConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪和图集裁剪组合控件
 */
public class VideoClipTimeline extends FrameLayout {
    /**
     * The same object is passed to VideoSelectView, and this class writes progressRange,
     * handleSpacing, topMargin, totalDuration and maxDuration into it after construction.
     */
    private TimelineConfig configuration;
    private RecyclerView thumbRecycler;
    private TextView maxLimitText;
    private VideoSelectView selectView;
    private TextView currentTimeText;
    private List<Object> thumbBitmaps = new ArrayList<>();  //加载前为请求对象，加载后替换为bitmap
    private ThumbAdapter thumbAdapter;
    private List<ClipInfo> videoList = new ArrayList<>();
    private long totalDuration ;  //视频总时长
    /**
     * Sum of every clip's getMaxClipDuration, used only as the upper cap in formatProgressTime; it
     * is separate from configuration.maxDuration.
     */
    private long maxDuration;
    private long leftClipTime;
    /**
     * Width minus horizontal padding, captured on the first non-zero size; the handle pixel math
     * subtracts two handle widths from it.
     */
    private int viewWidth;
    private boolean sizeInitialized;  //视图大小是否已经初始化
    private ScrollListener scrollListener;
    private VideoSelectView.TimeLineCallback progressListener;
    /**
     * Pixel spans between the handles that match configuration.minDuration and maxDuration;
     * minHandleDistance keeps its previous value (0 at start) when minDuration is 0.
     */
    private float minHandleDistance, maxHandleDistance;
    /**
     * Pixel width that stands for the whole totalDuration: frameSpacing * topMargin, capped at the
     * available track width.
     */
    private int maxSelectWidth;
    private BitmapLoader thumbLoader;
    /**
     * Requests from the latest setVideoList; their width is rewritten in loadThumbsForWidth before
     * each load.
     */
    private List<BitmapLoader.LoadRequest> thumbItems;
    private long frameDuration;   //一格时长

    /**
     * -1 means no selection has been stored yet; otherwise these hold the selection in
     * milliseconds, kept so onSizeChanged can place the handles once a width exists.
     */
    private long selectStart = -1;
    private long selectEnd = -1;

    public VideoClipTimeline(Context context, TimelineConfig configuration) {
        super(context);
        this.configuration = configuration;
        ScreenUtils2.init(context);
        initViews();
    }

    /**
     * Called from buildProgressTextAndNotify with the left handle's fraction, e.g. 0.25 of a 10000
     * ms total gives 2500 ms (the +0.5f rounds). The label's leftMargin is set to follow the left
     * handle, changed in place on its existing params; the requestLayout inside setLeftClipTime is
     * what lets the new margin take effect.
     */
    private void updateLeftHandle(float progress) {
        //更新开始时间
        FrameLayout.LayoutParams layoutParams = (LayoutParams) currentTimeText.getLayoutParams();
        layoutParams.leftMargin = (int) (configuration.handleWidth + selectView.getLeftHandleLeftPosition());
        leftClipTime = (long) (progress * totalDuration + 0.5f);
        setLeftClipTime((int) leftClipTime);
    }

    /**
     * Receives the track width (viewWidth minus both handles). Example: frameSpacing 10 and
     * topMargin 60 give 600, capped to a 580 width; with totalDuration 10000 and minDuration 2000,
     * scaleX is 5, so minHandleDistance is 116; with maxDuration 5000, scaleX is 2 and
     * maxHandleDistance is 290, and the select view receives 290 plus two handle widths.
     */
    private void updateMaxHandleDistance(int width) {
        maxSelectWidth = configuration.frameSpacing * configuration.topMargin > width ? width : configuration.frameSpacing * configuration.topMargin;   //缩水进去
        configuration.progressRange = maxSelectWidth;
        if (configuration.minDuration != 0) {//设置了最小时长限制
            float scaleX = totalDuration / (configuration.minDuration * 1.0f);
            if (scaleX != 0) {
                this.minHandleDistance = maxSelectWidth / scaleX;
            }
        }
        configuration.handleSpacing = minHandleDistance;

        if (configuration.maxDuration != 0) {//设置了最大时长限制
            //设置el-view左右句柄最大能够拖动的宽度
            float scaleX = totalDuration / (configuration.maxDuration * 1.0f);
            this.maxHandleDistance = maxSelectWidth / scaleX;
        } else {
            this.maxHandleDistance = maxSelectWidth;
        }
        selectView.setMaxHandleDistance(configuration.handleWidth * 2 + (int) (maxHandleDistance + 0.5f));
    }

    /**
     * Only stores the pending range; nothing moves on screen until setProgress runs.
     */
    private void setSelectRange(long start, long end) {
        selectStart = start;
        selectEnd = end;
    }

    /**
     * The loader is created once with its callback and reused; later calls hand it the new request
     * list instead. Decoded bitmaps are posted to the RecyclerView so the list change and
     * notifyItemChanged run on the UI thread; request.index names the slot to replace, and a null
     * bitmap leaves the placeholder in place.
     */
    private void loadThumbs(List<BitmapLoader.LoadRequest> items) {
        if (thumbLoader == null) {
            thumbLoader = new BitmapLoader(configuration.borderWidth, items, new BitmapLoader.LoadCallback() {
                @Override
                public void onDecoded(BitmapLoader.LoadRequest request, Bitmap bitmap) {
                    thumbRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                thumbBitmaps.set(request.index, bitmap);
                                thumbAdapter.notifyItemChanged(request.index);
                            }
                        }
                    });
                }
            });
        } else {
            thumbLoader.replaceRequests(items);
        }
        thumbLoader.start(false);
    }


    /**
     * 合并截取后视频缩略图
     */
    private List<BitmapLoader.LoadRequest> buildThumbItems(List<? extends ClipInfo> videoList) {
        // Produces one request per thumbnail slot in clip order, with index and priority both
        // equal to its position in the flat list, so the index matches the adapter position. Frame
        // times step by frameDuration from the clip start and are capped at the clip end: with
        // frameDuration 1000 and a clip from 3000 to 7500 with 6 slots, times run 3000 to 7000,
        // then 8000 is cut to 7500.
        List<BitmapLoader.LoadRequest> items = new ArrayList<>();
        int index = 0;
        for (ClipInfo info : videoList) {
            int thumbFrameCount = info.getThumbFrameCount();
            for (int i = 0; i < thumbFrameCount; i++) {
                BitmapLoader.LoadRequest request = new BitmapLoader.LoadRequest();
                request.path = info.getPath();
                request.priority = items.size();
                request.index = index++;
                // Width is topMargin, rewritten once the width is known; height is
                // configuration.maxSelectWidth, the same size the adapter gives each cell.
                request.width = configuration.topMargin;
                request.height = configuration.maxSelectWidth;
                long timeMs = info.getClipStartTime() + i * frameDuration;
                if (timeMs > info.getClipEndTime()) {
                    timeMs = info.getClipEndTime();
                }
                request.timeMs = timeMs;
                items.add(request);
            }
        }
        return items;
    }

    /**
     * Children are added in drawing order: limit text, thumbnail strip, select view, then time
     * label, so each later view draws above the earlier ones.
     */
    private void initViews() {
        maxLimitText = new TextView(getContext());
        maxLimitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        maxLimitText.setTextColor(Color.WHITE);
        maxLimitText.setVisibility(INVISIBLE);
        LayoutParams maxLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        maxLayoutParams.bottomMargin = ScreenUtils2.scaleSize(276);
        addView(maxLimitText, maxLayoutParams);

        //中间的影像列表
        thumbRecycler = new RecyclerView(getContext());
        // canScrollHorizontally reads configuration.enabled on every check, while the scroll
        // listener below is attached only if the flag is set at construction.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return configuration.enabled;
            }
        };
        thumbRecycler.setLayoutManager(linearLayoutManager);
        thumbRecycler.setItemAnimator(null);
        thumbRecycler.setHorizontalFadingEdgeEnabled(false);
        thumbRecycler.setOverScrollMode(OVER_SCROLL_NEVER);

        // With a positive bottomMargin the strip gets side padding and clipToPadding false, so
        // thumbnails can scroll into the padded edges instead of being clipped there.
        if (configuration.bottomMargin > 0) {
            thumbRecycler.setPadding(configuration.bottomMargin, 0, configuration.bottomMargin, 0);
            thumbRecycler.setClipToPadding(false);
        }
        if (configuration.enabled) {
            thumbRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // scrollOffset sums every dx since the listener was added, giving the strip's net
                // horizontal scroll; currentTime is the last time derived from it.
                private int scrollOffset;
                private int currentTime;


                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling settles, the last time computed in onScrolled is reported as
                    // the end position.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (scrollListener != null) {
                            scrollListener.onScrollEnd(currentTime);
                        }
                        if (configuration.showTime) {
                            setLeftClipTime(currentTime);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    scrollOffset += dx;
                    //计算滚动的像素距离,每100%，滚动 scrollOffset/(width * frameSpacing)
                    float percent = scrollOffset * 1f / (configuration.topMargin * configuration.frameSpacing);
                    // Example: topMargin 60 and frameSpacing 10 give 600 px; a scrollOffset of 150
                    // is 0.25, and with totalDuration 8000 currentTime becomes 2000.
                    currentTime = Math.round(percent * totalDuration);
                    if (scrollListener != null) {
                        scrollListener.onScrolled2(currentTime);
                    }
                    if (configuration.showTime) {
                        setLeftClipTime(currentTime);
                    }
                }
            });
        }
        LayoutParams rvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, configuration.maxSelectWidth, Gravity.BOTTOM);
        if (!configuration.loop) {
            rvLayoutParams.leftMargin = rvLayoutParams.rightMargin = configuration.handleWidth;     //减去滑动宽度
        }
        rvLayoutParams.bottomMargin = configuration.innerPadding;
        addView(thumbRecycler, rvLayoutParams);

        //上层左右滑动选择区域
        selectView = new VideoSelectView(getContext(), configuration);
        selectView.setTimeLineCallback(timeLineCallback);
        selectView.setTimeGravity(Gravity.LEFT);
        // Both views are anchored at the bottom; the strip sits innerPadding above the bottom, so
        // this height covers the whole strip and extends verticalPadding above it.
        int selectHeight = configuration.maxSelectWidth + configuration.verticalPadding + configuration.innerPadding;
        LayoutParams selectLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, selectHeight, Gravity.BOTTOM);
        if (configuration.bottomMargin > 0) {
            selectLayoutParams.leftMargin = selectLayoutParams.rightMargin = configuration.bottomMargin - configuration.handleWidth;   //减去滑动宽度
        }
        addView(selectView, selectLayoutParams);

        //当前时间
        currentTimeText = new TextView(getContext());
        currentTimeText.setText("0S");
        currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, configuration.shadowRadius);
        currentTimeText.setGravity(Gravity.CENTER);
        currentTimeText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        // The label sits labelHeight above the select view; its left margin matches the strip's
        // padding, or one handle width when there is none.
        textLayoutParams.bottomMargin = selectHeight + configuration.labelHeight;
        if (configuration.bottomMargin > 0) {
            textLayoutParams.leftMargin = configuration.bottomMargin;
        } else {
            textLayoutParams.leftMargin = configuration.handleWidth;
        }
        addView(currentTimeText, textLayoutParams);
        if (!configuration.showTime) {
            currentTimeText.setVisibility(GONE);
        }
        // A nonzero labelOffsetX is used as the label's text color; zero leaves the TextView
        // default.
        if (configuration.labelOffsetX != 0) {
            currentTimeText.setTextColor(configuration.labelOffsetX);
        }

    }

    /**
     * Formats milliseconds with configuration.timeFormat; requestLayout remeasures the
     * wrap_content label and applies any margin change made by updateLeftHandle.
     */
    private void setLeftClipTime(int time) {
        String timeStr = TimeFormatUtils.formatDuration(configuration.timeFormat, time);
        currentTimeText.setText(timeStr);
        currentTimeText.requestLayout();
    }

    /**
     * Converts a fraction of fullTime to rounded milliseconds and caps it at the summed maximum
     * clip duration; e.g. 0.34567 of 10000 is 3456.7, plus 0.5 truncates to 3457.
     */
    public String formatProgressTime(float progress, long fullTime) {
        long progressTime = (long) (progress * fullTime + 0.5f);
        if (progressTime > maxDuration) {
            progressTime = maxDuration;
        }
        return TimeFormatUtils.formatDuration(configuration.timeFormat, progressTime);
    }

    /**
     * Sits between VideoSelectView and progressListener: each method updates this view's state or
     * labels and forwards the same arguments. The two text builders return the selected span's
     * length, endPb - startP of totalDuration, formatted by formatProgressTime.
     */
    private VideoSelectView.TimeLineCallback timeLineCallback = new VideoSelectView.TimeLineCallback() {
        @Override
        public String buildProgressText(float startP, float endPb, boolean fromUser) {
            // Only the end is stored here; the start is stored in buildProgressTextAndNotify with
            // the same rounding.
            selectEnd = (long) (endPb * totalDuration + 0.5f);
            if (progressListener != null) {
                progressListener.buildProgressText(startP, endPb, fromUser);
            }
            // When the right handle is shown, a handle move hides the max-limit message again.
            if (configuration.rightHandleVisible && maxLimitText != null && maxLimitText.getVisibility() == VISIBLE) {
                maxLimitText.setVisibility(INVISIBLE);
            }
            return formatProgressTime(endPb - startP, totalDuration);
        }

        @Override
        public String buildProgressTextAndNotify(float startP, float endPb, boolean fromUser, boolean notify) {
            // Moves the time label and its text to the new left handle before storing selectStart.
            updateLeftHandle(startP);
            selectStart = (long) (startP * totalDuration + 0.5f);
            if (configuration.rightHandleVisible && maxLimitText != null && maxLimitText.getVisibility() == VISIBLE) {
                maxLimitText.setVisibility(INVISIBLE);
            }
            if (progressListener != null) {
                progressListener.buildProgressTextAndNotify(startP, endPb, fromUser, notify);
            }
            return formatProgressTime(endPb - startP, totalDuration);
        }

        @Override
        public void onRightClipChanged(boolean isOutOfMinLimit, boolean isOutOfMaxLimit) {
            // The message appears only when both flags are set and the right handle is visible;
            // the next progress text or commit hides it again.
            if (isOutOfMaxLimit && isOutOfMinLimit && configuration.rightHandleVisible) {
                maxLimitText.setVisibility(VISIBLE);
                maxLimitText.setText(getContext().getString(StringResources.meetTimeMaxLimit));
            }
            if (progressListener != null) {
                progressListener.onRightClipChanged(isOutOfMinLimit, isOutOfMaxLimit);
            }
        }

        @Override
        public void onProgressCommitted(float startRate, float endRate, boolean isOutOfMaxLimit) {
            if (progressListener != null) {
                progressListener.onProgressCommitted(startRate, endRate, isOutOfMaxLimit);
            }
            if (configuration.rightHandleVisible && maxLimitText != null && maxLimitText.getVisibility() == VISIBLE) {
                maxLimitText.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onLeftClipChanged(boolean isOutOfMinLimit, boolean isOutOfMaxLimit) {
            // Same rule as for the right handle.
            if (isOutOfMaxLimit && isOutOfMinLimit && configuration.rightHandleVisible) {
                maxLimitText.setVisibility(VISIBLE);
                maxLimitText.setText(getContext().getString(StringResources.meetTimeMaxLimit));
            }
            if (progressListener != null) {
                progressListener.onLeftClipChanged(isOutOfMinLimit, isOutOfMaxLimit);
            }
        }
    };


    /**
     * Releases the loader if one was created; the field keeps pointing to that loader.
     */
    public void cancelThumbLoading() {
        if (thumbLoader != null) {
            thumbLoader.release();
        }
    }

    /**
     * Needs totalDuration above zero, so setVideoList runs first. Times map to pixels on a track
     * of viewWidth minus two handle widths, then the right handle is clamped to the min and max
     * distances from the left. Example: viewWidth 700 and handleWidth 20 give a 660 track; 2000
     * and 6000 of 10000 put startX at 132 and endX at 0.6 * 660 + 40 = 436. With maxHandleDistance
     * 290, maxDiffX is 462, so 436 stays; endP is (436 - 40) / maxSelectWidth, 0.6 when that width
     * is 660.
     */
    public void setProgress(long leftTime, long rightTime, boolean fromUser) {
        selectStart = leftTime;
        selectEnd = rightTime;
        float startRateT = leftTime * 1.0f / totalDuration;
        float endRateT = rightTime * 1.0f / totalDuration;
        float startX = startRateT * (viewWidth - configuration.handleWidth * 2);
        float endX = endRateT * (viewWidth - configuration.handleWidth * 2) + configuration.handleWidth * 2;
        float endP;

        float minDiffX = minHandleDistance + startX + configuration.handleWidth * 2;
        float maxDiffX = maxHandleDistance + startX + configuration.handleWidth * 2;
        endX = endX < minDiffX ? minDiffX : (endX > maxDiffX ? maxDiffX : endX);
        //计算是否越过进度限制
        endP = (endX - configuration.handleWidth * 2) / maxSelectWidth;
        if (endP > 1) {
            endP = 1.0f;
        }

        //处理后面的时间标签位置
        if (configuration.showLabel) {
            // With showLabel the right handle goes to a fixed x built from viewWidth and the side
            // margins, whatever the clamped value was; endP still comes from the clamped value.
            endX = viewWidth - (configuration.bottomMargin - configuration.handleWidth) * 2;   //修正
        }

        // Both handles are set before updateSelectRect so the rectangle uses the new positions;
        // invalidate then redraws.
        selectView.setRightHandlePosition(endX, endP, fromUser);
        selectView.setLeftHandlePosition(startX, startRateT, fromUser);
        selectView.updateSelectRect();
        selectView.invalidate();
    }

    public TimelineConfig getConfiguration() {
        return configuration;
    }

    public long getLeftClipTime() {
        return leftClipTime;
    }

    public float getLeftProgress() {
        return selectView.getLeftProgress();
    }

    public float getRightProgress() {
        return selectView.getRightProgress();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first non-zero size is handled; later size changes keep the first viewWidth. If
        // clips were set before layout, this is where thumbnails load and the pending selection
        // becomes handle positions.
        if (w != 0 && h != 0) {
            if (!sizeInitialized) {
                sizeInitialized = true;
                viewWidth = w - getPaddingLeft() - getPaddingRight();
                if (videoList.size() > 0) {

                    loadThumbsForWidth();
                    if (selectStart != -1 && selectEnd != -1) {
                        setProgress(selectStart, selectEnd, false);
                    }
                }
            }
        }
    }

    private void loadThumbsForWidth() {
        // The thumbnail width must be known before the handle limits and request sizes. When
        // topMargin is 0 it becomes an equal share of the track, e.g. (700 - 40) / 10 = 66 px per
        // slot. The result is written into the shared configuration, so later calls keep it.
        if (configuration.topMargin == 0) {     //修改左右平分
            configuration.topMargin = (viewWidth - configuration.handleWidth * 2) / configuration.frameSpacing;
        }
        //重新计算图片宽度
        updateMaxHandleDistance(viewWidth - configuration.handleWidth * 2);
        for (BitmapLoader.LoadRequest item : thumbItems) {
            item.width = configuration.topMargin;
        }
        loadThumbs(thumbItems);
    }


    public void setImageListProgressChangeListener(ScrollListener listener) {
        scrollListener = listener;
    }


    /**
     * Both methods receive the millisecond time derived from the strip's scroll offset:
     * onScrolled2 on each scroll step and onScrollEnd when scrolling stops.
     */
    public interface ScrollListener {
        void onScrollEnd(int selectImage);

        void onScrolled2(int currentPosition);
    }

    /**
     * Receives each select-view callback with unchanged arguments; the strings its text builders
     * return are ignored.
     */
    public void setProgressChangeListener(VideoSelectView.TimeLineCallback listener) {
        progressListener = listener;
    }

    /**
     * Copies the clips, sums their clip and maximum durations, and gives each clip frameSpacing /
     * count slots, with the last clip taking the remainder: 10 slots over 3 clips gives 3, 3 and
     * 4. Slot counts are written into the caller's ClipInfo objects. frameDuration is the total
     * divided by the slot count, e.g. 9000 / 10 = 900 ms per slot.
     */
    public void setVideoList(List<? extends ClipInfo> videoList) {
        this.videoList.clear();
        this.videoList.addAll(videoList);
        totalDuration = 0;
        maxDuration = 0;
        int wCount = 0;
        for (int i = 0; i < this.videoList.size(); i++) {
            ClipInfo entity = this.videoList.get(i);
            totalDuration += entity.getClipDuration();
            maxDuration += entity.getMaxClipDuration();
            if (i == this.videoList.size() - 1) {
                entity.setThumbFrameCount(configuration.frameSpacing - wCount);
            } else {
                entity.setThumbFrameCount(configuration.frameSpacing / this.videoList.size());//一个片段应该分多少个方块
                wCount += entity.getThumbFrameCount();
            }

        }
        frameDuration = totalDuration / configuration.frameSpacing;
        //完整的长度
        configuration.totalDuration = totalDuration;
        // A configuration.maxDuration of 0, or one above the total, becomes the total; e.g. 0 with
        // an 8000 ms total gives 8000.
        configuration.maxDuration = configuration.maxDuration == 0 || configuration.maxDuration > totalDuration ? totalDuration : configuration.maxDuration;
        // Held as the pending selection; converted to pixels below when the size is already known,
        // otherwise by onSizeChanged.
        setSelectRange(0, configuration.maxDuration);

        thumbItems = buildThumbItems(this.videoList);
        // thumbBitmaps is refilled in place with the requests as placeholders; the new adapter
        // shares this same list, which the loader callback later updates by index.
        thumbBitmaps.clear();
        thumbBitmaps.addAll(thumbItems);
        //缩略图列表
        thumbAdapter = new ThumbAdapter(getContext(), thumbBitmaps);
        thumbRecycler.setAdapter(thumbAdapter);
        // When the size is already known, loading and handle placement happen now; otherwise
        // onSizeChanged does them.
        if (sizeInitialized && this.videoList.size() > 0) {
            loadThumbsForWidth();
            setProgress(selectStart, selectEnd, false);
        }
    }

    /**
     * Plain holder; its item view is the ImageView built in onCreateViewHolder.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as thumbBitmaps, so slot replacements made by the loader callback
         * are seen on the next bind.
         */
        private List<Object> items;


        public ThumbAdapter(Context context, List<Object> list) {
            items = list;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ImageView imageView = (ImageView) viewHolder.itemView;
            Bitmap thumb = null;
            Object bitmap = items.get(position);
            // Until its Bitmap arrives, a slot holds a LoadRequest and shows a null image over a
            // dark background.
            if (bitmap instanceof Bitmap) {
                thumb = (Bitmap) bitmap;
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageView.setBackgroundColor(0xff222222);
            }
            imageView.setImageBitmap(thumb);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            //就是一个 ImageView
            ImageView imageView = new ImageView(viewGroup.getContext());
            // Cells get the same size as the load requests, topMargin wide and
            // configuration.maxSelectWidth high; CENTER_CROP fills the cell when a bitmap has
            // another aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(configuration.topMargin, configuration.maxSelectWidth);
            imageView.setLayoutParams(layoutParams);
            return new ImageViewHolder(imageView);
        }
    }
}

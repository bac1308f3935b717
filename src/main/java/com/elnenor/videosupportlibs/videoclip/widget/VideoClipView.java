/*
 * Builds a horizontal video-trim strip: a RecyclerView of thumbnails under a VideoSelectView
 * overlay with two handles, plus a time label and a limit tip. setVideoList adds up the clip
 * durations and splits the configured frame count across the sources. It then builds thumbnail
 * requests and installs an adapter whose placeholder items are replaced by bitmaps as ThumbLoader
 * reports them. Geometry waits for the first non-zero size: applySize derives thumb width, handle
 * range and min/max handle spacing, starts loading and restores saved handle times through
 * setHandlePosition. Overlay callbacks are turned into times, stored in handleStart/handleEnd and
 * forwarded to progressListener.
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

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videosupportlibs.StringIds;
import com.elnenor.videosupportlibs.thumbnail.ThumbLoader;
import com.elnenor.videosupportlibs.util.TimeUtils2;
import com.elnenor.videosupportlibs.media.source.VideoSource;
import com.elnenor.videosupportlibs.videoclip.configuration.ClipConfig;
import com.elnenor.videosupportlibs.videoclip.configuration.DefaultClipConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoClipView extends FrameLayout {
    private ClipConfig config;
    private RecyclerView recyclerView;
    private TextView limitText;
    private VideoSelectView selectView;
    private TextView timeText;
    private ThumbLoader thumbLoader;
    private ClipAdapter adapter;
    /**
     * Thumbnail requests built by setVideoList; each item's index is its slot in items, so a
     * loaded bitmap can replace exactly that placeholder.
     */
    private List<ThumbLoader.ThumbItem> clipItems;
    // 缩略图列表
    private List<Object> items = new ArrayList<>();
    // 视频列表
    private List<VideoSource> videos = new ArrayList<>();
    // 裁剪视频总时长
    private long totalDuration;
    // 视频总时长
    private long durationSum;

    /**
     * Measured width minus this view's horizontal padding; the handle track is this value minus
     * two handle widths.
     */
    private int viewWidth;
    // 裁剪步长时间
    private long stepTime;
    // 滑块移动范围
    private int handleRange;
    // 滑块最小间距
    private float minHandleDistance;
    // 滑块最大间距
    private float maxHandleDistance;
    // 当前左滑块裁剪的时间
    private long leftClipTime;
    // 是否准备就绪
    private boolean sizeReady;
    // 上次保存裁剪开始时间（用于恢复滑块位置）
    private long handleStart = -1;
    // 上次保存裁剪结束时间
    private long handleEnd = -1;
    // 滑块滑动回调
    private VideoSelectView.TimeLineCallback progressListener;
    // 缩略图列表滚动回调
    private ScrollListener imageListListener;

    public VideoClipView(@NonNull Context context) {
        // Uses a DefaultClipConfig built from the same context when no configuration is passed in.
        this(context, new DefaultClipConfig(context));
    }

    public VideoClipView(Context context, ClipConfig config) {
        super(context);
        this.config = config;
        // Must run before initViews, which sizes the limit tip with ScreenUtils.scalePx.
        ScreenUtils.init(context);
        // 初始化控件
        initViews();
    }

    /**
     * 左边滑块移动，根据滑块的位置设置关联控件的位置
     *
     * @param progress 滑块的进度
     */
    private void moveLeftHandle(float progress) {
        // 根据左滑块的位置设置裁剪时间View的位置
        long time = (long) (progress * totalDuration + 0.5F);
        // The time label tracks the left handle: its left margin is the handle width plus the left
        // handle's position. requestLayout in setLeftClipTime makes the new margin take effect.
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) timeText.getLayoutParams();
        lp2.leftMargin = (int) (config.handleWidth + selectView.getLeftHandleLeftPosition());
        // 设置精确裁剪时间，会改变裁剪时间的显示
        setLeftClipTime((int) (leftClipTime = time));
    }

    /**
     * 更新滑块范围及最小、最大间距，通过视频总时长和裁剪区域宽度来计算
     *
     * @param width 裁剪区域宽度
     */
    private void updateHandleRange(int width) {
        // Track width is frames times thumb width, capped at the available width. Example: 10
        // frames of 60px gives 600; with width 580 the range becomes 580.
        this.handleRange = config.frameCount * config.thumbWidth;
        handleRange = handleRange > width ? width : handleRange;
        config.handleRange = handleRange;

        // With a zero minClipTime, or a zero speed, minHandleDistance keeps its previous value.
        // Example: total 15000, min 3000 gives speed 5, so on a 580px range the handles stay at
        // least 116px apart.
        if (config.minClipTime != 0) {
            float speed = totalDuration / (config.minClipTime * 1.0F);
            if (speed != 0) {
                minHandleDistance = handleRange / speed;
            }
        }
        config.minHandleDistance = minHandleDistance;

        // A zero maxClipTime lets the handles span the whole range. setVideoList clamps
        // maxClipTime to totalDuration, so a 15000 total gives speed 1 and the full 580px.
        if (config.maxClipTime != 0) {
            float speed = totalDuration / (config.maxClipTime * 1.0F);
            maxHandleDistance = handleRange / speed;
        } else {
            maxHandleDistance = handleRange;
        }
        // 设置滑块最大间距，需要加上两端滑块的宽度
        selectView.setMaxHandleDistance((int) (maxHandleDistance + 0.5F) + config.handleWidth * 2);
    }

    /**
     * 保存裁剪时长，防止滑块需要恢复位置
     *
     * @param start 裁剪开始时间
     * @param end   裁剪结束时间
     */
    private void setHandleTime(long start, long end) {
        handleStart = start;
        handleEnd = end;
    }

    /**
     * 加载显示缩略图
     *
     * @param list 缩略图数据列表
     */
    private void loadThumbs(List<ThumbLoader.ThumbItem> list) {
        if (thumbLoader == null) {
            thumbLoader = new ThumbLoader(config.context, list,
                    new ThumbLoader.ThumbCallback() {
                        @Override
                        public void onThumbLoaded(final ThumbLoader.ThumbItem item, final Bitmap bitmap) {
                            // post runs the update on the UI thread, where the adapter can be
                            // changed. A null bitmap leaves the grey placeholder in place.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        items.set(item.index, bitmap);
                                        adapter.notifyItemChanged(item.index);
                                    }
                                }
                            });
                        }
                    });
        } else {
            // The loader is created once and reused; later video lists only replace its items.
            thumbLoader.setItems(list);
        }
        thumbLoader.load(false);
    }

    /**
     * 构建缩图入参数据
     *
     * @param sourceList 视频列表
     * @return 裁剪缩略图列表
     */
    private List<ThumbLoader.ThumbItem> buildClipItems(List<? extends VideoSource> sourceList) {
        // Example: a source from 1000 to 4000 with stepTime 1200 and four frames asks for times
        // 1000, 2200, 3400 and 4600. The last is clamped to the end time, 4000.
        List<ThumbLoader.ThumbItem> clipItems = new ArrayList<>();
        int clipIndex = 0;
        for (VideoSource video : sourceList) {
            // 计算在当前视频中要提取帧数
            int frameCount = video.getFrameCount();
            for (int i = 0; i < frameCount; i++) {
                ThumbLoader.ThumbItem item = new ThumbLoader.ThumbItem();
                item.path = video.getPath();
                // position and index both equal the running count across all sources, so they
                // always hold the same value.
                item.position = clipItems.size();
                item.index = clipIndex++;
                item.width = config.thumbWidth;
                item.height = config.thumbHeight;
                long temp = video.getStartTime() + i * stepTime;
                item.time = temp > video.getEndTime() ? video.getEndTime() : temp;
                clipItems.add(item);
            }
        }

        return clipItems;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 超出限制裁剪时长文案
        limitText = new TextView(getContext());
        limitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        limitText.setTextColor(Color.WHITE);
        // Hidden until the overlay reports a tapped limit; every handle move or release hides it
        // again.
        limitText.setVisibility(View.INVISIBLE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ScreenUtils.scalePx(276);
        addView(limitText, lp);

        // 裁剪缩略图视图
        recyclerView = new RecyclerView(getContext());
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Read on each call, so changing config.canScroll later does affect dragging the
                // list.
                return config.canScroll;
            }
        };
        recyclerView.setLayoutManager(lm);
        // Without an item animator, notifyItemChanged swaps a placeholder for its bitmap without a
        // cross-fade.
        recyclerView.setItemAnimator(null);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 左右预留距离
        if (config.sidePadding > 0) {
            recyclerView.setPadding(config.sidePadding, 0, config.sidePadding, 0);
            // With clipToPadding off, thumbnails stay visible while they scroll through the side
            // padding.
            recyclerView.setClipToPadding(false);
        }
        // 设置滚动监听
        if (config.canScroll) {
            // The listener is attached only if scrolling is enabled when the view is built.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // dx is relative, so the scroll offset is kept as a running sum.
                private int totalScroll;
                private int currentTime;
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (imageListListener != null) {
                            imageListListener.onScrollIdle(currentTime);
                        }
                        if (config.showClipTime) {
                            setLeftClipTime(currentTime);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int scroll = totalScroll += dx;
                    // The scroll offset is mapped onto the full thumbnail track. Example: 132px
                    // over 10 thumbs of 66px is 0.2, times 15000 gives 3000.
                    float scale = scroll * 1.0F / (config.thumbWidth * config.frameCount);
                    currentTime = Math.round(scale * totalDuration);
                    if (imageListListener != null) {
                        imageListListener.onScrolled2(currentTime);
                    }
                    if (config.showClipTime) {
                        setLeftClipTime(currentTime);
                    }
                }
            });
        }

        int height = config.thumbHeight;
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        if (!config.thumbFullWidth) {
            // Unless full width is requested, thumbnails are inset by one handle width on each
            // side so they sit between the handles.
            layoutParams.leftMargin = layoutParams.rightMargin = config.handleWidth;
        }
        layoutParams.bottomMargin = config.thumbBottomMargin;
        addView(recyclerView, layoutParams);

        // 裁剪选择视图
        selectView = new VideoSelectView(getContext(), config);
        selectView.setTimeLineCallback(selectListener);
        selectView.setTimeGravity(Gravity.LEFT);
        // The overlay spans the thumbnails plus the area above them and the bottom margin. It is
        // added after the list, so FrameLayout draws it on top.
        height = config.thumbHeight + config.selectTopHeight + config.thumbBottomMargin;
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        if (config.sidePadding > 0) {
            // Shifting left by one handle width puts the handles just outside the padded thumbnail
            // area.
            layoutParams.leftMargin = layoutParams.rightMargin = config.sidePadding - config.handleWidth;
        }
        addView(selectView, layoutParams);

        // 裁剪时间
        timeText = new TextView(getContext());
        timeText.setText("0S");
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.timeTextSize);
        timeText.setGravity(Gravity.CENTER);
        timeText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams timeLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
        // Puts the time label above the whole overlay, using the overlay height computed above.
        timeLayoutParams.bottomMargin = height + config.timeTextMargin;
        if (config.sidePadding > 0) {
            timeLayoutParams.leftMargin = config.sidePadding;
        } else {
            timeLayoutParams.leftMargin = config.handleWidth;
        }
        addView(timeText, timeLayoutParams);
        if (!config.showClipTime) {
            timeText.setVisibility(View.GONE);
        }
        // Zero means no color was set, so the TextView default color is kept.
        if (config.timeTextColor != 0) {
            timeText.setTextColor(config.timeTextColor);
        }
    }

    /**
     * 格式化显示左滑块的裁剪时间
     *
     * @param timeMillis 裁剪时间
     */
    private void setLeftClipTime(int timeMillis) {
        // Every left-time display goes through here, both from handle moves and from list
        // scrolling.
        String text = TimeUtils2.format(config.timeFormat, timeMillis);
        timeText.setText(text);
        timeText.requestLayout();
    }

    public float getLeftProgress() {
        return selectView.getLeftProgress();
    }

    public float getRightProgress() {
        return selectView.getRightProgress();
    }

    public long getLeftClipTime() {
        return leftClipTime;
    }

    public void setHandleCanMove(boolean clip, boolean drag) {
        // The first flag goes to the left handle and the second to the right handle.
        selectView.setLeftHandle(clip);
        selectView.setRightHandle(drag);
    }

    public ClipConfig getConfiguration() {
        return config;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 已初始化时不处理
        if (sizeReady) {
            return;
        }
        applySize(w, h);
    }

    private void applySize(int w, int h) {
        // 宽高未确定时不处理
        if (w == 0 || h == 0) {
            return;
        }
        sizeReady = true;
        // 裁剪区域宽
        viewWidth = w - getPaddingLeft() - getPaddingRight();
        // 有视频时才加载缩略图
        if (videos.size() > 0) {
            // 未指定缩略图宽，则根据裁剪区域宽、预设两端滑块区域、裁剪帧数三者来计算
            config.thumbWidth = config.thumbWidth == 0 ? (viewWidth - config.handleWidth * 2) / config.frameCount : config.thumbWidth;
            // 更新滑块范围
            updateHandleRange(viewWidth - config.handleWidth * 2);

            // The items may have been built while thumbWidth was still unset, so their width is
            // refreshed before loading.
            for (ThumbLoader.ThumbItem item : clipItems) {
                item.width = config.thumbWidth;
            }
            // 加载缩略图
            loadThumbs(clipItems);
            // -1 marks that no times were saved. setVideoList always saves 0 and maxClipTime, so
            // this runs after every list change.
            if (handleStart != -1 && handleEnd != -1) {
                // 恢复滑块位置
                setHandlePosition(handleStart, handleEnd, false);
            }
        }
    }

    public void setHandlePosition(long start, long end, boolean smooth) {
        handleStart = start;
        handleEnd = end;
        // begin 时间到开始位置百分比
        float leftPercent = 1.0F * start / totalDuration;
        // Example: width 700 with 20px handles gives a 660px track. Start 3000 of 15000 gives 0.2,
        // so the left handle sits at 132px.
        float leftHandleLeftMargin = leftPercent * (viewWidth - config.handleWidth * 2);

        // End 9000 of 15000 gives 396px on the track. Adding two handle widths puts the right
        // handle at 436px.
        float t = end * 1.0F / totalDuration * (viewWidth - config.handleWidth * 2);
        float v = minHandleDistance + leftHandleLeftMargin + config.handleWidth * 2;
        float v1 = maxHandleDistance + leftHandleLeftMargin + config.handleWidth * 2;
        float rightHandleLeftMargin = t + config.handleWidth * 2;
        // Keeps the right handle between minHandleDistance and maxHandleDistance past the left
        // handle, counting both handle widths.
        if (rightHandleLeftMargin < v) {
            rightHandleLeftMargin = v;
        } else if (rightHandleLeftMargin > v1) {
            rightHandleLeftMargin = v1;
        }

        float realRightPos;
        // Example: (436 - 40) / 660 = 0.6. The value is capped at 1 when the clamped position runs
        // past handleRange.
        float rightPercent = (rightHandleLeftMargin - config.handleWidth * 2) / handleRange;
        if (rightPercent > 1) {
            rightPercent = 1;
        }
        if (config.rightHandleAtEnd) {
            // This moves the handle to the far end, but rightPercent keeps the value computed from
            // end.
            rightHandleLeftMargin = viewWidth - (config.sidePadding - config.handleWidth) * 2;
        }
        realRightPos = rightHandleLeftMargin;
        selectView.setRightHandlePosition(realRightPos, rightPercent, smooth);
        selectView.setLeftHandlePosition(leftHandleLeftMargin, leftPercent, smooth);
        // Both handles are set first, then refreshed and redrawn together.
        selectView.refreshHandles();
        selectView.invalidate();
    }

    public void setImageListProgressChangeListener(ScrollListener listener) {
        imageListListener = listener;
    }

    public void setProgressChangeListener(VideoSelectView.TimeLineCallback listener) {
        progressListener = listener;
    }

    /**
     * 设置裁剪视频列表
     *
     * @param sources 裁剪视频列表
     */
    public void setVideoList(List<? extends VideoSource> sources) {
        // The list is copied into videos, so the caller's list is not kept.
        videos.clear();
        videos.addAll(sources);

        totalDuration = 0;
        durationSum = 0;
        int frameIndex = 0;
        for (int i = 0; i < videos.size(); i++) {
            VideoSource v = videos.get(i);
            // 将各个视频片段长度相加，就是需要裁剪视频总时长
            totalDuration += v.getClipDuration();
            // 将各个视频文件时长相加
            durationSum += v.getDuration();
            // The last source takes the remainder. Example: 10 frames over 3 sources gives 3, 3
            // and 4.
            if (i == videos.size() - 1) {
                v.setFrameCount(config.frameCount - frameIndex);
                continue;
            }

            // 平均分配在各个视频中要提取的帧数
            int frameCount = config.frameCount / videos.size();
            v.setFrameCount(frameCount);
            frameIndex += v.getFrameCount();
        }
        // 计算单个缩略图代表的时间
        stepTime = totalDuration / config.frameCount;
        config.totalDuration = totalDuration;
        // 未设置或超出总时长时，最大裁剪时长取视频总时长
        config.maxClipTime = config.maxClipTime == 0 ? totalDuration : (config.maxClipTime > totalDuration ? totalDuration : config.maxClipTime);
        // 保存裁剪时长，移动滑块后恢复滑块位置时有用
        setHandleTime(0, config.maxClipTime);
        // 根据视频列表构建缩略图数据
        clipItems = buildClipItems(videos);
        // 只有裁剪区域的宽已确定时才在这里加载缩略图（否则由 onSizeChanged 加载）
        items.clear();
        items.addAll(clipItems);
        // A new adapter is built on the shared items list. The loader later writes bitmaps into
        // that same list by index.
        adapter = new ClipAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        if (sizeReady) {
            sizeReady = false;
            // When the view is already sized, geometry is rebuilt and loading restarts for the new
            // list right away.
            applySize(getWidth(), getHeight());
        }
    }

    public String formatTime(float progress, long videoTime) {
        // Example: 0.4 of 15000 is 6000. The result is capped at durationSum, the sum of the full
        // file durations, before formatting.
        long time = (long) (progress * videoTime + 0.5F);
        time = time > durationSum ? durationSum : time;
        return TimeUtils2.format(config.timeFormat, time);
    }

    /**
     * 取消加载缩略图
     */
    public void cancelLoading() {
        if (thumbLoader != null) {
            // Does nothing if no load has started yet.
            thumbLoader.cancel();
        }
    }

    private VideoSelectView.TimeLineCallback selectListener = new VideoSelectView.TimeLineCallback() {
        @Override
        public String onRightHandleMoved(float start, float end, boolean byClick) {
            // The end time is saved so a later applySize can restore this right handle position.
            handleEnd = (long) (totalDuration * end + 0.5F);
            if (progressListener != null) {
                progressListener.onRightHandleMoved(start, end, byClick);
            }
            if (config.showLimitTip && limitText != null && limitText.getVisibility() == View.VISIBLE) {
                limitText.setVisibility(View.INVISIBLE);
            }
            // The returned string is the selected length, shown by the overlay.
            return formatTime(end - start, totalDuration);
        }

        @Override
        public String onLeftHandleMoved(float start, float end, boolean byClick, boolean moveRight) {
            // The label and leftClipTime are updated before the start time is saved and the
            // external listener is told.
            moveLeftHandle(start);
            handleStart = (long) (totalDuration * start + 0.5F);
            if (config.showLimitTip && limitText != null && limitText.getVisibility() == View.VISIBLE) {
                limitText.setVisibility(View.INVISIBLE);
            }
            if (progressListener != null) {
                progressListener.onLeftHandleMoved(start, end, byClick, moveRight);
            }
            return formatTime(end - start, totalDuration);
        }

        @Override
        public void onLeftLimit(boolean dragActionDown, boolean isTapAction) {
            // The tip appears only on a tap at the limit with tips enabled; dragging into the
            // limit shows nothing.
            if (dragActionDown && isTapAction && config.showLimitTip) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText(getContext().getString(StringIds.meetTimeMaxLimit));
            }
            if (progressListener != null) {
                progressListener.onLeftLimit(dragActionDown, isTapAction);
            }
        }

        @Override
        public void onHandleReleased(float start, float end, boolean byClick) {
            if (progressListener != null) {
                progressListener.onHandleReleased(start, end, byClick);
            }
            if (config.showLimitTip && limitText != null && limitText.getVisibility() == View.VISIBLE) {
                limitText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onRightLimit(boolean dragActionDown, boolean isTapAction) {
            if (dragActionDown && isTapAction && config.showLimitTip) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText(getContext().getString(StringIds.meetTimeMaxLimit));
            }

            if (progressListener != null) {
                progressListener.onRightLimit(dragActionDown, isTapAction);
            }
        }
    };


    private static class ClipViewHolder extends RecyclerView.ViewHolder {
        public ClipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class ClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> items;

        public ClipAdapter(Context context, List<Object> list) {
            items = list;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ImageViews.
            ImageView image = (ImageView) holder.itemView;
            Object item = items.get(position);
            // An entry is a ThumbItem until its bitmap arrives. Every non-Bitmap entry gets a grey
            // background and no image.
            if (item instanceof Bitmap) {
                Bitmap bmp = (Bitmap) item;
                image.setBackgroundColor(0);
                image.setImageBitmap(bmp);
            } else {
                image.setBackgroundColor(-14540254);
                image.setImageBitmap(null);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cell size is read when each holder is created, so it uses the thumb width set by
            // applySize.
            image.setLayoutParams(new RecyclerView.LayoutParams(config.thumbWidth, config.thumbHeight));
            return new ClipViewHolder(image);
        }
    }

    /**
     * Both callbacks receive the scroll position converted into the same time units as
     * totalDuration.
     */
    public interface ScrollListener {
        /**
         * Called for every scroll step, with the running position.
         */
        void onScrolled2(int currentTime);
        /**
         * Called once scrolling settles, with the last computed position.
         */
        void onScrollIdle(int currentTime);
    }
}

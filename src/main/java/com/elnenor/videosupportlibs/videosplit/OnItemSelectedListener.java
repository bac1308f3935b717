/*
 * Turns a RecyclerView's horizontal scroll offset in pixels into a time position from 0 to range,
 * where unitCount pixels span the whole range. Segments are extra pixel gaps inserted at split
 * times; scrolling through a segment does not advance time, so the widths of segments already
 * passed are taken off the offset before scaling. addSegment and removeSegment shift later
 * segments and maxScroll, onScrolled clamps the offset and checks whether it is inside a segment,
 * and the subclass receives the result through onPositionUpdated and onStateChanged.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class OnItemSelectedListener extends RecyclerView.OnScrollListener {
    private int unitCount;
    private long range;
    private long position;
    //相对于分割点的位置
    private int tolerance;
    /**
     * Time per unsegmented pixel; range 10000 over unitCount 1000 gives 10.
     */
    private float scale;
    /**
     * Pixel offset including segment widths, clamped to 0..maxScroll on each scroll.
     */
    private int scrollOffset;
    /**
     * Starts at unitCount and changes by the length of each added or removed segment.
     */
    private int maxScroll;
    private List<SplitTime> segments = new ArrayList<>();
    private SplitTime currentSegment;

    /**
     * @param range     时间范围
     * @param unitCount 单元格数目
     */
    public OnItemSelectedListener(int unitCount, long range, int tolerance) {
        this.unitCount = unitCount;
        this.maxScroll = unitCount;
        this.range = range;
        this.scale = range * 1.0f / unitCount;
        this.tolerance = tolerance;
    }

    private void updatePosition() {
        // Rounds to the nearest unit and clamps to 0..range; scale 10 with an adjusted scroll of
        // 340 gives 3400.
        this.position = (long) ((float) computeAdjustedScroll() * scale + .5f);
        if (position < 0) {
            position = 0;
        } else if (position > range) {
            position = range;
        }
    }

    private int computeAdjustedScroll() {
        // Only segments ending at or before the offset are taken off; segment 250..310 and offset
        // 400 give 400 - 60 = 340.
        int offset = 0;
        for (SplitTime time : segments) {
            if (time.end <= scrollOffset) {
                offset += time.end - time.start;
            }
        }
        return scrollOffset - offset;
    }

    public int getCurrentSegmentLength() {
        if (currentSegment != null) {
            return currentSegment.end - currentSegment.start;
        }
        return 0;
    }

    /**
     * Reverses addSegment: later segments move down two indexes and shift by length, the segment
     * at index is dropped, and the offset moves by timeOffset but not below 0.
     */
    public void removeSegment(int length, int index, int timeOffset) {
        SplitTime joint = null;
        for (SplitTime splitTime : segments) {
            if (splitTime.index > index) {
                //需要将后面的分割点向前调整
                splitTime.index = splitTime.index - 2;
                splitTime.start += length;
                splitTime.end += length;
            } else if (splitTime.index == index) {
                joint = splitTime;
            }
        }
        //如果可能，移除该分割点
        if (joint != null) {
            segments.remove(joint);
        }
        maxScroll += length;
        scrollOffset += timeOffset;
        scrollOffset = scrollOffset < 0 ? 0 : scrollOffset;
    }

    public void addSegment(int length, int index, long time) {
        //找到对应的分割线，如果前面有分割线，则需要调整后面的分割线
        int scrollOffset = 0;
        // This local scrollOffset hides the field and totals the widths of segments before index;
        // segments at or after index move up two indexes and right by length.
        for (SplitTime splitTime : segments) {
            if (splitTime.index >= index) {
                splitTime.index = splitTime.index + 2;
                splitTime.start += length;
                splitTime.end += length;
            } else if (splitTime.index < index) {
                scrollOffset += splitTime.end - splitTime.start;
            }
        }
        // With range 10000, unitCount 1000, time 2500 and one earlier 60-pixel segment, start is
        // 60 + 250 = 310, rounded.
        int start = (int) (scrollOffset + time * 1.0f / range * unitCount + .5f);
        int end = start + length;
        SplitTime splitTime = new SplitTime(index, time, start, end);
        segments.add(splitTime);
        // The scroll limit and the field scrollOffset both grow by the new segment's length.
        this.maxScroll += length;
        //X轴变化
        this.scrollOffset += length;
    }

    /**
     * Free means strictly more than tolerance away from every segment time and from both ends;
     * with tolerance 500, range 10000 and a segment at 2500, the positions 2001 to 2999, below 500
     * and above 9500 are not free.
     */
    public boolean isFreePosition(boolean needUpdatePosition) {
        if (needUpdatePosition) {
            updatePosition();
        }
        boolean result = true;
        for (SplitTime time : segments) {
            if (position > time.time - tolerance && position < time.time + tolerance) {
                result = false;
                break;
            }
        }
        if (position < tolerance || position > range - tolerance) {
            result = false;
        }
        return result;
    }

    public long getPosition() {
        return position;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getUnitCount() {
        return unitCount;
    }

    /**
     * Returns the end of the first segment with start <= offset < end and remembers that segment
     * as currentSegment; returns -1 when no segment contains the offset, leaving currentSegment
     * unchanged.
     */
    public int findSegmentEnd() {
        int end = -1;
        for (SplitTime time : segments) {
            if (time.start > scrollOffset) {
                continue;
            }
            if (scrollOffset < time.end) {
                currentSegment = time;
                end = time.end;
                break;
            }
        }
        return end;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Vertical-only scrolls leave the offset alone.
        if (dx == 0) {
            return;
        }
        scrollOffset += dx;
        scrollOffset = (scrollOffset < 0) ? 0 : (scrollOffset > maxScroll ? maxScroll : scrollOffset);
        Log.i("scrollX", scrollOffset + "");
        // Inside a segment, time is frozen and the old position is reported with isSplitting true;
        // outside it, the position is recomputed and the button state follows isFreePosition.
        int segmentEnd = findSegmentEnd();
        if (segmentEnd == -1) {
            updatePosition();
            onPositionUpdated(false, position);
            //更新按钮的状态
            if (isFreePosition(false)) {
                onStateChanged(true);
            } else {
                onStateChanged(false);
            }
        } else {
            onStateChanged(false);
            onPositionUpdated(true, position);
        }
    }

    //按钮的显示状态，true代表添加，false代表移除
    protected abstract void onStateChanged(boolean isLabelOn);

    //更新播放进度
    protected abstract void onPositionUpdated(boolean isSplitting, long position);
}

/*
 * Converts the horizontal scroll of a RecyclerView timeline into a video moment in milliseconds.
 * Each scroll adds dx to a clamped pixel offset. The widths of inserted items lying wholly before
 * the offset are removed, and the rest times milliseconds per pixel gives the moment. Subclasses
 * receive that moment through onProgressScroll and a splittable flag through isVideoSplitable.
 * addIgnoreItem and removeIgnoreRect keep the SplitPoint ranges, the visual width and the offset
 * in step.
 */
package cn.garmevio.video.videoSplit;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OnItemSelectedListener extends RecyclerView.OnScrollListener{

    private int mTotalWidth;
    private int mTotalWidthVisual;
    private long mDuration;
    private int mScrollX;
    private float mDurationPerPixel;
    /**
     * Milliseconds a new split must keep from every split point and from both ends of the video.
     */
    private static final int TIME_OFFSET = 1000;

    private long mCurrentMoment;

    /**
     * Cleared at the end of every onScrolled, so setListAnim(true) blocks splitting for one scroll
     * callback only.
     */
    private boolean mIsListAnim = false;

    private List<SplitPoint> mSplitPointList = new ArrayList<>();

    public OnItemSelectedListener(int totalWidth, long duration) {
        mTotalWidth = totalWidth;
        mTotalWidthVisual = mTotalWidth;
        mDuration = duration;
        mDurationPerPixel = mDuration*1.0f/mTotalWidth;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mScrollX += dx;
        mScrollX = mScrollX<0 ? 0 : (mScrollX>mTotalWidthVisual ? mTotalWidthVisual : mScrollX);
        // Over an inserted item the moment stays unchanged and only a not-splittable flag is sent.
        if(!isInIgnoreRect()){
            calculateCurrentMoment();
            onProgressScroll(mCurrentMoment);
            if(isSplitable()){
                isVideoSplitable(true);
            } else {
                isVideoSplitable(false);
            }
        } else {
            isVideoSplitable(false);
        }
        mIsListAnim = false;
    }

    public void setListAnim(boolean listAnim) {
        mIsListAnim = listAnim;
    }

    private void calculateCurrentMoment(){
        // With 10000 ms over 1000 px (10 ms per pixel), an adjusted offset of 350 gives 3500 ms,
        // which is then clamped to 0..mDuration.
        mCurrentMoment = (long)(findScrollxExcludeIgnoreRect() * mDurationPerPixel);
        mCurrentMoment = mCurrentMoment<0 ? 0 : mCurrentMoment>mDuration ? mDuration : mCurrentMoment;
    }

    /**
     * addIgnoreItem method
     * @param width Width of the ignored item view
     * @param index The index of the split point.
     * @param splitPoint The absolute moment of the split point. Unit: millisecond
     */
    public void addIgnoreItem(int width, int index, long splitPoint){
        int ignoreRectBeforeSplitPoint = 0;
        for(SplitPoint point : mSplitPointList){
            if(point.mIndex > index){
                point.mIndex += 2;
                point.mStartX += width;
                point.mEndX += width;
            } else if(point.mIndex < index){
                ignoreRectBeforeSplitPoint += point.mEndX-point.mStartX;
            }
        }
        // Widths of lower-index items shift the start. A split at 4000 of 10000 ms on 1000 px,
        // with none earlier, gives 400 after the +0.5 rounding.
        int mStartX = (int) (splitPoint*1.0f/mDuration*mTotalWidth+ignoreRectBeforeSplitPoint+0.5f);
        SplitPoint point = new SplitPoint(index, splitPoint, mStartX, mStartX+width);
        mSplitPointList.add(point);
        mTotalWidthVisual += width;
        mScrollX += width;
    }

    private int findScrollxExcludeIgnoreRect(){
        // Only items ending strictly before the offset count; one containing it is caught by
        // isInIgnoreRect.
        int ignoreRectAreaBeforeScrollx = 0;
        for(SplitPoint point : mSplitPointList){
            if(point.mEndX < mScrollX){
                ignoreRectAreaBeforeScrollx += point.mEndX-point.mStartX;
            }
        }
        return mScrollX-ignoreRectAreaBeforeScrollx;
    }

    /**
     * As in addIgnoreItem, width is added rather than subtracted, so a negative width shifts later
     * points left. The matching point is removed after the loop, not during iteration.
     */
    public void removeIgnoreRect(int width, int index){
        SplitPoint point = null;
        for(SplitPoint splitPoint : mSplitPointList){
            if(splitPoint.mIndex > index){
                splitPoint.mIndex -= 2;
                splitPoint.mStartX += width;
                splitPoint.mEndX += width;
            } else if(splitPoint.mIndex == index){
                point = splitPoint;
            }
        }
        if(point != null)
            mSplitPointList.remove(point);
        mTotalWidthVisual += width;
        mScrollX += width;
    }

    private boolean isInIgnoreRect(){
        boolean isInIgnoreRect = false;
        for(SplitPoint item : mSplitPointList){
            // Both ends are inclusive, so an offset exactly on an item's edge counts as inside.
            if(item.mStartX <= mScrollX && mScrollX <= item.mEndX){
                isInIgnoreRect = true;
                break;
            }
        }
        return isInIgnoreRect;
    }

    public boolean isSplitable(){
        if(mIsListAnim)
            return false;
        boolean result = true;
        Iterator<SplitPoint> iterator = mSplitPointList.iterator();
        while (iterator.hasNext()){
            SplitPoint splitPoint = iterator.next();
            // Strict bounds: with a split at 5000, moments 4001..5999 are blocked while 4000 and
            // 6000 pass.
            if(mCurrentMoment > splitPoint.mSplitPoint-TIME_OFFSET && mCurrentMoment < splitPoint.mSplitPoint+TIME_OFFSET){
                result = false;
                break;
            }
        }
        // Edges too: for a 10000 ms video only 1000..9000 can be split.
        result = mCurrentMoment<TIME_OFFSET || mCurrentMoment>mDuration-TIME_OFFSET ? false : result;
        return result;
    }

    public long getProgressTime(){
        return mCurrentMoment;
    }

    public int getProgressOffset(){
        return findScrollxExcludeIgnoreRect();
    }

    protected abstract void onProgressScroll(long progress);

    protected abstract void isVideoSplitable(boolean isSplitable);
}

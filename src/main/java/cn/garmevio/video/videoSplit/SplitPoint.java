/*
 * One split: its list index, its moment, and the pixel range of its inserted item, which
 * OnItemSelectedListener shifts as items come and go.
 */
package cn.garmevio.video.videoSplit;

public class SplitPoint {
    public int mIndex;
    public long mSplitPoint; // absolute moment. Unit: millisecond
    public int mStartX;
    public int mEndX;

    public SplitPoint(int index, long splitPoint) {
        mIndex = index;
        mSplitPoint = splitPoint;
    }

    public SplitPoint(int index, long splitPoint, int startx, int endx){
        mIndex = index;
        mSplitPoint = splitPoint;
        mStartX = startx;
        mEndX = endx;
    }
}

/*
 * Mutable start and end time pair that orders itself by start time alone and copies itself into a
 * new instance with the same bounds.
 */
package cn.garmevio.video.videomaterial;

/**
 * 默认的素材TimeRange实现
 */

public class DefaultTimeRange implements TimeRange {
    private long startTime;
    private long endTime;

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(long time) {
        this.startTime = time;
    }

    @Override
    public void setEndTime(long time) {
        this.endTime = time;
    }

    @Override
    public int compareTo(Object o) {
        if(o instanceof TimeRange){
            // Only starts are compared: equal starts compare equal, so a TreeSet keeps one of
            // them, and a non-TimeRange argument compares equal too.
            return (int)(startTime - ((TimeRange) o).getStartTime());
        }
        return 0;
    }

    @Override
    public TimeRange clone(){
        DefaultTimeRange range = new DefaultTimeRange();
        range.setStartTime(startTime);
        range.setEndTime(endTime);
        return range;
    }
}

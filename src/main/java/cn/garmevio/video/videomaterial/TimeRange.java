/*
 * Mutable start and end of one timeline material, comparable for sorted sets.
 */
package cn.garmevio.video.videomaterial;

public interface TimeRange extends Comparable{
    long getStartTime();
    long getEndTime();
    void setStartTime(long time);
    void setEndTime(long time);
}

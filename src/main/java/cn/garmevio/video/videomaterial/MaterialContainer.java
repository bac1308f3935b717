/*
 * Holds a timeline's total duration and its start-ordered set of materials.
 */
package cn.garmevio.video.videomaterial;

import java.util.TreeSet;

public interface MaterialContainer<T extends TimeRange>{
    long getDuration();

    void setDuration(long duration);

    TreeSet<T> getMaterialTreeList();
}

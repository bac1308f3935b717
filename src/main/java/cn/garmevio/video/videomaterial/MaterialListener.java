/*
 * Callbacks a timeline uses to approve additions and to report time changes, removals and list
 * replacement.
 */
package cn.garmevio.video.videomaterial;

import java.util.List;

public interface MaterialListener<T extends TimeRange>{
    boolean acceptAdd(T range);
    boolean onTimeChanged(T range, long oStart, long oEnd);
    boolean onListReplaced(List<T> tree);
    boolean onRemove(T range);
}

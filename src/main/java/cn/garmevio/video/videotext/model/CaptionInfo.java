/*
 * Holds one caption's time range, its text lines, a state code and three flags, and implements
 * TimeRange so captions can be ordered and compared by time. CaptionSelectPage reads the times,
 * state and contents to build its list rows. On save it writes the edited text list back with
 * setContents and sets updateText when a line changed.
 */
package cn.garmevio.video.videotext.model;

import java.util.List;
import java.util.Objects;

import cn.garmevio.video.videomaterial.TimeRange;

public class CaptionInfo implements TimeRange {
    private long startTime;
    private long endTime;
    private int state;
    private List<String> contents;
    private boolean captionTurned;
    private boolean conflict;
    private boolean updateText;

    public List<String> getContents() {
        return contents;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setCaptionTurned(boolean captionTurned) {
        this.captionTurned = captionTurned;
    }

    public int getState() {
        return state;
    }
    public void setConflict(boolean ynConflict) {
        this.conflict = ynConflict;
    }
    public void setUpdateText(boolean ynUpdateText){
        this.updateText = ynUpdateText;
    }
    // state 2 marks an inactive caption
    public boolean isActive(){
        return state != 2;
    }

    @Override
    public TimeRange clone() {
        return null;
    }

    @Override
    public int compareTo(Object o) {
        if(o instanceof  CaptionInfo){
            // Orders captions by start time, ascending; the difference of the two longs is
            // narrowed to int. Any object that is not a CaptionInfo compares as equal.
            return (int)(this.startTime - ((CaptionInfo)o).startTime);
        }
        return 0;
    }

    public boolean isCaptionTurned() {
        return captionTurned;
    }
    public boolean isUpdateText(){
        return updateText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || CaptionInfo.class != obj.getClass())
            return false;
        CaptionInfo other = (CaptionInfo) obj;
        // Only startTime, endTime and captionTurned decide equality, so captions that differ in
        // contents, state or the other flags are equal. This matches the fields used in hashCode.
        return (this.startTime != other.startTime ||
                this.endTime != other.endTime ||
                this.captionTurned != other.captionTurned) ? false : true;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime, captionTurned);
    }

    @Override
    public void setEndTime(long endTimestamp) {
        this.endTime = endTimestamp;
    }

    @Override
    public void setStartTime(long startTimestamp) {
        this.startTime = startTimestamp;
    }

    @Override
    public String toString() {
        return "CaptionInfo{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", contents=" + contents +
                ", isCaptionTurned=" + captionTurned +
                ", isConflict=" + conflict +
                ", isUpdateText=" + updateText +
                '}';
    }
}

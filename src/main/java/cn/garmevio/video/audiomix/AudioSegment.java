/*
 * Mutable audio path and expected length in ms for one clip in buildClipList.
 */
package cn.garmevio.video.audiomix;

public class AudioSegment {
    public String path;
    public long duration;
}

/*
 * Timed audio item for applyRanges: file, output start and end, source offset and volume.
 */
package cn.garmevio.video.audiomix;

public class AudioPart {
    public String path;
    /**
     * 音频的起始时间
     */
    public long start;

    /**
     * 音频的结束时间
     */
    public long end;

    /**
     * 音频起点偏移量
     */
    public long offset;

    /**
     * 音频的音量
     */
    public float volume = 1.0f;
}

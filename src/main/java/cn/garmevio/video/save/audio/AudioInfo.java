/*
 * Holds an audio file's path and its duration as two public fields.
 */
package cn.garmevio.video.save.audio;

public class AudioInfo
{
    /**
     * 音频的路径
     */
    public String path;
    /***
     * 音频时长
     */
    public long duration;
}

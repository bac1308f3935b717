/*
 * Probes one video file and exposes its properties as encode parameters for re-encoding it. The
 * constructor reads rotation, size, duration and frame count through AVUtils.avInfo and swaps
 * width and height for quarter-turn rotations. As a side effect, it also extracts the audio track
 * to a new cache file.
 */
package cn.garmevio.record;

import android.content.Context;

import media.encode.task.EncodeParams;

import cn.garmevio.video.utils.VideoFileCache;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

public class SnippetInfo extends EncodeParams {
    public String path, outputPath;
    private int rotation;
    private int duration;
    private int width, height;
    private String audioPath;
    private int frameRate;

    public SnippetInfo(Context context, String path, String outputPath) {
        AVInfo avInfo = new AVInfo();
        AVUtils.avInfo(path, avInfo, true);
        this.path = path;
        rotation = avInfo.videoRotation;
        width = avInfo.width;
        height = avInfo.height;
        // Rotations of 90 or 270 degrees swap the sides, so width and height describe the frame as
        // displayed. A 1920x1080 stream with rotation 90 reports 1080x1920.
        if (rotation % 180 != 0) {
            int temp = width;
            width = height;
            height = temp;
        }
        duration = avInfo.duration;
        // Frames per second from the frame count and duration, truncated: 299 frames over 10000 ms
        // gives 29.
        frameRate = (int)((float)avInfo.frameCount / (duration / 1000f));

        audioPath = VideoFileCache.createCacheFile(1, "");
        // Every SnippetInfo writes its own audio file, even though isAudioIncluded reports false
        // for the re-encoded video.
        AVUtils.avAudioExtract(path, audioPath);
        this.outputPath = outputPath;
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public int getFps() {
        return frameRate;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean isAudioIncluded() {
        return false;
    }

    public int getDuration() {
        return duration;
    }
}

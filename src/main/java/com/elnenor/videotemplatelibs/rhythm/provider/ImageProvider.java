/*
 * Hands out media clips for rendering from a fixed pool of images and videos. The constructor
 * wraps each Image in a SourceItem; for a video, that item probes AVInfo and tracks the free time
 * ranges between key frames. getRenderData calls pickSource, which either uses each source path
 * once or takes a source with enough free length, avoiding the previous pick when it can. When
 * nothing fits, every item is reset and picking is retried, with a random item as the last resort.
 * lastChosen, sourcePaths and the segment lists change across calls, so the order of getRenderData
 * calls decides which clips come out.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderSource;
import com.elnenor.videotemplatelibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageProvider {

    private List<SourceItem> sources = new ArrayList<>();

    /**
     * Starts as the list of every source path and only shrinks: each path-based pick removes one
     * occurrence, and resetAll does not refill it.
     */
    private List<String> sourcePaths = new ArrayList<>();
    /**
     * The item returned by the last pickSource call, or null; the length-based pick skips it when
     * there are at least two items.
     */
    private SourceItem lastChosen = null;

    /**
     * With null or empty sources the lists stay empty, and getRenderData then returns null.
     */
    public ImageProvider(Context context, List<Image> sources) {
        if (sources == null || sources.size() == 0) {
            return;
        }
        if (context != null) {
            AVUtils.setAssetManager(context.getAssets());
        }
        for (Image source : sources) {
            this.sources.add(new SourceItem(source));
            this.sourcePaths.add(source.getSourcePath());
        }
    }

    /**
     * Restores each item's full video range and image availability; sourcePaths and lastChosen are
     * left as they are.
     */
    private void resetAll() {
        LogUtils.log("***", "SourceProvide reSetAll()");
        for (SourceItem source : sources) {
            source.reset();
        }
    }

    //打乱numbers个数
    private static int[] shuffledIndexes(final int numbers) {
        // Starts from the identity 0..numbers-1 and swaps each position with a random one, so the
        // result is always a permutation of those indexes; numbers 0 gives an empty array.
        final int[] result = new int[numbers];
        for (int i = 0; i < numbers; i++) {
            result[i] = i;
        }
        for (int i = 0, j; i < numbers; i++) {
            j = (int) (Math.random() * numbers);
            if (i == j) {
                continue;
            }
            int swap = result[i];
            result[i] = result[j];
            result[j] = swap;
        }
        return result;
    }

    private SourceItem pickSource(int length, boolean useSrcPath, boolean israndom) {
        SourceItem results = null;
        // Path mode: takes the first item, in natural or shuffled order, whose path is still
        // listed, then removes that path so the same path is not picked again; returns null once
        // all paths are used.
        if (useSrcPath && sourcePaths.size() > 0) {
            int[] indexes = null;
            if (israndom) {
                indexes = shuffledIndexes(sources.size()); //list数字打乱
            }
            for (int i = 0; i < sources.size(); i++) {
                int idx = indexes != null ? indexes[i] : i; //使用打乱数字
                SourceItem source = sources.get(idx);
                if (source != null && source.image != null && sourcePaths.contains(source.image.getSourcePath())) {
                    results = source;
                    break;
                }
            }
            if (results != null) {
                if (results.image != null) {
                    sourcePaths.remove(results.image.getSourcePath());
                }
            }
            lastChosen = results;
            return results;
        }

        int[] indexes = null;
        if (israndom) {
            indexes = shuffledIndexes(sources.size()); //list数字打乱
        }
        for (int i = 0; i < sources.size(); i++) {
            int idx = indexes != null ? indexes[i] : i; //使用打乱数字
            SourceItem source = sources.get(idx);
            // Length mode: an item qualifies when its free length covers the request, for example
            // a video whose longest free segment is 5000 against a request of 3000, or any image
            // not yet used.
            if (source.availableLength() >= length) {
                //源资源数量大于等于2个并且已经使用过了，则跳过其在使用
                if ((sources.size() < 2 || !source.equals(lastChosen))) {
                    results = source;
                    break;
                }
            }
        }
        lastChosen = results;
        return results;
    }

    public RenderSource getRenderData(int length, boolean useSrcPath, boolean israndom) {
        // Fallbacks in order: path pick, length pick, reset everything and pick by length, then
        // any random item even if it is too short.
        SourceItem source = pickSource(length, useSrcPath, israndom);
        if (source == null && useSrcPath) {
            source = pickSource(length, false, israndom);
        }
        if (source == null) {
            resetAll();
            source = pickSource(length, false, israndom);
            if (source == null && !sources.isEmpty()) {
                // Scaling by 2 and taking the remainder keeps idx in 0..size-1; with 3 items and a
                // random value of 0.9, 5.4 % 3 gives 2.
                int idx = (int) (Math.random() * sources.size() * 2 % sources.size());
                source = sources.get(idx);
            }
        }
        if (source != null) {
            // Can still return null when a video has no key frame from which the length fits.
            return source.toRenderData(length);
        }
        return null;
    }

    private class SourceItem {
        private Image image;
        private List<Segment> segments = new ArrayList<>();
        private AVInfo avInfo;
        private boolean imageUsed;

        /**
         * Only videos whose AVInfo probe succeeds get a segment covering 0..duration; other videos
         * keep no segments and so report zero free length.
         */
        SourceItem(Image source) {
            image = source;
            if (source != null && source.isVideo()) {
                AVInfo info = new AVInfo();
                if (AVUtils.avInfo(source.getSourcePath(), info, true)) {
                    avInfo = info;
                    LogUtils.log("**", image + ":" + avInfo.toString());
                    resetSegments();
                }
            }
        }

        /**
         * Returns the first entry of keyFrameTime strictly greater than position, or -1 when there
         * is no such entry or no info.
         */
        private int nextKeyFrame(int position) {
            if (null == avInfo || null == avInfo.keyFrameTime) {
                return -1;
            }
            for (int frame : avInfo.keyFrameTime) {
                if (position < frame) {
                    return frame;
                }
            }
            return -1;
        }

        private int maxSegmentLength() {
            int length = 0;
            for (Segment seg : segments) {
                if (seg.length() > length) {
                    length = seg.length();
                }
            }
            return length;
        }

        /**
         * Video requests are clamped to the media duration before a start key frame is taken;
         * images are marked used and start at 0. Returns null when takeKeyFrame finds no fitting
         * key frame.
         */
        private RenderSource toRenderData(int length) {
            int clipStart = 0;
            if (image.isVideo()) {
                if (avInfo != null) {
                    int d = avInfo.duration;
                    if (length > d) {
                        length = d;
                    }
                    clipStart = takeKeyFrame(length);
                }
            } else {
                imageUsed = true;
            }

            if (clipStart >= 0) {
                RenderSource result = new RenderSource(image, true);
                result.setClipStart(clipStart);
                result.setDuration(length);
                result.setAvInfo(avInfo);
                return result;
            }

            return null;
        }

        private int availableLength() {
            // Images offer unlimited length once, then 0 until reset; videos offer their longest
            // free segment.
            return image.isVideo() ? maxSegmentLength() : (imageUsed ? 0 : Integer.MAX_VALUE);
        }

        /**
         * Takes the first segment at least length long, picks a random key frame from which length
         * fits inside it, and cuts that span out. Example: segment [0,10000], key frames
         * 0,2000,4000,6000,8000, length 3000. Choosing 4000 leaves [0,4000] and adds [8000,10000];
         * choosing 0 moves the start to 4000.
         */
        private int takeKeyFrame(int length) {
            int pickedSegIdx = -1;
            //寻找匹配的keyframe
            for (int i = 0; i < segments.size(); i++) {
                Segment seg = segments.get(i);
                if (seg.length() < length) {
                    continue;
                }
                pickedSegIdx = i;
                break;
            }
            if (pickedSegIdx >= 0) {
                //find all key frame positions for this picked segment
                //在这段片段中找出所有的keyframe位置
                Segment picked = segments.get(pickedSegIdx);
                List<Integer> kfs = new ArrayList<>();
                int[] frames = avInfo.keyFrameTime;
                if (frames != null) {
                    for (int frame : frames) {
                        if (frame >= picked.start && frame + length <= picked.end) {
                            kfs.add(frame);
                        }
                    }
                }
                //只要有keyframe即可
                if (kfs.size() > 0) {
                    int idx = (int) (Math.random() * kfs.size() * 2 % kfs.size());
                    int startFrame = kfs.get(idx);
                    if (startFrame == picked.start) {
                        int next = nextKeyFrame(startFrame + length);
                        picked.start = next;
                        // next is -1 when no key frame follows, which also drops the segment.
                        if (picked.start >= picked.end || picked.start < 0) {
                            segments.remove(picked);
                        }
                    } else {
                        int nextS = nextKeyFrame(startFrame + length);
                        int endF = picked.end;
                        picked.end = startFrame;
                        Segment seg = new Segment();
                        seg.start = nextS;
                        seg.end = endF;
                        // The remainder is kept only when a later key frame exists before the old
                        // end.
                        if (seg.start < endF && seg.start > 0) {
                            segments.add(seg);
                        }
                    }
                    return startFrame;
                }
            }
            return -1;
        }

        /**
         * Rebuilds a single segment spanning the whole duration, or none when there is no AVInfo.
         */
        private void resetSegments() {
            segments.clear();
            Segment all = new Segment();
            if (image.isVideo() && avInfo != null) {
                all.start = 0;
                all.end = avInfo.duration;
                segments.add(all);
            }
        }

        public void reset() {
            resetSegments();
            imageUsed = false;
        }

        private class Segment {
            int start;
            int end;

            public int length() {
                return end - start;
            }

            @Override
            @NonNull
            public String toString() {
                return "[" + start + "," + end + "]";
            }
        }
    }
}

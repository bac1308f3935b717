/*
 * Holds the export settings as public fields that the caller fills in and TimelinePlayer reads
 * directly while rendering. transitionPairs is read by clip index, so it needs at least one entry
 * per clip.
 */
package cn.garmevio.video.export;

import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;

import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.video.audiomix.AudioPart;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.render.TransitionRenderer;

import com.elnenor.videosupportlibs.gl.base.ExportParams;
import com.elnenor.videosupportlibs.d.TimelineItem;

import app.cache.TextOverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Export settings for one project. Clip-indexed lists line up with clips. Maps are keyed by
 * ExportParams.id.
 */
public class ProjectConfig {
    public List<ExportParams> clips;
    /**
     * Per clip, first is the head transition and second is the tail transition; either may be
     * null.
     */
    public List<Pair<TimelineItem, TimelineItem>> transitionPairs;
    public SparseArray<BaseFilter.Snapshot> filters;
    public SparseArray<byte[]> luts;
    /**
     * Per-clip adjustment state whose active filters TimelinePlayer runs in the order 1, 2, 3.
     */
    public SparseArray<TransitionRenderer.TrackState> stickers;
    public List<TextOverlayItem> textOverlays;
    public boolean loopEnabled;
    public long durationMs;
    public int width;
    public int height;
    public boolean enabled = false;
    public int cropX;
    public int cropY;
    public String outputPath;
    public String bgColor = "0000";
    public String textColor = "0000";
    public float alpha = 0.6f;
    public float scale = 1f;
    /**
     * hasTail hides the corner image on the first clip; hasCover hides it on the last clip unless
     * loopEnabled is set.
     */
    public boolean hasTail;
    /**
     * Drawn as the closing scene after the last clip, but only when loopEnabled is also set.
     */
    public Bitmap coverBitmap;
    /**
     * Decoded in onSizeChanged into the corner image; coverPath takes precedence over coverResId.
     */
    public String coverPath;
    public int coverResId;
    public boolean hasCover;
    public ZoomShape watermark;
    @Deprecated
    public boolean legacyFlag;
    public String audioPath;
    /**
     * Where the music (audioPath) starts playing in its file, in ms.
     */
    public long frameRate;
    public ArrayList<AudioPart> effectItems;
    public int effectCount;
    public float speed;
}

/*
 * Turns a template's per-frame position lists into render frames, one frame index at a time. A
 * SourceManager built from the template owns the media sources. Before each frame is built, the
 * sources are advanced to that frame's time. Each non-mask position then becomes a layer carrying
 * its source's current frame and any mask position that directly follows it. toTimestamp and
 * timeToIndex convert between frame indices and millisecond times. seekFrame and nextFrame share
 * currentIndex under one lock, while reset and release manage the per-source frame cache.
 */
package app.video.render.source;

import android.content.Context;
import android.util.Log;

import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.elnenor.videotemplatelibs.template.bean.info.FilterData;
import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

import app.media.source.AudioFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateFrameSource {


    /**
     * Created and loaded in setTemplate. It stays null when the template or its sourceData is
     * missing, so every source lookup then yields null or 0.
     */
    private SourceManager sourceManager;

    /**
     * Holds the last usable frame for each source id. reset leaves it intact, so a source that
     * returns nothing still shows its previous frame.
     */
    private HashMap<String, Object> frameCache = new HashMap<>();

    /**
     * Marks which cached ids are up to date. While an id is present, loadFrame returns the cache
     * without asking the player. reset clears it to force a fresh read.
     */
    private HashMap<String, String> frameKeys = new HashMap<>();

    /**
     * Whole milliseconds per frame. It is 33 until setTemplate sees a positive frame rate, then
     * 1000 / rate, e.g. 40 at 25 fps.
     */
    private int frameIntervalMs = 33;

    private int frameCount;

    /**
     * Index of the next entry to build. It is volatile because reset reads it outside the lock.
     */
    private volatile int currentIndex;

    private final Object lock = new Object();

    private TemplateData template;

    private Context context;

    public TemplateFrameSource(Context context, TemplateData data) {
        this.context = context;
        setTemplate(data);
    }

    /**
     * On a fresh read, an audio frame is accepted only when its first channel has more than one
     * byte. A null or too-short frame falls back to the cached one, which can be null on first
     * use. When there is no source for the id, the result is null.
     */
    private Object loadFrame(String sourceId) {
        MediaSource source = getSourceById(sourceId);
        if (source != null) {
            if (!frameCache.containsKey(sourceId) || !frameKeys.containsKey(sourceId)) {
                Frame frame = source.getPlayer();
                if (frame != null) {
                    if (frame instanceof AudioFrame) {
                        byte[][] audio = ((AudioFrame) frame).getChannelData();
                        if (audio != null && (audio[0] != null && audio[0].length > 1)) {
                            frameCache.put(sourceId, frame);
                            frameKeys.put(sourceId, sourceId);
                            return frame;
                        }
                    } else {
                        frameCache.put(sourceId, frame);
                        frameKeys.put(sourceId, sourceId);
                        return frame;
                    }
                } else {
                    Log.v("getFrameDataById", "empty frame,return old frame");
                }
                return frameCache.get(sourceId);
            } else {
                return frameCache.get(sourceId);
            }
        }
        return null;
    }

    /**
     * Null data, or data without sourceData, is ignored and every field keeps its default, so
     * nextFrame returns null and getDuration returns 0.
     */
    private void setTemplate(TemplateData tp) {
        if (tp != null && tp.sourceData != null) {
            template = tp;
            sourceManager = new SourceManager(context);
            sourceManager.load(template);
            frameCount = template.getPositionListSize();
            if (template.getFrameRate() > 0) {
                frameIntervalMs = 1000 / template.getFrameRate();
            }
        }
    }

    private boolean hasValidVertices(PositionInfo pos) {
        return pos != null && pos.vertexPots != null && pos.vertexPots.length == 8;
    }

    private MediaSource getSourceById(String id) {
        if (sourceManager != null) {
            return sourceManager.getSource(id);
        }
        return null;
    }

    /**
     * Collects the filters that have no layers and whose inclusive startFrame..endFrame range
     * contains frameIndex. With start 10 and end 20, index 20 matches and 21 does not. Returns
     * null, not an empty list, when none match.
     */
    private List<Integer> getActiveFilterIds(int frameIndex) {
        List<Integer> filterIds = null;
        List<FilterData> filters = getFilters();
        if (filters != null) {
            for (FilterData filter : filters) {
                if (filter.layers == null || filter.layers.size() <= 0) {
                    if (filter.startFrame > frameIndex || filter.endFrame < frameIndex) {
                        continue;
                    }
                    if (filterIds == null) {
                        filterIds = new ArrayList<>();
                    }
                    filterIds.add(filter.filterId);
                }
            }
        }
        return filterIds;
    }

    private boolean isMaskPosition(PositionInfo pos) {
        return hasValidVertices(pos) && pos.isMaskFrame();
    }

    /**
     * Adds the rounded fractional drift to the whole intervals so that times follow the exact
     * rate. At 30 fps, frame 30 gives 30*33 + round(30*0.333) = 990 + 10 = 1000 ms.
     */
    private int toTimestamp(int frameCount) {
        int offset = Math.round(frameCount * getFrameScale());
        return frameCount * frameIntervalMs + offset;
    }

    private int getSourceBlendMode(String sourceId) {
        MediaSource source = getSourceById(sourceId);
        if (source != null) {
            return source.getLayer();
        }
        return 0;
    }

    private int getLayerFilterId(int layerId) {
        if (template != null) {
            return template.getFilterIdByLayerId(layerId);
        }
        return -1;
    }

    private int getSourceFlags(String sourceId) {
        MediaSource source = getSourceById(sourceId);
        if (source != null) {
            return source.getRotation();
        }
        return 0;
    }

    private void advanceProvider(int timestamp) {
        if (sourceManager != null) {
            sourceManager.prepareAll(timestamp);
        }
    }


    /**
     * Uses the exact frame rate when known, matching toTimestamp. At 30 fps, 1000 ms gives
     * index 1000*30/1000 = 30. toTimestamp rounds, so a frame can start just under its exact
     * time: frame 1 starts at 33 ms, where 33*30/1000 gives 0, so the next index is checked.
     */
    private int timeToIndex(int senconds) {
        if (template != null && template.getFrameRate() > 0) {
            int index = (int) ((long) senconds * template.getFrameRate() / 1000);
            return toTimestamp(index + 1) <= senconds ? index + 1 : index;
        }
        return senconds / frameIntervalMs;
    }

    /**
     * The fractional part of the exact frame interval, or 0 without a positive rate. At 30 fps it
     * is 33.333 - 33 = 0.333; at 25 fps it is 0.
     */
    private float getFrameScale() {
        if (template != null) {
            if (template.getFrameRate() > 0) {
                float delay = 1000.0f / template.getFrameRate();
                return delay - 1000 / template.getFrameRate();
            }
        }
        return 0.0f;
    }

    /**
     * The time just past the last frame. For example, 90 frames at 30 fps give 2970 + 30 = 3000
     * ms.
     */
    public int getDuration() {
        return toTimestamp(frameCount);
    }

    /**
     * Seeks the sources to the exact requested time but sets the index to the frame containing
     * that time, then builds that frame, leaving currentIndex on the following one. The nested
     * nextFrame call does not block because Java locks are reentrant.
     */
    public Frame seekFrame(int timestamp) {
        synchronized (lock) {
            currentIndex = timeToIndex(timestamp);
            if (sourceManager != null) {
                sourceManager.seekAll(timestamp);
            }
            return nextFrame();
        }
    }

    public int getBlendType() {
        if (template != null) {
            SourceBean bean = template.sourceData;
            if (bean != null) {
                return bean.getForegroundBlend();
            }
        }
        return -1;
    }

    public List<FilterData> getFilters() {
        if (template != null) {
            SourceBean bean = template.sourceData;
            if (bean != null) {
                return bean.getFilters();
            }
        }
        return null;
    }

    /**
     * Builds the frame at currentIndex and steps to the next one. Returns null once the index
     * passes the position list or when no template is loaded.
     */
    public FrameData nextFrame() {
        synchronized (lock) {
            if (template != null && template.positionList != null) {
                List<List<PositionInfo>> positionList = template.positionList;
                if (currentIndex < positionList.size()) {
                    // The sources must be moved to this frame's time before loadFrame reads their
                    // players.
                    advanceProvider(toTimestamp(currentIndex));
                    FrameData frame = new FrameData();
                    List<PositionInfo> positions = positionList.get(currentIndex);
                    for (int i = 0; i < positions.size(); i++) {
                        if (frame.layers == null) {
                            frame.layers = new ArrayList<>();
                        }
                        PositionInfo pos = positions.get(i);
                        if (pos != null && !isMaskPosition(pos)) {
                            // A mask position applies to the layer just before it. For example,
                            // [A, M, B] gives layer A with mask M and layer B without one, and M
                            // itself is skipped.
                            PositionInfo maskPos = (i < positions.size() - 1) ? positions.get(i + 1) : null;
                            if (!isMaskPosition(maskPos)) {
                                maskPos = null;
                            }
                            RenderLayer layer = new RenderLayer();
                            layer.position = pos;
                            layer.maskPosition = maskPos;
                            layer.source = loadFrame(pos.src);
                            layer.effectId = getLayerFilterId(pos.layerId);
                            layer.opacity = getSourceFlags(pos.src);
                            layer.overlayMode = getSourceBlendMode(pos.src);
                            // A layer whose source yields no frame is dropped rather than drawn
                            // empty.
                            if (layer.source != null) {
                                frame.layers.add(layer);
                            }
                        }
                    }
                    if (sourceManager != null) {
                        if (sourceManager.getForegroundSource() != null) {
                            frame.maskSource = sourceManager.getForegroundSource().getPlayer();
                        }
                        if (sourceManager.getBackgroundSource() != null) {
                            frame.videoSource = sourceManager.getBackgroundSource().getPlayer();
                        }
                        if (sourceManager.getMaskSource() != null) {
                            frame.overlaySource = sourceManager.getMaskSource().getPlayer();
                        }
                    }
                    // The last index reports the full duration instead of its own start time, so
                    // the final frame carries the total length.
                    frame.timestamp = (currentIndex + 1 < positionList.size()) ? toTimestamp(currentIndex) : getDuration();
                    frame.effectIds = getActiveFilterIds(currentIndex);
                    frame.ended = currentIndex >= frameCount;
                    frame.alpha = getBlendType();
                    currentIndex++;
                    return frame;
                }
            }
            return null;
        }
    }

    /**
     * 恢复参数.
     */
    public void reset() {
        if (sourceManager != null) {
            // Lets the manager close sources that have expired at the current index. Clearing
            // frameKeys afterwards makes the next nextFrame re-read every player.
            sourceManager.closeExpired(currentIndex);
        }
        frameKeys.clear();
    }

    /**
     * 回收所有.
     */
    public void release() {
        synchronized (lock) {
            // Goes back to index 0 and empties both caches before releasing the sources.
            currentIndex = 0;
            frameCache.clear();
            frameKeys.clear();
            if (sourceManager != null) {
                sourceManager.releaseAll();
            }
        }
    }
}

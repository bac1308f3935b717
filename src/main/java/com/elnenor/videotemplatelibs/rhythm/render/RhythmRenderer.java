/*
 * A GLSurfaceView renderer that plays a rhythm template by drawing items supplied through a
 * RhythmSource. onSurfaceCreated builds the texture, ratio-frame and copy filters, and
 * onSurfaceChanged sizes them; GLSurfaceView calls both before onDrawFrame, which dereferences
 * these filters. On each frame in start status, the source is advanced, the current item is
 * uploaded to a texture and passed through the ratio-frame filter. During a transition, the
 * previous item is also rendered and blended with the current one by a cached transition filter
 * into a shared frame buffer. The result, with an alpha, is handed to the display filter. The
 * status field gates all of this, and the renderer supplies the aspect ratio to its own
 * ratio-frame filter through getRatio.
 */
package com.elnenor.videotemplatelibs.rhythm.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.FilterFactory;
import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorLutFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.CopyFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.RatioFrameFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.gles.util.interpolator.EaseInOutCubicInterpolator;
import com.elnenor.videotemplatelibs.rhythm.Status;
import com.elnenor.videotemplatelibs.rhythm.api.RhythmSource;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import graphics.framebuffer.FrameBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RhythmRenderer implements GLSurfaceView.Renderer, RatioFrameFilter.RatioProvider {
    /**
     * The item most recently uploaded to textureFilter. When a transition starts, it is uploaded
     * to secondTextureFilter before being replaced, so it serves as the previous item.
     */
    private volatile Object frameSource;
    private volatile RhythmSource rhythmSource;
    private volatile Context context;
    private int surfaceWidth;
    private int surfaceHeight;
    private TextureFilter textureFilter;
    private TextureFilter secondTextureFilter;
    private RatioFrameFilter renderFilter;
    private ColorLutFilter extraFilter;
    private CopyFilter displayFilter;
    private BaseTransitionFilter transitionFilter;
    /**
     * One filter per transition type, built on first use and reused for later transitions. All of
     * them are released in release().
     */
    private HashMap<GPUTransitionFilterType, BaseTransitionFilter> transitionFilterCache;
    private FrameBase currentFrame;
    private FrameBase previousFrame;
    private volatile MusicRhythmData musicRhythmData;
    /**
     * The raw scene index reported by the source; getFrameIndex wraps it by the image count.
     */
    private int frameIndex;
    private volatile Status status = Status.idle;
    /**
     * Guards only the handoff of rhythmSource between the caller's thread and the GL thread.
     */
    private final Object lock = new Object();
    private int textureId;
    private int transitionTextureId;
    private float displayAlpha;
    private GestureTransformer frameParams;
    private volatile boolean mirror = true;
    private FrameBuffer frameBuffer;
    /**
     * An index that RatioConverter turns into a ratio value; setRhythmData replaces it with the
     * index derived from the data's ratio.
     */
    private volatile int ratioType = 4;

    /**
     * Maps the int type to its enum and looks it up in the cache. On a miss, it creates the
     * filter, builds its program, and gives it the current surface size and an ease-in-out cubic
     * interpolator. The input size is set only at creation, so a later surface resize does not
     * reach filters that are already cached. It returns null only when the cache is null.
     */
    private BaseTransitionFilter obtainTransitionFilter(Context context, int type, int width, int height) {
        GPUTransitionFilterType filterType = GPUTransitionFilterType.getType(type);
        BaseTransitionFilter transitionFilter = null;
        if (transitionFilterCache != null) {
            transitionFilter = transitionFilterCache.get(filterType);
            if (transitionFilter == null) {
                transitionFilter = FilterFactory.createTransitionFilter(context, filterType);
                transitionFilter.buildProgram(null);
                transitionFilter.setInputSize(width, height);
                transitionFilter.setInterpolator(new EaseInOutCubicInterpolator());
                transitionFilterCache.put(filterType, transitionFilter);
            }
        }
        return transitionFilter;
    }

    private void setStatus(Status status) {
        this.status = status;
    }


    public RhythmRenderer(Context context) {
        this.context = context;
        transitionFilterCache = new HashMap<>();
    }

    /**
     * Walks the scenes in order and takes the first non-null scene for which
     * switchScene(frameTime, false) returns false. Its position is wrapped by the image count:
     * with 5 scenes and 3 images, a match at i = 4 gives 1, and with 0 or 1 image it gives 0. The
     * method returns -1 when the data, scene list or image list is missing, or when no scene
     * matches.
     */
    public int findSceneIndex(int frameTime) {
        if (musicRhythmData != null && musicRhythmData.templateData != null && musicRhythmData.templateData.sceneList != null) {
            ArrayList<Scene> sceneList = musicRhythmData.templateData.sceneList;
            int count = sceneList.size();
            int index = 0;
            for (int i = 0; i < count; i++) {
                Scene scene = sceneList.get(i);
                if (scene != null && !scene.switchScene(frameTime, false)) {
                    if (musicRhythmData.images != null) {
                        int size = musicRhythmData.images.size();
                        if (size > 1) {
                            index = i % size;
                        }
                        return index;
                    }
                    break;
                }
            }
        }
        return -1;
    }

    public void release() {
        // Setting end first makes onDrawFrame return early while resources are being released.
        setStatus(Status.end);
        frameSource = null;
        if (textureFilter != null) {
            textureFilter.release();
        }
        if (secondTextureFilter != null) {
            secondTextureFilter.release();
        }
        if (renderFilter != null) {
            renderFilter.release();
        }
        if (transitionFilter != null) {
            transitionFilter.release();
        }
        if (displayFilter != null) {
            displayFilter.release();
        }
        if (extraFilter != null) {
            extraFilter.release();
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (transitionFilterCache != null) {
            for (Map.Entry<GPUTransitionFilterType, BaseTransitionFilter> entry : transitionFilterCache.entrySet()) {
                entry.getValue().release();
            }
            // Clearing the entry-set view empties the map itself.
            transitionFilterCache.entrySet().clear();
        }
        context = null;
    }

    public void setDisplayAlpha(float displayAlpha) {
        this.displayAlpha = displayAlpha;
    }

    public void setFrameParams(GestureTransformer frameParams) {
        this.frameParams = frameParams;
    }

    public void setRhythmSource(RhythmSource bridge) {
        synchronized (lock) {
            // Written under the lock so that onDrawFrame takes a single consistent reference.
            this.rhythmSource = bridge;
        }

    }

    public void setRhythmData(MusicRhythmData rhythmData) {
        this.musicRhythmData = rhythmData;
        // rhythmData must not be null here, because its ratio is read immediately.
        setRatioType(RatioConverter.toRatioIndex(rhythmData.getRatio()));
    }

    public void setMirror(boolean mirror) {

        this.mirror = mirror;
    }

    public int getFrameIndex() {

        // Example: frameIndex 7 with 3 images returns 1; with 0 or 1 image the result is 0.
        if (musicRhythmData != null && musicRhythmData.images != null) {
            int count = musicRhythmData.images.size();
            if (count > 1) {
                return frameIndex % count;
            }
        }
        return 0;
    }

    public void setRatioType(int ratioType) {
        if (this.ratioType != ratioType) {
            this.ratioType = ratioType;
        }
    }

    public void setRunning(boolean running) {
        // false stops drawing entirely. true returns to idle, where onDrawFrame redraws the last
        // texture but does not pull new frames until start() is called.
        setStatus(running ? Status.idle : Status.end);
    }

    @Override
    public float getRatio() {
        return RatioConverter.toRatioValue(ratioType);
    }

    public void pause() {
        setStatus(Status.pause);
    }

    public void start() {
        setStatus(Status.start);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Nothing is drawn until rhythm data is set, or after the status becomes end.
        if (musicRhythmData == null || status == Status.end) return;
        long duration = 0L;
        int transitionStartTime = 0;
        int transitionDuration = 0;
        FrameBase framebase = null;
        boolean transitioning = false;
        RhythmSource bridge = null;
        // The reference is copied under the lock and used outside it, so the source calls do not
        // hold the lock.
        synchronized (lock) {
            if (rhythmSource != null) {
                bridge = rhythmSource;
            }
        }
        // Only start status advances the source. In pause or idle, transitioning stays false and
        // the last uploaded texture is shown without blending.
        if (status == Status.start && bridge != null) {
            bridge.accept(musicRhythmData);
            transitioning = bridge.isTransitioning();
            transitionStartTime = bridge.getTransitionStartTime();
            transitionDuration = bridge.getTransitionDuration();
            framebase = bridge.getFrame();
            Object currentItem = bridge.getCurrentItem();
            duration = bridge.getTime();
            frameIndex = bridge.getSceneIndex();
            if (currentItem != null) {
                if (transitioning) {
                    int type = bridge.getTransitionId();
                    // Saved before currentFrame is overwritten below, so the blend can lay out the
                    // outgoing item with its own frame.
                    previousFrame = currentFrame;
                    transitionFilter = obtainTransitionFilter(context, type, surfaceWidth, surfaceHeight);
                    // frameSource still holds the previous item at this point; reordering this
                    // after the assignment below would upload the new item twice.
                    secondTextureFilter.setSource(frameSource);
                    transitionTextureId = secondTextureFilter.getTextureId();
                }
                // These updates happen only when the source has an item; otherwise the previous
                // texture and frame stay in use.
                currentFrame = framebase;
                frameSource = currentItem;
                textureFilter.setSource(frameSource);
                textureId = textureFilter.getTextureId();
            }
        }
        // the last uploaded texture is drawn again while not playing
        if (GLES20.glIsTexture(textureId)) {
            // Each stage returns a texture id that feeds the next stage.
            int resultTexture = textureId;
            renderFilter.setTransformer(frameParams);
            renderFilter.setFrame(currentFrame);
            // Reapplied every frame, so setMirror takes effect on the next draw.
            renderFilter.setCopyEnabled(mirror);
            int sourceWidth = textureFilter.getOutputWidth();
            int sourceHeight = textureFilter.getOutputHeight();
            // The ratio-frame filter's output size, read after process, becomes the target size
            // for the transition and display stages.
            renderFilter.setOutputSize(sourceWidth, sourceHeight);
            resultTexture = renderFilter.process(resultTexture);
            int targetWidth = renderFilter.getOutputWidth();
            int targetHeight = renderFilter.getOutputHeight();
            // A blend needs a transition reported in this frame, a filter and a valid outgoing
            // texture; otherwise only the current item is shown.
            if (transitioning && transitionFilter != null && GLES20.glIsTexture(transitionTextureId)) {
                int previousTexture = transitionTextureId;
                // The same ratio-frame filter is run again for the outgoing item, with that item's
                // frame layout and upload size.
                renderFilter.setFrame(previousFrame);
                renderFilter.setOutputSize(secondTextureFilter.getOutputWidth(), secondTextureFilter.getOutputHeight());
                previousTexture = renderFilter.process(previousTexture);
                // The frame buffer is created on the first transition and resized to the current
                // target on later ones.
                if (frameBuffer == null) {
                    frameBuffer = new FrameBuffer(context, targetWidth, targetHeight, 1, true, false, false, false);
                } else {
                    frameBuffer.updateSize(targetWidth, targetHeight);
                }
                // The transition filter receives its duration, its start time and the source's
                // current time, together with the easing set at creation, to place this frame
                // within the transition.
                transitionFilter.setDuration((long) transitionDuration);
                transitionFilter.setStartTime(transitionStartTime);
                transitionFilter.setTime(duration);
                transitionFilter.setFrameBuffer(frameBuffer);
                transitionFilter.setOutputSize(targetWidth, targetHeight);
                // The outgoing texture is passed first and the incoming texture second.
                resultTexture = transitionFilter.blend(previousTexture, resultTexture);
                targetWidth = transitionFilter.getOutputWidth();
                targetHeight = transitionFilter.getOutputHeight();
            }
            // This only configures the display filter with the final texture, size and alpha.
            displayFilter.setOutputSize(targetWidth, targetHeight);
            displayFilter.setAlpha(displayAlpha);
            displayFilter.setTexture(resultTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The stored size is used when new transition filters are created.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (textureFilter != null) {
            textureFilter.setInputSize(width, height);
        }
        if (secondTextureFilter != null) {
            secondTextureFilter.setInputSize(width, height);
        }
        if (renderFilter != null) {
            renderFilter.setInputSize(width, height);
            // The mirror flag is applied here as well as on every draw.
            renderFilter.setMode(2);
            renderFilter.setCopyEnabled(mirror);
            renderFilter.setSize(width, height);
        }
        if (displayFilter != null) {
            displayFilter.setInputSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // The filters are created on the GL thread once the context exists; onDrawFrame depends on
        // all four of them.
        textureFilter = new TextureFilter(context);
        textureFilter.buildProgram(null);
        secondTextureFilter = new TextureFilter(context);
        secondTextureFilter.buildProgram(null);
        renderFilter = new RatioFrameFilter(context);
        renderFilter.buildProgram(null);
        // Routing the ratio through this renderer lets setRatioType and setRhythmData change the
        // layout without reconfiguring the filter.
        renderFilter.setRatioProvider(this);
        displayFilter = new CopyFilter(context);
        displayFilter.buildProgram(null);
    }
}

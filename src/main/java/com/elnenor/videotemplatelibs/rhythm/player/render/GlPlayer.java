/*
 * Drives image-template playback by forwarding controls to collaborators supplied through setters.
 * Gestures go to a GestureTransformer, the scene choice goes to an ImageRhythmSource created by
 * the constructor, and pause and resume go to a GLSurfaceView. The lifecycle hooks look up the
 * current scene's FrameBase in MusicRhythmData and hand it to the transformer. A null filter or
 * surface makes the matching calls do nothing.
 */
package com.elnenor.videotemplatelibs.rhythm.player.render;

import android.opengl.GLSurfaceView;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.rhythm.RhythmPlayer;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.player.control.BasePlayer;
import com.elnenor.videotemplatelibs.rhythm.render.RhythmRenderer;
import com.elnenor.videotemplatelibs.rhythm.api.RhythmSource;
import com.elnenor.videotemplatelibs.rhythm.impl.ImageRhythmSource;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.ArrayList;

public class GlPlayer extends BasePlayer {
    private GestureTransformer filter;
    private ImageRhythmSource timeline;
    private RhythmRenderer renderer;
    private MusicRhythmData musicData;
    private GLSurfaceView surfaceView;
    /**
     * Remembers whether the surface was paused, so pause() and resume() forward only real
     * transitions and repeated calls are ignored.
     */
    private boolean paused;

    /**
     * Last index passed to selectScene; every hook that needs the current scene's FrameBase looks
     * it up with this index.
     */
    private int sceneIndex;

    public GlPlayer() {
        timeline = new ImageRhythmSource();
    }

    /**
     * Returns null when the data or its image list is absent, when the index falls outside the
     * list, or when the entry is null. For example, with three images an index of 3 or -1 gives
     * null.
     */
    private FrameBase findFrame(MusicRhythmData musicData, int sceneIndex) {
        FrameBase frame = null;
        if (musicData != null) {
            ArrayList<Image> images = musicData.images;
            if (images != null) {
                int size = images.size();
                if (sceneIndex >= 0 && sceneIndex < size) {
                    Image image = musicData.images.get(sceneIndex);
                    if (image != null) {
                        frame = image.getFrameBase();
                    }
                }
            }
        }
        return frame;
    }

    public void resume() {
        if (paused) {
            GLSurfaceView s = surfaceView;
            if (s != null) s.onResume();
            paused = false;
        }
    }

    public void onPan(float dx, float dy) {
        GestureTransformer f = filter;
        if (f != null) f.setPanOffset(dx, dy);
    }

    public void setFilterIndex(int index) {
        GestureTransformer f = filter;
        if (f != null) f.setScaleTypeOverride(index);
    }

    /**
     * Keeps the index locally for the gesture hooks and passes it, with the flag, to the timeline,
     * which performs the scene switch.
     */
    public void selectScene(int scene,boolean pp ) {
        sceneIndex=scene;
        timeline.setIndex(scene, pp);
    }

    public void setSurfaceView(GLSurfaceView v) {
        surfaceView = v;
    }

    public void setFilter(GestureTransformer f) {
        filter = f;
    }

    public void setSceneLoader(RhythmPlayer l) {
        timeline.setProvider(l);
    }

    public void setRenderer(RhythmRenderer r) {
        renderer = r;
    }

    public void setMusicData(MusicRhythmData d) {
        musicData = d;
    }

    public void stop() {

    }

    public void pause() {
        if (!paused) {
            GLSurfaceView v = surfaceView;
            if (v != null) v.onPause();
            paused = true;
        }
    }

    public void onGestureStart(float degree) {
        GestureTransformer f = filter;
        if (f != null) f.setExtraDegree(degree);
    }

    public void onGestureMove(float progress) {
        GestureTransformer f = filter;
        if (f != null) f.setAnimationProgress(progress);
    }

    public void onGestureEnd(float scale) {
        GestureTransformer f = filter;
        if (f != null) f.setScaleOverride(scale);
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public RhythmSource getRhythmState() {
        return timeline;
    }

    /**
     * Starts the renderer and switches the surface to continuous rendering, so frames are drawn
     * without explicit requestRender calls.
     */
    public void onStopRendering() {
        RhythmRenderer r = renderer;
        if (r != null) r.start();
        GLSurfaceView v = surfaceView;
        if (v != null) v.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * The frame's gesture parameters are reset only when a frame exists, but endAnimation always
     * receives whatever findFrame returned, which may be null.
     */
    public void resetGesture() {
        if (filter != null) {
            FrameBase f = findFrame(musicData, sceneIndex);
            if (f != null) f.resetGestureParams();
            filter.endAnimation(f);
        }
    }

    /**
     * Ends the gesture on the current scene's frame with true; that frame may be null when the
     * scene has no image.
     */
    public void onPlayBegin() {
        if (filter != null) {
            FrameBase f = findFrame(musicData, sceneIndex);
            filter.endGesture(true, f);
        }
    }

    public void onPauseRender() {
        if (filter != null) filter.startAnimation();
    }

    public void onResumeRender() {
        if (filter != null) filter.startGesture();
    }

    public void onSceneEnter() {
        if (filter != null) {
            FrameBase f = findFrame(musicData, sceneIndex);
            filter.applyGestureScale(f);
        }
    }

    public void onSceneExit() {
        if (filter != null) {
            FrameBase f = findFrame(musicData, sceneIndex);
            filter.applyGestureTranslation(f);
        }
    }

    /**
     * Drops the references to the collaborators; sceneIndex and paused keep their values.
     */
    public void release() {
        timeline = null;
        renderer = null;
        surfaceView = null;
        filter = null;
        musicData = null;
    }
}

/*
 * Camera surface view whose renderer is a GlRecorder, built through createRenderer() and cast to
 * presenter in the constructor. Every public method except setOnRecordListener() and
 * setVerticalBounds() wraps its renderer call in queueEvent(). Those calls run on the GL thread in
 * the order they were submitted. setOnRecordListener() calls the renderer directly on the caller's
 * thread.
 */
package cn.garmevio.record.view;

import android.content.Context;

import cn.garmevio.camera2.glrender.GlRenderer;
import cn.garmevio.camera2.view.CameraSurfaceView2;
import cn.garmevio.record.i.RecordConfig;
import cn.garmevio.record.render.GlRecorder;

public class RecordCameraView extends CameraSurfaceView2 {

    private GlRecorder presenter;

    public RecordCameraView(Context context) {
        super(context);
        // The cast relies on renderer holding the GlRecorder from createRenderer() by the time
        // super() returns.
        presenter = (GlRecorder) renderer;
    }

    /**
     * Supplies the renderer the superclass stores in renderer, which the constructor casts back to
     * GlRecorder.
     */
    @Override
    protected GlRenderer createRenderer(Context context) {
        return new GlRecorder(context);
    }

    public void setPreviewRect(final int left, final int top, final int right, final int bottom) {
        // Queued with queueEvent, so the renderer changes on its GL thread rather than on the
        // caller's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                presenter.setViewport(left, top, right, bottom);
            }
        });
    }

    public void applyRecordData(final RecordConfig config) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                presenter.setFrameSource(config);
            }
        });
    }

    public void init() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                presenter.initFilters();
            }
        });
    }

    /**
     * Queued behind any earlier calls, so those run on the GL thread before the frame buffer is
     * released.
     */
    public void stopRecording() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                presenter.releaseFrameBuffer();
            }
        });
    }

    /**
     * Not queued: the listener is set on the caller's thread straight away.
     */
    public void setOnRecordListener(GlRecorder.RecordListener listener) {
        presenter.setListener(listener);
    }

    /**
     * Passes the flag to setFlip() on the GL thread.
     */
    public void setRotation(final boolean isSelfieMode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                presenter.setFlip(isSelfieMode);
            }
        });
    }

    /**
     * Passes the flag to setMirrored() on the GL thread.
     */
    public void setSaveFilter(final boolean saveBeauty) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                presenter.setMirrored(saveBeauty);
            }
        });
    }

    // The record renderer draws the whole preview rect (setPreviewRect); the visible band is only
    // kept here for it.
    private int visibleTop;
    private int visibleBottom;

    /**
     * Only stores the values; nothing here passes them to the renderer or asks for a redraw.
     */
    public void setVerticalBounds(int top, int bottom) {
        visibleTop = top;
        visibleBottom = bottom;
    }
}

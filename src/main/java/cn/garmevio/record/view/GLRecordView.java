/*
 * Camera view whose renderer is a RecordRenderer, and which forwards recording settings and
 * start/stop calls to it. Most setters wrap the call in a Runnable passed to runOnGLThread, so the
 * renderer is reached through the GL thread rather than the caller's thread; setOnRecordListener
 * is the one that calls the renderer directly.
 */
package cn.garmevio.record.view;

import android.content.Context;

import cn.garmevio.camera2.render.FabVisibilityAnimator;
import cn.garmevio.camera2.view.GLCameraView;
import cn.garmevio.record.config.RecordOptions;
import cn.garmevio.record.renderer.RecordRenderer;

public class GLRecordView extends GLCameraView {

    private RecordRenderer recorder;

    public GLRecordView(Context context) {
        super(context);
        // The cast works only while the inherited renderer holds a RecordRenderer, as
        // createRenderer below returns; any other type there would throw ClassCastException.
        recorder = (RecordRenderer) renderer;
    }

    @Override
    protected FabVisibilityAnimator createRenderer(Context context) {
        return new RecordRenderer(context);
    }

    /**
     * Parameters are final so the anonymous Runnable can capture them; the values reach the
     * renderer when that Runnable runs.
     */
    public void setRecordSize(final int width, final int height, final int recordWidth, final int recordHeight) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                recorder.setRecordSize(width, height, recordWidth, recordHeight);
            }
        });
    }

    public void setRecordOptions(final RecordOptions options) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                recorder.setRecordOptions(options);
            }
        });
    }

    public void startRecord() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                recorder.startRecord();
            }
        });
    }

    public void stopRecord() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                recorder.stopRecord();
            }
        });
    }

    public void setOnRecordListener(RecordRenderer.OnRecordListener listener) {
        // Set directly rather than through runOnGLThread, so the listener is in place as soon as
        // this returns.
        recorder.setOnRecordListener(listener);
    }

    public void setRotation(final boolean rotation) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                recorder.setRotation(rotation);
            }
        });
    }

    public void setSaveFilter(final boolean saveFilter) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                recorder.setSaveFilter(saveFilter);
            }
        });
    }
}

/*
 * While recording, each frame the camera renderer draws is also drawn into an offscreen texture,
 * and that texture is handed to a RecordController encoder. The encoder is built in onPause from
 * the EGL context current at that moment. It is prepared by setFrameSource, started by initFilters
 * and stopped by releaseFrameBuffer. Viewport values given before the surface has a size are
 * stored raw and converted in onResize. Around each encoder draw, drawViewport saves the
 * renderer's EGL display, surfaces and context, then makes them current again. Encoder events are
 * forwarded to a RecordListener.
 */
package cn.garmevio.record.render;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import cn.garmevio.camera2.glrender.GlRenderer;
import cn.garmevio.record.i.RecordConfig;
import cn.garmevio.record.i.RecordController;
import lib.gles.buffer.TextureSource;

public class GlRecorder extends GlRenderer {
    private RecordListener listener3;
    private RecordController encoder;

    /**
     * Gates the offscreen pass in drawViewport; initFilters sets it and releaseFrameBuffer clears
     * it.
     */
    private boolean recording = false;
    /**
     * EGL state captured by saveEglState just before the encoder draws and restored by
     * makeEglCurrent right after.
     */
    private EGLDisplay eglDisplay;
    private EGLSurface drawSurface;
    private EGLSurface readSurface;
    private EGLContext eglContext;

    private boolean mirrored = false;

    /**
     * Offscreen render target of frameWidth x frameHeight, recreated on each setFrameSource call.
     */
    private TextureSource frameBuffer2;
    private int frameWidth;
    private int frameHeight;

    /**
     * These four hold the raw setViewport arguments while the surface size is unknown, and
     * converted values once it is known.
     */
    private int viewX;
    private int viewY;
    private int rightMargin;
    private int bottomMargin;

    public GlRecorder(Context context) {
        super(context);
    }

    private void releaseFilters() {
        if (frameBuffer2 != null) {
            frameBuffer2.release();
            frameBuffer2 = null;
        }
    }

    private void releaseEncoder() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    /**
     * Must follow saveEglState, since it reuses those saved handles; a failed switch throws
     * instead of continuing on the wrong context.
     */
    private void makeEglCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, drawSurface, readSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    private void saveEglState() {
        eglDisplay = EGL14.eglGetCurrentDisplay();
        drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops any encoder and offscreen buffer left over from an earlier run.
        releaseEncoder();
        releaseFilters();
    }

    @Override
    public void onPause() {
        releaseEncoder();
        // The context is read at call time, so the encoder is tied to whatever EGL context is
        // current on this thread before super.onPause runs.
        encoder = new RecordController(new RecordController.RecordParams(context, EGL14.eglGetCurrentContext()));
        encoder.setListener(encoderCallback);
        super.onPause();
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // A zero frameWidth means setViewport ran before the surface had a size, so its stored raw
        // values are converted now.
        if (frameWidth == 0) {
            setViewport(viewX, viewY, rightMargin, bottomMargin);
        }
    }

    public void setViewport(int left, int top, int right, int bottom) {
        // Zeroing the frame size is the signal onResize uses to call this again.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            frameWidth = frameHeight = 0;
            viewX = left;
            viewY = top;
            rightMargin = right;
            bottomMargin = bottom;
        } else {
            // For example, setViewport(0, 100, 720, 1380) on a 720x1600 surface gives a 720x1280
            // frame and bottomMargin 1600 - 1380 = 220.
            frameWidth = right - left;
            frameHeight = bottom - top;
            viewX = left;
            viewY = top;
            rightMargin = surfaceWidth - left;
            bottomMargin = surfaceHeight - bottom;
        }
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    protected void drawViewport(int width, int height) {
        super.drawViewport(width, height);

        if (recording) {
            // Saved before binding so that the renderer's own context can be restored after the
            // encoder call.
            saveEglState();
            // Redirects the filter chain's output into the offscreen buffer, offset by -viewX and
            // -bottomMargin over the full surface size.
            frameBuffer2.bind();

            // the second value is passed on only when mirrored
            drawFilterChain(width, mirrored ? height : 0, -viewX, -bottomMargin, surfaceWidth, surfaceHeight,
                    frameBuffer2.getFrameBufferId());
            frameBuffer2.unbind();
            // Blocks until the GPU has finished writing the texture, so the encoder never reads a
            // half-drawn frame.
            GLES20.glFinish();
            encoder.drawFrame(frameBuffer2.getTextureId());
            makeEglCurrent();
        }
    }

    /**
     * Sizes the buffer from frameWidth and frameHeight as they stand, which stay 0 until
     * setViewport has run with a known surface size.
     */
    public void setFrameSource(RecordConfig config) {
        if (encoder != null) {
            encoder.prepare(config);
        }
        releaseFilters();
        frameBuffer2 = new TextureSource(frameWidth, frameHeight);
    }

    public void initFilters() {
        // A repeated call while already recording does nothing.
        if (recording) return;

        if (encoder != null) {
            encoder.start();
        }
        recording = true;
    }

    public void releaseFrameBuffer() {
        // Calling this when not recording does nothing, so stop reaches the encoder once per
        // start.
        if (!recording) return;
        recording = false;

        if (encoder != null) {
            encoder.stop();
        }
    }

    public void setListener(RecordListener listener) {
        listener3 = listener;
    }

    /**
     * Forwards each encoder event unchanged; while no listener is set, events are dropped.
     */
    private RecordController.RecordListener encoderCallback = new RecordController.RecordListener() {
        @Override
        public void onFinished(String path) {
            if (listener3 != null) {
                listener3.onRecordFinished(path);
            }
        }

        @Override
        public void onError() {
            if (listener3 != null) {
                listener3.onError();
            }
        }

        @Override
        public void onPrepared() {
            if (listener3 != null) {
                listener3.onPrepared();
            }
        }
    };

    public interface RecordListener {
        void onRecordFinished(String path);

        void onError();

        void onPrepared();
    }
}

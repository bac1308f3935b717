/*
 * Shows the camera preview through a GL surface view whose renderer comes from createRenderer, and
 * passes renderer events on to listeners on the main thread. When the renderer reports a ready
 * texture, the view hooks its own frame callback into the preview config, reads the maximum
 * texture size and posts the config to the surface listener. Every new camera frame triggers a
 * render. The first frame after construction, requestFrame or release is also posted to the frame
 * listener. The zoom, offset, size, effect and mirror setters go through queueEvent, while
 * setDegree and setFlipHEnable call the renderer directly.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.camera2.glrender.GlRenderer;
import cn.garmevio.video.filter.FilterSource;

import com.elnenor.camerasupportlibs.PreviewConfig;
import com.elnenor.gles.GlUtil;
import com.elnenor.videosupportlibs.glview.GLSurfaceView;

public class CameraSurfaceView2 extends GLSurfaceView {
    private SurfaceListener surfaceListener;
    private FrameListener frameListener;
    protected GlRenderer renderer;
    /**
     * Bound to the main looper, so every listener callback posted here runs on the UI thread.
     */
    private Handler handler;
    // Only the first frame after a request is reported to the frame listener
    private boolean frameRequested = true;
    private Context context;
    /**
     * Stays 0 until the renderer first reports a ready texture.
     */
    private int maxTextureSize;
    /**
     * Render callbacks: a ready texture gets the frame hook and the GL limit on texture size, and
     * is then reported to the surface listener. Release is forwarded as is.
     */
    private GlRenderer.RenderListener rendererListener = new GlRenderer.RenderListener() {
        @Override
        public void onRelease() {
            if (surfaceListener != null) {
                surfaceListener.onSurfaceReleased();
            }
        }

        @Override
        public void onTextureReady(final PreviewConfig config) {
            config.setOnFrameAvailableListener(frameAvailableListener);
            // Read here, on the GL thread with the context current.
            maxTextureSize = GlUtil.getMaxTextureSize();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceReady(config);
                    }
                }
            });
        }
    };
    /**
     * Runs for every new camera frame. The frame listener is posted at most once per request, and
     * a render is requested each time. Example: after requestFrame, frames 1 and 2 arrive; frame 1
     * posts onFrame and clears the flag, and frame 2 only renders.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (frameRequested) {
                if (frameListener != null) handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because release may clear the listener between the post
                        // and its run.
                        if (frameListener != null) frameListener.onFrame();
                    }
                });
            }
            // Cleared even when no frame listener is set, so a request made without a listener is
            // used up by the next frame.
            frameRequested = false;
            requestRender();
        }
    };

    public CameraSurfaceView2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Created before the renderer and its listener are set, so rendererListener always has a
        // handler to post to.
        handler = new Handler(Looper.getMainLooper());
        renderer = createRenderer(context);
        renderer.setRenderListener(rendererListener);
        setRenderer(renderer);
        setPreserveEGLOnPause(false);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and constructor body.
     */
    protected GlRenderer createRenderer(Context context) {
        return new GlRenderer(context);
    }

    /**
     * Forwards the value to renderer.setStrength through queueEvent instead of calling the
     * renderer on the caller's thread; the setters below follow the same pattern with their own
     * renderer methods.
     */
    public void setZoom(final float zoom) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setStrength(zoom);
            }
        });
    }

    public void setOffset(final float x, final float y) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setOffset(x, y);
            }
        });
    }

    public void setSurfaceSize(final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setPreviewSize(width, height);
            }
        });
    }

    public void setEffect(final FilterSource filterSource) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setFilterConfig(filterSource);
            }
        });
    }

    public void setMirror(final boolean mirror) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setOffsetEnabled(mirror);
            }
        });
    }

    public void requestFrame() {
        this.frameRequested = true;
    }

    /**
     * Detaches the listeners and drops pending main-thread posts. It then re-arms frameRequested
     * so the first frame after reuse is reported again. The renderer stays set on the view.
     */
    public void release() {
        surfaceListener = null;
        frameListener = null;
        handler.removeCallbacksAndMessages(null);
        frameRequested = true;
        if (renderer != null) renderer.setRenderListener(null);
    }

    public int getMaxTextureSize() {
        return maxTextureSize;
    }

    /**
     * Unlike the queued setters above, this and setFlipHEnable call the renderer directly on the
     * caller's thread.
     */
    public void setDegree(float ang) {
        renderer.setRotation(ang);
    }

    public void setFlipHEnable(boolean flipH) {
        renderer.setMirror(flipH);
    }

    public void setOnFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setOnSurfaceListener(SurfaceListener listener) {
        surfaceListener = listener;
    }

    public interface FrameListener {
        void onFrame();
    }

    public interface SurfaceListener {
        void onSurfaceReleased();

        void onSurfaceReady(final PreviewConfig config);
    }
}

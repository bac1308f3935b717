/*
 * Texture view that hosts a VideoRenderer and turns its GL texture into a Surface that a player
 * can write into. When the renderer reports a new SurfaceTexture, the view listens for frames on
 * it, replaces the old Surface and tells the surface listener on the main thread. Each available
 * frame then triggers requestRender. The setters queue their change with queueEvent, so the
 * renderer state is changed inside the queued runnable, not on the caller's thread.
 */
package cn.garmevio.record.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import cn.garmevio.resource.FilterRes;
import cn.garmevio.video.filter.FilterSource;

import com.elnenor.videosupportlibs.glview.GLTextureView;

class VideoGLView extends GLTextureView implements SurfaceTexture.OnFrameAvailableListener {

    private Context context;
    /**
     * Main-looper handler; both listener callbacks are posted through it, so SurfaceStateListener
     * runs on the main thread.
     */
    private Handler mainHandler;

    /* renderer */
    private VideoRenderer renderer;
    /**
     * Surface that wraps the renderer's current SurfaceTexture; it is replaced on each
     * onTextureCreated and released by release.
     */
    private Surface surface;

    /* user */
    private SurfaceStateListener surfaceListener;
    private VideoRenderer.RendererListener rendererListener = new VideoRenderer.RendererListener() {

        @Override
        public void onTextureCreated(SurfaceTexture surfaceTexture) {
            // Registering the view as the frame listener ties drawing to incoming frames: each new
            // frame calls onFrameAvailable, which requests a render.
            surfaceTexture.setOnFrameAvailableListener(VideoGLView.this);
            // A Surface from an earlier texture is released before the new one is made, so at most
            // one is held.
            releaseSurface();
            surface = new Surface(surfaceTexture);
            // The listener field is read when the post runs on the main thread, so whichever
            // listener is set at that moment is the one called.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceCreated(surface);
                    }
                }
            });
        }

        @Override
        public void onReleased() {
            // The renderer has freed its GL resources; the listener hears of it on the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceDestroyed();
                    }
                }
            });
        }

    };

    public VideoGLView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        renderer = new VideoRenderer(context);
        renderer.setListener(rendererListener);
        setRenderer(renderer);
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void setFilterStrength(final float strength) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setFilterStrength(strength);
            }
        });
    }

    public void setOffset(final float dx, final float dy) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setOffset(dx, dy);
            }
        });
    }

    public void setSurfaceListener(SurfaceStateListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * FilterSource.create runs on the caller's thread; only the finished source is handed to the
     * renderer in the queued runnable.
     */
    public void setFilter(FilterRes filter) {
        final FilterSource source = FilterSource.create(context, filter);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setFilter(source);
            }
        });
    }

    public void setShiftEnabled(final boolean isEnabled) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setShiftEnabled(isEnabled);
            }
        });
    }

    public void setMatrices(@NonNull final float[] viewMatrix, @NonNull final float[] projectionMatrix) {
        // The arrays are copied now, so later edits by the caller do not reach the
        // renderer.
        final float[] viewCopy = viewMatrix.clone();
        final float[] projectionCopy = projectionMatrix.clone();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setMatrices(viewCopy, projectionCopy);
            }
        });
    }

    /**
     * Releases only the Surface; the renderer's GL objects are freed through its own lifecycle
     * callbacks.
     */
    public void release() {
        releaseSurface();
    }

    /**
     * Called for each new frame queued into the SurfaceTexture; one render is requested per frame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.requestRender();
    }

    /**
     * Main-thread callbacks for the lifetime of the Surface; onSurfaceCreated delivers the Surface
     * that is handed to the player.
     */
    public interface SurfaceStateListener {
        void onSurfaceDestroyed();

        void onSurfaceCreated(Surface surface);
    }

}

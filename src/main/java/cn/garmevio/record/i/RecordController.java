/*
 * Runs video recording on its own handler thread through a private worker that owns the encoder,
 * its input surface, a renderer and an optional watermark bitmap. prepare, the finishing half of
 * stop, and release are posted to that thread. start, the encoder stop and drawFrame run directly
 * on the caller's thread. The code expects this order: prepare, wait for onPrepared, start,
 * drawFrame once per frame, stop, then release. Because prepare is only posted, a start that runs
 * before it has finished finds the worker unprepared and does nothing. Listener callbacks come
 * from the record thread, and the listener is held through a weak reference.
 */
package cn.garmevio.record.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;

import com.elnenor.camerasupportlibs.encoder.BaseEncoder;
import com.elnenor.camerasupportlibs.encoder.VideoEncoder;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordController {
    private HandlerThread thread;
    private Handler handler;
    private RecordWorker worker;

    public RecordController(RecordParams params) {
        thread = new HandlerThread("Record Thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        worker = new RecordWorker(params);

        // The watermark is decoded on the record thread so the caller's thread does not wait on
        // file or resource decoding.
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.loadWatermark();
            }
        });
    }

    /**
     * Returns the file named by the watermark setting if that file exists. Otherwise it reads the
     * setting as a logo index: a null setting selects index 0, "3" selects the fourth logo, and
     * non-numeric text or an index outside 0 to 6 returns null.
     */
    private static Bitmap decodeWatermark(Context context) {
        String path = SettingManager.getInstance(context).getWatermark();
        if (path != null) {
            if (new File(path).exists()) {
                return BitmapFactory.decodeFile(path);
            }
        }

        // Otherwise the setting holds the index of a built-in logo
        int id = -1;
        try {
            id = path == null ? 0 : Integer.valueOf(path);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int res = 0;
        if (id == -1) {
            return null;
        }
        switch (id) {
            case 0:
                res = R.drawable.interphpoto_logo_1;
                break;
            case 1:
                res = R.drawable.interphpoto_logo_2;
                break;
            case 2:
                res = R.drawable.interphpoto_logo_3;
                break;
            case 3:
                res = R.drawable.interphpoto_logo_4;
                break;
            case 4:
                res = R.drawable.interphpoto_logo_5;
                break;
            case 5:
                res = R.drawable.interphpoto_logo_6;
                break;
            case 6:
                res = R.drawable.interphpoto_logo_7;
                break;
        }
        if (res == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    private void quitThread() {
        if (thread == null) {
            return;
        }
        thread.quitSafely();
        try {
            thread.join();
            thread = null;
            handler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * While recording, stop() both stops the encoder and posts finish(), which releases the
     * surface. Otherwise only the surface release is posted. The encoder release is queued after
     * either path.
     */
    public void release() {
        if (worker.recording) {
            stop();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (worker.surface != null) {
                        worker.surface.release();
                        worker.surface = null;
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.releaseEncoder();
            }
        });
        // quitSafely still runs the messages already queued, and join waits for them, so the
        // encoder and surface are released before this returns.
        quitThread();
    }

    /**
     * Runs on the caller's thread, which must be the one holding the GL context that owns the
     * texture, because the surface makes its own context current there.
     */
    public void drawFrame(int texture) {
        worker.drawFrame(texture);
    }

    public void prepare(final RecordConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.prepare(config);
            }
        });
    }

    public void setListener(RecordListener listener) {
        worker.listenerRef = new WeakReference<RecordListener>(listener);
    }

    /**
     * Runs synchronously, so it only takes effect once the posted prepare has set prepared, for
     * example after onPrepared.
     */
    public void start() {
        worker.startRecording();
    }

    /**
     * The encoder stops at once on the caller's thread, while the surface release and onFinished
     * run later on the record thread.
     */
    public void stop() {
        worker.stopRecording();
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.finish();
            }
        });
    }

    private static class RecordWorker {
        private boolean prepared = false;
        private boolean recording = false;
        private BaseEncoder encoder;
        private RecordParams params;
        private RecordSurface surface;
        private WeakReference<RecordListener> listenerRef;
        private boolean frontCamera = false;
        private int width, height;
        private boolean mirror;
        private int rotation;
        private Bitmap watermark;
        private String path;

        private RecordWorker(RecordParams params) {
            this.params = params;
            encoder = new VideoEncoder(params.context);
        }

        private void loadWatermark() {
            watermark = decodeWatermark(params.context);
        }

        @Nullable
        public RecordListener getListener() {
            return listenerRef != null ? listenerRef.get() : null;
        }

        /**
         * Skipped until startRecording has run. It makes the encoder surface current, renders the
         * texture, stamps the frame with System.nanoTime, swaps the buffers, then tells the
         * encoder a frame is ready.
         */
        public void drawFrame(int texture) {
            if (!recording) {
                return;
            }
            surface.drawFrame();
            renderer.draw(texture);
            surface.drawFrame(System.nanoTime());
            surface.flush();
            encoder.frameAvailable();
        }

        private RecordRenderer renderer;

        /**
         * A second call is ignored while prepared stays true. stopRecording clears it, so the
         * worker can be prepared again.
         */
        public void prepare(@NonNull RecordConfig config) {
            if (prepared) {
                return;
            }
            width = config.width;
            height = config.height;
            rotation = config.orientation;
            mirror = config.flipped;
            // This rotation feeds only the watermark placement: front-camera orientation 90
            // becomes (90+270)%360 = 0.
            if (config.frontCamera) {
                rotation = (rotation + 270) % 360;
            }
            path = config.path;
            // On failure, path is cleared and prepared stays false, so a later start does nothing.
            if (!encoder.prepare(config.toEncoderConfig())) {
                path = null;
                RecordListener listener = getListener();
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            frontCamera = config.frontCamera;
            prepared = true;
            // The surface wraps the encoder's input surface and is built with the EGL context
            // passed in RecordParams.
            surface = new RecordSurface(encoder.getInputSurface(), params.eglContext);
            RecordListener listener = getListener();
            if (listener != null) {
                listener.onPrepared();
            }
        }

        public void startRecording() {
            if (!prepared) {
                return;
            }
            renderer = new RecordRenderer(params.context, frontCamera);
            renderer.setSize(width, height);
            // The watermark is added only when both the flipped flag and a decoded bitmap are
            // present.
            if (mirror && watermark != null) {
                renderer.setWatermark(params.context, rotation, watermark);
            }
            encoder.start();
            recording = true;
        }

        /**
         * Reports the path kept by prepare, which is null if preparation failed.
         */
        public void finish() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            RecordListener listener = getListener();
            if (listener != null) {
                listener.onFinished(path);
            }
        }

        public void releaseEncoder() {
            encoder.release();
            encoder = null;
            params = null;
        }

        /**
         * Clearing prepared means a later start needs a new prepare.
         */
        public void stopRecording() {
            if (!recording) {
                return;
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            encoder.stop();
            prepared = false;
            recording = false;
        }
    }

    public static class RecordParams {
        private final Context context;
        private final EGLContext eglContext;

        public RecordParams(Context context, EGLContext eglContext) {
            this.context = context;
            this.eglContext = eglContext;
        }
    }

    public interface RecordListener {
        void onPrepared();

        void onError();

        void onFinished(String path);
    }
}

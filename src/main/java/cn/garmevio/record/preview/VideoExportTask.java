/*
 * Re-encodes a video to a fixed-aspect output on the thread that runs it. The decoder renders each
 * frame into a surface texture, and a filter renderer draws that texture into the encoder's input
 * surface. The encoder itself runs on a separate thread. After decoding, the encoder is stopped
 * and the decoder and surface are released. The result is checked, given the source audio when
 * possible, and moved to the output path. Start, error and finish are posted to the main looper.
 */
package cn.garmevio.record.preview;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import media.gl.decode.VideoDecoder;
import media.gl.render.EglSurface;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.sizing.VideoSizeUtils;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.encode.Encoder;
import com.elnenor.encode.EncodeConfig;
import com.elnenor.videosupportlibs.gl.base.MatrixUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class VideoExportTask implements Runnable {
    private final Handler mainHandler;
    private ExportParams params;
    private VideoDecoder decoder;
    private EglSurface inputSurface;
    private Encoder encoder;
    private boolean failed;

    /**
     * Starting 33334 below zero lets a first frame stamped 0 pass the frame gap check.
     */
    private long lastFrameTime = -33334L;

    private ExportCallback listener;

    private VideoDecoder.FrameListener frameListener = new VideoDecoder.FrameListener() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onFrame(long paramLong) {
            // Latches the decoded image into the texture before it is drawn into the encoder.
            inputSurface.updateTexImage();
            encodeFrame(paramLong);
        }
    };

    public VideoExportTask(ExportParams params) {
        super();
        this.params = params;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        notifyStart();

        // The temporary file is removed from the cache at the end whether or not the export
        // succeeded.
        final String dst = VideoFileCache.createCacheFile(4, ".mp4");
        try {
            decoder = VideoDecoder.create(params.inputPath, 0, -1);
            decoder.setFrameListener(frameListener);
            int width = 720;
            int height = 1280;
            final boolean rotate;

            // Without full HD, the base is 720x1280, and each aspect mode adjusts one side of it.
            if (SettingManager.getInstance(params.context).isFullHdExport()
                    && VideoSizeUtils.supportsFullHd()) {
                width = 1080;
                height = 1920;
            }
            // From 720x1280: mode 1 gives height 1280, mode 2 gives width 720.5 truncated to 720,
            // mode 3 gives 544.68+0.5 truncated to 545, mode 4 gives 720x720, and mode 5 gives
            // height 960. Other modes keep the base size.
            switch (params.aspectMode) {
                case 1:
                    height = (int) (width * 1.7777778F + 0.5F);
                    rotate = false;
                    break;
                case 2:
                    width = (int) (height * 0.5625F + 0.5F);
                    rotate = true;
                    break;
                case 3:
                    width = (int) (height * 0.42553192F + 0.5F);
                    rotate = true;
                    break;
                case 4:
                    height = width;
                    rotate = false;
                    break;
                case 5:
                    height = (int) (width * 1.3333334F + 0.5F);
                    rotate = false;
                    break;
                default:
                    rotate = false;
                    break;
            }

            final int encodeWidth = VideoSizeUtils.alignTo16(width);
            final int encodeHeight = VideoSizeUtils.alignTo16(height);
            EncodeConfig.VideoConfig config = new EncodeConfig.VideoConfig(encodeWidth, encodeHeight, decoder.getFrameRate(), dst);
            // Modes 2 and 3 set the output rotation to 90. They also combine a 90-degree z
            // rotation with params.transform, passing that array as the output, before the
            // FilterRenderer is built from params.
            if (rotate) {
                config.rotation = 90;
                float[] m = new float[16];
                Matrix.setIdentityM(m, 0);
                Matrix.rotateM(m, 0, 90, 0, 0, 1);
                MatrixUtils.multiplyMM(params.transform, 0, m, 0, params.transform, 0);
            }
            encoder = new Encoder(config);
            final Surface surface = encoder.getInputSurface();
            // The encoder starts on its own thread before the EGL surface is built on its input
            // surface, and the decoder is then pointed at that surface's texture.
            new Thread(encoder).start();
            inputSurface = new EglSurface(encodeWidth, encodeHeight, surface);
            inputSurface.setRenderer(new FilterRenderer(params));
            decoder.setSurface(inputSurface.getSurfaceTexture());

            inputSurface.setTransform(0, 0, 1, 1, decoder.getRotation());
            // The finally block runs once this returns, so the encoder is stopped only after start
            // comes back.
            decoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            failed = true;
        } finally {
            if (encoder != null) {
                // The encoder ends the file and its thread here; one that reports no success marks
                // the export failed, even without an exception.
                failed = !encoder.stop() || failed;
            }
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
        }

        // An export with no exception and a successful encoder stop still fails if the temporary
        // file is missing or empty.
        failed = failed || !FileUtils2.isNonEmptyFile(dst);

        if (!failed) {
            // If audio replacement does not succeed, the encoded file is renamed to the output
            // path instead.
            if (!VideoUtils.replaceAudio(dst, params.inputPath, params.outputPath)) {
                FileUtils2.renameFile(dst, params.outputPath);
            }
        }
        VideoFileCache.removeCachedFile(4, dst);

        if (failed) {
            notifyError();
        } else {
            notifyFinish();
        }
    }

    // Frames closer than 33334 us to the last encoded one are skipped
    private void encodeFrame(long presentationTimeUs) {
        // Frames at 0, 16667, 33333 and 50000 us: 0 passes with a gap of 33334, 16667 and 33333
        // are skipped, and 50000 passes with a gap of 50000.
        if (presentationTimeUs - lastFrameTime >= 33334L) {
            inputSurface.drawFrame();
            encoder.frameAvailable();
            // Microseconds are scaled by 1000 to nanoseconds before the swap submits the frame.
            inputSurface.setPresentationTime(presentationTimeUs * 1000);
            inputSurface.swapBuffers();
            lastFrameTime = presentationTimeUs;
        }
    }

    /**
     * Each notify posts to the main thread and does nothing when no callback is set.
     */
    private void notifyError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    private void notifyFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    private void notifyStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    public static class ExportParams {
        public final Context context;
        public final String inputPath;
        public final String outputPath;
        public final int aspectMode;
        public BaseFilter.Snapshot filter;
        public boolean mirror;
        public int rotation;
        public float[] textureMatrix;
        public float[] transform;
        public float cropX, cropY;

        public ExportParams(Context context, String inputPath, String outputPath, int aspectMode) {
            this.context = context;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            this.aspectMode = aspectMode;
        }
    }

    public interface ExportCallback {
        void onStart();

        void onError();

        void onFinish();
    }
}

/*
 * Re-renders an input video into a new file on a background thread, then merges the source audio
 * and reports the outcome on the main thread. run() creates a decoder, picks an output size from
 * the quality setting and playRatio, and starts an encoder thread. A GLSurface connects the
 * decoder's output to the encoder's input surface. Each decoded frame reaches mOnDrawListener and
 * then onDrawFrame, which drops frames closer together than FRAME_INTERVAL. After the encoder
 * finishes and resources are released, the temporary file becomes the output, and exactly one of
 * onError or onFinish is posted.
 */
package cn.garmevio.record.play;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.video.encode.EncodeUtils;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.utils.FileUtils;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.community.GLSurface;
import com.elnenor.decode.AbsDecoder;
import com.elnenor.encode.EncodeThread;
import com.elnenor.encode.VideoEncoderCore;
import com.tencent.bugly.crashreport.CrashReport;

public class SaveTask implements Runnable {

    /**
     * Timestamps are in microseconds, since they are multiplied by 1000 for the nanosecond
     * presentation time, so this is 33333, the minimum gap between encoded frames.
     */
    private static final int FRAME_INTERVAL = 1000000 / 30;//30fps

    private OnSaveListener mOnSaveListener;

    private SaveParams mSaveParams;
    private AbsDecoder mDecoder;
    private GLSurface mGLSurface;
    private EncodeThread mEncodeThread;
    private boolean isError;
    private Handler mHandler;

    /**
     * awaitNewImage runs first so the newest decoded image is latched before onDrawFrame decides
     * whether to render it.
     */
    private AbsDecoder.OnDrawListener mOnDrawListener = new AbsDecoder.OnDrawListener() {
        @Override
        public void onDraw(long time) {
            mGLSurface.awaitNewImage();
            onDrawFrame(time);
        }

        @Override
        public void onDrawFinish() {

        }
    };

    /**
     * Starting one interval in the past lets the first frame through: 0 - (-33333) = 33333 >=
     * 33333.
     */
    private long mLastTimestamp = -FRAME_INTERVAL;

    public interface OnSaveListener {
        void onStart();
        void onFinish();
        void onError();
    }

    /**
     * The final fields are fixed at construction, and the rest are set by the caller before start.
     * For playRatio 2 and 3, modelMatrix must be a 16-element array, because run() multiplies a
     * rotation into it.
     */
    public static class SaveParams {
        public final Context context;
        public final String inputPath;
        public final String outputPath;
        public final int playRatio;

        public int filterType;
        public float[] modelMatrix;
        public float[] texMatrix;
        public AbstractFilter.Params filterParams;
        public boolean isOpenBeauty;
        public float smoothParam;
        public float whiteParam;

        public SaveParams(Context context, String inputPath, String outputPath, int playRatio) {
            this.context = context;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            this.playRatio = playRatio;
        }
    }

    /**
     * The handler is bound to the main looper, so every listener callback runs on the main thread,
     * not on the worker thread.
     */
    public SaveTask(SaveParams saveParams) {
        mSaveParams = saveParams;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.mOnSaveListener = onSaveListener;
    }

    /**
     * The listener is set before the thread starts, so the first posted onStart already sees it.
     */
    public static void start(SaveParams saveParams, OnSaveListener listener) {
        SaveTask task = new SaveTask(saveParams);
        task.setOnSaveListener(listener);
        new Thread(task).start();
    }

    @Override
    public void run() {
        onStart();
        // The encoder writes here. The file is turned into the output after the audio merge and is
        // deleted at the end.
        final String tempVideoPath = FileUtils.getTempPath(".mp4");
        try {
            mDecoder = AbsDecoder.create(mSaveParams.inputPath, 0, -1);
            mDecoder.setOnDrawListener(mOnDrawListener);

            // 录制视频，buffer比例
            int recordWidth = 720;
            int recordHeight = 1280;
            if (SettingInfoMgr.GetSettingInfo(mSaveParams.context).getVideoQualityState() && EncodeUtils.isSupportHideMode()) {
                recordWidth = 1080;
                recordHeight = 1920;
            }
            boolean isNeedRotate = false;
            // With the 720x1280 base: case 1 gives 720x1280 (1280.5 truncated), case 2 gives
            // 720x1280 rotated, case 3 gives 1280*20/47+0.5 = 545 wide, case 4 gives 720x720, and
            // case 5 gives 720x960.
            switch (mSaveParams.playRatio) {
                case 1:
                    recordHeight = (int) (recordWidth * 16F / 9F + 0.5F);
                    break;
                case 2:
                    recordWidth = (int) (recordHeight * 9F / 16F + 0.5F);
                    isNeedRotate = true;
                    break;
                case 3:
                    recordWidth = (int) (recordHeight * 20F / 47F + 0.5F);
                    isNeedRotate = true;
                    break;
                case 4:
                    recordHeight = recordWidth;
                    break;
                case 5:
                    recordHeight = (int) (recordWidth * 4F / 3F + 0.5F);
                    break;
                default:
                    break;
            }
            recordWidth = EncodeUtils.checkEncodeSize(recordWidth);
            recordHeight = EncodeUtils.checkEncodeSize(recordHeight);

            int frameRate = mDecoder.getFrameRate();
            VideoEncoderCore.EncodeConfig config = new VideoEncoderCore.EncodeConfig(recordWidth, recordHeight, frameRate, tempVideoPath);
            // Case 2 and case 3 give a narrower-than-tall buffer. The output is tagged with 90
            // degrees, and a 90° rotation about z is put in front of the params' model matrix.
            if(isNeedRotate) {
                config.rotation = 90;
                float[] m = new float[16];
                Matrix.setIdentityM(m, 0);
                Matrix.rotateM(m, 0, 90, 0, 0, 1);
                Matrix.multiplyMM(mSaveParams.modelMatrix, 0, m, 0, mSaveParams.modelMatrix, 0);
            }

            // The encoder's input surface is taken before its thread starts and becomes the render
            // target of the GLSurface.
            mEncodeThread = new EncodeThread(config);
            Surface encodeSurface = mEncodeThread.getEncodeSurface();
            new Thread(mEncodeThread).start();

            mGLSurface = new GLSurface(recordWidth, recordHeight, encodeSurface);
            mGLSurface.setRenderer(new SaveRenderer(mSaveParams));
            // The decoder writes frames into the GLSurface's input surface, and these arrive
            // through awaitNewImage.
            mDecoder.prepare(mGLSurface.getSurface());

            //处理实际拉伸
            mGLSurface.setFrameMatrix(0, 0, 1.0F, 1.0F, mDecoder.getRotation());

            mDecoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            isError = true;
        } finally {
            if (mEncodeThread != null) {
                // A failed encoder finish counts as an error, and an earlier error is kept.
                isError = !mEncodeThread.waitForFinish() || isError;
            }
            if (mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }
            if (mGLSurface != null) {
                mGLSurface.release();
                mGLSurface = null;
            }
        }

        // A run without exceptions still fails if no temporary file was produced.
        if (!isError) {
            isError = !FileUtils.isFileExist(tempVideoPath);
        }
        if (!isError) {
            // If the source audio cannot be merged in, the video-only temporary file is moved or
            // copied to the output instead.
            if(!VideoUtils.replaceAudio(tempVideoPath, mSaveParams.inputPath, mSaveParams.outputPath)) {
                FileUtils.renameOrCopy(tempVideoPath, mSaveParams.outputPath);
            }
        }
        FileUtils.delete(tempVideoPath);

        if (isError) {
            onError();
        } else {
            onFinish();
        }
    }

    /**
     * For a source at 60fps (0, 16666, 33333, 50000, 66666) this draws 0, 33333 and 66666. Order
     * per frame: render, signal the encoder, stamp the time in ns, then swap to submit.
     */
    private void onDrawFrame(long time) {
        if (time - mLastTimestamp >= FRAME_INTERVAL) {
            mGLSurface.drawFrame();
            mEncodeThread.encode();
            mGLSurface.setPresentationTime(time * 1000);
            mGLSurface.swapBuffers();

            mLastTimestamp = time;
        }
    }

    /**
     * The listener is null-checked when the posted runnable runs, not when it is posted.
     */
    private void onStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSaveListener != null) {
                    mOnSaveListener.onStart();
                }
            }
        });
    }

    private void onFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSaveListener != null) {
                    mOnSaveListener.onFinish();
                }
            }
        });
    }

    private void onError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSaveListener != null) {
                    mOnSaveListener.onError();
                }
            }
        });
    }
}

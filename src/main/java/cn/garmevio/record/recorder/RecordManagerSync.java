/*
 * Drives a video encoder from GL textures, splitting the work between a dedicated HandlerThread
 * and the caller's thread. Logo loading, prepareRecord, completion and release are posted to the
 * record thread. startRecord, stopRecord and encodeFrame run directly on the caller's thread. The
 * expected order is prepareRecord, wait for onPrepared, startRecord, encodeFrame per frame,
 * stopRecord (which later reports onCompleted with the path), then release. Both threads share
 * RecordManagerImpl's flags and surface.
 */
package cn.garmevio.record.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingInfoMgr;

import com.elnenor.camerasupportlibs.encoder.BaseEncoder;
import com.elnenor.camerasupportlibs.encoder.VideoEncoder;

import java.io.File;

public class RecordManagerSync {

    private RecordManagerImpl mRecordManagerImpl;

    private HandlerThread mRecordThread = new HandlerThread("Record Thread");
    private Handler mRecordHandler;

    public RecordManagerSync(RecordContext recordContext) {
        mRecordThread.start();
        mRecordHandler = new Handler(mRecordThread.getLooper());
        mRecordManagerImpl = new RecordManagerImpl(recordContext);
        // The watermark bitmap is loaded on the record thread as soon as the manager is built.
        mRecordHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecordManagerImpl.initVideoLogo();
            }
        });
    }

    /**
     * onPrepared, onError and onCompleted are invoked on the record thread.
     */
    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mRecordManagerImpl.mOnRecordListener = onRecordListener;
    }

    public void prepareRecord(final RecordConfig config) {
        mRecordHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecordManagerImpl.prepareRecord(config);
            }
        });
    }

    /**
     * This has no effect until the posted prepareRecord has finished and set isPrepare, so call it
     * after onPrepared.
     */
    public void startRecord() {
        mRecordManagerImpl.startRecord();
    }

    /**
     * The encoder is stopped right away, while surface release and the completion callback run
     * later on the record thread.
     */
    public void stopRecord() {
        mRecordManagerImpl.stopRecord();
        mRecordHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecordManagerImpl.onCompleted();
            }
        });
    }

    public void encodeFrame(int texture) {
        mRecordManagerImpl.encodeFrame(texture);
    }

    /**
     * quitSafely still runs messages already queued, so the posted release executes before join
     * returns.
     */
    public void release() {
        if (mRecordManagerImpl.isEncoding) {
            stopRecord();
        }
        mRecordHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecordManagerImpl.release();
            }
        });
        stopEncoderThread();
    }

    /**
     * A second call returns early. If join is interrupted, the thread and handler fields stay set.
     */
    private void stopEncoderThread() {
        if (mRecordThread == null) {
            return;
        }
        mRecordThread.quitSafely();
        try {
            mRecordThread.join();
            mRecordThread = null;
            mRecordHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public interface OnRecordListener {
        void onPrepared();
        void onError();
        void onCompleted(String path);
    }

    /**
     * Stuff for the encoding
     */
    public static class RecordContext {
        private final Context context;
        private final EGLContext sharedContext;

        public RecordContext(@NonNull Context context, EGLContext sharedContext) {
            this.context = context;
            this.sharedContext = sharedContext;
        }
    }

    private static class RecordManagerImpl {
        private OnRecordListener mOnRecordListener;
        private RecordContext mContext;

        private RecordSurface mRecordSurface;
        private BaseEncoder mEncoder;

        private String mOutputPath;

        private EncodeRenderer mRenderer;

        private Bitmap mLogo;
        private boolean isSaveLogo;
        /**
         * Rotation used only to place the logo. With isNeedRotate it moves back 90°: 0 becomes 270
         * and 90 becomes 0.
         */
        private int mRecordRatation;
        private int mRecordWidth;
        private int mRecordHeight;

        private boolean isPrepare = false;
        private boolean isEncoding = false;
        private boolean isNeedRotate = false;

        private RecordManagerImpl(@NonNull RecordContext context) {
            this.mContext = context;
            this.mEncoder = new VideoEncoder(context.context);
        }

        private void initVideoLogo() {
            mLogo = getLogo(mContext.context);
        }

        /**
         * A second call while prepared is ignored. If the encoder fails to prepare, the path is
         * cleared and onError fires without a surface being created.
         */
        public void prepareRecord(@NonNull RecordConfig config) {
            if (isPrepare) {
                return;
            }
            mRecordWidth = config.width;
            mRecordHeight = config.height;
            mRecordRatation = config.rotation;
            isSaveLogo = config.isSaveLogo;
            if (config.isNeedRotate) {
                mRecordRatation = (mRecordRatation + 270) % 360;
            }
            mOutputPath = config.path;

            if (!mEncoder.prepare(config.getEncodeConfig())) {
                mOutputPath = null;
                if (mOnRecordListener != null) {
                    mOnRecordListener.onError();
                }
                return;
            }
            isNeedRotate = config.isNeedRotate;
            isPrepare = true;
            mRecordSurface = new RecordSurface(mEncoder.getInputSurface(), mContext.sharedContext);
            if (mOnRecordListener != null) {
                mOnRecordListener.onPrepared();
            }
        }

        public void startRecord() {
            if (!isPrepare) {
                return;
            }
            // The renderer is rebuilt on every start because stopRecord releases it.
            mRenderer = new EncodeRenderer(mContext.context, isNeedRotate);
            mRenderer.setSize(mRecordWidth, mRecordHeight);
            if (isSaveLogo && mLogo != null) {
                mRenderer.initLogoFilter(mContext.context, mRecordRatation, mLogo);
            }
            mEncoder.start();
            isEncoding = true;
        }

        public void encodeFrame(int texture) {
            if (!isEncoding) {
                return;
            }

            // The record surface is made current before drawing so that the renderer targets the
            // encoder's input. Timestamps come from System.nanoTime, so output timing follows the
            // call rate.
            mRecordSurface.makeCurrent();
            mRenderer.drawFrame(texture);
            mRecordSurface.setPresentationTime(System.nanoTime());
            mRecordSurface.swapBuffers();
            mEncoder.frameAvailable();
        }

        public void stopRecord() {
            if (!isEncoding) {
                return;
            }
            if (mRenderer != null) {
                mRenderer.release();
                mRenderer = null;
            }
            mEncoder.stop();
            // Clearing isPrepare means prepareRecord must run again before the next startRecord.
            isPrepare = false;
            isEncoding = false;
        }

        public void onCompleted() {
            if (mRecordSurface != null) {
                mRecordSurface.release();
                mRecordSurface = null;
            }
            if (mOnRecordListener != null) {
                // The path is null here if preparation failed.
                mOnRecordListener.onCompleted(mOutputPath);
            }
        }

        /**
         * The encoder and context are dropped, so this instance cannot record again.
         */
        public void release() {
            if (mRecordSurface != null) {
                mRecordSurface.release();
                mRecordSurface = null;
            }
            mEncoder.release();
            mEncoder = null;
            mContext = null;
            mOnRecordListener = null;
        }
    }

    /**
     * The setting is either a file path or a logo index. An existing file is decoded directly, and
     * a null setting means index 0. Strings "0" to "6" pick a built-in drawable, for example "3"
     * gives interphpoto_logo_4. Anything else gives null.
     */
    private static Bitmap getLogo(Context context) {
        Bitmap result = null;
        final String path = SettingInfoMgr.GetSettingInfo(context).getVideoLogo();
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                result = BitmapFactory.decodeFile(path);
                return result;
            }
        }

        int i = -1;
        if (path == null) {
            i = 0;
        } else {
            try {
                i = Integer.valueOf(path);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        if (i != -1) {
            int resId = 0;
            switch (i) {
                case 0:
                    resId = R.drawable.interphpoto_logo_1;
                    break;
                case 1:
                    resId = R.drawable.interphpoto_logo_2;
                    break;
                case 2:
                    resId = R.drawable.interphpoto_logo_3;
                    break;
                case 3:
                    resId = R.drawable.interphpoto_logo_4;
                    break;
                case 4:
                    resId = R.drawable.interphpoto_logo_5;
                    break;
                case 5:
                    resId = R.drawable.interphpoto_logo_6;
                    break;
                case 6:
                    resId = R.drawable.interphpoto_logo_7;
                    break;
                default:
                    break;
            }
            if (resId != 0) {
                result = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }
        return result;
    }
}

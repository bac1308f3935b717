/*
 * Camera renderer that, while recording, redraws each filtered frame into an offscreen buffer
 * cropped to the recording area and passes that buffer's texture to a RecordManagerSync for
 * encoding. The manager is built on surface creation with the GL thread's current EGL context and
 * released on surface destruction. changeFrame sets the crop, prepareRecord allocates the buffer
 * at that size, and startRecord/stopRecord switch per-frame capture on and off. prepareRecord must
 * run before startRecord, since onDrawFilter binds mBuffer. EGL state is saved before the
 * offscreen pass and restored after encoding.
 */
package cn.garmevio.record.render;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import cn.garmevio.camera2.render.CameraRenderer;
import cn.garmevio.record.recorder.RecordConfig;
import cn.garmevio.record.recorder.RecordManagerSync;

import com.elnenor.gles.OffscreenBuffer;

/**
 * Description: 录制渲染器
 * <p>
 * 录制时把画面绘制到离屏buffer，再交给RecordManagerSync编码</>
 */

public class RecordRenderer extends CameraRenderer {

    private RecordManagerSync mRecordManager;
    private OffscreenBuffer mBuffer;
    private EGLDisplay mSavedEglDisplay;
    private EGLSurface  mSavedEglDrawSurface;
    private EGLSurface  mSavedEglReadSurface;
    private EGLContext  mSavedEglContext;
    /**
     * Set only by startRecord and cleared only by stopRecord; it makes repeated calls to either do
     * nothing and gates the offscreen pass in onDrawFilter.
     */
    private boolean isRecoding = false;
    private boolean isSaveFilter = false;
    private OnRecordListener mListener;

    private int mBufferWidth;
    private int mBufferHeight;
    /**
     * Before the surface size is known these hold the raw mask edges; afterwards left and top stay
     * raw, while right and bottom hold values subtracted from the surface size, which serve as
     * draw offsets.
     */
    private int mBlackMaskLeft;
    private int mBlackMaskTop;
    private int mBlackMaskRight;
    private int mBlackMaskBottom;

    public RecordRenderer(Context context) {
        super(context);
    }

    public void setOnRecordListener(OnRecordListener l) {
        mListener = l;
    }

    @Override
    public void onSurfaceCreated() {
        // Only one manager may exist per surface lifetime; onSurfaceDestroyed clears it so that a
        // recreated surface can build a new one.
        if (mRecordManager != null) {
            throw new RuntimeException();
        }
        // 录制使用当前线程的EGL上下文
        mRecordManager = new RecordManagerSync(new RecordManagerSync.RecordContext(mContext, EGL14.eglGetCurrentContext()));
        mRecordManager.setOnRecordListener(mOnRecordListener);

        super.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);

        // 第一次初始化录制参数
        if (mBufferWidth == 0) {
            changeFrame(mBlackMaskLeft, mBlackMaskTop, mBlackMaskRight, mBlackMaskBottom);
        }
    }

    @Override
    protected void onDrawFilter(int screenTexId, int filterTexId) {
        super.onDrawFilter(screenTexId, filterTexId);
        if (isRecoding) {

            saveRenderState();

            mBuffer.bind();
            // 保存滤镜时传入第二个纹理，否则只绘制第一个纹理
            if (isSaveFilter) {
                // Drawing the full surface at a negative offset moves the recording area onto the
                // buffer origin: for a 1080x1920 surface with top edge 240 and bottom edge 1680,
                // mBlackMaskBottom is 240 and the buffer is 1080x1440, so rows 240 to 1680 from
                // the bottom land inside it.
                drawFilter(screenTexId, filterTexId, -mBlackMaskLeft, -mBlackMaskBottom,
                        mSurfaceWidth, mSurfaceHeight, mBuffer.getFrameBufferId());
            }
            else {
                drawFilter(screenTexId, 0, -mBlackMaskLeft, -mBlackMaskBottom,
                        mSurfaceWidth, mSurfaceHeight, mBuffer.getFrameBufferId());
            }
            mBuffer.unbind();
            // Waits for the offscreen draw to finish before the texture goes to the encoder.
            GLES20.glFinish();

            // 送帧编码
            mRecordManager.encodeFrame(mBuffer.getTextureId());

            // Puts back the display, surfaces and context captured before the offscreen pass, so
            // later drawing on this thread targets the screen surface again; failure throws.
            restoreRenderState();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        super.onSurfaceDestroyed();

        if (mRecordManager != null) {
            mRecordManager.release();
            mRecordManager = null;
        }
        releaseBuffer();
    }

    /**
     * 设置录制时是否保存滤镜效果
     *
     * @param isSaveFilter 是否保存滤镜效果
     */
    public void setSaveFilter(boolean isSaveFilter) {
        this.isSaveFilter = isSaveFilter;
    }

    /**
     * 设置录制区域（黑边位置）
     */
    public void changeFrame(int blackMaskLeft, int blackMaskTop, int blackMaskRight, int blackMaskBottom) {
        if (mSurfaceWidth != 0 && mSurfaceHeight != 0) {
            // 录制区域的宽高
            mBufferWidth = blackMaskRight - blackMaskLeft;
            mBufferHeight = blackMaskBottom - blackMaskTop;
            mBlackMaskLeft = blackMaskLeft;
            mBlackMaskTop = blackMaskTop;
            mBlackMaskRight = mSurfaceWidth - blackMaskLeft;
            mBlackMaskBottom = mSurfaceHeight - blackMaskBottom;
        }
        else {
            // With no surface size yet, the buffer size stays zero so that onSurfaceChanged will
            // replay these edges.
            mBufferWidth = 0;
            mBufferHeight = 0;
            mBlackMaskLeft = blackMaskLeft;
            mBlackMaskTop = blackMaskTop;
            mBlackMaskRight = blackMaskRight;
            mBlackMaskBottom = blackMaskBottom;
        }
    }

    public void prepareRecord(RecordConfig recordConfig) {
        if (mRecordManager != null) {
            mRecordManager.prepareRecord(recordConfig);
        }

        // Any previous buffer is released and a new one is sized to the current recording area, so
        // changeFrame must have run for the size to be nonzero.
        releaseBuffer();
        mBuffer = new OffscreenBuffer(mBufferWidth, mBufferHeight);
    }

    private void saveRenderState() {
        // 保存当前EGL状态，编码后恢复
        mSavedEglDisplay = EGL14.eglGetCurrentDisplay();
        mSavedEglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mSavedEglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mSavedEglContext = EGL14.eglGetCurrentContext();
    }

    private void restoreRenderState() {
        if (!EGL14.eglMakeCurrent(mSavedEglDisplay, mSavedEglDrawSurface, mSavedEglReadSurface, mSavedEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void startRecord() {
        if (isRecoding) {
            return;
        }
        if (mRecordManager != null) {
            mRecordManager.startRecord();
        }
        isRecoding = true;
    }

    public void stopRecord() {
        if (!isRecoding) {
            return;
        }
        isRecoding = false;
        if (mRecordManager != null) {
            mRecordManager.stopRecord();
        }
    }

    private void releaseBuffer() {
        if (mBuffer != null) {
            mBuffer.release();
            mBuffer = null;
        }
    }

    /**
     * Forwards manager callbacks to the listener set through setOnRecordListener and drops them
     * when none is set.
     */
    private RecordManagerSync.OnRecordListener mOnRecordListener = new RecordManagerSync.OnRecordListener() {
        @Override
        public void onPrepared() {
            if (mListener != null) {
                mListener.onPrepared();
            }
        }

        @Override
        public void onCompleted(String videoPath) {
            if (mListener != null) {
                mListener.onCompleted(videoPath);
            }
        }

        @Override
        public void onError() {
            if (mListener != null) {
                mListener.onError();
            }
        }
    };

    public interface OnRecordListener {
        void onPrepared();

        void onCompleted(String videoPath);

        void onError();
    }
}

/*
 * Renders video playback frames through OpenGL. onSurfaceCreated makes an external OES texture and
 * its SurfaceTexture, and hands them to the listener. onSurfaceChanged must run before the first
 * onDrawFrame, because it builds the YUVFrame, filters, beauty filter and buffer pool that drawing
 * uses. Each onDrawFrame pulls the newest image and draws it into a pooled offscreen buffer. It
 * may then run the beauty pass into a second buffer, and finally draws the chosen colour filter to
 * the current target. The change and open setters only store values, which every frame reads
 * afresh.
 */
package cn.garmevio.record.play;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.garmevio.camera2.beauty.BeautyFilterV3;
import cn.garmevio.camera2.glview.Renderer;
import cn.garmevio.video.render2.draw.YUVFrame;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.FilterItem;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

class PlayRenderer implements Renderer {
    private Context mContext;
    private SurfaceTexture mTexture;
    private OnRenderListener mOnRenderListener;

    /**
     * -1 means no texture exists; onSurfaceDestroyed deletes the texture only when the id differs
     * from -1, then resets it.
     */
    private int mTextureId = -1;
    private Drawable2d mDrawable2d = new Drawable2d();

    private BufferPool mBufferPool;
    private YUVFrame mYUVFrame;
    /**
     * Beauty is on by default, but while both strengths stay at 0.0 the beauty pass is skipped
     * until changeBeauty sets a nonzero value.
     */
    private boolean isOpenBeauty = true;
    private float mSmoothParam = 0.0f;
    private float mWhiteParam = 0.0f;
    private BeautyFilterV3 mBeautyFilter;
    /**
     * 0, 1 and 2 index mFilterArray directly, while 3 chains key 1 into key 2, as drawFilter
     * shows.
     */
    private int mFilterType = 0;
    private SparseArray<AbstractFilter> mFilterArray = new SparseArray<>();
    /**
     * Null when no filter item is chosen; it is passed to the filters on every draw, and
     * changeFilterAlpha edits it in place.
     */
    private AbstractFilter.Params mParams;

    /**
     * Model and texture matrices start as identity and are replaced through changeVideoMatrix; the
     * texture matrix is combined with the SurfaceTexture matrix on each frame.
     */
    private float[] mModelMatrix = new float[16];
    private float[] mTexMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    private float[] mFinalTexMatrix = new float[16];

    public PlayRenderer(Context context) {
        mContext = context;
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    public void setOnRenderListener(OnRenderListener l) {
        mOnRenderListener = l;
    }

    @Override
    public void onSurfaceCreated() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        mTextureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mTexture = new SurfaceTexture(mTextureId);
        if (mOnRenderListener != null) {
            mOnRenderListener.onSurfaceCreated(mTexture);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (mYUVFrame != null) {
            mYUVFrame.release();
        }
        // Rebuilt on each size change, with the previous instance released first.
        mYUVFrame = new YUVFrame(mContext);
        initFilters();

        if (mBeautyFilter != null) {
            mBeautyFilter.releaseProgram();
        }
        mBeautyFilter = new BeautyFilterV3(mContext);
        mBeautyFilter.setViewSize(width, height);

        releaseBuffer();
        // The pool is sized to the view, and onDrawFrame plus drawFilter never hold more than two
        // of its buffers at once.
        mBufferPool = new BufferPool(width, height, 2);
    }

    private void initFilters() {
        // Filters registered earlier are released first, so a resize does not leave the previous
        // set unreleased.
        releaseFilter();
        mFilterArray.put(0, new NoneFilter(mContext));
        mFilterArray.put(1, new LookupTableFilter(mContext));
        mFilterArray.put(2, new BlendFilter(mContext));
    }

    @Override
    public void onDrawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        //取得最新的数据
        try {
            // A failing update is only logged, and the frame is still drawn from whatever image
            // the texture last held.
            mTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //得到最新数据的变换矩阵
        mTexture.getTransformMatrix(mSTMatrix);

        //缓存最新的画面
        OffscreenBuffer buffer1 = mBufferPool.obtain();
        buffer1.bind();
        //画最新的视频画面
        Matrix.multiplyMM(mFinalTexMatrix, 0, mTexMatrix, 0, mSTMatrix, 0);
        mYUVFrame.drawFrame(mTextureId, mModelMatrix, mFinalTexMatrix);
        buffer1.unbind();

        OffscreenBuffer finalBuffer = buffer1;
        // Example: open with smooth 0.3 and white 0 runs the beauty pass, while with both at 0 the
        // frame goes straight from buffer1 to the filter.
        if (isOpenBeauty && (mSmoothParam != 0 || mWhiteParam != 0)) {
            //2.画美颜
            OffscreenBuffer beautyBuffer = mBufferPool.obtain();
            drawBeauty(buffer1.getTextureId(), beautyBuffer.getFrameBufferId());
            beautyBuffer.unbind();
            finalBuffer = beautyBuffer;
            // buffer1 goes back to the pool before drawFilter may obtain one for type 3, which
            // keeps the number held at two.
            buffer1.recycle();

        }

        //3.画滤镜
        drawFilter(finalBuffer.getTextureId(), mFilterType);

        // The buffer that fed the filter is returned last, after its texture has been sampled.
        finalBuffer.recycle();
    }

    private void drawFilter(int textureId, int filterType) {
        // Type 3 draws the lookup filter into a pooled buffer, then the blend filter samples that
        // buffer into the current target, and both get the same mParams.
        if (filterType == 3) {
            AbstractFilter filter1 = mFilterArray.get(1);
            OffscreenBuffer buffer1 = mBufferPool.obtain();
            buffer1.bind();
            filter1.setParams(mParams);
            filter1.draw(textureId);
            buffer1.unbind();

            AbstractFilter filter2 = mFilterArray.get(2);
            filter2.setParams(mParams);
            filter2.draw(buffer1.getTextureId());

            //绘制到屏幕使用完成必须回收
            buffer1.recycle();

        } else {
            // Other types look up their own key, so only 0, 1 and 2 find a filter here.
            AbstractFilter filter = mFilterArray.get(filterType);
            filter.setParams(mParams);
            filter.draw(textureId);
        }
    }

    private void drawBeauty(int textureId, int framebuffer) {
        mBeautyFilter.setBeautyParams(mSmoothParam, mWhiteParam);
        // The beauty filter is given the target framebuffer id directly. Identity matrices are
        // used because buffer1 already holds the transformed frame.
        mBeautyFilter.setBufferId(framebuffer);
        mBeautyFilter.onDraw(GlUtil.IDENTITY_MATRIX, mDrawable2d.getVertexArray(), 0,
                mDrawable2d.getVertexCount(), mDrawable2d.getCoordsPerVertex(),
                mDrawable2d.getVertexStride(), GlUtil.IDENTITY_MATRIX, mDrawable2d.getTexCoordArray(),
                textureId, mDrawable2d.getTexCoordStride());
    }

    /**
     * Copies 16 values from each array into the renderer's own matrices, so later edits to the
     * caller's arrays do not change drawing.
     */
    public void changeVideoMatrix(@NonNull float[] modelMatrix, @NonNull float[] texMatrix) {
        System.arraycopy(modelMatrix, 0, mModelMatrix, 0, mModelMatrix.length);
        System.arraycopy(texMatrix, 0, mTexMatrix, 0, mTexMatrix.length);
    }

    /**
     * A null item resets to type 0 with no params; otherwise the item's type and a new Params
     * built from it replace the old ones.
     */
    public void changeFilter(FilterItem bean) {
        if (bean == null) {
            mFilterType = 0;
            mParams = null;
        } else {
            mFilterType = bean.type;
            mParams = new AbstractFilter.Params(bean);
        }
    }

    public void changeFilterAlpha(float alpha) {
        if (mParams != null) {
            // Ignored while no filter item is set, since there is no Params to hold the alpha.
            mParams.alpha = alpha;
        }
    }

    public void openBeauty(boolean open) {
        isOpenBeauty = open;
    }

    public void changeBeauty(float smoothParam, float whiteningParam) {
        mSmoothParam = smoothParam;
        mWhiteParam = whiteningParam;
    }

    @Override
    public void onSurfaceDestroyed() {
        // The texture and SurfaceTexture are released first, then the frame, filters, pool and
        // beauty program; the listener is told only after all of these.
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
        if (mYUVFrame != null) {
            mYUVFrame.release();
            mYUVFrame = null;
        }
        releaseFilter();
        releaseBuffer();
        if (mBeautyFilter != null) {
            mBeautyFilter.releaseProgram();
            mBeautyFilter = null;
        }
        if (mOnRenderListener != null) {
            mOnRenderListener.onSurfaceDestroyed();
        }
    }

    private void releaseFilter() {
        for (int i = 0; i < mFilterArray.size(); i++) {
            // Values are reached through keyAt so every stored key is visited, then the array is
            // emptied.
            mFilterArray.get(mFilterArray.keyAt(i)).release();
        }
        mFilterArray.clear();
    }

    private void releaseBuffer() {
        if (mBufferPool != null) {
            mBufferPool.release();
            mBufferPool = null;
        }
    }

    public interface OnRenderListener {
        void onSurfaceCreated(SurfaceTexture texture);

        void onSurfaceDestroyed();
    }

}

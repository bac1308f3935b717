/*
 * Renders each camera frame through a GL pipeline. The camera texture is drawn by a YUVFrame into
 * a pooled offscreen buffer, optionally passed through the beauty filter into a second pooled
 * buffer, and then drawn to the surface by the selected color filter. onSurfaceCreated builds the
 * CameraSurface and hands it to the listener. onSurfaceChanged sizes the buffer pool and recreates
 * the frame drawer, filters and beauty filter, and onSurfaceDestroyed releases them. The setters
 * change state that the next onDrawFrame reads, so onDrawFrame depends on onSurfaceChanged having
 * run first.
 */
package cn.garmevio.camera2.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import cn.garmevio.camera2.beauty.BeautyFilterV3;
import cn.garmevio.camera2.glview.Renderer;
import cn.garmevio.video.render2.draw.YUVFrame;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.FilterItem;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.camerasupportlibs.CameraSurface;
import com.elnenor.gles.BufferPool;
import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

public class CameraRenderer implements Renderer {
    protected Context mContext;
    private OnRenderListener mOnRenderListener;

    private RenderHelper mRenderHelper;
    private CameraSurface mCameraSurface;
    private YUVFrame mYUVFrame;

    private float[] mFrameMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    private int mMaxTextureSize;

    /**
     * Keys 0 to 2 select an entry of mFilterArray directly, while 3 runs the lookup-table filter
     * and then the blend filter.
     */
    private int mFilterType = 0;
    private SparseArray<AbstractFilter> mFilterArray = new SparseArray<>();
    private AbstractFilter.Params mParams;
    /**
     * Pixel rows measured against the surface height; -1 in either field means no range is
     * applied.
     */
    private int mFilterTop = -1, mFilterBottom = -1;

    private boolean isOpenBeauty = false;
    private float mSmoothParam = 0.0f;
    private float mWhiteParam = 0.0f;

    private BufferPool mBufferPool;
    protected int mBufferWidth, mBufferHeight;
    private BeautyFilterV3 mBeautyFilter;

    protected boolean isRotation = false;
    private Drawable2d mDrawable2d = new Drawable2d();


    public CameraRenderer(Context context) {
        mContext = context;

        mRenderHelper = new RenderHelper();
    }

    public void setOnRenderListener(OnRenderListener listener) {
        this.mOnRenderListener = listener;
    }


    @Override
    public void onSurfaceCreated() {
        GLES20.glClearColor(.0f, .0f, .0f, 1);

        // Any surface from an earlier create is released before a new one replaces it.
        if (mCameraSurface != null) {
            mCameraSurface.release();
        }
        int[] maxSizes = new int[1];
        // Queried here because it needs the GL context that exists once the surface is created.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSizes, 0);
        mMaxTextureSize = maxSizes[0];

        mCameraSurface = new CameraSurface();

        mRenderHelper.analyseDeviceInfo();
        mRenderHelper.analyseGPUInfo();

        if (mOnRenderListener != null) {
            mOnRenderListener.onSurfaceCreated(mCameraSurface);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;

        if (mYUVFrame != null) {
            mYUVFrame.release();
        }
        mYUVFrame = new YUVFrame(mContext);

        initFilters();

        if (mBufferPool != null) {
            mBufferPool.release();
            mBufferPool = null;
        }
        // Offscreen passes run at a scaled size, e.g. 1080x1920 with scale 0.5 gives 540x960
        // buffers.
        float scale = mRenderHelper.calculateRenderScale(width, height);
        mBufferWidth = (int) (width * scale);
        mBufferHeight = (int) (height * scale);

        // Two buffers cover the most a frame holds at once: the camera buffer plus the beauty
        // buffer, or that result plus the lookup-table buffer for filter type 3.
        mBufferPool = new BufferPool(mBufferWidth, mBufferHeight, 2);

        if (mBeautyFilter != null) {
            mBeautyFilter.releaseProgram();
        }
        mBeautyFilter = new BeautyFilterV3(mContext);
        mBeautyFilter.setViewSize(mBufferWidth, mBufferHeight);
    }

    private void initFilters() {
        releaseFilter();
        mFilterArray.put(0, new NoneFilter(mContext));
        mFilterArray.put(1, new LookupTableFilter(mContext));
        mFilterArray.put(2, new BlendFilter(mContext));
    }

    @Override
    public void onDrawFrame() {
        // Viewport matches the offscreen buffers for the first passes; the final filter pass sets
        // its own viewport.
        GLES20.glViewport(0, 0, mBufferWidth, mBufferHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        mCameraSurface.updateTexImage();
        mCameraSurface.getFrameMatrix(mFrameMatrix);
        mCameraSurface.getTransformMatrix(mSTMatrix);

        OffscreenBuffer buffer = mBufferPool.obtain();
        buffer.bind();
        mYUVFrame.drawFrame(mCameraSurface.getTextureId(), mFrameMatrix, mSTMatrix);
        buffer.unbind();

        // The beauty pass is skipped when both strengths are zero, even if beauty is switched on.
        if (isOpenBeauty && (mSmoothParam != 0 || mWhiteParam != 0)) {
            OffscreenBuffer beautyBuffer = mBufferPool.obtain();
            // The beauty filter receives the target framebuffer id instead of having the buffer
            // bound here.
            drawBeauty(buffer.getTextureId(), beautyBuffer.getFrameBufferId());
            beautyBuffer.unbind();

            // The input buffer returns to the pool and the beauty output becomes the source for
            // the filter pass.
            buffer.recycle();
            buffer = beautyBuffer;
        }

        onDrawFilter(buffer.getTextureId(), mFilterType);
        // Recycled only after the final draw has read its texture.
        buffer.recycle();
    }

    protected void onDrawFilter(int textureId, int filterType) {
        drawFilter(textureId, filterType, 0, 0, mSurfaceWidth, mSurfaceHeight, 0);
    }

    protected void drawFilter(int textureId, int filterType, int viewportX, int viewportY, int viewportWidth, int viewportHeight, int unbindFrameBufferId) {
        // type 3: lookup table pass into an offscreen buffer, then blend pass on screen
        if (filterType == 3) {
            AbstractFilter colorFilter = mFilterArray.get(1);
            OffscreenBuffer colorFilterBuffer = mBufferPool.obtain();

            colorFilterBuffer.bind();
            colorFilter.setParams(mParams);
            setFilterRange(colorFilter);
            colorFilter.draw(textureId);
            // Restores the caller's framebuffer, which is 0 (the screen) when called from
            // onDrawFilter.
            colorFilterBuffer.unbind(unbindFrameBufferId);

            AbstractFilter blendFilter = mFilterArray.get(2);
            blendFilter.setParams(mParams);
            setFilterRange(blendFilter);
            GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            blendFilter.draw(colorFilterBuffer.getTextureId());
            // Recycled after the blend pass has sampled it.
            colorFilterBuffer.recycle();
        } else {
            AbstractFilter filter = mFilterArray.get(filterType);
            filter.setParams(mParams);
            setFilterRange(filter);
            GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            filter.draw(textureId);
        }
    }

    private void setFilterRange(AbstractFilter filter) {
        // Rotation is applied even when no range is set.
        filter.setRotation(isRotation);

        if (mFilterTop == -1 || mFilterBottom == -1) {
            return;
        }
        // Converts rows to fractions, e.g. top 480 and bottom 1440 on a 1920-high surface give
        // 0.25 and 0.75.
        float top = (float) mFilterTop / (float) mSurfaceHeight;
        float bottom = (float) mFilterBottom / (float) mSurfaceHeight;
        filter.setRange(top, bottom);
    }

    public void setFilterRange(int top, int bottom) {
        mFilterTop = top;
        mFilterBottom = bottom;
    }

    public void changeFilter(FilterItem item) {
        if (item == null) {
            // A null item falls back to the pass-through filter with no parameters.
            mFilterType = 0;
            mParams = null;
        } else {
            mFilterType = item.type;
            mParams = new AbstractFilter.Params(item);
        }
    }

    public void changeFilterAlpha(float alpha) {
        // Alpha has no effect until a filter item has been chosen.
        if (mParams != null) {
            mParams.alpha = alpha;
        }
    }

    public void openBeauty(boolean open) {
        isOpenBeauty = open;
    }

    public void changeBeauty(float smoothValue, float whiteValue) {
        mSmoothParam = smoothValue;
        mWhiteParam = whiteValue;
    }

    public void setRotation(boolean rotation) {
        this.isRotation = rotation;
    }

    public int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    @Override
    public void onSurfaceDestroyed() {
        // Zeroed sizes make later range calculations invalid until onSurfaceChanged runs again.
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;

        if (mYUVFrame != null) {
            mYUVFrame.release();
            mYUVFrame = null;
        }

        if (mCameraSurface != null) {
            mCameraSurface.release();
            mCameraSurface = null;
        }

        releaseFilter();
        releaseBuffer();

        if (mBeautyFilter != null) {
            mBeautyFilter.releaseProgram();
            mBeautyFilter = null;
        }

        if (mOnRenderListener != null) {
            mOnRenderListener.onSurfaceDestoryed();
        }
    }

    private void releaseFilter() {
        for (int i = 0; i < mFilterArray.size(); i++) {
            // Looks up each value by its key index so every filter is released before the array is
            // cleared.
            AbstractFilter filter = mFilterArray.get(mFilterArray.keyAt(i));
            filter.release();
        }
        mFilterArray.clear();
    }

    private void releaseBuffer() {
        if (mBufferPool != null) {
            mBufferPool.release();
            mBufferPool = null;
        }
    }

    private void drawBeauty(int textureId, int frameBufferId) {
        mBeautyFilter.setBeautyParams(mSmoothParam, mWhiteParam);
        mBeautyFilter.setBufferId(frameBufferId);
        // Both matrices are identity because the input is an offscreen texture already transformed
        // by the YUVFrame pass.
        mBeautyFilter.onDraw(GlUtil.IDENTITY_MATRIX,
                mDrawable2d.getVertexArray(), 0, mDrawable2d.getVertexCount(),
                mDrawable2d.getCoordsPerVertex(), mDrawable2d.getVertexStride(),
                GlUtil.IDENTITY_MATRIX, mDrawable2d.getTexCoordArray(),
                textureId, mDrawable2d.getTexCoordStride());
    }


    /**
     * onSurfaceCreated receives a fresh CameraSurface on each surface creation, and the previous
     * one has already been released.
     */
    public interface OnRenderListener {
        void onSurfaceCreated(CameraSurface surface);

        void onSurfaceDestoryed();
    }
}

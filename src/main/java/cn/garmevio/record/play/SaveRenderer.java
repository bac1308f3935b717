/*
 * Renders decoded video frames for saving, using filter settings fixed in SaveTask.SaveParams.
 * onSurfaceCreated makes the DecodeSurface that getSurface exposes. onSurfaceChanged picks the
 * filter chain, and creates the beauty filter only when beauty is on with a nonzero strength, so
 * neither choice changes once set. Each onDrawFrame draws the decoded texture through FrameFilter
 * into a pooled buffer, optionally through the beauty pass into a second buffer, then through one
 * or two colour filters to the current target. setFrameMatrix supplies a per-frame model
 * transform, combined with the saved model matrix.
 */
package cn.garmevio.record.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.camera2.beauty.BeautyFilterV3;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.community.FrameFilter;
import com.elnenor.community.GLSurface;
import com.elnenor.decode.DecodeSurface;
import com.elnenor.gles.BufferPool;
import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

/**
 * 滤镜的保存功能使用
 */
public class SaveRenderer implements GLSurface.Renderer {
    private SaveTask.SaveParams mSaveParams;
    private DecodeSurface mSurface;
    private FrameFilter mFrameFilter;
    private AbstractFilter[] mFilters;
    private BeautyFilterV3 mBeautyFilter;

    private BufferPool mBufferPool;

    private float[] mModelMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    /**
     * Only setFrameMatrix fills this, so it must be called before the first onDrawFrame to give a
     * nonzero model transform.
     */
    private float[] mFinalModelMatrix = new float[16];
    private float[] mFinalTexMatrix = new float[16];

    private Drawable2d mDrawable2d = new Drawable2d();


    public SaveRenderer(SaveTask.SaveParams params) {
        mSaveParams = params;
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    @Override
    public void onSurfaceCreated() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        mSurface = new DecodeSurface();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        initFilters();

        // Example: open with smooth 0 and white 0.2 creates the filter; with both at 0,
        // mBeautyFilter stays null and onDrawFrame skips the pass.
        if (mSaveParams.isOpenBeauty && (mSaveParams.smoothParam != 0 || mSaveParams.whiteParam != 0)) {
            mBeautyFilter = new BeautyFilterV3(mSaveParams.context);
            mBeautyFilter.setViewSize(width, height);
        }
        mBufferPool = new BufferPool(width, height, 2);
    }

    private void initFilters() {
        // Type 3 maps to lookup then blend, 1 to lookup, 2 to blend, and any other value to
        // NoneFilter. Params are set once here rather than on every frame.
        if (mSaveParams.filterType == 3) {
            mFilters = new AbstractFilter[2];
            mFilters[0] = new LookupTableFilter(mSaveParams.context);
            mFilters[0].setParams(mSaveParams.filterParams);
            mFilters[1] = new BlendFilter(mSaveParams.context);
            mFilters[1].setParams(mSaveParams.filterParams);

        } else if (mSaveParams.filterType == 1) {
            mFilters = new AbstractFilter[1];
            mFilters[0] = new LookupTableFilter(mSaveParams.context);
            mFilters[0].setParams(mSaveParams.filterParams);

        } else if (mSaveParams.filterType == 2) {
            mFilters = new AbstractFilter[1];
            mFilters[0] = new BlendFilter(mSaveParams.context);
            mFilters[0].setParams(mSaveParams.filterParams);

        } else {
            mFilters = new AbstractFilter[1];
            mFilters[0] = new NoneFilter(mSaveParams.context);
            mFilters[0].setParams(mSaveParams.filterParams);
        }
    }


    @Override
    public DecodeSurface getSurface() {
        return mSurface;
    }

    @Override
    public void setFrameMatrix(float offsetX, float offsetY, float ratioWidth, float ratioHeight, float rotate) {
        Matrix.setIdentityM(mModelMatrix, 0);
        // Each call post-multiplies, so a vertex is rotated about z, then scaled, then translated.
        // With offset (0.1, 0), ratio (0.5, 1) and 90 degrees, (1, 0) becomes (0, 1), stays (0,
        // 1), then becomes (0.1, 1).
        Matrix.translateM(mModelMatrix, 0, offsetX, offsetY, 0);
        Matrix.scaleM(mModelMatrix, 0, ratioWidth, ratioHeight, 1);
        Matrix.rotateM(mModelMatrix, 0, rotate, 0, 0, 1);

        // The saved model matrix is applied after this per-frame transform.
        Matrix.multiplyMM(mFinalModelMatrix, 0, mSaveParams.modelMatrix, 0, mModelMatrix, 0);
    }

    @Override
    public void onDrawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        //得到最新数据的变换矩阵
        mSurface.getTransformMatrix(mSTMatrix);
        // Created on the first frame rather than at surface creation, because it needs
        // isHardDecoder from the decode surface.
        if (mFrameFilter == null) {
            mFrameFilter = new FrameFilter(mSaveParams.context, mSurface.isHardDecoder());
        }
        //1.画到FrameBuffer1
        Matrix.multiplyMM(mFinalTexMatrix, 0, mSaveParams.texMatrix, 0, mSTMatrix, 0);
        OffscreenBuffer buffer1 = mBufferPool.obtain();
        buffer1.bind();
        mFrameFilter.drawFrame(mSurface.getTextureId(), mFinalModelMatrix, mFinalTexMatrix);

        //2.画美颜
        if (mBeautyFilter != null) {
            OffscreenBuffer beautyBuffer = mBufferPool.obtain();
            drawBeauty(buffer1.getTextureId(), beautyBuffer.getFrameBufferId());

            // The beauty result replaces buffer1, so the single unbind and the final recycle below
            // act on the buffer that holds the latest image.
            buffer1.recycle();
            buffer1 = beautyBuffer;
        }

        buffer1.unbind();

        //3.画滤镜
        drawFilter(buffer1.getTextureId());

        //用BufferPool最后一次使用完成必须回收
        buffer1.recycle();
    }

    private void drawFilter(int textureId) {
        // Two filters means type 3: the first draws into a pooled buffer, and the second samples
        // that buffer into the current target.
        if (mFilters.length > 1) {
            OffscreenBuffer buffer1 = mBufferPool.obtain();
            buffer1.bind();
            mFilters[0].draw(textureId);
            buffer1.unbind();

            mFilters[1].draw(buffer1.getTextureId());

            //绘制到屏幕使用完成必须回收
            buffer1.recycle();

        } else {
            mFilters[0].draw(textureId);
        }
    }

    private void drawBeauty(int textureId, int framebuffer) {
        mBeautyFilter.setBeautyParams(mSaveParams.smoothParam, mSaveParams.whiteParam);
        mBeautyFilter.setBufferId(framebuffer);
        mBeautyFilter.onDraw(GlUtil.IDENTITY_MATRIX, mDrawable2d.getVertexArray(), 0,
                mDrawable2d.getVertexCount(), mDrawable2d.getCoordsPerVertex(),
                mDrawable2d.getVertexStride(), GlUtil.IDENTITY_MATRIX, mDrawable2d.getTexCoordArray(),
                textureId, mDrawable2d.getTexCoordStride());
    }


    @Override
    public void onSurfaceDestroyed() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // mFrameFilter is still null if no frame was ever drawn, since it is created lazily.
        if (mFrameFilter != null) {
            mFrameFilter.release();
            mFrameFilter = null;
        }
        if (mFilters != null) {
            for (AbstractFilter filter : mFilters) {
                filter.release();
            }
        }
        releaseBuffer();
        if (mBeautyFilter != null) {
            mBeautyFilter.releaseProgram();
            mBeautyFilter = null;
        }
    }

    private void releaseBuffer() {
        if (mBufferPool != null) {
            mBufferPool.release();
            mBufferPool = null;
        }
    }

}

/*
 * Renders a bitmap offscreen with OpenGL ES 2 and reads the result back into a new bitmap. run()
 * creates an EGL context and surface, uploads the bitmap as a texture, applies the optional filter
 * from the params and then the level adjustments, copies the final texture into a pooled buffer,
 * reads its pixels into mOutBitmap and tears everything down. Intermediate render targets come
 * from a BufferPool and are tracked in mDrawBuffers by texture id, so each pass can recycle the
 * buffer behind its input. Callers read mOutBitmap after run() returns.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.BlendFilter;
import cn.garmevio.video.render2.filter.LookupTableFilter;
import cn.garmevio.video.render2.filter.NoneFilter;

import com.elnenor.gles.BufferPool;
import com.elnenor.gles.EglCore;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;
import com.elnenor.gles.OffscreenSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FilterSaveTask implements Runnable
{
    private Context mContext;

    private FilterSaveParams filterSaveParams;

    private EglCore mEglCore;
    private OffscreenSurface mOffscreenSurface;

    /**
     * Holds the input bitmap until rendering starts and the rendered result once run() finishes,
     * and is null in between.
     */
    public Bitmap mOutBitmap;

    private BufferPool mBufferPool;
    /**
     * Maps each obtained buffer's texture id to its buffer, because passes hand each other only
     * texture ids.
     */
    private SparseArray<OffscreenBuffer> mDrawBuffers = new SparseArray<>();

    /**
     * Indexed by the params type: 0 no-op, 1 lookup table, 2 blend.
     */
    private SparseArray<AbstractFilter> mFilterArray = new SparseArray<>();

    public FilterSaveTask(Context context, FilterSaveParams filterSaveParams)
    {
        this.mContext = context;
        this.filterSaveParams = filterSaveParams;
        this.mOutBitmap = filterSaveParams.bitmap;
        // Clearing the params' reference leaves this task holding the bitmap, which run() later
        // replaces with the result.
        this.filterSaveParams.bitmap = null;
    }

    @Override public void run()
    {
        mEglCore = new EglCore(null, 2);
        mOffscreenSurface = new OffscreenSurface(mEglCore, ShareData.m_screenWidth, ShareData.m_screenWidth);
        // The context must be current before any GL call below, including the texture size query
        // and the upload.
        mOffscreenSurface.makeCurrent();

        int max = GlUtil.getMaxTextureSize();
        int cw = mOutBitmap.getWidth();
        int ch = mOutBitmap.getHeight();
        // Oversized images are scaled so the longer side equals max, and cw and ch are refreshed
        // to the new size.
        if(cw > max || ch > max)
        {
            mOutBitmap = scaleBitmap(mOutBitmap, cw, ch, max);
            cw = mOutBitmap.getWidth();
            ch = mOutBitmap.getHeight();
        }

        GLES20.glViewport(0, 0, cw, ch);

        initFilters();
        // All pooled buffers share the image size, so every pass renders at the source resolution.
        mBufferPool = new BufferPool(cw, ch, 4);

        // The source texture is never registered in mDrawBuffers, so resetBuffer finds nothing for
        // it when the first pass replaces it.
        int texture = GlUtil.createTexture(mOutBitmap);
        //level
        LevelEditFilter levelEditFilter = new LevelEditFilter();
        levelEditFilter.setFinalSave(true);
        levelEditFilter.setBitmap(mOutBitmap);
        levelEditFilter.setViewSize(cw, ch);
        levelEditFilter.setShadowParam(filterSaveParams.Shadowvalue);
        levelEditFilter.setHighlightParma(filterSaveParams.Highlightvalue);
        levelEditFilter.setContrastParam(filterSaveParams.Contrastvalue);
        levelEditFilter.setSaturationParam(filterSaveParams.Saturationvalue);
        levelEditFilter.setSharpnessParam(filterSaveParams.Sharpnessvalue);
        levelEditFilter.setBrightnessParam(filterSaveParams.Exposurevalue);
        levelEditFilter.setTemperatureParam(filterSaveParams.Temperaturevalue);
        levelEditFilter.setToneParam(filterSaveParams.Huevalue);
        levelEditFilter.setSkinParam(filterSaveParams.Skinvalue);
        levelEditFilter.setDarkenParam(filterSaveParams.VignetteSoftness);
        levelEditFilter.setNoiseParam(filterSaveParams.noiseValue);
        levelEditFilter.setFadeParam(filterSaveParams.fadeValue);
        levelEditFilter.setLevelStrength(filterSaveParams.mLevelStrength);
        levelEditFilter.setCurveParam(filterSaveParams.mRGBCtrlPoints, filterSaveParams.mRCtrlPoints, filterSaveParams.mGCtrlPoints, filterSaveParams.mBCtrlPoints);

        // The level filter already holds the bitmap, so the field is cleared here and reused for
        // the output after readback.
        mOutBitmap = null;
        if(filterSaveParams.mFilterParam != null)
        {
            // The optional filter runs before the level adjustments; each pass returns the texture
            // of the buffer it rendered into.
            texture = drawFilter(texture);
        }
        texture = levelEditFilter.onDraw(mBufferPool, mDrawBuffers, texture);

        // The last texture is drawn with NoneFilter into a bound buffer so that glReadPixels reads
        // from it.
        OffscreenBuffer outRenderBuffer = getBuffer();
        outRenderBuffer.bind();
        NoneFilter noneFilter = new NoneFilter(mContext);
        noneFilter.draw(texture);
        releaseBuffer(texture);
        // Four bytes per RGBA pixel: a 1000 x 800 image needs 3,200,000 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(cw * ch * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, cw, ch, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // Rewinding puts the position back at zero so copyPixelsFromBuffer starts at the first
        // pixel.
        buffer.rewind();

        mOutBitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        mOutBitmap.copyPixelsFromBuffer(buffer);
        outRenderBuffer.unbind();

        buffer.clear();
        buffer = null;

        int[] textures = new int[1];
        textures[0] = texture;
        GLES20.glDeleteTextures(1, textures, 0);

        // Buffers and textures are freed while the context is still current, before the surface
        // and EglCore are released.
        mBufferPool.release();
        mDrawBuffers.clear();

        if(mOffscreenSurface != null)
        {
            mOffscreenSurface.release();
            mOffscreenSurface = null;
        }

        if(mEglCore != null)
        {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @param width  原图宽
     * @param height 原图高
     * @param max    缩放后最长边
     * @return 新的bitmap
     */
    private Bitmap scaleBitmap(Bitmap origin, int width, int height, int max)
    {
        // The ratio maps the longer side to exactly max, and the cast truncates the other side:
        // 5000 x 3000 with max 4096 gives ratio 0.8192 and a 4096 x 2457 result.
        float ratio = max / (float)Math.max(width, height);
        Bitmap newBM = Bitmap.createBitmap((int)(width * ratio), (int)(height * ratio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBM);
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        canvas.drawBitmap(origin, matrix, null);
        return newBM;
    }

    private int drawFilter(int texture)
    {
        AbstractFilter.Params param = filterSaveParams.mFilterParam;
        if(param != null)
        {
            // type 3: lookup table pass followed by blend pass
            if(param.type == 3)
            {
                AbstractFilter filter = mFilterArray.get(1);
                filter.setParams(param);
                texture = drawFilter(filter, texture);
                filter = mFilterArray.get(2);
                filter.setParams(param);
                texture = drawFilter(filter, texture);
            }
            else
            {
                // Only types 0, 1 and 2 have entries, and type 3 is handled above.
                AbstractFilter filter = mFilterArray.get(param.type);
                filter.setParams(param);
                texture = drawFilter(filter, texture);
            }
        }
        return texture;
    }

    /**
     * Renders the input texture into a fresh pooled buffer, then recycles the buffer behind the
     * input if it came from the pool, and returns the new buffer's texture as the next pass's
     * input.
     */
    private int drawFilter(AbstractFilter filter, int texture)
    {
        OffscreenBuffer outRenderBuffer = getBuffer();
        outRenderBuffer.bind();
        filter.draw(texture);
        outRenderBuffer.unbind();
        resetBuffer(texture);
        texture = outRenderBuffer.getTextureId();
        return texture;
    }

    private void initFilters()
    {
        mFilterArray.clear();
        mFilterArray.put(0, new NoneFilter(mContext));
        mFilterArray.put(1, new LookupTableFilter(mContext));
        mFilterArray.put(2, new BlendFilter(mContext));
    }

    protected void releaseBuffer(int texture)
    {
        // Unlike resetBuffer, this calls release instead of recycle; both drop the map entry.
        OffscreenBuffer buffer = mDrawBuffers.get(texture);
        if(buffer != null)
        {
            buffer.release();
            mDrawBuffers.remove(texture);
        }
    }

    @NonNull private OffscreenBuffer getBuffer()
    {
        OffscreenBuffer outRenderBuffer = mBufferPool.obtain();
        // Registering by texture id lets resetBuffer and releaseBuffer find this buffer from the
        // texture a pass returns.
        mDrawBuffers.put(outRenderBuffer.getTextureId(), outRenderBuffer);
        return outRenderBuffer;
    }

    private void resetBuffer(int texture)
    {
        OffscreenBuffer buffer = mDrawBuffers.get(texture);
        if(buffer != null)
        {
            buffer.recycle();
            mDrawBuffers.remove(texture);
        }
    }
}

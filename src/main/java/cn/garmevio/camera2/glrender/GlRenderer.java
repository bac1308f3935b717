/*
 * Renders camera preview frames through GL filters, driven by GlLifecycleListener callbacks.
 * onPause creates the external OES texture and the PreviewConfig, then reports them through
 * RenderListener. onResize builds the drawer, the filters, the Overlay and a frame buffer sized by
 * SizeHelper. onDestroy draws one frame: the preview goes into an off-screen texture, then through
 * optional mirror and offset passes, then through the filter chain onto the surface. onStart
 * releases everything and reports onRelease. onDestroy uses objects made by onPause and onResize,
 * so both must run before it.
 */
package cn.garmevio.camera2.glrender;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import cn.garmevio.camera2.effect.Overlay;
import cn.garmevio.video.render.TextureDraw;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;

import graphics.gl.base.FrameBuffer;
import lib.gl.util.GlUtil2;
import graphics.gl.base.TextureSource;
import lib.gl.util.VertexBuffer;

import com.elnenor.camerasupportlibs.PreviewConfig;
import com.elnenor.videosupportlibs.glview.GlLifecycleListener;

public class GlRenderer implements GlLifecycleListener
{
    /**
     * Refilled from the PreviewConfig on every frame in onDestroy, so mirror scaling never builds
     * up across frames.
     */
    private float[] projMatrix = new float[16];

    private float[] texMatrix = new float[16];

    /**
     * Holds the FilterSource type, which is used as the key into filters; 0 when no filter config
     * is set.
     */
    private int orientation = 0;

    private Overlay overlay;

    /**
     * Parameters passed to every filter in drawFilterChain; null when no config is set.
     */
    private BaseFilter.Snapshot styleFilter;

    private boolean mirror;
    private float rotation;

    protected int surfaceWidth;
    protected int surfaceHeight;

    protected Context context;

    //滤镜
    private SparseArray<BaseFilter> filters = new SparseArray<>();
    private PreviewConfig texture;

    private int textureId;

    private RenderListener listener;

    /**
     * 纹理绘制
     */
    private TextureDraw baseDrawer;

    // 输出尺寸 和 帧缓冲
    protected int outputWidth;
    protected int outputHeight;
    private FrameBuffer frameBuffer;

    private SizeHelper sizeHelper;

    /**
     * -1 until setPreviewSize is called; while either value is -1, applyFilterParams skips setting
     * the texel size.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;

    private boolean offsetEnabled = false;
    private float offsetX = 0;
    private float offsetY = 0;

    public GlRenderer(Context context)
    {
        this.context = context;
        sizeHelper = new SizeHelper();
    }

    /**
     * Changes only the current snapshot; with no config the value is dropped, and the next
     * setFilterConfig replaces the snapshot.
     */
    public void setStrength(float value)
    {
        if(styleFilter != null) {
            styleFilter.alpha = value;
        }
    }

    public void setOffset(float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Rebuilds every GL object that depends on size. The output size is the surface size times the
     * SizeHelper scale, truncated: a scale of 0.5 on 1081 x 1920 gives 540 x 960.
     */
    @Override
    public void onResize(int width, int height)
    {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        if(baseDrawer != null) {
            baseDrawer.release();
        }
        baseDrawer = new TextureDraw(context);
        initFilters();

        if(this.frameBuffer != null) {
            this.frameBuffer.release();
            this.frameBuffer = null;
        }

        float scale = sizeHelper.getScale(width, height);
        outputWidth = (int) (width * scale);
        outputHeight = (int) (height * scale);

        this.frameBuffer = new FrameBuffer(outputWidth, outputHeight, 2);

        if(overlay != null) {
            overlay.release();
        }
        overlay = new Overlay(context);
        overlay.setSize(outputWidth, outputHeight);
    }

    /**
     * Releases the drawer, texture, filters, frame buffer and overlay and zeroes the surface size.
     * Each step checks for null, so calling it again does no harm.
     */
    @Override
    public void onStart()
    {
        this.surfaceWidth = 0;
        this.surfaceHeight = 0;

        if(this.baseDrawer != null) {
            this.baseDrawer.release();
            this.baseDrawer = null;
        }
        if(this.texture != null) {
            this.texture.release();
            this.texture = null;
        }

        releaseFilters();
        releaseFrameBuffer();

        if (overlay != null) {
            overlay.release();
            overlay = null;
        }

        if(this.listener != null)
            this.listener.onRelease();
    }

    /**
     * Releases any previous PreviewConfig, then creates a new OES texture and config, sets up
     * SizeHelper again, and hands the config to the listener.
     */
    @Override
    public void onPause()
    {
        GLES20.glClearColor(0, 0, 0, 1);

        if(this.texture != null)
        {
            this.texture.release();
        }

        this.textureId = GlUtil2.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.texture = new PreviewConfig();
        sizeHelper.init();
        sizeHelper.update();

        if(listener != null)
            listener.onTextureReady(this.texture);
    }

    @Override
    public void onDestroy()
    {
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Takes the newest camera frame before its matrices are read.
        texture.updateTexImage();
        texture.getMvpMatrix(projMatrix);
        texture.getTexMatrix(texMatrix);

        TextureSource tex = frameBuffer.obtain();

        tex.bind();

        // Mirroring flips X when the rotation is a multiple of 180 and flips Y otherwise. Example:
        // rotation 90 gives (90 + 360) % 360 = 90, which is not a multiple of 180, so Y is
        // flipped; rotation -180 gives 180, so X is flipped.
        if(mirror)
        {
            int angle = ((int)rotation + 360) % 360;
            if (angle % 180 == 0) {
                Matrix.scaleM(projMatrix, 0, -1, 1, 1);
            } else {
                Matrix.scaleM(projMatrix, 0, 1, -1, 1);
            }
        }

        baseDrawer.draw(texture.getTextureId(), projMatrix, texMatrix);

        tex.unbind();

        // Runs only when enabled and at least one offset is not zero. It draws the preview into a
        // second texture through the Overlay, recycles the first texture, and goes on with the
        // second.
        if(offsetEnabled) {
            if (offsetX != 0 || offsetY != 0) {
                TextureSource dst = frameBuffer.obtain();
                drawFbo(tex.getTextureId(), dst.getFramebufferId());
                dst.unbind();
                tex.recycle();
                tex = dst;
            }
        }

        drawViewport(tex.getTextureId(), orientation);

        tex.recycle();
    }

    /**
     * dstMatrix receives the target's framebuffer id. The overlay draws the full quad from
     * transform with identity matrices, shifted by the current offset.
     */
    private void drawFbo(int srcTexture, int dstMatrix) {
        overlay.setOffset(offsetX, offsetY);
        overlay.setTarget(dstMatrix);
        overlay.draw(GlUtil2.IDENTITY_MATRIX, transform.getVertexArray(), 0, transform.getVertexCount(), transform.getCoordsPerVertex(), transform.getVertexStride(), GlUtil2.IDENTITY_MATRIX, transform.getTexCoordArray(), srcTexture, transform.getTexCoordStride());
    }

    /**
     * A null config resets the type to 0 and clears the parameters.
     */
    public void setFilterConfig(FilterSource filterInfo)
    {
        if(filterInfo == null)
        {
            orientation = 0;
            styleFilter = null;
        }
        else
        {
            orientation = filterInfo.type;
            styleFilter = new BaseFilter.Snapshot(filterInfo);
        }
    }

    public void setMirror(boolean mirror)
    {
        this.mirror = mirror;
    }

    public void setRotation(float rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Keys 0, 1 and 2 are the filter types that drawFilterChain looks up. Existing filters are
     * released first, so a second resize does not leave old filters allocated.
     */
    private void initFilters()
    {
        releaseFilters();
        filters.put(0, new OriginFilter(context));
        filters.put(1, new ColorEffectRenderer(context));
        filters.put(2, new MaskEffectRenderer(context));
    }

    private void releaseFrameBuffer()
    {
        if(frameBuffer != null)
        {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    /**
     * Walks the entries by index with keyAt, because SparseArray keys need not be contiguous, then
     * empties the map.
     */
    private void releaseFilters()
    {
        for(int i = 0; i < filters.size(); i++)
        {
            filters.get(filters.keyAt(i)).release();
        }
        filters.clear();
    }

    protected void drawViewport(int textureId, int orientation)
    {
        drawFilterChain(textureId, orientation, 0, 0, surfaceWidth, surfaceHeight, 0);
    }

    /**
     * Type 3 takes two passes: the color filter draws into an off-screen texture, and that texture
     * feeds the mask filter, which draws into the given viewport. Types 0 to 2 draw in one pass
     * with the filter under that key; other values have no entry in filters.
     */
    protected void drawFilterChain(int textureId, int orientation, int x, int y, int width, int height, int assistTexture) {
        // 类型 3：先用颜色滤镜画到帧缓冲，再用遮罩滤镜画到屏幕
        if (orientation == 3) {
            BaseFilter colorFilter = filters.get(1);

            TextureSource color = frameBuffer.obtain();
            color.bind();
            colorFilter.applyParams(styleFilter);
            applyFilterParams(colorFilter);

            colorFilter.drawTexture(textureId);

            color.unbindTo(assistTexture);

            BaseFilter maskFilter = filters.get(2);
            maskFilter.applyParams(styleFilter);
            applyFilterParams(maskFilter);
            GLES20.glViewport(x, y, width, height);
            maskFilter.drawTexture(color.getTextureId());

            color.recycle();
        } else {
            BaseFilter filter = filters.get(orientation);
            filter.applyParams(styleFilter);
            applyFilterParams(filter);
            GLES20.glViewport(x, y, width, height);
            filter.drawTexture(textureId);
        }
    }

    /**
     * flip is passed to setUseIdentity. The texel size is set only once a preview size is known,
     * using the preview width and height each divided by the surface height.
     */
    private void applyFilterParams(BaseFilter filter) {
        filter.setUseIdentity(flip);
        if (previewWidth != -1 && previewHeight != -1) {
            filter.setTexelSize((float) previewWidth / surfaceHeight, (float) previewHeight / surfaceHeight);
        }
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Read by applyFilterParams on every draw, so a change takes effect on the next frame.
     */
    protected boolean flip = false;

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setOffsetEnabled(boolean enable) {
        this.offsetEnabled = enable;
    }

    public void setRenderListener(RenderListener listener)
    {
        this.listener = listener;
    }

    public interface RenderListener
    {
        void onTextureReady(PreviewConfig config);

        void onRelease();
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Full-screen quad geometry, used only by the offset pass in drawFbo.
     */
    private VertexBuffer transform = new VertexBuffer();

}

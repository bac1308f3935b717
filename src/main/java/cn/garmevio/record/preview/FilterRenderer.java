/*
 * Draws each frame of a GL source through an off-screen chain before it reaches the current
 * target. The source is drawn with the combined transforms into a pooled texture. An optional
 * offset pass shifts it into a second texture, and one or two effect filters then draw the result
 * out. The callbacks need an order: onSurfaceCreated makes the source, onSurfaceChanged builds the
 * filters, the offset pass and the pool, and only then can onDrawFrame run. setTransform supplies
 * the vertex matrix that the draw uses.
 */
package cn.garmevio.record.preview;

import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.camera2.filter.OffsetFilter;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;

import media.gl.buffer.FrameBufferPool;
import media.gl.buffer.GlUtil2;
import media.gl.buffer.TextureEntry;
import media.gl.buffer.VertexBuffer;
import media.gl.decode.GlFilter;
import media.gl.render.EglSurface;
import media.gl.render.GlDrawer;

public class FilterRenderer implements EglSurface.SurfaceRenderer {
    // gl
    private float[] transformMatrix = new float[16];
    /**
     * Texture transform read from the source on each frame; onDrawFrame premultiplies it by
     * config.textureMatrix into tmpMatrix.
     */
    private float[] textureMatrix = new float[16];
    /**
     * Vertex matrix written only by setTransform, as config.transform times the local offset,
     * scale and rotation; it stays zero-filled until setTransform runs.
     */
    private float[] mvpMatrix = new float[16];
    private float[] tmpMatrix = new float[16];

    private GlDrawer drawer;
    private GlFilter sourceTexture;
    /**
     * Holds one or two passes chosen in setupFilters; with two, the first writes into a pool
     * texture that the second reads.
     */
    private BaseFilter[] filters;
    /**
     * Pool of screen-sized textures built in onSurfaceChanged; onDrawFrame and applyFilters take
     * entries from it and return them.
     */
    private FrameBufferPool fbo;
    /**
     * Offset pass that shifts the image by config.cropX and cropY; null when the pass is not in
     * use.
     */
    private OffsetFilter blurFilter;
    /**
     * Full-screen quad whose vertices, texture coordinates and indices feed the offset pass draw
     * call.
     */
    private VertexBuffer quad = new VertexBuffer();

    // source
    private VideoExportTask.ExportParams config;

    public FilterRenderer(VideoExportTask.ExportParams config) {
        this.config = config;
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Runs the offset filter with the crop offsets; in onDrawFrame, quadTex is the texture just
     * drawn from the source and inputTex is the next pool entry's output texture, set through
     * setSourceTexture.
     */
    private void drawOffsetPass(int quadTex, int inputTex) {
        blurFilter.setOffset(config.cropX, config.cropY);
        blurFilter.setSourceTexture(inputTex);
        blurFilter.draw(
            GlUtil2.COMPONENT_COUNT, quad.getVertices(), 0, quad.getVertexCount(), quad.getStride(),
            quad.getTexCoords(), GlUtil2.COMPONENT_COUNT, quad.getIndices(), quadTex, quad.getIndexCount()
        );
    }

    /** 滤镜引擎 */
    private void applyFilters(int quadTex) {
        // Two filters are chained through a pool texture: the first renders quadTex into it,
        // unbind restores the previous target, and the second draws that texture out; the entry
        // goes back to the pool only after the second pass has read it.
        if (filters.length > 1) {
            TextureEntry entry = fbo.obtainTexture();
            entry.bind();
            filters[0].drawTexture(quadTex);
            entry.unbind();
            filters[1].drawTexture(entry.getTextureId());
            entry.release();
        } else {
            filters[0].drawTexture(quadTex);
        }
    }

    /** 滤镜初始化 */
    private void setupFilters() {
        // config.rotation picks the passes: 3 gives color then mask, 1 color only, 2 mask only,
        // and any other value OriginFilter. For example, rotation 3 makes a two-element array, so
        // applyFilters takes its chained branch. config.filter is applied to each pass only here,
        // so changed parameters need another setupFilters call.
        if (config.rotation == 3) {
            filters = new BaseFilter[2];
            filters[0] = new ColorEffectRenderer(config.context);
            filters[0].applyParams(config.filter);
            filters[1] = new MaskEffectRenderer(config.context);
            filters[1].applyParams(config.filter);
        } else if (config.rotation == 1) {
            filters = new BaseFilter[1];
            filters[0] = new ColorEffectRenderer(config.context);
            filters[0].applyParams(config.filter);
        } else if (config.rotation == 2) {
            filters = new BaseFilter[1];
            filters[0] = new MaskEffectRenderer(config.context);
            filters[0].applyParams(config.filter);
        } else {
            filters = new BaseFilter[1];
            filters[0] = new OriginFilter(config.context);
            filters[0].applyParams(config.filter);
        }
    }

    private void releaseFbo() {
        if (fbo != null) {
            fbo.release();
            fbo = null;
        }
    }

    /**
     * Frees the source, drawer, filters, pool and offset pass; each field that is nulled is
     * skipped on a repeat call.
     */
    @Override
    public void release() {
        if (sourceTexture != null) {
            sourceTexture.release();
            sourceTexture = null;
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (filters != null) {
            for (BaseFilter filter : filters) {
                filter.release();
            }
        }
        releaseFbo();
        if (blurFilter != null) {
            blurFilter.release();
            blurFilter = null;
        }
    }

    /**
     * Builds translate × scale × rotate, so a vertex is rotated about the origin, then scaled,
     * then moved. For example, degrees 90, scale 2 and offset (0.5, 0) send (1, 0) to (0, 1), then
     * to (0, 2), then to (0.5, 2). config.transform is applied last, on the left.
     */
    @Override
    public void setTransform(float offsetX, float offsetY, float scaleX, float scaleY, float degrees) {
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0, offsetX, offsetY, 0f);
        Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1f);
        Matrix.rotateM(transformMatrix, 0, degrees, 0, 0, 1f);
        Matrix.multiplyMM(mvpMatrix, 0, config.transform, 0, transformMatrix, 0);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The viewport follows the new surface size; the filters are rebuilt each time this runs.
        GLES20.glViewport(0, 0, width, height);
        setupFilters();
        // The offset pass exists only with mirroring and a non-zero crop. onDrawFrame checks for
        // blurFilter being non-null.
        if (config.mirror && (config.cropX != 0 || config.cropY != 0)) {
            blurFilter = new OffsetFilter(config.context);
            blurFilter.setViewport(width, height);
        }
        // onDrawFrame holds at most two pool textures at once.
        fbo = new FrameBufferPool(width, height, 2);
    }

    @Override
    public void onSurfaceCreated() {
        // Opaque black, used by the glClear at the start of every frame.
        GLES20.glClearColor(0, 0, 0, 1);
        sourceTexture = new GlFilter();
    }

    @Override
    public void onDrawFrame() {
        /* 清除上次绘制的背景 */
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        sourceTexture.getTransformMatrix(textureMatrix);
        // Built on the first frame, after onSurfaceCreated has made the source.
        if (drawer == null) drawer = new GlDrawer(config.context, sourceTexture.getTextureTarget());

        // tmpMatrix = config.textureMatrix × the source's own transform, so the configured texture
        // adjustment is applied on top of it.
        Matrix.multiplyMM(tmpMatrix, 0, config.textureMatrix, 0, textureMatrix, 0);
        // First pass: the source is drawn with mvpMatrix, through getVertexMatrix, and with
        // tmpMatrix into a pool texture rather than the screen, so later passes can sample it.
        TextureEntry entry = fbo.obtainTexture();
        entry.bind();
        drawer.draw(sourceTexture.getTextureId(), sourceTexture.getVertexMatrix(mvpMatrix), tmpMatrix);

        // With the offset pass, the image moves into a second entry and the first one is returned
        // at once, which leaves a pool slot free for applyFilters.
        if (blurFilter != null) {
            TextureEntry nextEntry = fbo.obtainTexture();
            drawOffsetPass(entry.getTextureId(), nextEntry.getOutputTexture());
            entry.release();
            entry = nextEntry;
        }

        // Unbinding restores the previous target, so applyFilters draws the last pass out; the
        // entry is held until that pass has sampled it.
        entry.unbind();
        applyFilters(entry.getTextureId());
        entry.release();
    }

    /**
     * Gives callers the source; it is null before onSurfaceCreated and after release.
     */
    @Override
    public GlFilter getFilter() {
        return sourceTexture;
    }
}

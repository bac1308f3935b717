/*
 * GL renderer that draws frames from a SurfaceTexture through an off-screen chain. The external
 * texture is drawn with the view and combined texture matrices into a pooled texture and may be
 * shifted by an offset pass into a second one. It then goes through the filter passes chosen by
 * filterType. The work is split across the lifecycle callbacks: onPause creates the texture and
 * SurfaceTexture, onResize rebuilds the size-bound passes and the pool, onDestroy draws one frame,
 * and onStart frees everything. The setters only store state that the next onDestroy reads.
 */
package cn.garmevio.record.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.filter.OffsetFilter;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;
import cn.garmevio.video.render.TextureDraw;

import com.elnenor.videosupportlibs.glview.GlLifecycleListener;

import media.gl.buffer.FrameBufferPool;
import media.gl.buffer.GlUtil2;
import media.gl.buffer.TextureEntry;
import media.gl.buffer.VertexBuffer;

class VideoRenderer implements GlLifecycleListener {

    private Context context;

    /**
     * -1 means no texture exists; onStart deletes the texture only when one is set.
     */
    private int textureId = -1;
    private VertexBuffer quad = new VertexBuffer();

    /* gl render */
    private SurfaceTexture surfaceTexture;
    /**
     * Turns the offset pass on together with a nonzero offset; it is on by default.
     */
    private boolean shiftEnabled = true;
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * 0 plain, 1 color, 2 mask, 3 color then mask; set by setFilter.
     */
    private int filterType = 0;
    /**
     * Parameters applied to the chosen passes on every frame, so a change to its alpha shows on
     * the next draw.
     */
    private BaseFilter.Snapshot filterEffect;

    /**
     * Holds keys 0, 1 and 2 from setupFilters; type 3 uses keys 1 and 2 in turn.
     */
    private SparseArray<BaseFilter> filterPasses = new SparseArray<>();
    private TextureDraw sourceFilter;
    private FrameBufferPool fbo;
    private OffsetFilter offsetFilter;

    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] textureMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    /* user */
    private RendererListener rendererListener;

    public VideoRenderer(Context context) {
        this.context = context;
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    /** 偏移叠加 pass */
    private void drawOffsetPass(int quadTex, int inputTex) {
        // In onDestroy, quadTex is the pool texture that holds the source frame and inputTex is
        // the next entry's output texture.
        offsetFilter.setOffset(offsetX, offsetY);
        offsetFilter.setSourceTexture(inputTex);
        offsetFilter.draw(
            GlUtil2.COMPONENT_COUNT, quad.getVertices(), 0, quad.getVertexCount(), quad.getStride(),
            quad.getTexCoords(), GlUtil2.COMPONENT_COUNT, quad.getIndices(), quadTex, quad.getIndexCount()
        );
    }

    /** 滤镜主 pass */
    private void applyFilterPasses(int quadTex, int type) {
        // Type 3 renders the color pass into a pool texture, then the mask pass reads it to the
        // current target, and the entry is released after that read. Any other type must be 0, 1
        // or 2, the keys setupFilters registers.
        switch (type) {
            case 3: {
                BaseFilter colorPass = filterPasses.get(1);
                TextureEntry entry = fbo.obtainTexture();
                entry.bind();
                colorPass.applyParams(filterEffect);
                colorPass.drawTexture(quadTex);
                entry.unbind();

                BaseFilter maskPass = filterPasses.get(2);
                maskPass.applyParams(filterEffect);
                maskPass.drawTexture(entry.getTextureId());
                entry.release();
                break;
            }
            default: {
                BaseFilter pass = filterPasses.get(type);
                pass.applyParams(filterEffect);
                pass.drawTexture(quadTex);
                break;
            }
        }
    }

    private void setupFilters() {
        filterPasses.clear();
        filterPasses.put(0, new OriginFilter(context));
        filterPasses.put(1, new ColorEffectRenderer(context));
        filterPasses.put(2, new MaskEffectRenderer(context));
    }

    private void releaseFbo() {
        if (fbo != null) {
            fbo.release();
            fbo = null;
        }
    }

    private void releaseFilters() {
        // Releases every pass by key, then empties the map so a repeat call does nothing.
        for (int i = 0; i < filterPasses.size(); ++i) {
            filterPasses.get(filterPasses.keyAt(i)).release();
        }
        filterPasses.clear();
    }

    /**
     * Tears down the texture, SurfaceTexture, passes and pool, each guarded so a repeat call skips
     * it, then tells the listener; onPause and onResize must run again before the next draw.
     */
    @Override
    public void onStart() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (sourceFilter != null) {
            sourceFilter.release();
            sourceFilter = null;
        }

        releaseFilters();
        releaseFbo();
        if (offsetFilter != null) {
            offsetFilter.release();
            offsetFilter = null;
        }

        if (rendererListener != null) rendererListener.onReleased();
    }

    /**
     * Rebuilds everything tied to the surface size, releasing any previous instance first.
     */
    @Override
    public void onResize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (sourceFilter != null) sourceFilter.release();
        sourceFilter = new TextureDraw(context);
        releaseFilters();
        setupFilters();
        if (offsetFilter != null) offsetFilter.release();
        offsetFilter = new OffsetFilter(context);
        offsetFilter.setViewport(width, height);
        releaseFbo();
        // Two pool textures are enough, since onDestroy holds at most two at once, counting the
        // type 3 intermediate.
        fbo = new FrameBufferPool(width, height, 2);
    }

    /**
     * Creates an external OES texture and a SurfaceTexture on it, then hands the SurfaceTexture to
     * the listener, which wraps it in a Surface for the player.
     */
    @Override
    public void onPause() {
        /* 设置清屏颜色 */
        GLES20.glClearColor(0, 0, 0, 1);

        // 生成纹理
        textureId = GlUtil2.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(textureId);

        if (rendererListener != null) rendererListener.onTextureCreated(surfaceTexture);
    }

    /**
     * Draws one frame; it needs onPause and onResize to have run, since it uses surfaceTexture,
     * fbo and sourceFilter.
     */
    @Override
    public void onDestroy() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        try {
            // updateTexImage latches the newest frame; a failure is only printed and drawing goes
            // on.
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        surfaceTexture.getTransformMatrix(textureMatrix);

        TextureEntry entry = fbo.obtainTexture();
        entry.bind();

        // The projection slot holds playInfo.texMatrix from VideoPlayerView2; here it is applied
        // on top of the SurfaceTexture transform and passed to sourceFilter.draw alongside
        // viewMatrix.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, textureMatrix, 0);
        sourceFilter.draw(textureId, viewMatrix, mvpMatrix);

        entry.unbind();

        // The offset pass runs only when shifting is on and an offset is set; it writes into a
        // second entry, and the first entry is returned to the pool.
        if (shiftEnabled && (offsetX != 0 || offsetY != 0)) {
            TextureEntry nextEntry = fbo.obtainTexture();
            drawOffsetPass(entry.getTextureId(), nextEntry.getOutputTexture());
            nextEntry.unbind();
            entry.release();
            entry = nextEntry;
        }

        applyFilterPasses(entry.getTextureId(), filterType);
        entry.release();
    }

    public void setListener(RendererListener listener) {
        this.rendererListener = listener;
    }

    public void setShiftEnabled(boolean shiftEnabled) {
        this.shiftEnabled = shiftEnabled;
    }

    /**
     * A null filter falls back to type 0 with no parameters; otherwise the type and a snapshot
     * built from the source are kept.
     */
    public void setFilter(FilterSource filter) {
        if (filter == null) {
            filterType = 0;
            filterEffect = null;
        } else {
            filterType = filter.type;
            filterEffect = new BaseFilter.Snapshot(filter);
        }
    }

    /**
     * Edits the snapshot's alpha for the next frame; nothing changes when no filter is set.
     */
    public void setFilterStrength(float alpha) {
        if (filterEffect != null) {
            filterEffect.alpha = alpha;
        }
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Both arrays need at least 16 elements; their values go into the renderer's own matrices.
     */
    public void setMatrices(@NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        System.arraycopy(viewMatrix, 0, this.viewMatrix, 0, this.viewMatrix.length);
        System.arraycopy(projectionMatrix, 0, this.projectionMatrix, 0, this.projectionMatrix.length);
    }

    /**
     * Lifecycle callbacks: the texture is ready, or the resources have been released.
     */
    public interface RendererListener {
        void onTextureCreated(SurfaceTexture surfaceTexture);

        void onReleased();
    }

}

/*
 * Composites one template frame on the GL thread. The base video is drawn into an offscreen buffer
 * and non-overlay layers are stencilled onto it. An optional overlay source is then blended with
 * the original video texture, followed by overlay layers, global effects and an optional
 * mask-source blend, and the ortho filter draws the result. Each stage returns a new texture id
 * that the next stage takes as input, and any stage whose filter is null is left out. Filters are
 * built in pauseRender; onSurfaceCreated releases them and every frame buffer. The size stored by
 * resize drives each per-frame setSize, cut by 0.75 when large.
 */
package app.video.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import app.video.render.source.FrameData;
import app.video.render.source.RenderLayer;

import com.elnenor.videotemplatelibs.gles.filter.GPUFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendMaskRFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.BlendModeFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.EffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.OrthoFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.StencilFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.BitmapOverlayFilter;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

import graphics.framebuffer.FrameBuffer;

/**
 * 把帧数据中的视频、图层、特效等合成并绘制输出
 */
public class TemplateRenderer implements AVPluginPlayer.RenderSurface {

    /**
     * Passed to every filter and frame buffer this class creates; onRelease sets it to null.
     */
    private Context context;

    private StencilFilter frameFilter;
    private OrthoFilter backgroundFilter;
    /**
     * Created by initFilters only when maskBitmap is non-null at that moment, so resize and
     * renderFrame both check it for null.
     */
    private BitmapOverlayFilter maskFilter;
    private Bitmap maskBitmap;
    /**
     * Copied into the blendMode of the single bitmap layer handed to maskFilter on each frame.
     */
    private int maskMode = 3;

    private TextureFilter textureFilter;
    private EffectFilter effectFilter;

    /**
     * Offscreen targets reused across frames: videoBuffer holds the base video, foregroundBuffer
     * the overlay source, backgroundBuffer the mask source.
     */
    private FrameBuffer videoBuffer;
    private BlendMaskRFilter foregroundFilter;
    private FrameBuffer foregroundBuffer;
    private FrameBuffer backgroundBuffer;
    private BlendModeFilter blendFilter;
    /**
     * Shared by every layer in renderLayer; each layer's content is consumed by frameFilter before
     * the next layer overwrites it.
     */
    private FrameBuffer textBuffer;

    /**
     * Output size from the last resize; zero until resize runs, and used to size the composite
     * filters on each frame.
     */
    private int width;
    private int height;
    /**
     * When true, shouldScale always returns false, so buffers and filters stay at full size.
     */
    private boolean noDownscale;

    public TemplateRenderer(Context context, boolean noDownscale) {
        this.context = context;
        this.noDownscale = noDownscale;
    }

    /** 提供设置滤镜尺寸的封装 */
    private void setFilterSize(GPUFilter filter, int w, int h) {
        // Used by resize, which only sets input sizes; draw sizes are set per frame in renderFrame
        // and renderLayer.
        setFilterSize(filter, w, h, false);
    }
    /** 提供设置滤镜尺寸的封装（可选同时调用 setSize） */
    private void setFilterSize(GPUFilter filter, int w, int h, boolean setViewport) {
        // Null filters are skipped, so resize can run before initFilters or after onSurfaceCreated
        // has released them.
        if (filter != null ) {
            filter.setInputSize(w, h);
            if (setViewport) {
                filter.setSize(w, h);
            }
        }
    }

    /**
     * 按 0.75 的比例缩小尺寸（四舍五入）
     */
    private int scaleDown(int num) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative sizes: 1080 gives
        // 810.5, stored as 810; 1920 gives 1440.
        return (int) (num * 0.75f + 0.5f);
    }

    /** 判断是否需要下采样 */
    private boolean shouldScale(int size) {
        // Tests the same rounded value against 540, so a size scales only from 720 up: 720 gives
        // 540.5 and scales, 719 gives 539.75 and does not. Callers pass the smaller side, so a
        // 1080x1920 output draws at 810x1440.
        return !noDownscale && size * 0.75f + 0.5f > 540;
    }

    /** 初始化所有渲染滤镜 */
    private void initFilters() {
        // Reached only through pauseRender in this class; until it runs, renderFrame leaves out
        // every stage whose filter is still null.
        backgroundFilter = new OrthoFilter(context);
        backgroundFilter.buildProgram(null);

        frameFilter = new StencilFilter(context);
        frameFilter.buildProgram(null);

        if (maskBitmap != null) {
            maskFilter = new BitmapOverlayFilter(context);
            maskFilter.buildProgram(null);
        }

        textureFilter = new TextureFilter(context);
        textureFilter.buildProgram(null);

        effectFilter = new EffectFilter(context);
        effectFilter.buildProgram(null);

        blendFilter = new BlendModeFilter(context);
        blendFilter.buildProgram(null);

        foregroundFilter = new BlendMaskRFilter(context);
        foregroundFilter.buildProgram(null);
    }

    /** 确保视频帧缓冲已创建 */
    private void ensureVideoBuffer(int w, int h) {
        // Scales by the smaller side, so both dimensions shrink by the same factor and the aspect
        // ratio is kept; the buffer is created once and resized on every later call.
        if (shouldScale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }
        if (videoBuffer == null) {
            videoBuffer = new FrameBuffer(context, w, h, 2, true, false, false, false);
        } else {
            videoBuffer.resize(2, w, h);
        }
    }

    /** 确保背景缓冲已创建 */
    private void ensureBackgroundBuffer(int w, int h) {
        // Same sizing rule as ensureVideoBuffer, applied to the mask source.
        if (shouldScale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }
        if (backgroundBuffer == null) {
            backgroundBuffer = new FrameBuffer(context, w, h, 1, true, false, false, false);
        } else {
            backgroundBuffer.resize(1, w, h);
        }
    }

    /** 确保前景缓冲已创建 */
    private void ensureForegroundBuffer(int w, int h) {
        // Same sizing rule as ensureVideoBuffer, applied to the overlay source.
        if (shouldScale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }
        if (foregroundBuffer == null) {
            foregroundBuffer = new FrameBuffer(context, w, h, 1, true, false, false, false);
        } else {
            foregroundBuffer.resize(1, w, h);
        }
    }

    /** 确保图层渲染缓冲已创建 */
    private void ensureTextBuffer(int w, int h) {
        // Same sizing rule as ensureVideoBuffer, applied to each layer's source in turn.
        if (shouldScale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }
        if (textBuffer == null) {
            textBuffer = new FrameBuffer(context, w, h, 1, true, false, false, false);
        } else {
            textBuffer.resize(1, w, h);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Releases every filter and frame buffer and nulls the fields. The renderer stays empty
        // until initFilters runs again, and buffers come back lazily through the ensure methods on
        // the next frame.
        if (frameFilter != null) {
            frameFilter.release();
            frameFilter = null;
        }
        if (backgroundFilter != null) {
            backgroundFilter.release();
            backgroundFilter = null;
        }

        if (maskFilter != null) {
            maskFilter.release();
            maskFilter = null;
        }
        if (textureFilter != null) {
            textureFilter.release();
            textureFilter = null;
        }
        if (effectFilter != null) {
            effectFilter.release();
            effectFilter = null;
        }
        if (blendFilter != null) {
            blendFilter.release();
            blendFilter = null;
        }
        if (textBuffer != null) {
            textBuffer.release();
            textBuffer = null;
        }
        if (videoBuffer != null) {
            videoBuffer.release();
            videoBuffer = null;
        }
        if (foregroundBuffer != null) {
            foregroundBuffer.release();
            foregroundBuffer = null;
        }
        if (backgroundBuffer != null) {
            backgroundBuffer.release();
            backgroundBuffer = null;
        }
        if (foregroundFilter != null) {
            foregroundFilter.release();
            foregroundFilter = null;
        }
    }

    @Override
    public void resize(int w, int h) {
        // Stored for renderFrame and renderLayer, which derive each composite filter's draw size
        // from it.
        width = w;
        height = h;

        setFilterSize(frameFilter, w, h);
        setFilterSize(textureFilter, w, h);
        setFilterSize(effectFilter, w, h);
        setFilterSize(foregroundFilter, w, h);
        setFilterSize(backgroundFilter, w, h);
        // maskFilter gets setSize, where the other filters get only setInputSize.
        if (maskFilter != null) {
            maskFilter.setSize(w, h);
        }
    }

    @Override
    public void setFrameCallback(@Nullable Frame frame) {
        // Null and Frame types other than FrameData fail the instanceof test and are ignored.
        if(frame instanceof FrameData){
            renderFrame((FrameData) frame);
        }
    }
    /** 渲染单帧内容 layers -> 叠加层 -> 特效 -> 背景 */
    public void renderFrame(FrameData frame) {
        if (frame == null ) {
            return;
        }

        // textureId is the running composite that each stage replaces; copyTextureId keeps the
        // untouched video texture for the overlay blend. Both stay 0 when there is no video
        // source.
        int textureId = 0;
        int copyTextureId = 0;

        // 首先渲染底层视频
        if (textureFilter != null && frame.videoSource != null) {
            textureFilter.setSource(frame.videoSource, false);

            // Buffer size follows the size the filter reports after setSource, not the output
            // size.
            ensureVideoBuffer(textureFilter.getWidth(), textureFilter.getHeight());
            textureFilter.setOutputTarget(videoBuffer);
            // Both ids read the same result texture; only textureId is replaced by later stages.
            copyTextureId = textureFilter.getResultTexture();
            textureId = textureFilter.getResultTexture();
            textureFilter.setOutputTarget(null);
        }

        // 渲染普通图层
        if (frame.layers != null) {
            for (RenderLayer layer : frame.layers) {
                // The first pass draws only non-overlay layers, so they sit under the overlay
                // blend; layers with no position are skipped in both passes.
                if (layer.position == null || layer.isOverlay()) {
                    continue;
                }
                textureId = renderLayer(layer, textureId, frame.timestamp);
            }
        }

        if (textureFilter != null && frame.overlaySource != null) {
            textureFilter.setSource(frame.overlaySource, false);

            ensureForegroundBuffer(textureFilter.getWidth(), textureFilter.getHeight());
            textureFilter.setOutputTarget(foregroundBuffer);
            int fgTexId = textureFilter.getResultTexture();
            textureFilter.setOutputTarget(null);

            // glIsTexture returns false for 0, so the overlay blend is skipped when there was no
            // video texture or the overlay produced none.
            if (foregroundFilter != null && GLES20.glIsTexture(copyTextureId) && GLES20.glIsTexture(fgTexId)) {
                foregroundFilter.setBlendLevel(fgTexId);
                foregroundFilter.setOutputSize(width, height);
                // Draws at the reduced size when the output's smaller side is 720 or more, while
                // setOutputSize keeps the full output size.
                if (shouldScale(Math.min(width, height))) {
                    foregroundFilter.setSize(scaleDown(width), scaleDown(height));
                } else {
                    foregroundFilter.setSize(width, height);
                }
                // Combines the current composite with the original video texture; the overlay
                // texture was passed in through setBlendLevel.
                textureId = foregroundFilter.process(textureId, copyTextureId);
            }
        }

        // 渲染覆盖层
        if (frame.layers != null) {
            // The second pass draws overlay layers (overlayMode 1) on top of the overlay blend.
            for (RenderLayer layer : frame.layers) {
                if (layer.position == null || !layer.isOverlay()) {
                    continue;
                }
                textureId = renderLayer(layer, textureId, frame.timestamp);
            }
        }

        // 应用视频特效
        if (effectFilter != null && frame.effectIds != null && frame.effectIds.size() > 0) {
            // Effects run in list order. Each one is set at the full output size and frame
            // timestamp, and its result feeds the next.
            for (int id : frame.effectIds) {
                effectFilter.setEffect(id, width, height, 0, frame.timestamp);
                effectFilter.reapplySize();
                textureId = effectFilter.process(textureId);
            }
        }

        // 与 maskSource 混合
        if (textureFilter != null && frame.maskSource != null) {
            textureFilter.setSource(frame.maskSource, false);

            ensureBackgroundBuffer(textureFilter.getWidth(), textureFilter.getHeight());
            textureFilter.setOutputTarget(backgroundBuffer);
            int bgTexId = textureFilter.getResultTexture();
            textureFilter.setOutputTarget(null);

            blendFilter.setBlendType(frame.alpha);
            blendFilter.setOutputSize(width, height);
            if (shouldScale(Math.min(width, height))) {
                blendFilter.setSize(scaleDown(width), scaleDown(height));
            } else {
                blendFilter.setSize(width, height);
            }
            // The composite is the first input and the mask-source texture the second; draw size
            // follows the same 720 rule as the overlay blend.
            textureId = blendFilter.process(textureId, bgTexId);
        }

        if (backgroundFilter!=null){
            // Draws the final composite; with no video and no stage run, the id passed is 0.
            backgroundFilter.drawFrame(textureId);
        }

        // The mask bitmap is handed to the overlay once per rendered frame.
        if (maskFilter != null) {
            // A new single-element layer array is built on each call from maskBitmap, maskMode and
            // full opacity.
            BitmapOverlayFilter.BitmapLayer mask = new BitmapOverlayFilter.BitmapLayer();
            mask.image = maskBitmap;
            mask.blendMode = maskMode;
            mask.opacity = 1f;
            maskFilter.setBitmaps(new BitmapOverlayFilter.BitmapLayer[]{mask});
        }
    }

    /** 渲染单个图层：包含缩放、蒙版合成与可选特效 */
    private int renderLayer(RenderLayer layer, int textureId, int timestamp) {
        // Returns the incoming id unchanged when the layer, its position, its source,
        // textureFilter or frameFilter is missing, so a skipped layer leaves the composite as it
        // was.
        if (layer == null) {
            return textureId;
        }
        PositionInfo destination = layer.position;
        if (destination == null) {
            return textureId;
        }

        Object source = layer.source;
        if (source == null || textureFilter == null || frameFilter == null) {
            return textureId;
        }

        textureFilter.setSource(source, false);
        // Each layer renders its source into the shared textBuffer, sized from that source.
        ensureTextBuffer(textureFilter.getWidth(), textureFilter.getHeight());
        textureFilter.setOutputTarget(textBuffer);
        int originTexId = textureFilter.getResultTexture();
        textureFilter.setOutputTarget(null);

        // A per-layer effect runs only for effectId above 0, at the source's own size rather than
        // the output size, and before the layer is placed.
        if (effectFilter != null && layer.effectId > 0) {
            effectFilter.setEffect(layer.effectId, textureFilter.getWidth(), textureFilter.getHeight(), 0, timestamp);
            effectFilter.reapplySize();
            originTexId = effectFilter.process(originTexId);
        }

        // maskPosition may be null and is passed as is, with the destination and the integer
        // opacity.
        frameFilter.setPositionInfos(layer.maskPosition, destination);
        frameFilter.setStencilAlpha(layer.opacity);
        if (shouldScale(Math.min(width, height))) {
            frameFilter.setSize(scaleDown(width), scaleDown(height));
        } else {
            frameFilter.setSize(width, height);
        }
        // Draws the layer texture onto the current composite and returns the new composite id.
        return frameFilter.drawWithMask(textureId, originTexId);
    }

    @Override
    public void pauseRender() {
        // Builds the filters only; frame buffers are created on demand by renderFrame.
        initFilters();
    }

    @Override
    public void onRelease() {
        // Only drops the context; GL filters and buffers are released in onSurfaceCreated.
        context = null;
    }

}

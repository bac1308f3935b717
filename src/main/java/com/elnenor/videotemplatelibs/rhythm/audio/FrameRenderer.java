/*
 * Renders one output picture per RenderData. Each source frame is drawn to a texture by the
 * texture filter and placed onto a ratio-sized canvas by the composite filter, then run through
 * per-item effects. The result is optionally blended into the next item by a transition, framed
 * over a background, colour-graded and overlaid with foregrounds, and finally drawn to the current
 * target by the copy filter. pauseRender builds the three core filters, resize supplies the canvas
 * size, and every other filter and frame buffer is created lazily on first use. onPrepared frees
 * only the lazily built filters and the effect cache, while onSurfaceCreated frees everything.
 */
package com.elnenor.videotemplatelibs.rhythm.audio;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gles.filter.FilterFactory;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.GPUFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendScaleAreaFilter;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorFilterGroup;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTable;
import com.elnenor.videotemplatelibs.gles.filter.color.ColorTableFactory;
import com.elnenor.videotemplatelibs.gles.filter.common.BlendModeFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.CopyFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.RatioBufferFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TransitionFilterGroup;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.UnCoverFrame;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import graphics.framebuffer.FrameBuffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameRenderer implements
        AVPluginPlayer.RenderSurface, AVPluginPlayer.FrameSource,
        AVPluginPlayer.PreparedListener, RatioBufferFilter.RatioProvider {

    private Context context;
    /**
     * When true, needsDownscale returns false at once, so the canvas and frame buffers keep their
     * full size; the export adapter passes true.
     */
    private boolean limitResolution;
    private CopyFilter baseFilter; // 渲染到屏幕
    private TextureFilter textureFilter; // 采集视频帧
    private RatioBufferFilter compositeFilter; // 各个视频帧绘制到画布

    /**
     * Copy count for the multi-screen effect, 1 when off; updateMultiScreen rewrites it for each
     * drawn item, and updateFrameScale and getFrameEntry read it.
     */
    private int multiScreenCount = 1;
    /**
     * Transformer reused across frames whenever multi-screen mode is off.
     */
    private GestureTransformer defaultEntry;
    /**
     * Passed to the composite filter as the copy flag for the current item; the background and
     * foreground passes set the flag to true themselves.
     */
    private volatile boolean flipY = true;
    private int viewWidth, viewHeight;
    /**
     * Last rendered texture and its size, kept between calls so that a call without a usable
     * RenderData redraws the previous picture.
     */
    private volatile int outputTexture;
    private volatile int outputWidth, outputHeight;
    private FrameBuffer videoBuffer;
    private FrameBuffer bgBuffer;
    private FrameBuffer fgBuffer;
    private BlendScaleAreaFilter borderFilter;
    /**
     * Effect filters keyed either by the effect type alone, for shared effects, or by itemId:type;
     * see getOrCreateFilter.
     */
    private HashMap<String, BaseGlFilter> filterCache = new HashMap<>();
    /**
     * Colour tables by filter id, created on first request; neither onPrepared nor
     * onSurfaceCreated clears this cache.
     */
    private SparseArray<ColorTable> colorFilterCache;
    private ColorFilterGroup colorFilter;

    /**
     * Ratio index from RatioConverter, used by updateFrameScale to size the render area; it is 1
     * until setPictureRatio is called.
     */
    private volatile int ratioType = 1;
    /**
     * Ratio value handed to the composite filter through getRatio.
     */
    private volatile float ratioScale = 1.0f;
    /**
     * Reused FrameBase for multi-screen items; updateFrameScale swaps it between CoverFrame and
     * UnCoverFrame.
     */
    private FrameBase scaledFrame;

    public FrameRenderer(Context context) {
        this(context, false);
    }

    public FrameRenderer(Context context, boolean limitResolution) {
        this.context = context;
        this.limitResolution = limitResolution;

        colorFilterCache = new SparseArray<>();
        defaultEntry = new GestureTransformer();
    }

    /**
     * Blends fromTex, the current item on a width x height canvas, into toTex, the next item at
     * toWidth x toHeight, using the transition chosen by data.transitionId at
     * data.transitionProgress. The group is built once and then reused, and reapplySize runs after
     * all the setters and before process.
     */
    private int renderTransition(RenderData data, int width, int height, int fromTex, int toWidth, int toHeight, int toTex) {
        if (transitionFilter == null) {

            transitionFilter = new TransitionFilterGroup(context);
            transitionFilter.buildProgram(null);
        }

        // 合成后的画布尺寸
        transitionFilter.setInputSize(width, height);
        // 转场类型
        transitionFilter.setTransitionById(data.transitionId, data.transitionExtraData);
        // 转场进度
        transitionFilter.setProgress(data.transitionProgress);
        // 下一帧的尺寸
        transitionFilter.setOutputSize(toWidth, toHeight);

        transitionFilter.reapplySize();
        return transitionFilter.process(fromTex, toTex);
    }

    private TransitionFilterGroup transitionFilter;
    private BlendModeFilter blendFilter;

    /**
     * Runs the item's effect types in list order, each filter reading the previous filter's output
     * texture, and returns the last texture. With drawFilter false or no list, texId comes back
     * unchanged. Types for which no filter is obtained (type <= 0 included) are skipped, and each
     * filter gets pts as its time.
     */
    private int applyFilters(int pts, FrameInfo frame, int frameWidth, int frameHeight, int texId) {
        if (frame.drawFilter) {
            // 滤镜
            List<Integer> filters = frame.filters;
            if (filters != null) {
                for (int type : filters) {
                    BaseGlFilter filter = getOrCreateFilter(frame.id, type, frameWidth, frameHeight);
                    if (filter != null) {
                        filter.setTime(pts);
                        texId = filter.renderToTexture(texId);
                    }
                }
            }
        }

        return texId;
    }

    /**
     * Shrinks a dimension to 75 %, rounded to the nearest integer: 1080 gives 810 and 1920 gives
     * 1440.
     */
    private int scaleDown(int size) {
        return (int) (size * .75f + .5f);
    }

    /**
     * The composite filter always gets five sample buffers; data is not consulted.
     */
    private int getSampleCount(RenderData data) {
        // 固定的缓冲数量
        return 5;
    }

    /**
     * Releases every GL resource: the three core filters, all lazily built filters, the effect
     * cache and the three frame buffers, nulling each reference so that the lazy paths rebuild
     * them. pauseRender must run again before the next frame, because the current-item path
     * dereferences textureFilter directly.
     */
    @Override
    public void onSurfaceCreated() {

        // 释放滤镜
        releaseFilter(baseFilter);
        baseFilter = null;
        releaseFilter(textureFilter);
        textureFilter = null;
        releaseFilter(compositeFilter);
        compositeFilter = null;
        releaseFilter(borderFilter);
        borderFilter = null;
        releaseFilter(colorFilter);
        colorFilter = null;
        releaseFilter(transitionFilter);
        transitionFilter = null;
        releaseFilter(blendFilter);
        blendFilter = null;

        releaseFilterCache();

        // 释放内存
        releaseBuffers();
    }

    /**
     * Stores the view size that setFrameCallback uses as its canvas and forwards it to the core
     * filters that already exist. Filters built later by pauseRender get no size from here until
     * resize is called again.
     */
    @Override
    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        if (baseFilter != null) {
            baseFilter.setInputSize(viewWidth, viewHeight);
        }

        if (textureFilter != null) {
            textureFilter.setInputSize(viewWidth, viewHeight);
        }

        if (compositeFilter != null) {
            compositeFilter.setInputSize(viewWidth, viewHeight);
        }
    }

    /**
     * Renders one frame. Only a RenderData with a non-null current item is composed; anything
     * else, null included, goes straight to the final draw of the stored output. The stages run in
     * a fixed order, and each one replaces texId, texWidth and texHeight with its own output:
     * current item, transition, background, colour filter, foregrounds.
     */
    @Override
    public void setFrameCallback(@Nullable Frame frame) {
        if (frame instanceof RenderData) {
            RenderData data = (RenderData) frame;

            // 渲染到画布上
            int pts = data.pts;
            // Canvas size shared by the composite, transition, border, colour and blend passes.
            int flatW = viewWidth;
            int flatH = viewHeight;

            int texId;
            int texWidth;
            int texHeight;
            boolean multiScreen;

            // 当前帧
            FrameInfo current = data.current;
            if (current != null) {

                // 设置合成缓冲的数量和尺寸
                if (compositeFilter != null) {

                    // The canvas is downscaled when the shorter view side is 720 or more and
                    // limitResolution is false: a 1080x1920 view gives an 810x1440 canvas.
                    if (needsDownscale(Math.min(flatW, flatH))) {
                        compositeFilter.setModeAndSize(getSampleCount(data), scaleDown(flatW), scaleDown(flatH));
                    } else {
                        compositeFilter.setModeAndSize(getSampleCount(data), flatW, flatH);
                    }
                }

                FrameBase frameBase = current.frameBase;
                // Kept so that getFrame reports the current item's FrameBase.
                currentFrame = frameBase;

                // 常规
                {
                    // 绘制视频帧到画布上作为纹理id
                    textureFilter.setRotation(-current.rotate);

                    textureFilter.setFrameData(current.data, false);

                    // videoBuffer is sized from the uploaded frame before it is bound. The result
                    // texture and size are read while it is still bound, and only then is it
                    // unbound.
                    ensureVideoBuffer(textureFilter.getWidth(), textureFilter.getHeight());
                    // 绘制
                    textureFilter.setFrameBuffer(videoBuffer);

                    texId = textureFilter.getResultTexture();
                    texWidth = textureFilter.getOutputWidth();
                    texHeight = textureFilter.getOutputHeight();
                    // 结束渲染
                    textureFilter.setFrameBuffer(null);

                    // Multi-screen mode depends on this item's filter list and drawn size; the
                    // count it sets drives the transformer and the frame scale chosen just below.
                    multiScreen = updateMultiScreen(current.filters, texWidth, texHeight);
                }

                // 绘制到最终画布上
                if (compositeFilter != null) {
                    // 绘制
                    compositeFilter.setTransformer(getFrameEntry());
                    compositeFilter.setCopyEnabled(flipY);
                    // Multi-screen items get a fresh transformer and a scaled frame from
                    // updateFrameScale; other items use the shared transformer and their own
                    // FrameBase.
                    compositeFilter.setFrame(multiScreen ? updateFrameScale(texWidth, texHeight) : frameBase);
                    compositeFilter.setOutputSize(texWidth, texHeight); // 绘制的目标块尺寸

                    // The returned texture and output size replace the video frame's for all later
                    // stages.
                    texId = compositeFilter.process(texId);

                    texWidth = compositeFilter.getOutputWidth();
                    texHeight = compositeFilter.getOutputHeight();
                }

                // 应用滤镜
                texId = applyFilters(pts, current, texWidth, texHeight, texId);

                // 转场
                if (data.drawTransition() && textureFilter != null) {
                    // The next item goes through the same upload, composite and effect steps,
                    // reusing videoBuffer, and is then blended with the current result. The
                    // transformer and copy flag set for the current item stay in effect for this
                    // composite pass. next is dereferenced, so drawTransition has to imply a
                    // non-null next item.
                    FrameInfo next = data.next;
                    int width;
                    int height;

                    // 绘制视频帧到画布上作为纹理id
                    textureFilter.setRotation(-next.rotate);
                    textureFilter.setFrameData(next.data, false);

                    ensureVideoBuffer(textureFilter.getWidth(), textureFilter.getHeight());
                    // 绘制
                    textureFilter.setFrameBuffer(videoBuffer);

                    int nextTexture = textureFilter.getResultTexture();
                    width = textureFilter.getOutputWidth();
                    height = textureFilter.getOutputHeight();

                    // 结束渲染
                    textureFilter.setFrameBuffer(null);

                    // Overwrites multiScreenCount with the next item's value, which getFrameEntry
                    // and getFilter then see after this frame.
                    multiScreen = updateMultiScreen(next.filters, width, height);

                    // 绘制到最终画布上
                    if (compositeFilter != null) {
                        // 绘制
                        compositeFilter.setFrame(multiScreen ? updateFrameScale(width, height) : next.frameBase);
                        compositeFilter.setOutputSize(width, height); // 绘制的目标块尺寸

                        nextTexture = compositeFilter.process(nextTexture);

                        width = compositeFilter.getOutputWidth();
                        height = compositeFilter.getOutputHeight();
                    }

                    // 应用滤镜
                    nextTexture = applyFilters(pts, next, width, height, nextTexture);

                    // fromTex sits on the flatW x flatH canvas, while the next item's composited
                    // size is passed separately.
                    texId = renderTransition(data, flatW, flatH, texId, width, height, nextTexture);
                }

                // 背景
                if (data.bg != null && data.bg.data != null && textureFilter != null) {

                    // 绘制视频帧到画布上作为纹理id
                    textureFilter.setRotation(-data.bg.rotate);

                    // The background frame is drawn into its own bgBuffer, composited with the
                    // copy flag on, and combined with the current picture by the border filter.
                    // This path and the foreground path call compositeFilter directly, so
                    // pauseRender must have built it.
                    textureFilter.setFrameData(data.bg.data, false);

                    ensureBgBuffer(textureFilter.getWidth(), textureFilter.getHeight());
                    // 绘制
                    textureFilter.setFrameBuffer(bgBuffer);

                    int bgTexture = textureFilter.getResultTexture();
                    int width = textureFilter.getOutputWidth();
                    int height = textureFilter.getOutputHeight();
                    // 结束渲染
                    textureFilter.setFrameBuffer(null);

                    compositeFilter.setFrame(data.bg.frameBase);
                    compositeFilter.setCopyEnabled(true);
                    compositeFilter.setOutputSize(width, height); // 绘制的目标块尺寸

                    int bgTex = compositeFilter.process(bgTexture);

                    if (borderFilter == null) {
                        borderFilter = new BlendScaleAreaFilter(context);
                        borderFilter.buildProgram(null);
                    }
                    borderFilter.setInputSize(flatW, flatH);
                    borderFilter.setOutputSize(texWidth, texHeight);
                    // The current picture is scaled by 1 - borderRatio over the background: a
                    // borderRatio of 0.1 gives a scale of 0.9.
                    borderFilter.setScale(1.0f - data.bg.borderRatio);
                    borderFilter.reapplySize();

                    texId = borderFilter.process(bgTex, texId);
                    texWidth = borderFilter.getOutputWidth();
                    texHeight = borderFilter.getOutputHeight();
                }

                // 色彩滤镜
                if (data.filterId > 0) {

                    // Colour grading runs only for a positive filterId, and getColorFilter creates
                    // each id's table only once.
                    if (colorFilter == null) {
                        colorFilter = new ColorFilterGroup(context);
                        colorFilter.buildProgram(null);
                    }

                    colorFilter.setInputSize(flatW, flatH);
                    ColorTable table = getColorFilter(data.filterId);
                    colorFilter.setColorTable(table);

                    colorFilter.setOutputSize(texWidth, texHeight);

                    // 结束
                    colorFilter.reapplySize();
                    texId = colorFilter.process(texId);

                    texWidth = colorFilter.getOutputWidth();
                    texHeight = colorFilter.getOutputHeight();
                }

                // 前景
                if (data.fgs != null && data.fgs.size() > 0 && textureFilter != null) {
                    // Foregrounds are applied in list order, and each blend takes the previous
                    // result as its base, so every entry blends with everything drawn before it.
                    int fgCount = data.fgs.size();
                    for (int i = 0; i < fgCount; i++) {
                        FrameInfo fg = data.fgs.get(i);
                        if (fg != null && textureFilter != null) {

                            // Background texture for the blend; it stays 0 when the foreground has
                            // no extraData.
                            int bgId = 0;
                            int bgW;
                            int bgH;

                            // extraData is composited into bgId before fgBuffer is refilled with
                            // fg.data just below.
                            if (fg.extraData != null) {

                                // 绘制视频帧到画布上作为纹理id
                                textureFilter.setRotation(-fg.rotate);

                                textureFilter.setFrameData(fg.extraData, false);

                                ensureFgBuffer(textureFilter.getWidth(), textureFilter.getHeight());
                                // 绘制
                                textureFilter.setFrameBuffer(fgBuffer);

                                int extraTexture = textureFilter.getResultTexture();
                                bgW = textureFilter.getOutputWidth();
                                bgH = textureFilter.getOutputHeight();
                                // 结束渲染
                                textureFilter.setFrameBuffer(null);

                                compositeFilter.setFrame(fg.frameBase);
                                compositeFilter.setCopyEnabled(true);
                                compositeFilter.setOutputSize(bgW, bgH); // 绘制的目标块尺寸

                                bgId = compositeFilter.process(extraTexture);
                            }

                            // 绘制视频帧到画布上作为纹理id
                            textureFilter.setRotation(-fg.rotate);
                            textureFilter.setFrameData(fg.data, false);

                            ensureFgBuffer(textureFilter.getWidth(), textureFilter.getHeight());
                            // 绘制
                            textureFilter.setFrameBuffer(fgBuffer);

                            int fgTexture = textureFilter.getResultTexture();
                            int fgW = textureFilter.getOutputWidth();
                            int fgH = textureFilter.getOutputHeight();
                            // 结束渲染
                            textureFilter.setFrameBuffer(null);

                            compositeFilter.setFrame(fg.frameBase);
                            compositeFilter.setCopyEnabled(true);
                            compositeFilter.setOutputSize(fgW, fgH); // 绘制的目标块尺寸

                            int fgTex = compositeFilter.process(fgTexture);

                            fgW = compositeFilter.getOutputWidth();
                            fgH = compositeFilter.getOutputHeight();

                            // Input size follows the current canvas size on every pass.
                            if (blendFilter == null) {
                                blendFilter = new BlendModeFilter(context);
                                blendFilter.buildProgram(null);
                            }
                            blendFilter.setInputSize(flatW, flatH);
                            blendFilter.setBlendType(fg.blendType);
                            blendFilter.setOutputSize(fgW, fgH);
                            // The blend filter is resized on every pass and set up with fgCount
                            // sample buffers at the foreground's composited size.
                            blendFilter.setModeAndSize(fgCount, fgW, fgH);

                            blendFilter.setBackgroundTexture(bgId);
                            // texId is the canvas below and fgTex the foreground; the blended
                            // output replaces both the texture and the size.
                            texId = blendFilter.process(texId, fgTex);

                            texWidth = blendFilter.getOutputWidth();
                            texHeight = blendFilter.getOutputHeight();
                        }
                    }
                }

                // 保存到对象上，给其它方法使用
                outputTexture = texId;
                outputWidth = texWidth;
                outputHeight = texHeight;
            }
        }

        // 渲染
        if (baseFilter != null && GLES20.glIsTexture(outputTexture) && outputWidth != 0 && outputHeight != 0) {
            // glIsTexture returns false for 0 and for names that no longer name a texture, so
            // nothing is drawn before the first composed frame.
            baseFilter.setOutputSize(outputWidth, outputHeight);
            baseFilter.process(outputTexture);
        }

    }

    /**
     * Builds the three core filters that setFrameCallback needs and registers this object as the
     * composite filter's ratio provider, after handing the app's assets to AVUtils. The filters
     * get no input size here, so resize has to follow.
     */
    @Override
    public void pauseRender() {

        AVUtils.setAssetManager(context.getAssets());

        // 绘制到屏幕
        baseFilter = new CopyFilter(context);
        baseFilter.buildProgram(null);
        // 采集视频数据
        textureFilter = new TextureFilter(context);
        textureFilter.buildProgram(null);
        // 比例绘制合成
        compositeFilter = new RatioBufferFilter(context);
        compositeFilter.buildProgram(null);
        compositeFilter.setRatioProvider(this);
    }

    public void cancel() {

    }

    /**
     * Frees the lazily created border, transition, blend and colour filters and every cached
     * effect, while keeping the core filters and frame buffers. The freed filters are rebuilt on
     * the next frame that needs them.
     */
    @Override
    public void onPrepared() {

        releaseFilter(borderFilter);
        borderFilter = null;
        releaseFilter(transitionFilter);
        transitionFilter = null;
        releaseFilter(blendFilter);
        blendFilter = null;
        releaseFilter(colorFilter);
        colorFilter = null;

        releaseFilterCache();
    }

    /**
     * Only drops the context; the filters and buffers are freed by onSurfaceCreated.
     */
    @Override
    public void onRelease() {
        context = null;
    }

    private void releaseBuffers() {
        if (videoBuffer != null) videoBuffer.release();
        videoBuffer = null;
        if (bgBuffer != null) bgBuffer.release();
        bgBuffer = null;
        if (fgBuffer != null) fgBuffer.release();
        fgBuffer = null;
    }

    /**
     * Destroys each cached effect filter and empties the cache, so getOrCreateFilter creates new
     * ones on the next use.
     */
    private void releaseFilterCache() {

        if (filterCache.size() > 0) {
            for (Map.Entry<String, BaseGlFilter> entry : filterCache.entrySet()) {
                if (entry != null) {
                    BaseGlFilter filter = entry.getValue();
                    if (filter != null) {
                        filter.destroy();
                    }
                }
            }
            filterCache.clear();
        }
    }

    private void releaseFilter(GPUFilter filter) {
        if (filter != null) {
            filter.release();
        }
    }

    /**
     * Returns the effect for an item and type, creating it on a miss. The shared key, which is the
     * type alone ("12"), is checked before the per-item key ("7:12" for item 7). A new filter is
     * stored under whichever key its isShared flag selects, so one shared filter serves every
     * item. Size and two frame buffers are set only at creation, so a cached filter keeps its
     * first size. It returns null for type <= 0 or when the factory yields no filter.
     */
    private BaseGlFilter getOrCreateFilter(int itemId, int type, int viewWidth, int viewHeight) {

        if (type <= 0) {
            return null;
        }

        String filterId = itemId + ":" + type;

        // 共享滤镜的缓存键
        String reuseId = "" + type;

        BaseGlFilter effect;
        effect = filterCache.get(reuseId);
        // 是否存在可以重用的资源
        if (effect == null) {
            effect = filterCache.get(filterId);
        }
        // 创建新的滤镜
        if (effect == null) {
            GPUEffectFilterType typeKey = GPUEffectFilterType.getType(type);
            effect = FilterFactory.createEffectFilter(context, typeKey);

            if (effect != null) {

                // 添加到缓存
                String key = effect.isShared() ? reuseId : filterId;

                effect.init();

                effect.setSize(viewWidth, viewHeight);
                effect.initFrameBuffers(2, viewWidth, viewHeight);

                filterCache.put(key, effect);
            }
        }
        return effect;
    }

    /**
     * Resets multiScreenCount to 1, then sets it to 2, 3 or 4 from the first multi-screen type
     * found in filterIds, and returns true only when the count ends above 1. Portrait input
     * (height > width) returns false early, but a square frame can still use multi-screen.
     */
    private boolean updateMultiScreen(List<Integer> filterIds, int width, int height) {
        multiScreenCount = 1;
        if (height > width) {
            return false;
        }
        if (filterIds != null && filterIds.size() > 0) {
            for (int filterId : filterIds) {
                if (GPUEffectFilterType.MULTIPLE_SCREEN.getValue() == filterId) {
                    multiScreenCount = 2;
                    break;
                } else if (GPUEffectFilterType.MULTIPLE_SCREEN_3.getValue() == filterId) {
                    multiScreenCount = 3;
                    break;
                } else if (GPUEffectFilterType.MULTIPLE_SCREEN_4.getValue() == filterId) {
                    multiScreenCount = 4;
                    break;
                }
            }
        }
        return multiScreenCount > 1;
    }

    private ColorTable getColorFilter(int filterId) {
        ColorTable filter = colorFilterCache.get(filterId);
        if (filter == null) {
            filter = ColorTableFactory.create(filterId);
            colorFilterCache.put(filterId, filter);
        }

        return filter;
    }

    /**
     * Stores the ratio index, used by updateFrameScale, and its value, returned by getRatio.
     */
    public void setPictureRatio(PictureRatio ratio) {
        setRatioType(RatioConverter.toRatioIndex(ratio));
        ratioScale = RatioConverter.toRatioValue(RatioConverter.toRatioIndex(ratio));
    }

    @Override
    public float getRatio() {
        return ratioScale;
    }

    private void setRatioType(int type) {
        if (ratioType != type) {
            ratioType = type;
        }
    }

    /**
     * Chooses the FrameBase and gesture scale for a multi-screen item of width x height inside the
     * render area that the current ratio allows within the view.
     */
    private FrameBase updateFrameScale(int width, int height) {
        if (scaledFrame == null) {
            scaledFrame = new UnCoverFrame();
        }

        // 按照ratio比例计算渲染区域
        float ratioValue = RatioConverter.toRatioValue(this.ratioType);
        int renderWidth = viewWidth;
        int renderHeight = viewHeight;
        // The render area is the largest rectangle of the ratio that fits the view: a 1080x1920
        // view keeps 1080x1920 with a ratio value of 0.5625 and becomes 1080x1080 with 1.0.
        if ((int) (renderWidth / ratioValue) > renderHeight) {
            renderWidth = (int) (renderHeight * ratioValue);
        } else {
            renderHeight = (int) (renderWidth / ratioValue);
        }

        float scale = 1.0f;

        // 当前通过判断直接决定Frame
        if (renderWidth > renderHeight && width > height) {
            // cover
            if (scaledFrame instanceof UnCoverFrame) {
                // A newly created CoverFrame keeps its default gesture scale, while an existing
                // one is set to 1.
                scaledFrame = new CoverFrame();
            } else {
                scaledFrame.setGestureScale(scale);
            }
        } else {
            // uncover
            if (scaledFrame instanceof CoverFrame) {
                scaledFrame = new UnCoverFrame();
            }
            // 按照渲染宽度等比缩放后的高度
            height = (int) (height * ((float) renderWidth / width));
            // The item's height, fitted to the area width, times the copy count should fill the
            // area height, with a floor of 1. For example, a 1280x720 item in a 1080x1920 area
            // with 2 copies has a fitted height of 607, giving a scale of 960/607, about 1.58.
            scale = (float) renderHeight / multiScreenCount / height;
            if (scale < 1.0f) {
                scale = 1.0f;
            }
            scaledFrame.setGestureScale(scale);
        }
        return scaledFrame;
    }

    /**
     * Creates the foreground buffer on first use and resizes it after that, applying the same 75 %
     * downscale rule as the canvas. It passes 2 where the video and background buffers pass 1.
     */
    private void ensureFgBuffer(int w, int h) {

        if (needsDownscale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }

        if (this.fgBuffer == null) {
            this.fgBuffer = new FrameBuffer(context, w, h,
                    2, true, false, false, false);
        } else {
            this.fgBuffer.updateSize(w, h);
        }
    }

    private void ensureBgBuffer(int w, int h) {

        if (needsDownscale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }

        if (this.bgBuffer == null) {
            this.bgBuffer = new FrameBuffer(context, w, h,
                    1, true, false, false, false);
        } else {
            this.bgBuffer.updateSize(w, h);
        }
    }

    private void ensureVideoBuffer(int w, int h) {

        if (needsDownscale(Math.min(w, h))) {
            w = scaleDown(w);
            h = scaleDown(h);
        }

        if (this.videoBuffer == null) {
            this.videoBuffer = new FrameBuffer(context, w, h,
                    1, true, false, false, false);
        } else {
            this.videoBuffer.updateSize(w, h);
        }
    }

    /**
     * Returns true when limitResolution is false and 75 % of minSize, rounded, exceeds 540, which
     * means minSize is 720 or more: 720 gives 540.5, while 719 gives 539.75.
     */
    private boolean needsDownscale(int minSize) {
        if (limitResolution) {
            return false;
        }

        return minSize * .75f + .5f > 540f;
    }

    /**
     * In multi-screen mode every call returns a new GestureTransformer, so no transformer state
     * carries over between calls; otherwise the shared defaultEntry is returned.
     */
    private GestureTransformer getFrameEntry() {
        GestureTransformer entry;
        if (multiScreenCount > 1) {
            // 多屏时每次使用新的对象
            entry = new GestureTransformer();
        } else {
            entry = defaultEntry;
        }
        return entry;
    }

    private FrameBase currentFrame;

    @Override
    public FrameBase getFrame() {
        return currentFrame;
    }

    /**
     * Follows the same rule as the composite pass, based on the multi-screen count left by the
     * last drawn item.
     */
    @Override
    public GestureTransformer getFilter() {
        return getFrameEntry();
    }
}

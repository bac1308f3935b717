/*
 * Draws the current video frame from a triple texture buffer into the view. Each layer's frame
 * runs through an EffectPipeline chain of matrix and rotation, effect, filters and lut, and a
 * transition then finishes the frame; that transition is chosen from fade timeline items, an
 * active transition range and a swap-driven override. Per-layer settings live in SparseArrays
 * keyed by layer index and are filled through the public setters. In the lifecycle callbacks,
 * onPause creates a new buffer and pipeline, onResize sets the viewport, sizes the pipeline and
 * rebuilds the effect, filter and transition renderers, onDestroy draws one frame, and onStart
 * frees it all. A frame needs onPause and then a viewport update first, because the pipeline only
 * gets its framebuffer size from updateViewport.
 */
package cn.garmevio.video.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.video.p.filter.DarkCornerFilter;
import cn.garmevio.video.p.filter.ParamChange;
import cn.garmevio.video.p.filter.ShaderParamFilter;
import cn.garmevio.video.p.filter.SharpenFilter;
import cn.garmevio.video.p.filter.VideoAdjustFilter;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;
import cn.garmevio.video.render2.transition2.BaseTransition;
import cn.garmevio.video.render2.transition2.NoneTransition;
import cn.garmevio.video.render2.transition2.TransitionChecker;
import com.elnenor.videosupportlibs.glview.GlLifecycleListener;
import com.elnenor.videosupportlibs.player2.TripleTextureBuffer;
import com.elnenor.videosupportlibs.player2.VideoFrameTexture;
import com.elnenor.videosupportlibs.d.TimelineItem;

/**
 * 负责视频播放渲染
 */
public class TransitionRenderer implements GlLifecycleListener {
    private int offsetX;
    private int offsetY;
    private int renderWidth;
    private int renderHeight;
    private int viewWidth;
    private int viewHeight;
    private float scale = 0;
    /**
     * Runs on each buffer swap. A swap caused by an update marks the player ready, and if
     * TransitionChecker counts the active transition index as full progress, the transition is
     * also forced to draw at its end.
     */
    private TripleTextureBuffer.SwapListener swapListener = new TripleTextureBuffer.SwapListener() {
        @Override
        public void onSwap(boolean swapedByUpdate) {
            playerReady = swapedByUpdate;
            reversed = swapedByUpdate && TransitionChecker.isFullProgress(transitionIndex);
        }
    };

    public interface Listener {
        /**
         * 渲染资源被释放
         */
        void onReleased();

        /**
         * 播放画面尺寸发生变化
         */
        void onSizeChanged(int width, int height);

        /**
         * 播放器被创建
         */
        void onPlayerCreated(@NonNull TripleTextureBuffer player);
    }

    /**
     * Per-layer filter parameters keyed by the kind from ParamChange.mapKind; applyFilters draws
     * kinds 1 to 3.
     */
    public static class TrackState {
        public SparseArray<ShaderParamFilter.FilterParams> filters = new SparseArray<>();

        /**
         * Deep copy: each params object is copied, so edits on the copy do not reach the original.
         */
        public TrackState copy() {
            TrackState copy = new TrackState();
            for (int i = 0; i < filters.size(); i++) {
                int k = filters.keyAt(i);
                copy.filters.put(k, filters.get(k).copy());
            }
            return copy;
        }

        public boolean hasActiveFilter(int kind) {
            ShaderParamFilter.FilterParams p = filters.get(kind);
            // A kind counts as active only when its params exist and differ from the default, so
            // default params cost no draw.
            return p != null && !p.isDefault();
        }
    }

    /**
     * Each layer's matrices, start time and fades. The whole map can be replaced by setLayers.
     */
    @NonNull
    private SparseArray<LayerState> layers = new SparseArray<>();
    @NonNull
    private SparseArray<BaseFilter> effectRenderers = new SparseArray<>();
    /**
     * Effect snapshot per layer. A null value stored by setEffectSource means no effect.
     */
    @NonNull
    private SparseArray<BaseFilter.Snapshot> effectParams = new SparseArray<>();
    @NonNull
    private SparseArray<ShaderParamFilter> filterRenderers = new SparseArray<>();
    @NonNull
    private SparseArray<TrackState> filterStacks = new SparseArray<>();
    @NonNull
    private SparseArray<byte[]> lutData = new SparseArray<>();
    /**
     * Transitions cached by group; one instance is reused for every index in that group.
     */
    @NonNull
    private SparseArray<BaseTransition> transitions = new SparseArray<>();
    @NonNull
    private final float[] layerMatrix = new float[16];
    @NonNull
    private final float[] tempMatrix = new float[16];
    /**
     * View-level scale computed by setScale from the content ratio. It is left out of the layer
     * matrix in full screen without keepAspect.
     */
    @NonNull
    private final float[] projectionMatrix = new float[16];
    @NonNull
    private final Context context;

    private boolean playerReady = false;
    /**
     * An index of -1 and ranges at MIN_VALUE mean no transition is set; resetTransition restores
     * these values.
     */
    private int transitionIndex = -1;
    private int rangeFrom = Integer.MIN_VALUE;
    private int rangeTo = Integer.MIN_VALUE;
    private boolean clearWhite;
    private boolean blankOnStall;
    @Nullable
    private TripleTextureBuffer player;
    @Nullable
    private EffectPipeline pipeline;
    private boolean transitionActive;
    private boolean reversed;
    private boolean layoutDirty = true;
    /**
     * Volatile, so that markReleased called from another thread stops the next frame draw.
     */
    private volatile boolean released;

    private boolean fullScreen;
    private boolean keepAspect;
    @Nullable
    private Listener listener;
    private boolean forceSingle;

    public TransitionRenderer(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 选择过渡效果
     */
    @NonNull
    private BaseTransition selectTransition(@NonNull LayerState layer, long drawTimestamp, int drawLayer, long refTimestamp) {
        // Returns the cached transition for the chosen index with its progress set; forceSingle
        // short-circuits to index 0 and leaves the progress untouched. During an active range, a
        // layer matched as the from side skips the fade-out check, and one matched as the to side
        // skips the fade-in check.
        boolean drawingFrom = false, drawingTo = false, animOut = false;
        int animTime, index = 0;
        float ratio = 0;
        TimelineItem animOutTl, animInTl;

        if (forceSingle) {
            return getTransition(0);
        }
        if (transitionActive) {
            // With both ends set, rangeFrom is the from side and rangeTo the to side. With one end
            // unset, the set end takes the opposite role: a lone rangeTo marks the from side and a
            // lone rangeFrom the to side.
            if (rangeFrom != Integer.MIN_VALUE && rangeTo != Integer.MIN_VALUE) {
                drawingFrom = drawLayer == rangeFrom;
                drawingTo = !drawingFrom && drawLayer == rangeTo;
            } else if (rangeFrom == Integer.MIN_VALUE) {
                drawingFrom = drawLayer == rangeTo;
            } else {
                drawingTo = drawLayer == rangeFrom;
            }
        }
        if (!drawingFrom && layer.fadeOut != null) {
            animOutTl = layer.fadeOut;
            // The fade-out runs while drawTimestamp is below the item's time, with progress
            // falling toward 0; for example, time 500 at timestamp 100 gives 1 - 100 / 500 = 0.8.
            if (animOutTl.getTime() > drawTimestamp) {
                animOut = true;
                animTime = animOutTl.getTime();
                index = animOutTl.getId();
                ratio = 1f - (drawTimestamp / (float) animTime);
            }
        }
        if (!animOut && !drawingTo) {
            animInTl = layer.fadeIn;
            // A non-zero pending timestamp replaces the layer's start time as the point where the
            // fade-in ends.
            final long animInStart = refTimestamp != 0 ? refTimestamp : layer.startTime;
            // The fade-in starts its own time before animInStart and reaches progress 1 at
            // animInStart; for example, start 10000, time 500 and timestamp 9700 give (9700 + 500
            // - 10000) / 500 = 0.4.
            if (animInTl != null && drawTimestamp > animInStart - animInTl.getTime()) {
                animTime = animInTl.getTime();
                index = animInTl.getId();
                ratio = (drawTimestamp + animTime - animInStart) / (float) animTime;
            }
        }
        // After an update-driven swap with a full-progress transition, the active transition is
        // drawn at its end, whatever the fades say.
        if (reversed) {
            index = transitionIndex;
            ratio = 1;
        }
        final BaseTransition transition = getTransition(index);
        transition.setProgress(ratio);
        return transition;
    }

    /**
     * Because one object serves a whole group, its index, view size and origin filter are reset on
     * every call. The origin filter is read from key 0 of effectRenderers, which initEffects
     * fills.
     */
    private BaseTransition getTransition(int index) {
        int group = TransitionChecker.getGroup(index);
        BaseTransition tran = transitions.get(group);
        if (tran == null) {
            tran = TransitionChecker.createTransition(context, group, transitions);
            transitions.put(group, tran);
        }
        tran.setIndex(index);
        tran.setViewSize(viewWidth, viewHeight);
        tran.setOriginFilter((OriginFilter) effectRenderers.get(0));
        return tran;
    }

    /**
     * 处理滤镜（依次为调节、锐化、暗角）
     */
    private int applyFilters(int layer, int texture) {
        // Applies each non-default filter kind in the fixed order 1, 2, 3, and each draw recycles
        // the previous intermediate. With no pipeline or no stack for the layer, the texture is
        // returned unchanged.
        EffectPipeline p = pipeline;
        if (p == null) return texture;
        TrackState stack = filterStacks.get(layer);
        if (stack == null) return texture;
        if (stack.hasActiveFilter(1))
            texture = p.drawFilter(filterRenderers.get(1),
                    stack.filters.get(1), texture);
        if (stack.hasActiveFilter(2))
            texture = p.drawFilter(filterRenderers.get(2),
                    stack.filters.get(2), texture);
        if (stack.hasActiveFilter(3))
            texture = p.drawFilter(filterRenderers.get(3),
                    stack.filters.get(3), texture);
        return texture;
    }

    /**
     * 处理 lut
     */
    private int applyLut(int layer, int texture) {
        // The lut step is skipped when the layer has no data or there is no pipeline.
        EffectPipeline p = pipeline;
        final byte[] data = lutData.get(layer);
        if (data == null || p == null) return texture;
        return p.drawLut(data, texture);
    }

    /**
     * The key is the layer index passed by the frame draw. Apart from type 3, the snapshot's type
     * indexes effectRenderers directly, so type 0 draws with the OriginFilter.
     */
    private int applyEffect(int renderMode, int texture) {
        final EffectPipeline p = pipeline;
        if (p == null) return texture;
        BaseFilter.Snapshot effect = effectParams.get(renderMode);
        if (effect != null) {
            final int type = effect.type;
            if (type == 3) {
                // 类型 3 依次叠加类型 1 与类型 2 的效果
                BaseFilter effectRenderer = effectRenderers.get(1);
                effectRenderer.applyParams(effect);
                texture = p.drawEffect(effectRenderer, texture);
                effectRenderer = effectRenderers.get(2);
                effectRenderer.applyParams(effect);
                texture = p.drawEffect(effectRenderer, texture);
            } else {
                BaseFilter effectRenderer = effectRenderers.get(type);
                effectRenderer.applyParams(effect);
                texture = p.drawEffect(effectRenderer, texture);
            }
        }
        return texture;
    }

    /**
     * Fills the render area with white or black, offset by the letterbox margins unless in full
     * screen.
     */
    private void clearFrame() {
        if (fullScreen) {
            GLES20.glViewport(0, 0, renderWidth, renderHeight);
        } else {
            GLES20.glViewport(offsetX, offsetY, renderWidth, renderHeight);
        }
        if (clearWhite) {
            GLES20.glClearColor(1, 1, 1, 1);
        } else {
            GLES20.glClearColor(0, 0, 0, 1);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Keys 1 to 3 must match the kinds applyFilters reads. The sharpen filter takes the view size
     * when it is built, so onResize builds it again for each new size.
     */
    private void initFilters() {
        filterRenderers.clear();
        filterRenderers.put(1, new VideoAdjustFilter(context));
        filterRenderers.put(2, new SharpenFilter(context, viewWidth, viewHeight));
        filterRenderers.put(3, new DarkCornerFilter(context));
    }

    private void initEffects() {
        effectRenderers.clear();
        effectRenderers.put(0, new OriginFilter(context));
        effectRenderers.put(1, new ColorEffectRenderer(context));
        effectRenderers.put(2, new MaskEffectRenderer(context));
    }

    /**
     * Only key 0 is seeded; every other group is created on first use in getTransition.
     */
    private void initTransitions() {
        transitions.clear();
        transitions.put(0, new NoneTransition(context));
    }

    /**
     * True only when a transition index is set and TransitionChecker does not count it as full
     * progress; together with playerReady, this makes the frame draw the next layer.
     */
    private boolean isTransitionReversed() {
        if (transitionIndex != -1) {
            return !TransitionChecker.isFullProgress(transitionIndex);
        }
        return false;
    }

    private void releaseFilters() {
        for (int i = 0; i < filterRenderers.size(); i++) {
            filterRenderers.get(filterRenderers.keyAt(i)).release();
        }
        filterRenderers.clear();
    }

    private void releaseEffects() {
        for (int i = 0; i < effectRenderers.size(); i++) {
            effectRenderers.get(effectRenderers.keyAt(i)).release();
        }
        effectRenderers.clear();
    }

    private void releaseAll() {
        releaseEffects();
        releaseFilters();
        releaseTransitions();
    }

    private void releaseTransitions() {
        for (int i = 0; i < transitions.size(); i++) {
            transitions.get(transitions.keyAt(i)).release();
        }
        transitions.clear();
    }

    /**
     * Full screen uses the whole view; otherwise the letterbox margins come off both sides, so a
     * 1080x1920 view with offsetY 480 gives 1080x960. The pipeline's framebuffers and the shared
     * transition render size follow this size.
     */
    private void updateViewport() {
        if (fullScreen) {
            renderWidth = viewWidth;
            renderHeight = viewHeight;
        } else {
            renderWidth = viewWidth - offsetX * 2;
            renderHeight = viewHeight - offsetY * 2;
        }
        if (pipeline != null) pipeline.setSize(renderWidth, renderHeight);
        BaseTransition.setRenderSize(renderWidth, renderHeight);
    }

    /**
     * Tears down the buffer, the pipeline, the shared transition resources and all renderers, then
     * tells the listener.
     */
    @Override
    public void onStart() {
        if (player != null) {
            player.destroy();
            player = null;
        }
        if (pipeline != null) {
            pipeline.release3();
            pipeline = null;
        }
        BaseTransition.releaseShared();
        releaseAll();
        final Listener l = listener;
        if (l != null) l.onReleased();
    }

    /**
     * Replaces the buffer with one that reports swaps to swapListener, and the pipeline with a
     * fresh one that has no framebuffer pool until the next viewport update, then hands the new
     * buffer to the listener.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.destroy();
        }
        player = new TripleTextureBuffer(swapListener);
        if (pipeline != null) {
            pipeline.release3();
        }
        pipeline = new EffectPipeline(context);
        final Listener l = listener;
        if (l != null) l.onPlayerCreated(player);
    }

    @Override
    public void onResize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // A scale set while the view size was 0 is applied now that the size is known, and one
        // already applied is worked out again for the new size.
        if (layoutDirty || scale != 0) {
            setScale(scale);
        }
        // Runs even when setScale already updated the viewport, so the sizes are also current when
        // no scale was applied.
        updateViewport();
        // All renderers are released and created again for the new size.
        releaseAll();
        initEffects();
        initFilters();
        initTransitions();
        final Listener l = listener;
        if (l != null) l.onSizeChanged(width, height);
    }

    /**
     * Draws one frame. It updates the buffer's textures, clears the render area to black, renders
     * the current layer and, when needed, the next one through their chains, then draws the
     * transition into the computed viewport. It returns early after markReleased or before onPause
     * has created a buffer and pipeline.
     */
    @Override
    public void onDestroy() {
        if (released) return;
        // 避免被其他线程并发修改
        final TripleTextureBuffer p = player;
        final EffectPipeline pl = pipeline;
        final boolean full = fullScreen;

        if (p == null || pl == null) return;
        p.updateTextures();
        GLES20.glViewport(0, 0, renderWidth, renderHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        final VideoFrameTexture drawTexture = p.getDrawBuffer();
        final int drawLayer = drawTexture.getTextureIndex();
        // -111 表示当前没有可绘制的纹理
        if (drawLayer == -111 && blankOnStall) {
            clearFrame();
            return;
        }
        final LayerState drawLayerState = layers.get(drawLayer);
        // With no state for the layer, the frame ends after the black clear.
        if (drawLayerState == null) return;
        final VideoFrameTexture nextBuff = p.getNextBuffer();
        final int nextLayer = nextBuff.getTextureIndex();
        final LayerState nextLayerState = layers.get(nextLayer);
        // 进幕转场时以下一层的时间来计算转场
        long drawTimestamp = drawTexture.getTimestamp();
        long refTimestamp = drawTexture.getPendingTimestamp();
        // During a transition not at full progress, once the buffer reports an update-driven swap,
        // the next layer is drawn with its own timestamps and fades.
        final boolean drawNext = playerReady && isTransitionReversed();
        LayerState transitionLayerState = drawLayerState;
        if (drawNext && nextLayerState != null) {// 绘制进幕转场
            drawTimestamp = nextBuff.getTimestamp();
            refTimestamp = nextBuff.getPendingTimestamp();
            transitionLayerState = nextLayerState;
        }
        final BaseTransition transition = selectTransition(transitionLayerState, drawTimestamp,
                drawNext ? nextLayer : drawLayer, refTimestamp);
        int left, right;
        // In that case a single-texture transition shows only the next layer. A dual-texture
        // transition falls through to the other branch, which draws the current layer as left and
        // the next layer as right.
        if (drawNext && !transition.isDualTexture() && nextLayerState != null && nextLayer >= 0) {
            // Texture transform: the layer's texture matrix times the frame's own transform.
            Matrix.multiplyMM(tempMatrix, 0, nextLayerState.texMatrix, 0, nextBuff.getTransformMatrix(), 0);
            // Full screen without keepAspect uses only the layer projection; otherwise the
            // view-level scale from setScale is applied in front of it.
            if (full && !keepAspect) {
                System.arraycopy(nextLayerState.projection, 0, layerMatrix, 0, 16);
            } else {
                Matrix.multiplyMM(layerMatrix, 0, projectionMatrix, 0, nextLayerState.projection, 0);
            }
            // The chain order is matrix draw, effect, filters, lut. Each step after the first
            // recycles its input, but the buffer's texture is not a pass, so it is kept.
            left = applyLut(nextLayer, applyFilters(nextLayer, applyEffect(nextLayer,
                    pl.drawWithMatrix(nextBuff.getTextureId(),
                            nextBuff.applyRotation(layerMatrix), tempMatrix))));
            // -1 stands for no second input, and drawTransition ignores it when recycling.
            right = -1;
        } else {
            Matrix.multiplyMM(tempMatrix, 0, drawLayerState.texMatrix, 0, drawTexture.getTransformMatrix(), 0);
            if (full && !keepAspect) {
                System.arraycopy(drawLayerState.projection, 0, layerMatrix, 0, 16);
            } else {
                Matrix.multiplyMM(layerMatrix, 0, projectionMatrix, 0, drawLayerState.projection, 0);
            }
            // 渲染
            left = applyLut(drawLayer, applyFilters(drawLayer, applyEffect(drawLayer,
                    pl.drawWithMatrix(drawTexture.getTextureId(),
                            drawTexture.applyRotation(layerMatrix), tempMatrix))));
            if (transition.isDualTexture() && nextLayerState != null && nextLayer >= 0) {
                Matrix.multiplyMM(tempMatrix, 0, nextLayerState.texMatrix, 0, nextBuff.getTransformMatrix(), 0);
                if (full && !keepAspect) {
                    System.arraycopy(nextLayerState.projection, 0, layerMatrix, 0, 16);
                } else {
                    Matrix.multiplyMM(layerMatrix, 0, projectionMatrix, 0, nextLayerState.projection, 0);
                }
                right = applyLut(nextLayer, applyFilters(nextLayer, applyEffect(nextLayer,
                        pl.drawWithMatrix(nextBuff.getTextureId(),
                                nextBuff.applyRotation(layerMatrix), tempMatrix))));
            } else {
                right = -1;
            }
        }
        // Outside full screen, the letterboxed area from setScale is used. In full screen it is
        // the whole render area or, with keepAspect, a box of the scale ratio fitted into the view
        // and centred.
        int x = offsetX, y = offsetY, width = renderWidth, height = renderHeight;
        if (full) {
            x = 0;
            y = 0;
            width = renderWidth;
            height = renderHeight;
            if (keepAspect) {
                if (scale > 1) {
                    // For example, scale 2 with a 1000x1000 render area and view: width =
                    // ceil(1000 * 2) = 2000 exceeds 1000, so height = ceil(1000 / 2) = 500, width
                    // = 1000, and y = (1000 - 500) / 2 = 250.
                    width = (int) Math.ceil(height * scale);
                    if (width > viewWidth) {
                        height = (int) Math.ceil(viewWidth / scale);
                        width = viewWidth;
                    }
                } else {
                    height = (int) Math.ceil(width / scale);
                    if (height > viewHeight) {
                        width = (int) Math.ceil(viewHeight * scale);
                        height = viewHeight;
                    }
                }
                x = (viewWidth - width) / 2;
                y = (viewHeight - height) / 2;
            }
        }
        pl.drawTransition(transition, left, right, x, y, width, height);
    }

    /**
     * 根据图片比例设置wvp矩阵
     */
    public void setScale(float ratio) {
        // Sets the projection and letterbox offsets for a content ratio. While the view size is
        // unknown, it only stores the ratio and marks the layout dirty so that onResize applies it
        // later.
        scale = ratio;
        if (viewHeight == 0 || viewWidth == 0) {
            layoutDirty = true;
            return;
        }
        layoutDirty = false;

        float sx, sy;
        offsetX = offsetY = 0;
        // A ratio above 1 adds bars at the top and bottom, otherwise at the sides. A 1920-high
        // view with ratio 2 gives offsetY = (1920 - 960) / 2 = 480, sy = (480 - 960) / 960 = -0.5
        // and a y scale of 2, while ratio 1 gives no offsets and an identity matrix.
        if (ratio > 1) {
            float height = (viewHeight - viewHeight / ratio) / 2f;
            offsetY = (int) height;
            float half = viewHeight / 2f;
            sy = (height - half) * 1f / half;
            sx = 0;
        } else {
            float width = (viewWidth - viewWidth * ratio) / 2f;
            offsetX = (int) width;
            float half = viewWidth / 2f;
            sx = (width - half) * 1f / half;
            sy = 0;
        }
        float scaleX = sx != 0 ? 1f / Math.abs(sx) : 1;
        float scaleY = sy != 0 ? 1f / Math.abs(sy) : 1;
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.scaleM(projectionMatrix, 0, scaleX, scaleY, 1f);
        updateViewport();
    }

    /**
     * Drops every per-layer setting for the index, including its layer state.
     */
    public void removeLayer(int layer) {
        effectParams.remove(layer);
        filterStacks.remove(layer);
        lutData.remove(layer);
        layers.remove(layer);
    }

    /**
     * Only changes the alpha of an existing snapshot; with no snapshot set, this does nothing.
     */
    public void setEffectValue(int renderMode, float value) {
        BaseFilter.Snapshot snapshot = effectParams.get(renderMode);
        if (snapshot != null) {
            snapshot.alpha = value;
        }
    }

    /**
     * reversed is cleared, so only the next update-driven swap can set it again for this index.
     */
    public void setTransition(int index, int from, int to) {
        transitionActive = true;
        transitionIndex = index;
        rangeFrom = from;
        rangeTo = to;
        reversed = false;
    }

    /**
     * The fade-in goes on the from layer and the fade-out on the to layer; indices without layer
     * state are skipped.
     */
    public void setLayerRanges(int from, int to, TimelineItem fadeIn, TimelineItem fadeOut) {
        LayerState lf = layers.get(from);
        if (lf != null) lf.fadeIn = fadeIn;
        LayerState lt = layers.get(to);
        if (lt != null) lt.fadeOut = fadeOut;
    }

    /**
     * Creates the layer's stack and the params for the mapped kind on first use, and later changes
     * of the same kind are applied to that same params object. A null change is ignored.
     */
    public void addFilter(int layer, ParamChange param) {
        if (param == null) return;
        TrackState stack = filterStacks.get(layer);
        if (stack == null) {
            stack = new TrackState();
            filterStacks.put(layer, stack);
        }
        final int kind = ParamChange.mapKind(param.type);
        ShaderParamFilter.FilterParams fp = stack.filters.get(kind);
        if (fp == null) {
            fp = ParamChange.createParams(param.type);
            stack.filters.put(kind, fp);
        }
        fp.apply(param);
    }

    public void putLayer(int layer, LayerState info) {
        layers.put(layer, info);
    }

    /**
     * A null source stores an explicit null entry, which applyEffect treats as no effect and
     * copyLayer skips.
     */
    public void setEffectSource(int layer, FilterSource source) {
        if (source == null) {
            effectParams.put(layer, null);
        } else {
            effectParams.put(layer, new BaseFilter.Snapshot(source));
        }
    }

    /**
     * Null removes the lut; otherwise the array itself is stored, not a copy.
     */
    public void setLut(int layer, byte[] data) {
        if (data == null) {
            lutData.remove(layer);
        } else {
            lutData.put(layer, data);
        }
    }

    /**
     * The given map is used directly, so later changes to it are seen by the frame draw.
     */
    public void setLayers(@NonNull SparseArray<LayerState> layers) {
        this.layers = layers;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setBlank(boolean blank) {
        this.blankOnStall = blank;
    }

    /**
     * Acts only when the full-screen flag changes, so a call that only changes keepAspect has no
     * effect. Without a view size, or when entering full screen with keepAspect, it stops after
     * storing the flags; otherwise it updates the viewport and clears the buffer's transforms.
     */
    public void setFullScreen(boolean fullScreen, boolean keepAspect) {
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            this.keepAspect = keepAspect;
            if (viewWidth == 0 || viewHeight == 0) return;
            if (fullScreen && keepAspect) return;
            updateViewport();
            final TripleTextureBuffer p = player;
            if (p != null) {
                p.clearTransforms();
            }
        }
    }

    /**
     * Deep-copies the effect, filter stack and lut from one layer to another. A setting absent on
     * the source leaves the target's own entry in place, and copying a layer onto itself does
     * nothing.
     */
    public void copyLayer(int from, int to) {
        if (from == to) return;
        final BaseFilter.Snapshot effect = effectParams.get(from);
        if (effect != null) {
            effectParams.put(to, effect.copy());
        }
        final TrackState stack = filterStacks.get(from);
        if (stack != null) {
            filterStacks.put(to, stack.copy());
        }
        final byte[] data = lutData.get(from);
        if (data != null) {
            final byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            lutData.put(to, copy);
        }
    }

    public void setForceSingle(boolean on) {
        forceSingle = on;
    }

    public void setClearWhite(boolean clear) {
        clearWhite = clear;
    }

    /**
     * Restores the no-transition values, so the range checks in selectTransition no longer match
     * any layer.
     */
    public void resetTransition() {
        transitionActive = false;
        transitionIndex = -1;
        rangeFrom = rangeTo = Integer.MIN_VALUE;
        reversed = false;
    }

    /**
     * These getters return the live maps, so changes made through them affect drawing.
     */
    @NonNull
    public SparseArray<TrackState> getFilterStacks() {
        return filterStacks;
    }

    @NonNull
    public SparseArray<byte[]> getLutData() {
        return lutData;
    }

    @NonNull
    public SparseArray<BaseFilter.Snapshot> getEffectParams() {
        return effectParams;
    }

    /**
     * Stops further frame draws and clears all per-layer state; GL objects are not released here.
     */
    public void markReleased() {
        released = true;
        effectParams.clear();
        filterStacks.clear();
        lutData.clear();
        layers.clear();
    }
}

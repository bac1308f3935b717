/*
 * Composes an exported video on the GL thread, acting as the Callback2 that VideoExporter drives.
 * onCreated makes two external textures, one for the current clip and one for the next, and hands
 * them to the listener. onSizeChanged then builds the frame pool, filters, effects and transitions
 * at the output size. Each onDrawFrame draws both clips into pooled frames and runs the current
 * clip through filter, effects and LUT. It then renders one output frame per 33334 µs step through
 * the clip's transition, overlays and corner image, reporting each frame's global time. switchClip
 * advances the global offset at a clip boundary and swaps the two textures, or on the last clip
 * plays out the tail transition and the closing scene.
 */
package cn.garmevio.video.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.video.export.ending.EndingLayer;
import cn.garmevio.video.export.ending.EndingRenderer;
import cn.garmevio.video.p.filter.DarkCornerFilter;
import cn.garmevio.video.p.filter.ShaderParamFilter;
import cn.garmevio.video.p.filter.SharpenFilter;
import cn.garmevio.video.p.filter.VideoAdjustFilter;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;
import cn.garmevio.video.render.TransitionRenderer;
import cn.garmevio.video.render2.transition2.BaseTransition;
import cn.garmevio.video.render2.transition2.NoneTransition;
import cn.garmevio.video.render2.transition2.TransitionChecker;

import com.elnenor.videosupportlibs.gl.base.ExportParams;
import com.elnenor.videosupportlibs.player.clip.ClipTexture;
import com.elnenor.videosupportlibs.d.TimelineItem;

import common.media.overlay.render.GlFilter;
import app.gl.render.Slot;
import app.gl.render.SlotRenderer;

import lib.gl.util.GlUtil2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TimelinePlayer implements VideoExporter.Callback2 {
    private Context context;
    private ClipTexture srcTexture;
    private ClipTexture dstTexture;
    private FrameRenderer renderer;
    private float[] texMatrix;
    private float[] dstMatrix;
    /**
     * Pooled frame ids for the current and next clip in this draw; nextOutput is -1 when there is
     * no next clip.
     */
    private int currentOutput;
    private int nextOutput;
    /**
     * -1 marks a texture that is not created yet or has been deleted.
     */
    private int srcTexId = -1;
    private int dstTexId = -1;
    private float[] srcMvp = new float[16];
    private float[] dstMvp = new float[16];
    private SparseArray<BaseFilter> filterCache = new SparseArray<>();
    private SparseArray<ShaderParamFilter> effectCache = new SparseArray<>();
    private SparseArray<BaseTransition> transitionCache = new SparseArray<>();
    private ProjectConfig config;
    private Listener listener;
    private SlotRenderer overlayDrawer;
    private int viewWidth;
    private int viewHeight;
    private GlFilter stickerDrawer;
    private EndingLayer blendBuffer;
    //时间单位为微秒，一帧为 33334
    private long lastFrameTime = -33334;
    /**
     * Microseconds of output already produced before the current clip; it is added to clip-local
     * times for onProgress and getOverlays.
     */
    private long timeOffset = 0;
    /**
     * Set by switchClip so that the next onDrawFrame realigns clip-local time to continue right
     * after the previous clip.
     */
    private boolean pendingReset = false;
    private Paint paint;
    /**
     * Rotated overlay bitmaps from earlier frames, reused by size; soft references let the GC free
     * them when memory runs low.
     */
    private List<SoftReference<Bitmap>> bitmapCache;
    private Matrix tmpMatrix = new Matrix();
    /**
     * Clip index from the listener, refreshed at the start of each onDrawFrame.
     */
    private int currentIndex;

    public TimelinePlayer(Context context, ProjectConfig config, Listener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        init();
    }

    /**
     * Returns a copy of slot.bitmap rotated by slot.opacity degrees and drawn with alpha
     * slot.layerIndex. The copy is just big enough to hold it: w·|cos| + h·|sin| by w·|sin| +
     * h·|cos|. Example: 100×50 at 90° gives 50×100; at 45° both sides are round(150 × 0.7071) =
     * 106.
     */
    private Bitmap drawRotated(Slot slot) {
        Bitmap bitmap = slot.bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        double ra = Math.toRadians(slot.opacity);
        double ca = Math.abs(Math.cos(ra));
        double sa = Math.abs(Math.sin(ra));
        int newWidth = (int) Math.round(w * ca + h * sa);
        int newHeight = (int) Math.round(w * sa + h * ca);

        Bitmap outBitmap = findReusableBitmap(newWidth, newHeight);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        }
        // Moves the bitmap's center to the origin, rotates, then moves it to the center of the new
        // canvas.
        tmpMatrix.reset();
        tmpMatrix.setTranslate(-w / 2f, -h / 2f);
        tmpMatrix.postRotate(slot.opacity);
        tmpMatrix.postTranslate(newWidth / 2f, newHeight / 2f);
        paint.setAlpha(slot.layerIndex);
        Canvas canvas = new Canvas(outBitmap);
        // A reused bitmap still holds an older image, so it is cleared first.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, tmpMatrix, paint);
        // The slot's right and bottom are rescaled by the same factor the canvas grew, so the
        // drawn size matches the larger bitmap.
        slot.right = slot.right / w * newWidth;
        slot.bottom = slot.bottom / h * newHeight;
        return outBitmap;
    }

    /**
     * Picks the transition for clip i at clip-local time in milliseconds, checking the head window
     * first, then the tail window. Outside both windows, type 0 is used with progress 0.
     */
    @NonNull
    private BaseTransition selectTransition(int i, long time) {
        BaseTransition t;

        ExportParams clip = config.clips.get(i);
        int type = 0;
        float time2 = 0f;
        boolean head = false;
        long duration = clip.duration;
        Pair<TimelineItem, TimelineItem> pair = config.transitionPairs.get(i);
        TimelineItem head_item = pair.first;
        if (head_item != null && head_item.getTime() > time) {
            head = true;
            long duration2 = head_item.getTime();
            type = head_item.getId();
            // In the head window progress runs down toward 0: a head time of 500 and a time of 100
            // give 1 − 100/500 = 0.8.
            time2 = 1f - time / (float) duration2;
        }
        if (!head) {
            TimelineItem tail_item = pair.second;
            int offset = 0;
            if (tail_item != null) {
                //混合转场需要利用偏移时间延后执行
                if (tail_item.isBlendTransition() && tail_item.getTime() > 0) {
                    // A blend tail with a positive time opens its window 100 ms early, where
                    // progress is below 0. Example: duration 5000, tail 1000, time 3950 gives
                    // −0.05.
                    offset = 100;
                }
                if (time > duration - (tail_item.getTime() + offset)) {
                    long duration2 = tail_item.getTime();
                    type = tail_item.getId();
                    // Progress rises through the tail window: duration 5000, tail 1000, time 4500
                    // gives (4500 + 1000 − 5000)/1000 = 0.5.
                    time2 = (time + duration2 - duration) / (float) duration2;
                    // Blend transitions ask the listener to start the next clip, and do so on
                    // every frame inside the tail window.
                    if (listener != null && TransitionChecker.isBlendTransition(type)) {
                        listener.startNext();
                    }
                }
            }
        }
        t = getTransition(type);
        t.setProgress(time2);
        return t;
    }

    /**
     * Draws the closing scene from config.coverBitmap for 3,000,000 µs of output: 90 frames at
     * 33334 µs, from 0 to 2,966,726. Each frame is reported at timeOffset plus its time, and
     * progress is passed in seconds. The background is white when the last clip's tail type is 2
     * or 20, with the cover padded onto white to match. The screen is cleared once, before the
     * loop, and timeOffset is not advanced.
     */
    private void renderPreview() {
        int i = config.clips.size();
        boolean hasBlend = false;
        TimelineItem items = config.transitionPairs.get(i - 1).second;
        if (items != null) {
            int type = items.getId();
            hasBlend = type == 2 || type == 20;
        }
        EndingRenderer ending = new EndingRenderer(context);
        ending.setBitmap(padBackground(config.coverBitmap, hasBlend));
        ending.setWhiteBackground(hasBlend);
        boolean white = hasBlend;
        if (white) {
            GLES20.glClearColor(1, 1, 1, 1);
        } else {
            GLES20.glClearColor(0, 0, 0, 1);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        long frameRate = 33334;
        long maxDuration = 3 * 1000000;
        for (long time = 0; time < maxDuration; time += frameRate) {
            float progress = time / 1E6f;
            ending.setProgress(progress);
            ending.draw();
            long out = timeOffset + time;
            notifyProgress(out);
        }
        ending.release();
    }

    /**
     * For white, returns a new bitmap of the same size with the cover drawn over white, so its
     * transparent areas show white; otherwise it returns the cover itself.
     */
    private Bitmap padBackground(Bitmap bitmap, boolean white) {
        if (!white) {
            return bitmap;
        }
        Bitmap cover = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return cover;
    }

    /**
     * Renders one output frame at clip-local time in µs; selectTransition is given milliseconds.
     * The transition composes currentOutput and nextOutput into the bound target, then overlays
     * and the corner image are layered on top.
     */
    private void renderFrame(long time) {
        BaseTransition t = selectTransition(currentIndex, time / 1000);
        renderer.applyTransition(t, currentOutput, nextOutput, 0, 0, viewWidth, viewHeight);
        if (listener != null && overlayDrawer != null) {
            // Overlays are requested at global time, so they follow the whole export rather than
            // the single clip.
            List<Slot> slots = listener.getOverlays(timeOffset + time);
            if (slots != null && !slots.isEmpty()) {
                for (Slot slot : slots) {
                    // Each slot's bitmap is replaced by its rotated copy for drawing. Afterwards
                    // the copies go into bitmapCache and the slots are left holding null.
                    slot.bitmap = drawRotated(slot);
                }
                overlayDrawer.setSlots(slots);
                renderer.drawOverlay(overlayDrawer);
                for (Slot slot : slots) {
                    bitmapCache.add(new SoftReference<>(slot.bitmap));
                    slot.bitmap = null;
                }
            }
        }
        // The corner image is left out on the first clip when hasTail is set, and on the last clip
        // when hasCover is set without looping.
        if (!(config.hasTail && currentIndex == 0
                || config.hasCover && !config.loopEnabled && currentIndex == config.clips.size() - 1)) {
            if (stickerDrawer != null) {
                renderer.drawSticker(stickerDrawer);
            }
        }
        // Records this frame so the next onDrawFrame starts one step after it.
        lastFrameTime = time;
        long out = time + timeOffset;
        notifyProgress(out);
    }

    /**
     * Returns the first cached bitmap of exactly this size, or null when none fits. The match is
     * removed from the cache so it is not handed out twice, and entries the GC cleared before the
     * match are dropped too.
     */
    private Bitmap findReusableBitmap(int width, int height) {
        Bitmap outBitmap = null;
        List<SoftReference<Bitmap>> trash = new ArrayList<>();
        if (!bitmapCache.isEmpty()) {
            for (SoftReference<Bitmap> reference : bitmapCache) {
                Bitmap reuseBitmap = reference.get();
                if (reuseBitmap == null) {
                    trash.add(reference);
                } else if (reuseBitmap.getWidth() == width && reuseBitmap.getHeight() == height) {
                    outBitmap = reuseBitmap;
                    trash.add(reference);
                    break;
                }
            }
            if (!trash.isEmpty()) {
                bitmapCache.removeAll(trash);
            }
        }
        return outBitmap;
    }

    /**
     * Called at a clip boundary. It adds the end of the last rendered frame to timeOffset: a last
     * frame at 4,966,766 µs adds 5,000,100.
     */
    void switchClip(int newClipIndex) {
        timeOffset = timeOffset + (lastFrameTime + 33334);
        // When the new clip's tail transition is a blend, lastFrameTime is kept and pendingReset
        // defers realignment to onDrawFrame; otherwise the new clip restarts at local time 0.
        boolean hasBlend = hasBlendTransition(newClipIndex);
        if (hasBlend) {
            pendingReset = true;
        } else {
            lastFrameTime = -33334;
        }
        // The last clip has no next texture to swap in. Instead, an unfinished tail transition is
        // played out from the clip's final frame, then the closing scene is drawn when looping
        // with a cover.
        if (newClipIndex == config.clips.size() - 1) {
            int type = 0;
            Pair<TimelineItem, TimelineItem> pair = config.transitionPairs.get(newClipIndex);
            TimelineItem item = pair.second;
            if (item != null) {
                type = item.getId();
            }
            BaseTransition tran = getTransition(type);
            if (TransitionChecker.isTailTransition(type) && !tran.isFinished()) {
                renderTransition(tran, newClipIndex);
            }
            if (config.loopEnabled && config.coverBitmap != null) {
                renderPreview();
            }
        } else {
            // The next clip's texture becomes the current one, and the old one is left for the
            // clip after it.
            swapTextures();
        }
    }

    /**
     * True only when the clip has a tail transition of a blend type.
     */
    private boolean hasBlendTransition(int currentIndex) {
        Pair<TimelineItem, TimelineItem> pair = config.transitionPairs.get(currentIndex);
        TimelineItem tail_item = pair.second;
        if (tail_item != null) {
            int id = tail_item.getId();
            if (TransitionChecker.isBlendTransition(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays out a transition after the clip's frames end. The clip's current source frame is drawn
     * once through filter, effects and LUT. Each iteration then advances the transition by one
     * frame, 33334/1,000,000 ≈ 0.0333 s, and draws it with no second input (-1) and the corner
     * image on top.
     */
    private void renderTransition(BaseTransition transition, int currentIndex) {
        srcTexture.getTransformMatrix(texMatrix);
        android.opengl.Matrix.multiplyMM(srcMvp, 0, getClipMatrix(currentIndex), 0, texMatrix, 0);
        int frameId = renderer.drawScene(srcTexId, getOverlayMatrix(currentIndex), srcMvp);
        frameId = applyFilter(currentIndex, frameId);
        frameId = applyEffects(currentIndex, frameId);
        frameId = applyLut(currentIndex, frameId);
        boolean tail = false;
        long time = 0;
        //结束后再多渲染一帧
        while (true) {
            boolean done = transition.isFinished();
            float step = 33334 / 1000000f;
            transition.advance(step);
            renderer.applyTransition(transition, frameId, -1, 0, 0, viewWidth, viewHeight);
            if (stickerDrawer != null) {
                renderer.drawSticker(stickerDrawer);
            }
            notifyProgress(timeOffset + time);
            time += 33334;
            // The loop stops on the second iteration that begins with the transition already
            // finished.
            if (done) {
                if (tail) {
                    break;
                }
                tail = true;
            }
        }
        // timeOffset grows by the frames drawn here, 33334 µs each, so later output times follow
        // on from them.
        timeOffset = timeOffset + time;
        renderer.releaseFrame(frameId);
    }

    /**
     * Runs up to three passes in the fixed order 1, 2, 3, matching the adjust, sharpen and
     * dark-corner filters that initEffects stores. Each pass runs only if the clip's state marks
     * it active, and a clip with no state passes through unchanged.
     */
    private int applyEffects(int key, int frameId) {
        ExportParams clip = config.clips.get(key);
        int materialId = clip.id;
        TransitionRenderer.TrackState state = config.stickers.get(materialId);
        if (state == null) {
            return frameId;
        }
        if (state.hasActiveFilter(1)) {
            frameId = renderer.applyEffect(effectCache.get(1), state.filters.get(1), frameId);
        }
        if (state.hasActiveFilter(2)) {
            frameId = renderer.applyEffect(effectCache.get(2), state.filters.get(2), frameId);
        }
        if (state.hasActiveFilter(3)) {
            frameId = renderer.applyEffect(effectCache.get(3), state.filters.get(3), frameId);
        }
        return frameId;
    }

    private void notifyProgress(long time) {
        if (listener != null) {
            listener.onProgress(time);
        }
    }

    /**
     * Clips without a table pass the frame through unchanged.
     */
    private int applyLut(int currentIndex, int frameId) {
        ExportParams clip = config.clips.get(currentIndex);
        int materialId = clip.id;
        byte[] lut = config.luts.get(materialId);
        if (lut != null) {
            frameId = renderer.applyLut(lut, frameId);
        }
        return frameId;
    }

    /**
     * An index outside the clip list falls back to the identity matrix.
     */
    private float[] getOverlayMatrix(int currentIndex) {
        if (currentIndex >= 0 && currentIndex < config.clips.size()) {
            ExportParams clip = config.clips.get(currentIndex);
            return clip.modelMatrix;
        }
        return GlUtil2.IDENTITY_MATRIX;
    }

    /**
     * Snapshot type 3 runs two passes with the same snapshot, filterCache 1 then 2. Any other type
     * runs one pass with filterCache at that type, so it must be 0, 1 or 2. Clips without a
     * snapshot pass through.
     */
    private int applyFilter(int currentIndex, int frameId) {
        ExportParams clip = config.clips.get(currentIndex);
        int materialId = clip.id;
        BaseFilter.Snapshot snapshot = config.filters.get(materialId);
        if (snapshot != null) {
            int type = snapshot.type;
            BaseFilter filter;
            if (type == 3) {
                filter = filterCache.get(1);
                filter.applyParams(snapshot);
                frameId = renderer.applyFilter(filter, frameId);
                filter = filterCache.get(2);
            } else {
                filter = filterCache.get(type);
            }
            filter.applyParams(snapshot);
            frameId = renderer.applyFilter(filter, frameId);
        }
        return frameId;
    }

    private float[] getClipMatrix(int currentIndex) {
        if (currentIndex >= 0 && currentIndex < config.clips.size()) {
            ExportParams clip = config.clips.get(currentIndex);
            return clip.texMatrix;
        }
        return GlUtil2.IDENTITY_MATRIX;
    }

    /**
     * Transitions are cached per group, so types in one group share an instance. Type, size and
     * origin filter are reapplied on every call, since another type may have used the instance
     * last.
     */
    private BaseTransition getTransition(int key) {
        int groupKey = TransitionChecker.getGroupType(key);
        BaseTransition transition = transitionCache.get(groupKey);
        if (transition == null) {
            transition = TransitionChecker.create(context, groupKey, transitionCache);
            transitionCache.put(groupKey, transition);
        }
        transition.setType(key);
        transition.setSize(viewWidth, viewHeight);
        transition.setOriginFilter((OriginFilter) filterCache.get(0));
        return transition;
    }

    /**
     * The ids swap along with their textures, so srcTexId always matches srcTexture.
     */
    private void swapTextures() {
        ClipTexture tex = srcTexture;
        srcTexture = dstTexture;
        dstTexture = tex;
        int texId = srcTexId;
        srcTexId = dstTexId;
        dstTexId = texId;
    }

    /**
     * The matrices stay at identity until the first getTransformMatrix fills them.
     */
    private void init() {
        texMatrix = new float[16];
        dstMatrix = new float[16];
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
        android.opengl.Matrix.setIdentityM(dstMatrix, 0);
        bitmapCache = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * The renderer must already exist from onCreated, since setFrameSize is called on it.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        renderer.setFrameSize(width, height);
        if (config.textOverlays != null) {
            overlayDrawer = new SlotRenderer(context);
        }
        Bitmap stickerBitmap = null;
        // An image from coverPath is preferred over coverResId.
        if (config.coverPath != null || config.coverResId != 0) {
            if (config.coverPath != null) {
                stickerBitmap = BitmapFactory.decodeFile(config.coverPath);
            } else {
                stickerBitmap = BitmapFactory.decodeResource(context.getResources(), config.coverResId);
            }
        }
        if (stickerBitmap != null) {
            stickerDrawer = new GlFilter(context);
            // fixedScale is 0.8 for exactly 9:16, 1.4 for square and 1 otherwise, and baseScale
            // compares the longest side to 1920. Example: a 1080×1920 output and a 200×100 image
            // give scaleX = 200/1080 × 0.8 ≈ 0.148 and scaleY = 100/1920 × 0.8 ≈ 0.0417. That puts
            // left ≈ 1 − 0.148 − 0.0145 ≈ 0.837 and top ≈ 0.0417 − 1 + 0.018 × 0.5625 ≈ −0.948.
            float ratio = viewWidth / (float) viewHeight;
            float stardardRatio = 9f / 16f;
            float fixedScale = ratio == stardardRatio ? 0.8f : width == height ? 1.4f : 1f;
            float baseScale = Math.max(viewWidth, viewHeight) / 1920f;
            float scaleX = stickerBitmap.getWidth() / (float) viewWidth;
            float scaleY = stickerBitmap.getHeight() / (float) viewHeight;
            scaleX = scaleX * fixedScale * baseScale;
            scaleY = scaleY * fixedScale * baseScale;
            float left = 1f - scaleX - 0.0145f;
            float top = scaleY - 1f + 0.018f * viewWidth / viewHeight;
            stickerDrawer.setTransform(left, top, scaleX, scaleY);
            stickerDrawer.uploadBitmap(stickerBitmap);
        }
        // The caches are rebuilt after setFrameSize, so they use the new size, and before any
        // frame is drawn.
        initFilters();
        initEffects();
        initTransitions();
        BaseTransition.setOutputSize(width, height);
    }

    /**
     * Keys 1, 2 and 3 are the ones applyEffects reads. Sharpen takes the view size, so this must
     * run after viewWidth and viewHeight are set.
     */
    private void initEffects() {
        effectCache.clear();
        effectCache.put(1, new VideoAdjustFilter(context));
        effectCache.put(2, new SharpenFilter(context, viewWidth, viewHeight));
        effectCache.put(3, new DarkCornerFilter(context));
    }

    /**
     * Creates the renderer and two external textures: src for the clip being shown and dst for the
     * next one.
     */
    @Override
    public void onCreated() {
        GLES20.glClearColor(0, 0, 0, 1);
        renderer = new FrameRenderer(context);
        srcTexId = GlUtil2.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        srcTexture = new ClipTexture(srcTexId);
        dstTexId = GlUtil2.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        dstTexture = new ClipTexture(dstTexId);
        if (listener != null) {
            listener.onTexturesReady(srcTexture, dstTexture);
        }
    }

    /**
     * Draws one decoded frame and emits as many output frames as it covers. The listener is called
     * here without a null check, so it must be set.
     */
    @Override
    public void onDrawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        currentIndex = listener.currentClipIndex();
        srcTexture.updateTexImage();
        srcTexture.getTransformMatrix(texMatrix);
        android.opengl.Matrix.multiplyMM(srcMvp, 0, getClipMatrix(currentIndex), 0, texMatrix, 0);
        // The next clip is drawn too, so a transition can mix it in; the id is -1 on the last
        // clip.
        currentOutput = renderer.drawScene(srcTexId, getOverlayMatrix(currentIndex), srcMvp);
        if (currentIndex + 1 < config.clips.size()) {
            dstTexture.updateTexImage();
            dstTexture.getTransformMatrix(dstMatrix);
            android.opengl.Matrix.multiplyMM(dstMvp, 0, getClipMatrix(currentIndex + 1), 0, dstMatrix, 0);
            nextOutput = renderer.drawScene(dstTexId, getOverlayMatrix(currentIndex + 1), dstMvp);
        } else {
            nextOutput = -1;
        }
        long time = srcTexture.getTimestamp();
        // Example: a time of 100,000 µs becomes (2 − 1) × 33334 = 33334, and timeOffset drops by
        // 66,668. The frame then rendered at 66,668 reports the old timeOffset, right after the
        // previous clip.
        if (pendingReset) {
            //对齐到上一帧
            time = (time / 33334 - 1) * 33334;
            lastFrameTime = time;
            timeOffset = timeOffset - time - 33334;
        }
        Pair<TimelineItem, TimelineItem> pair = config.transitionPairs.get(currentIndex);
        boolean hasBlend = nextOutput != -1 && pair.second != null
                && TransitionChecker.isBlendTransition(pair.second.getId());
        // The chain runs only when at least one output frame is due. For a blend tail, the next
        // clip's frame gets the same treatment because it is mixed in.
        if (time >= lastFrameTime + 33334 && lastFrameTime + 33334 <= time) {
            currentOutput = applyFilter(currentIndex, currentOutput);
            currentOutput = applyEffects(currentIndex, currentOutput);
            currentOutput = applyLut(currentIndex, currentOutput);
            if (hasBlend) {
                nextOutput = applyFilter(currentIndex + 1, nextOutput);
                nextOutput = applyEffects(currentIndex + 1, nextOutput);
                nextOutput = applyLut(currentIndex + 1, nextOutput);
            }
        }
        // Renders one output frame per 33334 µs step since the last one, up to the decoder time;
        // none when time has not advanced a full step.
        for (long t = lastFrameTime + 33334; t <= time; t += 33334) {
            renderFrame(t);
        }
        // Both frames go back to the pool, and -1 is ignored.
        renderer.releaseFrame(currentOutput);
        renderer.releaseFrame(nextOutput);
        pendingReset = false;
    }

    /**
     * Key 0 is also handed to every transition as its origin filter.
     */
    private void initFilters() {
        filterCache.clear();
        filterCache.put(0, new OriginFilter(context));
        filterCache.put(1, new ColorEffectRenderer(context));
        filterCache.put(2, new MaskEffectRenderer(context));
    }

    /**
     * Key 0 is the no-transition case used outside transition windows.
     */
    private void initTransitions() {
        transitionCache.clear();
        transitionCache.put(0, new NoneTransition(context));
    }

    @Override
    public void onDestroyed() {
        releaseAll();
    }

    /**
     * Releases GL objects, so it must run on the GL thread with the context current. config is
     * dropped, so the player cannot draw again.
     */
    private void releaseAll() {
        releaseFilters();
        releaseEffects();
        releaseTransitions();
        releaseOverlay();
        releaseSticker();
        BaseTransition.releaseShared();
        if (blendBuffer != null) {
            blendBuffer.release();
            blendBuffer = null;
        }
        if (renderer != null) {
            renderer.releaseAll();
            renderer = null;
        }
        if (srcTexture != null) {
            srcTexture.release();
            srcTexture = null;
        }
        if (srcTexId != -1) {
            GLES20.glDeleteTextures(1, new int[]{srcTexId}, 0);
            srcTexId = -1;
        }
        if (dstTexture != null) {
            dstTexture.release();
            dstTexture = null;
        }
        if (dstTexId != -1) {
            GLES20.glDeleteTextures(1, new int[]{dstTexId}, 0);
            dstTexId = -1;
        }
        config = null;
    }

    private void releaseEffects() {
        for (int i = 0; i < effectCache.size(); i++) {
            effectCache.get(effectCache.keyAt(i)).release();
        }
        effectCache.clear();
    }

    private void releaseFilters() {
        for (int i = 0; i < filterCache.size(); i++) {
            filterCache.get(filterCache.keyAt(i)).release();
        }
        filterCache.clear();
    }

    private void releaseTransitions() {
        for (int i = 0; i < transitionCache.size(); i++) {
            transitionCache.get(transitionCache.keyAt(i)).release();
        }
        transitionCache.clear();
    }

    private void releaseSticker() {
        if (stickerDrawer != null) {
            stickerDrawer.release();
            stickerDrawer = null;
        }
    }

    private void releaseOverlay() {
        if (overlayDrawer != null) {
            overlayDrawer.release();
            overlayDrawer = null;
        }
        // Cached bitmaps are only dropped from the list, not recycled.
        bitmapCache.clear();
    }

    void onClipChanged(int lastClipIndex) {
    }

    /**
     * Supplies clip positions and overlays to the player and receives its progress.
     */
    public interface Listener {
        /**
         * Polled at the start of every onDrawFrame.
         */
        int currentClipIndex();

        void onTexturesReady(ClipTexture srcTexture, ClipTexture dstTexture);

        /**
         * Global output time in microseconds, including timeOffset.
         */
        void onProgress(long time);

        List<Slot> getOverlays(long time);

        /**
         * Called on each frame inside a blend tail window, so it can arrive many times per clip.
         */
        void startNext();
    }
}

/*
 * Draws an image on a GL view with an optional filter and the level-enhance adjustments. On
 * request, it renders a full-size copy offscreen and returns it as a bitmap. Each adjustment value
 * is kept in a field and pushed into the level filter by its setter, and onResize replays them all
 * after resetting sizes. onPause creates the filters and onStart frees them and marks the renderer
 * released. onResize builds the frame buffer and uploads the image texture, and onDestroy draws a
 * frame or, when a capture is pending, renders at capture size, reads the pixels and calls
 * onCaptured. The level-filter setters need onPause to have run first, since only onPause creates
 * the level filter.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.beautify.ImageUtils2;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.FilterSource;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;

import cache.opengl.gles.FrameBuffer;
import cache.opengl.gles.GlUtil2;
import cache.opengl.gles.TextureSource;

import com.elnenor.videosupportlibs.glview.GlLifecycleListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FilterRenderer implements GlLifecycleListener {

    /**
     * When true, onDestroy draws nothing. It is set by onStart and releaseImage and cleared by
     * onPause.
     */
    private boolean released;
    private Context context;
    private FrameBuffer frameBuffer;
    private BaseFilter.Snapshot params;
    private OriginFilter copyFilter;
    private LevelEnhanceFilter levelFilter;
    private ZoomShape image;
    /**
     * Id of the uploaded image texture, or -1 when there is none. onResize uploads only when it is
     * -1.
     */
    private int textureId = -1;
    private float[] mvpMatrix = new float[16];
    private float[] textureMatrix = new float[16];
    /**
     * Target length of the longer side for captures, read by adjustImageSize.
     */
    private int maxSize;
    private int viewWidth;
    private int viewHeight;
    private RenderCallback callback;

    /**
     * Last value of each adjustment, kept so onResize can push it into the level filter again.
     */
    private float shadow = 0.0F;
    private float highlight = 0.0F;
    private float contrast = 0.0F;
    private float saturation = 0.0F;
    private float sharpness = 0.0F;
    private float brightness = 0.0F;
    private float temperature = 0.0F;
    private float tone = 0.0F;
    private float skin = 0.0F;
    private float darken = 0.0F;
    private float noise = 0.0F;
    private float fade = 0.0F;
    private float level = 0.0F;
    /**
     * Four curve points per channel, passed to the level filter as they are. The defaults stay
     * until setLevels replaces them.
     */
    int[] levelsR = {0, 0, 255, 255};
    int[] levelsG = {0, 0, 255, 255};
    int[] levelsB = {0, 0, 255, 255};
    int[] levelsA = {0, 0, 255, 255};

    private SparseArray<BaseFilter> filters = new SparseArray<>();
    private SparseArray<TextureSource> textures = new SparseArray<>();

    /**
     * Set by requestCapture and cleared at the end of the capture in onDestroy.
     */
    private boolean pending = false;
    private boolean showOriginal = false;

    public FilterRenderer(Context context) {
        this.context = context.getApplicationContext();
    }


    public void setImage(ZoomShape image) {
        this.image = image;
    }

    public void setFilterRes(FilterSource src) {
        if (src != null) {
            this.params = new BaseFilter.Snapshot(src);
        } else {
            this.params = null;
        }
    }

    public void setShowOriginal(boolean show) {
        this.showOriginal = show;
    }

    public void setCallback(RenderCallback callback) {
        this.callback = callback;
    }

    /**
     * Has no effect when no filter is set. The value is not kept, so a later setFilterRes builds a
     * snapshot without it.
     */
    public void setGain(float gain) {
        if (null != params) {
            params.alpha = gain;
        }
    }

    public void setMaxSize(int size) {
        maxSize = size;
    }

    /**
     * Only raises the flag. The capture runs in the next onDestroy call that released does not
     * skip.
     */
    public void requestCapture() {
        pending = true;
    }

    /**
     * Marks the renderer released so onDestroy draws nothing, and drops the callback so no further
     * events reach the view.
     */
    public void releaseImage() {
        image.bitmap = null;
        callback = null;
        released = true;
    }

    /**
     * Stores the array references, not copies, and forwards them to the level filter.
     */
    public void setLevels(int[] levelsR, int[] levelsG, int[] levelsB, int[] levelsA) {
        this.levelsR = levelsR;
        this.levelsG = levelsG;
        this.levelsB = levelsB;
        this.levelsA = levelsA;
        this.levelFilter.setCurvePoints(levelsR, levelsG, levelsB, levelsA);
    }

    /**
     * Each setter stores its value and forwards it to the level filter. The stored value lets
     * onResize repeat the call.
     */
    public void setBrightness(float value) {
        brightness = value;
        levelFilter.setExposure(value);
    }

    public void setContrast(float value) {
        contrast = value;
        levelFilter.setContrast(value);
    }

    public void setDarken(float value) {
        darken = value;
        levelFilter.setDarken(value);
    }

    public void setFade(float value) {
        fade = value;
        levelFilter.setFade(value);
    }

    public void setHighlight(float value) {
        highlight = value;
        levelFilter.setHighLight(value);
    }

    public void setLevel(float value) {
        level = value;
        levelFilter.setStrength(value);
    }

    public void setNoise(float value) {
        noise = value;
        levelFilter.setNoise(value);
    }

    public void setSaturation(float value) {
        saturation = value;
        levelFilter.setSaturation(value);
    }

    public void setShadow(float value) {
        shadow = value;
        levelFilter.setShadow(value);
    }

    public void setSharpness(float value) {
        sharpness = value;
        levelFilter.setSharpness(value);
    }

    public void setSkin(float value) {
        skin = value;
        levelFilter.setSkin(value);
    }

    public void setTemperature(float value) {
        temperature = value;
        levelFilter.setTemperature(value);
    }

    public void setTone(float value) {
        tone = value;
        levelFilter.setHue(value);
    }

    /**
     * Recycles a registered target back to the frame buffer. Ids not in the map, such as the
     * uploaded image texture, are ignored, so that texture stays when it is passed in.
     */
    public void deleteTexture(int textureId) {
        TextureSource source = textures.get(textureId);
        if (source != null) {
            source.recycle();
            textures.remove(textureId);
        }
    }

    /**
     * Like deleteTexture, but calls release on the target instead of recycle.
     */
    protected void releaseTexture(int textureId) {
        TextureSource source = textures.get(textureId);
        if (source != null) {
            source.release();
            textures.remove(textureId);
        }
    }

    @NonNull
    private TextureSource obtainTexture() {
        TextureSource target = frameBuffer.obtainTarget();
        textures.put(target.getTextureId(), target);
        return target;
    }

    private void initFilters() {
        filters.clear();
        filters.put(0, new OriginFilter(context));
        filters.put(1, new ColorEffectRenderer(context));
        filters.put(2, new MaskEffectRenderer(context));
    }

    private int applyFilters(int sourceTexture) {
        BaseFilter.Snapshot params = this.params;
        if (params != null) {
            BaseFilter filter;
            // type 3: color effect pass followed by mask pass
            if (params.type == 3) {
                filter = filters.get(1);
                filter.applyParams(params);
                sourceTexture = renderWithFilter(filter, sourceTexture);
                filter = filters.get(2);
            } else {
                filter = filters.get(params.type);
            }
            filter.applyParams(params);
            sourceTexture = renderWithFilter(filter, sourceTexture);
        }
        return sourceTexture;
    }

    /**
     * Chains passes: the returned target id becomes the next source, and the old source goes back
     * through deleteTexture.
     */
    public int renderWithFilter(BaseFilter filter, int sourceTexture) {
        TextureSource target = obtainTexture();
        target.bind();
        filter.drawTexture(sourceTexture);
        target.unbind();
        deleteTexture(sourceTexture);
        return target.getTextureId();
    }

    /**
     * Builds an orthographic projection that fits the source inside the destination with its
     * aspect kept. Example: a 2:1 image on a 1:1 view gives textureRatio 2, which is greater than
     * screenRatio 1. So y spans -2 to 2, and a unit quad fills the width and half the height.
     * Non-positive sizes leave matrix unchanged.
     */
    public static void fitMatrix(float[] matrix, int srcW, int srcH, int dstW, int dstH) {
        if (srcH <= 0 || srcW <= 0 || dstW <= 0 || dstH <= 0) return;

        float screenRatio = 1f * dstW / dstH;
        float textureRatio = 1f * srcW / srcH;
        float[] ortho = new float[16];
        float[] view = new float[16];
        if (textureRatio > screenRatio) {
            Matrix.orthoM(ortho, 0, -1, 1, -textureRatio / screenRatio, textureRatio / screenRatio, 1f, 3f);
        } else {
            Matrix.orthoM(ortho, 0, -screenRatio / textureRatio, screenRatio / textureRatio, -1, 1, 1f, 3f);
        }
        // The eye sits at z=1 looking at the origin with y up. With near 1 and far 3, depths from
        // z=0 to z=-2 are kept.
        Matrix.setLookAtM(view, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(matrix, 0, ortho, 0, view, 0);
    }

    /**
     * Frees the filters, the frame buffer and the uploaded texture, and marks the renderer
     * released so nothing is drawn until onPause runs again.
     */
    @Override
    public void onStart() {
        released = true;

        textures.clear();
        filters.clear();

        levelFilter.release();


        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }

        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;
    }

    @Override
    public void onResize(int width, int height) {
        // Rebuilds the frame buffer at the new size, and uploads the image only when no texture
        // exists yet. It then pushes every stored adjustment into the level filter after setting
        // its size.
        GLES20.glViewport(0, 0, width, height);
        if (null != frameBuffer) {
            frameBuffer.release();
            frameBuffer = null;
        }
        frameBuffer = new FrameBuffer(width, height, 4);

        if (textureId == -1 && image.bitmap != null) {
            levelFilter.updateContent(image.bitmap);
            textureId = GlUtil2.loadTexture(image.bitmap);
        }
        levelFilter.setSize(width, height);
        setShadow(shadow);
        setHighlight(highlight);
        setContrast(contrast);
        setSaturation(saturation);
        setSharpness(sharpness);
        setBrightness(brightness);
        setTemperature(temperature);
        setTone(tone);
        setSkin(skin);
        setDarken(darken);
        setNoise(noise);
        setFade(fade);
        setLevel(level);
        setLevels(levelsR, levelsG, levelsB, levelsA);

        this.viewWidth = width;
        this.viewHeight = height;

        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
        // Maps texture coordinate t to 1 - t, flipping the image vertically for the preview.
        textureMatrix[5] = -1f;
        textureMatrix[13] = 1f;

        // Uses the image's display size rather than the viewport, so the image keeps its shape
        // inside the view.
        fitMatrix(mvpMatrix, this.image.sourceWidth, this.image.sourceHeight, this.viewWidth, this.viewHeight);
    }


    @Override
    public void onPause() {
        // Creates the level filter, the filter map and the copy filter, and clears released. The
        // setters and draws depend on these objects.
        GlUtil2.getMaxTextureSize();
        levelFilter = new LevelEnhanceFilter();

        initFilters();

        copyFilter = new OriginFilter(context);

        released = false;
    }


    @Override
    public void onDestroy() {
        if (released) {
            return;
        }

        // Draws one frame: the raw texture when showOriginal is set, otherwise the filter passes
        // and then level enhance, copied to the view through the fit matrices.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        int drawTexture = textureId;
        if (!showOriginal) {
            drawTexture = applyFilters(drawTexture);
            drawTexture = levelFilter.render(frameBuffer, textures, drawTexture);
        }
        copyFilter.draw(drawTexture, mvpMatrix, textureMatrix);
        if (callback != null) {
            callback.onFrameRendered();
        }

        // The capture reuses this renderer's state. It swaps in a full-size bitmap, resizes
        // everything to it, renders offscreen, reads back, then resizes back to the preview size.
        if (pending) {
            // 根据 maxSize
            adjustImageSize();

            levelFilter.setEnabled(true);

            final ZoomShape image = this.image;
            int width = image.sourceWidth;
            int height = image.sourceHeight;

            // Deleting the texture and resetting the id makes onResize upload the newly decoded
            // bitmap.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
            int previewWidth = this.viewWidth;
            int previewHeight = this.viewHeight;
            this.onResize(width, height);

            // Identity matrices make the capture fill its target without the preview's fitting or
            // vertical flip.
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(textureMatrix, 0);
            int inputTexture = textureId;

            int next = inputTexture;
            // The bitmap reference is dropped once uploaded. The later onResize back to preview
            // finds textureId set and does not upload again.
            this.image.bitmap = null;
            if (this.params != null) {
                next = applyFilters(next);
            }

            next = levelFilter.render(frameBuffer, textures, next);

            TextureSource target = obtainTexture();
            target.bind();
            copyFilter.draw(next, mvpMatrix, textureMatrix);
            releaseTexture(next);

            // Four bytes per RGBA pixel; a 2000x1500 capture needs 12,000,000 bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            byteBuffer.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(byteBuffer);

            byteBuffer.clear();

            target.unbind();
            // The read target came from obtainTexture, so it is registered and can be released by
            // id.
            releaseTexture(target.getTextureId());
            // Restores the frame buffer, level-filter size and fit matrix for the preview. The
            // full-size texture remains the preview texture.
            this.onResize(previewWidth, previewHeight);

            pending = false;
            if (callback != null) {
                RenderCallback callback = this.callback;
                callback.onCaptured(bitmap);
            }
        } else {
            // Normally this returns the last drawn target to the frame buffer. With showOriginal
            // it is the image texture, which is not in the map and stays.
            deleteTexture(drawTexture);
        }
    }

    /**
     * Fits maxSize to the longer side with the aspect kept, clamps to the texture limit, and
     * decodes the source from the tag at that size. Example: 3000x2000 with maxSize 1500 gives w
     * 1500 and h 1000. If the limit were 1024, both would be set to 1024.
     */
    private void adjustImageSize() {
        final ZoomShape image = this.image;
        float ratio = 1f * image.sourceWidth / image.sourceHeight;
        int size = maxSize;
        float w = size, h = w / ratio;
        if (h > size) {
            h = size;
            w = h * ratio;
        }
        size = GlUtil2.getMaxTextureSize();
        if (w > size || h > size) {
            w = h = size;
        }
        Bitmap bitmap = ImageUtils2.decodeOutputBitmap(context, image.tag, (int) (w + 0.5), (int) (h + 0.5));
        // If decoding returns null or an empty bitmap, the sizes stay as they were. The pivot is
        // still set to the centre.
        if (bitmap != null) {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                this.image.bitmap = bitmap;
                this.image.sourceWidth = bitmap.getWidth();
                this.image.sourceHeight = bitmap.getHeight();
            }
        }
        this.image.pivotX = this.image.sourceWidth / 2f;
        this.image.pivotY = this.image.sourceHeight / 2f;
    }

    /**
     * onFrameRendered runs after each drawn frame. onCaptured runs once per capture with the
     * read-back bitmap.
     */
    public interface RenderCallback {

        void onFrameRendered();

        void onCaptured(Bitmap bitmap);
    }
}

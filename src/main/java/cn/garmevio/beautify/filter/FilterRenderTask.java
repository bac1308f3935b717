/*
 * Renders one bitmap offscreen with the chosen filter and adjustment settings, and leaves the
 * result in the public bitmap field. The constructor takes the bitmap out of the parameters. run
 * creates its own GL context and window surface, shrinks the bitmap if it exceeds the maximum
 * texture size, and uploads it. It then applies the optional filter pass or passes, then the
 * level-enhance filter, and copies the result into one more target whose pixels are read back.
 * Intermediate targets come from the frame buffer and are tracked by texture id, so each pass can
 * hand its input back by id. The frame buffer, surface and context are released before run
 * returns.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.ColorEffectRenderer;
import cn.garmevio.video.filter.MaskEffectRenderer;
import cn.garmevio.video.filter.OriginFilter;

import cache.opengl.gles.EglWindow;
import cache.opengl.gles.FrameBuffer;
import cache.opengl.gles.GlContext;
import cache.opengl.gles.GlUtil2;
import cache.opengl.gles.TextureSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Renders the adjusted image offscreen and reads it back into {@link #bitmap}.
 */
public class FilterRenderTask implements Runnable {

    /**
     * Holds the input until run starts and the rendered output after run returns. It is null while
     * the passes run.
     */
    public Bitmap bitmap;
    private FilterParams params;
    /**
     * Filter passes keyed by type (0 plain copy, 1 color effect, 2 mask effect), filled by
     * initFilters.
     */
    private SparseArray<BaseFilter> filters = new SparseArray<>();
    /**
     * Targets handed out by the frame buffer, keyed by texture id so that a pass can give its
     * input back by id alone.
     */
    private SparseArray<TextureSource> textures = new SparseArray<>();
    private Context context;
    private FrameBuffer frameBuffer;


    private GlContext eglCore;
    private EglWindow eglWindow;

    public FilterRenderTask(Context context, FilterParams params) {
        this.context = context;
        this.params = params;
        // Takes the bitmap and clears it in the parameters object, so the parameters no longer
        // reference it.
        this.bitmap = params.bitmap;
        params.bitmap = null;
    }

    /**
     * Draws sourceTexture through filter into a new target and gives the source back. The uploaded
     * bitmap texture is not in the texture map, so freeTexture leaves it alone.
     */
    private int renderWithFilter(BaseFilter filter, int sourceTexture) {
        TextureSource target = obtainTexture();
        target.bind();
        filter.drawTexture(sourceTexture);
        target.unbind();
        freeTexture(sourceTexture);
        return target.getTextureId();
    }

    /**
     * Scales so that the longer side equals size, keeping the aspect ratio. Example: 8000x4000
     * with size 4096 gives scale 0.512 and a 4096x2048 bitmap.
     */
    private Bitmap scaleBitmap(Bitmap src, int w, int h, int size) {
        float scale = (float) size / Math.max(w, h);
        Bitmap bitmap = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(src, matrix, null);
        return bitmap;
    }

    @NonNull
    private TextureSource obtainTexture() {
        // Registers the target so freeTexture or releaseTexture can later find it by id.
        TextureSource target = frameBuffer.obtainTarget();
        textures.put(target.getTextureId(), target);
        return target;
    }

    /**
     * Types 0 to 2 run one pass taken from the filter map. Type 3 chains the color effect output
     * into the mask pass. Each pass frees its input, and with no filter snapshot the source id is
     * returned unchanged.
     */
    private int applyFilters(int sourceTexture) {
        BaseFilter.Snapshot params = this.params.filter;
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
            return renderWithFilter(filter, sourceTexture);
        }
        return sourceTexture;
    }

    private void initFilters() {
        filters.clear();
        filters.put(0, new OriginFilter(context));
        filters.put(1, new ColorEffectRenderer(context));
        filters.put(2, new MaskEffectRenderer(context));
    }

    /**
     * Returns a registered target through recycle and forgets it. Unknown ids are ignored, so
     * textures not obtained from the frame buffer are never touched here.
     */
    private void freeTexture(int textureId) {
        TextureSource source = textures.get(textureId);
        if (source != null) {
            source.recycle();
            textures.remove(textureId);
        }
    }

    /**
     * Same lookup as freeTexture, but calls release on the target instead of recycle.
     */
    protected void releaseTexture(int textureId) {
        TextureSource source = textures.get(textureId);
        if (source != null) {
            source.release();
            textures.remove(textureId);
        }
    }


    @Override
    public void run() {
        // Creates a context and a screen-width square window surface and makes them current; every
        // GL call below needs this.
        eglCore = new GlContext(null, 2);
        eglWindow = new EglWindow(eglCore, ScreenUtils2.screenWidth, ScreenUtils2.screenWidth);
        eglWindow.makeCurrent();

        // Images larger than the GPU texture limit are scaled down first, because a texture cannot
        // exceed that size.
        int maxSize = GlUtil2.getMaxTextureSize();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > maxSize || height > maxSize) {
            bitmap = scaleBitmap(bitmap, width, height, maxSize);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        // The viewport matches the image, not the window, so each pass renders at full image
        // resolution into the targets.
        GLES20.glViewport(0, 0, width, height);

        initFilters();

        frameBuffer = new FrameBuffer(width, height, 100);
        int outputTexture = GlUtil2.loadTexture(bitmap);

        // 处理效果
        LevelEnhanceFilter levelEnhanceFilter = new LevelEnhanceFilter();
        levelEnhanceFilter.setEnabled(true);
        // Gives the bitmap to the native level-enhance filter before the bitmap reference is
        // dropped below.
        levelEnhanceFilter.updateContent(bitmap);
        levelEnhanceFilter.setSize(width, height);

        levelEnhanceFilter.setShadow(params.shadow);
        levelEnhanceFilter.setHighLight(params.highlight);
        levelEnhanceFilter.setContrast(params.contrast);
        levelEnhanceFilter.setSaturation(params.saturation);
        levelEnhanceFilter.setSharpness(params.sharpness);
        levelEnhanceFilter.setExposure(params.brightness);
        levelEnhanceFilter.setTemperature(params.temperature);
        levelEnhanceFilter.setHue(params.tone);
        levelEnhanceFilter.setSkin(params.skin);
        levelEnhanceFilter.setDarken(params.darken);
        levelEnhanceFilter.setNoise(params.noise);
        levelEnhanceFilter.setFade(params.fade);
        levelEnhanceFilter.setStrength(params.levelStrength);
        levelEnhanceFilter.setCurvePoints(params.levelsR, params.levelsG, params.levelsB, params.levelsA);

        // Drops the input reference. The field is reused for the output at the end of run.
        bitmap = null;

        int next = outputTexture;
        if (this.params.filter != null) {
            next = applyFilters(outputTexture);
        }

        // Level enhance runs after the optional filter passes and returns the id of its output
        // texture.
        next = levelEnhanceFilter.render(frameBuffer, textures, next);

        // The final copy goes into a bound target, so glReadPixels reads the finished image from
        // that target.
        TextureSource target = obtainTexture();
        target.bind();
        new OriginFilter(context).drawTexture(next);
        releaseTexture(next);

        // 获取 Bitmap
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        byteBuffer.rewind();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rows are copied in the order glReadPixels returns them, starting at the bottom row of
        // the target; no flip is applied here.
        bitmap.copyPixelsFromBuffer(byteBuffer);

        // The target stays bound until after the read, so it is the source of the pixels.
        target.unbind();

        byteBuffer.clear();

        GLES20.glDeleteTextures(1, new int[]{next}, 0);

        // Teardown runs in reverse order of creation: targets, then window surface, then context.
        frameBuffer.release();
        textures.clear();

        if (eglWindow != null) {
            eglWindow.release();
            eglWindow = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }
}

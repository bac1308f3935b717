/*
 * Blends a set of image layers over an input texture. setBitmaps uploads each layer's image as a
 * GL texture and computes one shared texture-coordinate buffer, narrowed around the centre on one
 * axis. process then runs one composite pass per layer into a multi-attachment framebuffer and
 * returns that framebuffer's current texture. setSize has to be called with a positive size before
 * process draws anything, because the passes render into the framebuffer it creates. All texture
 * and framebuffer work must run on a thread with a current GL context.
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.MatrixTools;
import com.elnenor.gl.filter.composite.CompositeData;
import com.elnenor.gl.filter.composite.CompositeFilter;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * <pre>
 *     desc   : 图片叠加层
 * </pre>
 */
public class BitmapOverlayFilter extends TextureEffectFilter {

    /**
     * Identity texture transform handed to every composite draw.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Identity MVP matrix, so each layer's quad is drawn full-screen as given by the Drawable2d
     * vertices.
     */
    private float[] mvpMatrix;

    private MatrixTools matrixTools;
    /**
     * Texture id per layer, index-aligned with bitmaps; an entry stays 0 when that layer's image
     * failed to load.
     */
    private int[] bitmapTextureIds;
    private GLFramebuffer framebuffer;

    private Drawable2d drawable;
    private BitmapLayer[] bitmaps;
    /**
     * Texture coordinates shared by every layer. It stays null until an image with a positive size
     * has loaded, and process passes the input through untouched while it is null.
     */
    private FloatBuffer vertexBuffer2;
    /**
     * Reused for every layer on every frame; it is created lazily on the first pass.
     */
    private CompositeData compositeData;
    private CompositeFilterGroup compositeGroup;


    public BitmapOverlayFilter(Context context) {
        super(context, null, null);
        Matrix.setIdentityM(transformMatrix, 0);
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        drawable = new Drawable2d(true);
        compositeGroup = new CompositeFilterGroup(context);
    }

    @Override
    protected void onBeforeBuild() {
    }

    @Override
    protected void onAfterBuild() {
    }

    /**
     * Recreates the framebuffer only when the size actually changes. Calling it with the same size
     * keeps the existing one. A non-positive size destroys the old framebuffer and leaves the
     * field null, which disables drawing.
     */
    @Override
    public void setSize(int width, int height) {
        if (framebuffer != null && (framebuffer.getWidth() != width || framebuffer.getHeight() != height)) {
            // 摧毁之前的
            framebuffer.destroy();
            framebuffer = null;
        }
        if (framebuffer == null && width > 0 && height > 0) {
            framebuffer = new GLFramebuffer(3, width, height);
        }
    }

    @Override
    public void buildProgram(EGLConfig config) {
    }

    /**
     * A null array is ignored and the previous layers stay active. Otherwise the old layer
     * textures are deleted before the new ones are created, so the ids from the last call are
     * never leaked or reused.
     */
    public void setBitmaps(BitmapLayer[] bitmaps) {
        if (bitmaps == null) {
            return;
        }
        this.bitmaps = bitmaps;
        if (bitmapTextureIds != null) {
            GLES20.glDeleteTextures(bitmapTextureIds.length, bitmapTextureIds, 0);
        }
        // A new int array starts at zeros, so a layer whose load returns null keeps texture id 0.
        bitmapTextureIds = new int[this.bitmaps.length];
        int texImageWidth = 0;
        int texImageHeight = 0;
        // Width and height are overwritten by every successful load, so the crop below is based
        // only on the last image that loaded.
        for (int i = 0; i < this.bitmaps.length; i++) {
            // The result is used as {textureId, width, height}.
            int[] textures = GlUtil.getBitmapTextureIdAndSize(getContext(), this.bitmaps[i].image, 1);
            if (textures != null) {
                bitmapTextureIds[i] = textures[0];
                texImageWidth = textures[1];
                texImageHeight = textures[2];
            }
        }

        // If no image loaded with a positive size, the previous coordinate buffer, if any, is
        // kept.
        if (texImageWidth > 0 && texImageHeight > 0) {
            float scaleX, scaleY;

            float[] coords = new float[]{
                    -1f, 1f,
                    1f, 1f,
                    -1f, -1f,
                    1f, -1f,
            };
            float targetW = getOutputWidth();
            float targetH = getOutputHeight();
            // place is the output height divided by the output width.
            float place = targetH * 1.0f / targetW;
            float imageHeight = texImageHeight;
            float imageWidth = texImageWidth;
            // 按输出宽高比裁剪纹理坐标
            if (place > (1.0f * imageHeight / imageWidth)) {
                scaleX = (imageWidth - imageHeight / place) / imageWidth / 2;
                scaleY = 0.5f;
            } else {
                scaleY = (imageHeight - imageWidth * place) / imageHeight / 2;
                scaleX = 0.5f;
            }
            float[] textureCoords = new float[8];
            // Maps each corner of the −1..1 quad to 0.5 ± scale. The y = +1 corners therefore get
            // the larger v value.
            for (int i = 0; i < 4; i++) {
                textureCoords[i * 2] = 0.5f + coords[i * 2] * scaleX;
                textureCoords[i * 2 + 1] = 0.5f + coords[i * 2 + 1] * scaleY;
            }
            vertexBuffer2 = GlUtil.createFloatBuffer(textureCoords);
        }

    }

    /**
     * Returns the input id unchanged when there is no group, no layer textures or no coordinate
     * buffer, or when no layer produced a composite filter.
     */
    @Override
    public int process(int textureId) {
        if (compositeGroup != null && bitmapTextureIds != null && vertexBuffer2 != null) {
            System.currentTimeMillis();
            int count = 0;
            for (int i = 0; i < bitmapTextureIds.length; i++) {
                if (compositeData == null) {
                    compositeData = new CompositeData();
                }
                // bitmaps[i] lines up with bitmapTextureIds[i] because setBitmaps fills both from
                // the same array. Each pass takes that layer's blend mode and opacity.
                compositeData.setData(bitmapTextureIds[i], bitmaps[i].blendMode, bitmaps[i].opacity, vertexBuffer2, -1, null);
                // A null filter means the layer is skipped and not counted.
                CompositeFilter filter = compositeGroup.setCompositeFilterData(compositeData);
                if (filter != null) {
                    // Advances to the next framebuffer attachment before each pass. Every pass is
                    // given the same incoming textureId as its input.
                    framebuffer.bindNext(true);
                    filter.setFramebuffer(framebuffer);
                    filter.onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(), drawable.getVertexStride(), transformMatrix, drawable.getTexCoordArray(), textureId, drawable.getTexCoordStride());
                    count++;
                }
            }
            // Unbinds only after at least one pass ran. The result is whichever attachment the
            // framebuffer reports as current after the last pass.
            if (count > 0) {
                framebuffer.unbind();
                textureId = framebuffer.getCurrentTextureId();
            }
        }
        return textureId;
    }

    /**
     * Layer textures are deleted and the array is nulled, so a later setBitmaps does not delete
     * them a second time.
     */
    @Override
    public void release() {
        super.release();
        if (compositeGroup != null) {
            compositeGroup.release(true);
        }
        if (framebuffer != null) {
            framebuffer.destroy();
        }
        if (bitmapTextureIds != null) {
            GLES20.glDeleteTextures(bitmapTextureIds.length, bitmapTextureIds, 0);
            bitmapTextureIds = null;
        }
    }

    /**
     * Forwards the input size to the composite group as its view size.
     */
    @Override
    public void setInputSize(int width, int height) {
        super.setInputSize(width, height);
        if (matrixTools != null) {
            matrixTools.setCamera(0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
            float aspect = (height * 1.0f / width);
            matrixTools.frustum(-1.0f, 1.0f, -aspect, aspect, 3.0f, 7.0f);
        }
        if (compositeGroup != null) {
            compositeGroup.setViewSize(width, height);
        }
    }

    /**
     * One overlay layer: an image source for the texture loader, plus the blend mode and opacity
     * used by its composite pass. ColorFilterGroup builds these from a ColorTable.
     */
    public static class BitmapLayer {
        public int blendMode;
        public float opacity;
        public Object image;
    }
}

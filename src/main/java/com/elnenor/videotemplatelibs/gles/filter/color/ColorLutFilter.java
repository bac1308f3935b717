/*
 * Applies a lookup-table texture to the input in one shader pass. setTableData hands the table
 * source to an ImageLoadTask and queues it as a command. The task's callbacks then allocate or
 * update the LUT texture. Each draw binds the input to texture unit 0 and the LUT to unit 1, sets
 * the intensity uniform, and loads a perspective MVP matrix that scales the quad and can flip it
 * vertically. onInit must run before setTableData, because it creates the loader.
 */
package com.elnenor.videotemplatelibs.gles.filter.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.async.ImageLoadTask;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLCheckUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

import app.resources.ShaderRes;

/**
 * <pre>
 *     desc   : Lut64格式的调色滤镜
 * </pre>
 */
public class ColorLutFilter extends TextureEffectFilter {

    /**
     * Stays 0 until setIntensity is called; it is sent to the shader on every draw.
     */
    private float intensity;

    /**
     * One-element array so it can be passed to glGenTextures and glDeleteTextures. A value of 0
     * means no LUT texture has been allocated yet.
     */
    private int[] textureIds;
    /**
     * Size of the currently allocated LUT texture. A change in size forces reallocation instead of
     * an in-place update.
     */
    private int textureHeight;
    private int textureWidth;

    private int intensityLocation;
    private int curveTextureLocation;

    /**
     * Negates the y scale in applyProjection. ColorFilterGroup sets it when an overlay stage
     * follows.
     */
    private boolean flipped;

    private ImageLoadTask textureLoader;

    public ColorLutFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.color_table_filter_vertex), GlUtil2.readResourceAsString(context, ShaderRes.lut64_fragment));
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * A null source is ignored and the current LUT stays. Otherwise the loader is queued and the
     * queue is flushed straight away.
     */
    public void setTableData(Object data) {
        if (data != null) {
            textureLoader.setSource(data);
            addCommand(textureLoader);
            flushCommands(true);
        }
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    /**
     * The input goes to unit 0 and the LUT to unit 1, and each sampler uniform is pointed at its
     * unit. Both are bound with the filter's texture target.
     */
    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), textureIds[0]);
        GLES20.glUniform1i(curveTextureLocation, 1);
    }

    /**
     * Example with equal input and output of 1080x1920: scaleAspectRatio and the output ratio are
     * both ≈ 1.778, ratio = 1, and scale = 1. So scaleX = 1 and scaleY = 1.778, or −1.778 when
     * flipped. The frustum spans ±1 by ±1.778 at near = 3, which is the eye's distance to z = 0,
     * so the quad fills the viewport.
     */
    @Override
    protected void applyProjection(boolean output) {
        if (!hasValidSize(output)) {
            return;
        }

        // The viewport uses the output size when drawing to the output and the input size
        // otherwise.
        final int width = output ? getOutputWidth() : getInputWidth();
        final int height = output ? getOutputHeight() : getInputHeight();
        GLES20.glViewport(0, 0, width, height);

        final MatrixStack mvpMatrix = getBufferPool();
        final float viewHeight = output ? getOutputHeight() : getInputHeight();
        final float viewWidth = output ? getOutputWidth() : getInputWidth();
        final float scaleAspectRatio = viewHeight / viewWidth;
        final float frustumWidth = 1.0f;
        final float frustumHeight = scaleAspectRatio;
        final float eyeX = 0.0f;
        final float eyeY = 0.0f;
        final float eyeZ = 3.0f;
        final float lookX = 0.0f;
        final float lookY = 0.0f;
        final float lookZ = 0.0f;
        final float upX = 0.0f;
        final float upY = 1.0f;
        final float upZ = 0.0f;
        final float near = 3.0f;
        final float far = 5.0f;
        mvpMatrix.frustum(-frustumWidth, frustumWidth, -frustumHeight, frustumHeight, near, far);
        mvpMatrix.setLookAt(eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
        mvpMatrix.push();

        // Despite its name, this holds the output height-to-width ratio. It falls back to 1 when
        // either output dimension is 0.
        final float outputWidth = getOutputWidth() != 0 && getOutputHeight() != 0 ? (float) getOutputHeight() / (float) getOutputWidth() : 1.0f;
        final float ratio = scaleAspectRatio / outputWidth;
        // Capped at 1, so the quad is only ever shrunk, never enlarged, when the input ratio
        // exceeds the output ratio.
        float scale = Math.min(1.0f, ratio);
        final float scaleX = scale;
        final float scaleY = outputWidth * scale * (flipped ? -1 : 1);
        final float scaleZ = 1.0f;
        mvpMatrix.scale(scaleX, scaleY, scaleZ);

        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, mvpMatrix.getMvpMatrix(), 0);
        mvpMatrix.pop();
    }

    /**
     * The parent's setup runs first, then intensity is uploaded on every draw, so a setIntensity
     * call takes effect on the next frame.
     */
    @Override
    protected void onPreDraw(boolean output) {
        super.onPreDraw(output);
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * The texture id array and the loader are created here, once the GL side is initialising,
     * rather than in the constructor.
     */
    @Override
    protected void onInit() {
        super.onInit();
        textureIds = new int[1];
        textureLoader = new ImageLoadTask(getContext(), new ImageLoadTask.ImageCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                // A new size deletes the old texture, so onBitmapReady allocates a fresh one. For
                // example, going from 512x512 to 1024x1024 reallocates, while a second 512x512
                // table is later uploaded in place.
                if (textureWidth != width || textureHeight != height) {
                    if (GLES20.glIsTexture(textureIds[0])) {
                        GLES20.glDeleteTextures(1, textureIds, 0);
                        textureIds[0] = 0;
                    }
                    textureHeight = height;
                    textureWidth = width;
                }
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // An existing texture of the same size is overwritten with texSubImage2D.
                // Otherwise a new texture is generated with linear minification. The binding is
                // cleared afterwards either way.
                if (GLES20.glIsTexture(textureIds[0])) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
                    GLCheckUtil.checkGlError();
                    GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                } else {
                    GLES20.glGenTextures(1, textureIds, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLCheckUtil.checkGlError();
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        });
    }

    /**
     * Supplies the quad's vertex, index and texture-coordinate buffers before the program is
     * built.
     */
    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    /**
     * These names must match the variables declared in the two shader resources. A missing name
     * yields location −1.
     */
    @Override
    protected void onAfterBuild() {
        final int program = getProgram();
        positionAttrib = GLES20.glGetAttribLocation(program, "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(program, "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(program, "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        curveTextureLocation = GLES20.glGetUniformLocation(program, "curveTexture");
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity");
    }
}

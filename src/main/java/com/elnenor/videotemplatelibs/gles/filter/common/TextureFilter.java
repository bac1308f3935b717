package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.async.FrameDecodeTask;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

import graphics.framebuffer.BaseFrameBuffer;

import java.nio.ByteBuffer;

/**
 * Turns a picture (an image path or asset, a bitmap, a decoded frame with its planes) into a GL
 * texture and draws it, rotated, into an output buffer or the bound target. Textures are used in
 * turn from a small ring (setTextureCount), so a texture still being drawn is not overwritten.
 * YUV frames (I420, NV12) are converted to RGBA before upload.
 */
public class TextureFilter extends TextureEffectFilter implements FrameDecodeTask.FrameCallback {

    /** Pixel layout of a decoded frame. */
    public enum Format {
        RGBA, NV12, I420
    }

    private int[] textureIds;
    private int textureCount = 1;
    private int textureIndex = -1;
    private int textureId;

    private int width;
    private int height;
    private int planeCount;
    private Format format = Format.RGBA;
    private float rotation;

    private Object pendingFrame;
    private BaseFrameBuffer outputTarget;

    public TextureFilter(Context context) {
        super(context);
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    /** Number of textures used in turn; takes effect for the following uploads. */
    public void setTextureCount(int count) {
        textureCount = Math.max(1, count);
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void setRotation(int degrees) {
        rotation = degrees;
    }

    /** Decodes the source and uploads it now. */
    public void setSource(Object source) {
        setSource(source, false);
    }

    /**
     * Decodes the source and uploads it; with async, decoding runs on the GL thread pool and the
     * upload happens on a later draw.
     */
    public void setSource(Object source, boolean async) {
        FrameDecodeTask task = new FrameDecodeTask(getContext(), this);
        task.setSource(source);
        if (async) {
            addCommand(task);
            task.submit();
        } else {
            task.process();
            task.deliverResult();
            task.release();
        }
    }

    /** The frame to upload on the next updateTexture. */
    public void setFrameData(Object frame) {
        pendingFrame = frame;
    }

    /** The frame to upload, now when uploadNow. */
    public void setFrameData(Object frame, boolean uploadNow) {
        pendingFrame = frame;
        if (uploadNow) {
            updateTexture();
        }
    }

    /** Uploads this frame now. */
    public void processFrame(Object frame) {
        setFrameData(frame, true);
    }

    /** Uploads the frame given to setFrameData, if any. */
    public void updateTexture() {
        Object frame = pendingFrame;
        pendingFrame = null;
        if (frame != null) {
            setSource(frame, false);
        }
        flushCommands(false);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        format = Format.RGBA;
        planeCount = 1;
        onBitmapReady(bitmap);
    }

    /** The texture uploaded last, 0 before any upload. */
    public int getTextureId() {
        return textureId;
    }

    /** Width of the picture, as shown (rotation applied). */
    public int getWidth() {
        return isSideways() ? height : width;
    }

    public int getHeight() {
        return isSideways() ? width : height;
    }

    /** Size of the uploaded frame as decoded (no rotation applied). */
    public int getFrameWidth() {
        return width;
    }

    public int getFrameHeight() {
        return height;
    }

    private boolean isSideways() {
        return ((int) Math.abs(rotation)) % 180 == 90;
    }

    /** Draws into the given buffer from now on; null draws into the bound target. */
    public void setOutputTarget(BaseFrameBuffer target) {
        outputTarget = target;
    }

    /**
     * Draws the picture into the output target and returns that target's texture; without a
     * target the uploaded texture itself.
     */
    public int getResultTexture() {
        if (outputTarget == null) {
            return textureId;
        }
        outputTarget.bind();
        outputTarget.setColorMask(true, true, true, true, true);
        draw(outputTarget.getWidth(), outputTarget.getHeight());
        outputTarget.unbind();
        return outputTarget.getTextureId();
    }

    /** Draws the picture into the bound target at the output size. */
    public void drawFrame() {
        int w = getOutputWidth() > 0 ? getOutputWidth() : getWidth();
        int h = getOutputHeight() > 0 ? getOutputHeight() : getHeight();
        draw(w, h);
    }

    private void draw(int viewWidth, int viewHeight) {
        if (textureId == 0 || !GLES20.glIsProgram(getProgram())) {
            return;
        }
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glUseProgram(getProgram());
        setVertexAttribs();
        bindTexture(textureId);
        MatrixStack stack = getBufferPool();
        stack.push();
        stack.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);
        stack.frustum(-1f, 1f, -1f, 1f, 3f, 7f);
        stack.rotate(-rotation, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, stack.getMvpMatrix(), 0);
        stack.pop();
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        unbind();
    }

    @Override
    public void onFrameInfo(int width, int height, int planeCount, Format format) {
        this.width = width;
        this.height = height;
        this.planeCount = planeCount;
        this.format = format != null ? format : Format.RGBA;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int id = nextTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        textureId = id;
    }

    @Override
    public void onSinglePlane(ByteBuffer buffer) {
        if (buffer == null || width <= 0 || height <= 0) {
            return;
        }
        uploadRgba(buffer);
    }

    @Override
    public void onTwoPlanes(ByteBuffer y, ByteBuffer uv) {
        if (y == null || uv == null || width <= 0 || height <= 0) {
            return;
        }
        byte[] rgba = new byte[width * height * 4];
        int chromaWidth = (width + 1) / 2;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (row / 2) * chromaWidth * 2 + (col / 2) * 2;
                toRgba(y.get(row * width + col), uv.get(c), uv.get(c + 1), rgba, (row * width + col) * 4);
            }
        }
        uploadRgba(ByteBuffer.wrap(rgba));
    }

    @Override
    public void onThreePlanes(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        if (y == null || u == null || v == null || width <= 0 || height <= 0) {
            return;
        }
        byte[] rgba = new byte[width * height * 4];
        int chromaWidth = (width + 1) / 2;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (row / 2) * chromaWidth + col / 2;
                toRgba(y.get(row * width + col), u.get(c), v.get(c), rgba, (row * width + col) * 4);
            }
        }
        uploadRgba(ByteBuffer.wrap(rgba));
    }

    /** BT.601 limited range YUV to RGBA. */
    private static void toRgba(byte yb, byte ub, byte vb, byte[] out, int offset) {
        float yv = 1.164f * ((yb & 0xff) - 16);
        float uv = (ub & 0xff) - 128;
        float vv = (vb & 0xff) - 128;
        out[offset] = (byte) clamp(yv + 1.596f * vv);
        out[offset + 1] = (byte) clamp(yv - 0.392f * uv - 0.813f * vv);
        out[offset + 2] = (byte) clamp(yv + 2.017f * uv);
        out[offset + 3] = (byte) 0xff;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    private void uploadRgba(ByteBuffer pixels) {
        int id = nextTexture();
        pixels.position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        textureId = id;
    }

    private int nextTexture() {
        if (textureIds != null && textureIds.length != textureCount) {
            releaseTextures();
        }
        if (textureIds == null) {
            textureIds = new int[textureCount];
            GLES20.glGenTextures(textureCount, textureIds, 0);
            for (int id : textureIds) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        textureIndex = (textureIndex + 1) % textureIds.length;
        return textureIds[textureIndex];
    }

    private void releaseTextures() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = null;
        }
        textureIndex = -1;
        textureId = 0;
    }

    public Format getFormat() {
        return format;
    }

    public int getPlaneCount() {
        return planeCount;
    }

    @Override
    public void release() {
        super.release();
        releaseTextures();
    }

    /** Frees the program and textures; the filter is not used again. */
    public void destroy() {
        release();
    }
}

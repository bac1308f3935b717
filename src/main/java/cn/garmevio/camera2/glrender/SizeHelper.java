package cn.garmevio.camera2.glrender;

import android.opengl.GLES20;

/**
 * Picks the scale of the renderer's off-screen output so that its longer side stays within what
 * the GL context can hold and within the preview limit.
 */
class SizeHelper {

    private static final int PREVIEW_LIMIT = 1920;

    private int maxTextureSize = 0;
    private int limit = PREVIEW_LIMIT;

    /**
     * Reads the context's largest texture size; needs a current GL context.
     */
    public void init() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        maxTextureSize = size[0];
    }

    public void update() {
        limit = maxTextureSize > 0 ? Math.min(maxTextureSize, PREVIEW_LIMIT) : PREVIEW_LIMIT;
    }

    /**
     * 1 when the longer side fits the limit, otherwise the factor that shrinks it to the limit.
     */
    public float getScale(int width, int height) {
        int longer = Math.max(width, height);
        if (longer <= limit || longer <= 0) {
            return 1f;
        }
        return (float) limit / longer;
    }
}

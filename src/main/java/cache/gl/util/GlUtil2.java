package cache.gl.util;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers: texture creation and the texture size limit of the current context.
 */
public class GlUtil2 {
    private static final String TAG = "GlUtil2";

    /**
     * Creates a texture bound to target with linear filtering and edge clamping; returns its id.
     */
    public static int createTexture(int target) {
        int texId = lib.gl.util.GlUtil2.createTexture(target);
        checkGlError("createTexture");
        return texId;
    }

    /**
     * The largest texture side of the current GL context (needs a current context).
     */
    public static int getMaxTextureSize() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0];
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}

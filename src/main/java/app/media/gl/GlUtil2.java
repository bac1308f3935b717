package app.media.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL error checks of the export pipeline.
 */
public class GlUtil2 {
    private static final String TAG = "GlUtil2";

    /**
     * Logs the pending GL error, if any, with the operation that raised it.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}

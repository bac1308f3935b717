package com.elnenor.videotemplatelibs.gles.util;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs the GL errors pending after a GL call.
 */
public final class GLCheckUtil {

    private static final String TAG = "GLCheckUtil";

    private GLCheckUtil() {
    }

    /** Logs and clears every pending GL error; true when there was none. */
    public static boolean checkGlError() {
        boolean ok = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "glError 0x" + Integer.toHexString(error));
            ok = false;
        }
        return ok;
    }

    public static boolean check() {
        return checkGlError();
    }
}

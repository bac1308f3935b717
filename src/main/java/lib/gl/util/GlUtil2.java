/*
 * Builds GL programs from shader sources held in raw resources, and loads bitmaps into 2D
 * textures. The resource path reads each raw file as UTF-8 text, compiles both shaders and links
 * them. At the first failure it logs the GL info log, deletes what it created and returns 0. The
 * texture helpers create a texture with linear filtering and edge clamping, and upload a bitmap
 * into a new or existing texture id. All GL calls need a current context on the calling thread.
 */
package lib.gl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import androidx.annotation.RawRes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GL helpers of the filters: programs built from raw shader resources, textures.
 */
public class GlUtil2 {
    private static final String TAG = "GlUtil2";

    /**
     * A column-major 4x4 identity matrix, filled once when the class loads.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Builds a program from two raw resources holding the vertex and fragment shader sources;
     * returns 0 when a shader does not compile or the program does not link.
     */
    public static int createProgram(Context context, @RawRes int vertexRes, @RawRes int fragmentRes) {
        // A resource that cannot be read becomes null here, which the overload below reports as 0.
        return createProgram(readRaw(context, vertexRes), readRaw(context, fragmentRes));
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Deleting attached shaders only flags them; GL frees them together with the program, so
        // they are not needed once linking is done.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means compilation failed; the shader is deleted and 0 is returned, so
        // createProgram stops.
        if (compiled[0] == 0) {
            Log.e(TAG, "could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static String readRaw(Context context, @RawRes int res) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(res);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, then decodes the whole file at
            // once, so a multi-byte character split across chunks stays whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a texture bound to target with linear filtering and edge clamping.
     */
    public static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Leaves the new texture bound to target, which loadTexture relies on for its upload.
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Uploads the bitmap into textureId (a new 2D texture when textureId is 0 or less) and returns
     * the texture id; an unusable bitmap leaves textureId as it is.
     */
    public static int loadTexture(int textureId, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return textureId;
        }
        // Examples: id 0 gives a new texture and returns its id; id 5 rebinds texture 5, replaces
        // its image and returns 5; a null bitmap with id 5 returns 5 untouched.
        if (textureId <= 0) {
            textureId = createTexture(GLES20.GL_TEXTURE_2D);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // Uploads level 0 with the bitmap's own format and type into whichever 2D texture is bound
        // now.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }
}

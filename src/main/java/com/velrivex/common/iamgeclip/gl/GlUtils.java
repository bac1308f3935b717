package com.velrivex.common.iamgeclip.gl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shader programs and GL error logging of the clip renderer.
 */
public class GlUtils {
	private static final String TAG = "GlUtils";

	/** Logs the pending GL error, if any, with the given mark. */
	public static void log(String mark) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e(TAG, mark + ": glError 0x" + Integer.toHexString(error));
		}
	}

	/** Reads a shader source from the assets; null when it can't be read. */
	public static String readAsset(Resources resources, String path) {
		try (InputStream in = resources.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "can't read " + path, e);
			return null;
		}
	}

	/** Builds a program from the shader files vertexPath and fragmentPath of the assets. */
	public static int createProgram(Resources resources, String vertexPath, String fragmentPath) {
		String vertex = readAsset(resources, vertexPath);
		String fragment = readAsset(resources, fragmentPath);
		if (vertex == null || fragment == null) {
			return 0;
		}
		return createProgram(vertex, fragment);
	}

	/** Compiles and links the two shader sources; 0 on failure. */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertex == 0) {
			return 0;
		}
		int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragment == 0) {
			GLES20.glDeleteShader(vertex);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertex);
			GLES20.glAttachShader(program, fragment);
			GLES20.glLinkProgram(program);
			int[] status = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
			if (status[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		GLES20.glDeleteShader(vertex);
		GLES20.glDeleteShader(fragment);
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		if (shader == 0) {
			return 0;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}

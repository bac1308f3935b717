/*
 * Compiles and links shader programs, reading their sources from raw resources, and makes textures
 * and direct float buffers. Failures are logged through L and reported as 0, or as null for a
 * source, so a caller checks for program 0 instead of catching an exception. Every call that
 * touches GLES20 needs a current context on the calling thread.
 */
package com.elnenor.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: programs from raw shader resources, textures, buffers.
 */
public class GlUtil
{
	public static final float[] IDENTITY_MATRIX = new float[16];

	static
	{
		// Fills IDENTITY_MATRIX once, when the class loads.
		Matrix.setIdentityM(IDENTITY_MATRIX, 0);
	}

	public static FloatBuffer createFloatBuffer(float[] coords)
	{
		// Uses four bytes per float, in native byte order, in direct memory that GL can read. The
		// position is reset to 0 so reading starts at the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(coords);
		fb.position(0);
		return fb;
	}

	private static String readRaw(Context context, int resId)
	{
		try(InputStream in = context.getResources().openRawResource(resId))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			// Sources are decoded as UTF-8. Any read error gives null, which createProgram turns
			// into program 0.
			return out.toString("UTF-8");
		}
		catch(Exception e)
		{
			L.e("shader " + resId + ": " + e);
			return null;
		}
	}

	public static int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] ok = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, ok, 0);
		if(ok[0] == 0)
		{
			L.e("shader: " + GLES20.glGetShaderInfoLog(shader));
			// A failed compile deletes the shader and answers 0.
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	public static int createProgram(String vertex, String fragment)
	{
		if(vertex == null || fragment == null)
		{
			return 0;
		}
		int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
		int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
		if(vs == 0 || fs == 0)
		{
			// GL ignores a delete of name 0, so only the shader that did compile is freed.
			GLES20.glDeleteShader(vs);
			GLES20.glDeleteShader(fs);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vs);
		GLES20.glAttachShader(program, fs);
		GLES20.glLinkProgram(program);
		// The shaders stay attached after linking, so deleting them here only marks them, and GL
		// frees them together with the program.
		GLES20.glDeleteShader(vs);
		GLES20.glDeleteShader(fs);
		int[] ok = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, ok, 0);
		if(ok[0] != GLES20.GL_TRUE)
		{
			L.e("program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	/** a program from the vertex and fragment shaders of two raw resources */
	public static int createProgram(Context context, int vertexRes, int fragmentRes)
	{
		return createProgram(readRaw(context, vertexRes), readRaw(context, fragmentRes));
	}

	/** a new texture of the target (GL_TEXTURE_2D or the external one of a camera) */
	public static int createTexture(int target)
	{
		int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		// The new texture is left bound to target, and createTexture(Bitmap) relies on this for
		// its texImage2D.
		GLES20.glBindTexture(target, tex[0]);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return tex[0];
	}

	public static int createTexture(Bitmap bitmap)
	{
		int tex = createTexture(GLES20.GL_TEXTURE_2D);
		if(bitmap != null)
		{
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		return tex;
	}

	/** loads the bitmap into the texture (a new one when 0); answers the texture */
	public static int setBitmapOnTexture(int texture, Bitmap bitmap)
	{
		if(texture == 0)
		{
			return createTexture(bitmap);
		}
		// texImage2D redefines the texture's storage at the bitmap's size.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return texture;
	}

	public static int getMaxTextureSize()
	{
		int[] size = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
		return size[0];
	}
}

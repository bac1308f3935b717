/*
 * Builds one GLES 2 program at construction, choosing the external-texture fragment shader for
 * GL_TEXTURE_EXTERNAL_OES and the sampler2D one for any other target, and looks up its attribute
 * and uniform locations once. draw binds the texture to unit 0, uploads both matrices and draws a
 * four-vertex strip covering clip space, then unbinds. It must be constructed, used and released
 * on a thread with a current GL context.
 */
package media.gl.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture (2D or external) over the whole viewport, through a vertex and a texture matrix.
 */
public class GlDrawer
{
	/**
	 * Position is multiplied by the vertex matrix and texture coordinates by the texture matrix,
	 * the form a SurfaceTexture transform matrix is applied in.
	 */
	private static final String VERTEX = "uniform mat4 uMVPMatrix;\n"
			+ "uniform mat4 uTexMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec4 aTextureCoord;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "void main() {\n"
			+ "    gl_Position = uMVPMatrix * aPosition;\n"
			+ "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
			+ "}\n";
	private static final String FRAGMENT_2D = "precision mediump float;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "uniform sampler2D sTexture;\n"
			+ "void main() {\n"
			+ "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
			+ "}\n";
	private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "void main() {\n"
			+ "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
			+ "}\n";

	private final int target;
	private int program;
	private final int positionLoc;
	private final int texCoordLoc;
	private final int mvpLoc;
	private final int texMatrixLoc;
	/**
	 * Clip-space corners in triangle-strip order (bottom left, bottom right, top left, top right),
	 * so the strip fills the viewport; quadTex pairs each with the matching corner of texture
	 * space.
	 */
	private final FloatBuffer quad = buffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
	private final FloatBuffer quadTex = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

	public GlDrawer(Context context, int textureTarget)
	{
		target = textureTarget;
		program = createProgram(VERTEX, target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? FRAGMENT_OES : FRAGMENT_2D);
		positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
	}

	private static FloatBuffer buffer(float[] data)
	{
		FloatBuffer b = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(data).position(0);
		return b;
	}

	private static int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static int createProgram(String vertex, String fragment)
	{
		int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
		int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
		int p = GLES20.glCreateProgram();
		GLES20.glAttachShader(p, vs);
		GLES20.glAttachShader(p, fs);
		GLES20.glLinkProgram(p);
		// The shaders are deleted once linked; GL keeps them while attached, so they are freed
		// only together with the program.
		GLES20.glDeleteShader(vs);
		GLES20.glDeleteShader(fs);
		return p;
	}

	public void draw(int textureId, float[] mvpMatrix, float[] texMatrix)
	{
		// A released drawer draws nothing rather than running with program 0.
		if(program == 0) return;
		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(target, textureId);
		GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
		GLES20.glEnableVertexAttribArray(positionLoc);
		// Two floats per vertex, 8 bytes apart; the missing w of aPosition defaults to 1, and
		// aTextureCoord's z and w to 0 and 1.
		GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, quad);
		GLES20.glEnableVertexAttribArray(texCoordLoc);
		GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, quadTex);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionLoc);
		GLES20.glDisableVertexAttribArray(texCoordLoc);
		GLES20.glBindTexture(target, 0);
		GLES20.glUseProgram(0);
	}

	public void release()
	{
		if(program != 0)
		{
			GLES20.glDeleteProgram(program);
			program = 0;
		}
	}
}

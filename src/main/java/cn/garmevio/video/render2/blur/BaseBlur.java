/*
 * Draws a texture through a blur fragment shader onto a full-screen quad, and subclasses supply
 * the shader source and their uniforms. The program is linked, and its locations looked up, inside
 * the first draw, so draw must run on the thread that holds the GL context. release deletes the
 * program, and the next draw builds it again. setSize only records the size.
 */
package cn.garmevio.video.render2.blur;

import android.opengl.GLES20;

import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.GlUtil;

/**
 * Full-screen quad drawn with a blur program built on first use (the GL thread).
 */
abstract class BaseBlur implements IBlur
{
	/**
	 * Passes positions through unchanged and hands each fragment its texture coordinate, so the
	 * fragment shaders sample in 0..1 space.
	 */
	protected static final String VERTEX =
			"attribute vec4 aPosition;\n" +
			"attribute vec2 aTextureCoord;\n" +
			"varying vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"    gl_Position = aPosition;\n" +
			"    vTextureCoord = aTextureCoord;\n" +
			"}\n";

	private final Drawable2d mDrawable2d = new Drawable2d();
	protected int mProgram;
	protected int mWidth;
	protected int mHeight;
	private int aPositionLoc;
	private int aTextureCoordLoc;
	private int uTextureLoc;

	protected abstract String getFragmentShader();

	protected abstract void onSetUniforms(int program);

	@Override
	public void setSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void draw(int textureId)
	{
		// A value of 0 means the program was never built or has been released, and either case
		// leads to building it here.
		if(mProgram == 0)
		{
			mProgram = GlUtil.createProgram(VERTEX, getFragmentShader());
			aPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
			aTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
			uTextureLoc = GLES20.glGetUniformLocation(mProgram, "inputImage");
		}
		GLES20.glUseProgram(mProgram);
		// Subclass uniforms are set after glUseProgram because glUniform writes to the program in
		// use.
		onSetUniforms(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// The sampler reads unit 0, where the texture was just bound.
		GLES20.glUniform1i(uTextureLoc, 0);

		GLES20.glEnableVertexAttribArray(aPositionLoc);
		GLES20.glVertexAttribPointer(aPositionLoc, mDrawable2d.getCoordsPerVertex(), GLES20.GL_FLOAT, false, mDrawable2d.getVertexStride(), mDrawable2d.getVertexArray());
		GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
		GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, mDrawable2d.getTexCoordStride(), mDrawable2d.getTexCoordArray());
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDrawable2d.getVertexCount());
		GLES20.glDisableVertexAttribArray(aPositionLoc);
		GLES20.glDisableVertexAttribArray(aTextureCoordLoc);
		// Unbinding leaves no texture or program in place for whatever draws next.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);
	}

	@Override
	public void release()
	{
		if(mProgram != 0)
		{
			GLES20.glDeleteProgram(mProgram);
			// The reset makes the next draw link a new program.
			mProgram = 0;
		}
	}
}

/*
 * Blurs by averaging 13 samples along a line through each pixel, spread evenly from -radius to
 * +radius along the direction vector. The setters only store values, and onSetUniforms sends them
 * on each draw.
 */
package cn.garmevio.video.render2.blur;

import android.opengl.GLES20;

/**
 * Motion blur along one direction: 0 radial (from the centre set by setRadialBlurCenter),
 * 1 vertical, 2 horizontal. The radius is a fraction of the picture (0.1 = a tenth).
 */
public class DirectionBlur extends BaseBlur
{
	private float mRadius;
	private int mDirection;
	/**
	 * The centre is in texture coordinates, so (0.5, 0.5) is the middle of the picture.
	 */
	private float mCenterX = 0.5f;
	private float mCenterY = 0.5f;

	public void setBlurRadius(float radius)
	{
		mRadius = radius;
	}

	public void setDirection(int direction)
	{
		mDirection = direction;
	}

	public void setRadialBlurCenter(float x, float y)
	{
		mCenterX = x;
		mCenterY = y;
	}

	@Override
	protected String getFragmentShader()
	{
		// In the radial case the offset is the pixel's distance from the centre, so outer pixels
		// smear more and the centre pixel not at all. For example, radius 0.1 with direction 1
		// samples from y-0.1 to y+0.1 in steps of about 0.0167.
		return "precision mediump float;\n" +
				"varying vec2 vTextureCoord;\n" +
				"uniform sampler2D inputImage;\n" +
				"uniform float radius;\n" +
				"uniform int direction;\n" +
				"uniform vec2 center;\n" +
				"void main() {\n" +
				"    vec2 dir;\n" +
				"    if (direction == 1) dir = vec2(0.0, 1.0);\n" +
				"    else if (direction == 2) dir = vec2(1.0, 0.0);\n" +
				"    else dir = vTextureCoord - center;\n" +
				"    vec4 sum = vec4(0.0);\n" +
				"    for (int i = -6; i <= 6; i++) {\n" +
				"        sum += texture2D(inputImage, vTextureCoord + dir * radius * float(i) / 6.0);\n" +
				"    }\n" +
				"    gl_FragColor = sum / 13.0;\n" +
				"}\n";
	}

	@Override
	protected void onSetUniforms(int program)
	{
		// The locations are looked up by name on every draw rather than cached.
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "radius"), mRadius);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "direction"), mDirection);
		GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "center"), mCenterX, mCenterY);
	}
}

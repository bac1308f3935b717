package cn.garmevio.video.render2.blur;

import android.opengl.GLES20;

/**
 * Separable Gaussian blur in two passes: first horizontal (setNext(false)), then vertical on the
 * first pass's result (setNext(true)). The radius is in hundredths of the picture's size.
 */
public class GaussianBlur extends BaseBlur
{
	private float mRadius;
	private boolean mNext;

	public void setRadius(float radius)
	{
		mRadius = radius;
	}

	public void setNext(boolean next)
	{
		mNext = next;
	}

	@Override
	protected String getFragmentShader()
	{
		return "precision mediump float;\n" +
				"varying vec2 vTextureCoord;\n" +
				"uniform sampler2D inputImage;\n" +
				"uniform vec2 step;\n" +
				"void main() {\n" +
				"    vec4 sum = vec4(0.0);\n" +
				"    float total = 0.0;\n" +
				"    for (int i = -8; i <= 8; i++) {\n" +
				"        float w = exp(-float(i * i) / 32.0);\n" +
				"        sum += texture2D(inputImage, vTextureCoord + step * float(i)) * w;\n" +
				"        total += w;\n" +
				"    }\n" +
				"    gl_FragColor = sum / total;\n" +
				"}\n";
	}

	@Override
	protected void onSetUniforms(int program)
	{
		// 8 taps each side cover the radius: step = radius / 100 / 8
		float step = mRadius / 100f / 8f;
		GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "step"), mNext ? 0f : step, mNext ? step : 0f);
	}
}

/*
 * Renders a source texture through a brightness, hue and saturation shader into a private
 * offscreen buffer and returns that buffer's texture id. drawAdjust is the entry point: it builds
 * or reuses the linked program and looks up every uniform and attribute location. It then makes
 * sure the offscreen buffer still exists, and draw binds the buffer and texture unit 1 so that
 * onSetUniformData can upload values and issue the draw. setData only stores the three values, and
 * they take effect on the next drawAdjust. All GL calls need a current GL context on the calling
 * thread.
 */
package cn.garmevio.light;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.interphoto2.R;

import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

import java.nio.FloatBuffer;

public class BaseAdjust {

	private OffscreenBuffer mBuffer;
	/**
	 * -1 means no program yet; checkProgramExist treats any value of 0 or below as absent, and
	 * subclasses can read or replace it.
	 */
	protected int program = -1;
	private int mSourceImg;
	/**
	 * Uniform locations, refreshed on every drawAdjust; the float values uploaded to them are kept
	 * in the separate *Value fields.
	 */
	private int brightness;
	private float brightnessValue = 0.0f;
	private float hueValue = 0.0f;
	private float saturabilityValue = 0.0f;
	private int hue;
	private int saturability;
	/**
	 * Full-viewport quad in clip space, ordered for GL_TRIANGLE_STRIP: bottom-left, top-left,
	 * bottom-right, top-right.
	 */
	private float[] vertices = {
			-1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, -1.0f,
			1.0f, 1.0f
	};

	/**总顶点缓冲区(float类型需要转换成FloatBuffer)*/
	public FloatBuffer vertexBuffer;

	/**
	 * Java runs every field initializer before this body, including the matrices declared further
	 * down, so both arrays exist when they are set to identity. Identity leaves positions and
	 * texture coordinates unchanged.
	 */
	public BaseAdjust(){
		super();
		vertexBuffer = GlUtil.createFloatBuffer(vertices);
		Matrix.setIdentityM(mMVPMatrix, 0);
		Matrix.setIdentityM(mTexMatrix, 0);
	}
	/**
	 * Paired one to one with vertices: clip-space (-1,-1) samples (0,1), which flips the image
	 * vertically compared with a (0,0)-at-bottom-left mapping.
	 */
	private float[] texture = {
			0.0f,1.0f,
			0.0f,0.0f,
			1.0f,1.0f,
			1.0f, 0.0f
	};

	/** aTextureCoord的纹理数据缓冲区*/
	public FloatBuffer aTextureBuffer = GlUtil.createFloatBuffer(texture);

	/**
	 * Expects the program in use and the source bound to unit 1; the sampler value 1 matches the
	 * GL_TEXTURE1 activated in draw. Besides uniforms, it also enables both attributes and issues
	 * the draw call.
	 */
	public void onSetUniformData() {
		GLES20.glUniform1i(mSourceImg, 1);
		GLES20.glUniform1f(brightness, brightnessValue);
		GLES20.glUniform1f(hue, hueValue);
		GLES20.glUniform1f(saturability, saturabilityValue);

		GLES20.glUniformMatrix4fv(mUMVPMatrixLoc, 1, false, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(mUTexMatrixLoc, 1, false, mTexMatrix, 0);

		GLES20.glEnableVertexAttribArray(aPositionLoc);
		// Stride 2 * 4 = 8 bytes: two floats of four bytes each per vertex.
		GLES20.glVertexAttribPointer(aPositionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
		GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
		GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, aTextureBuffer);
		// vertices.length / 2 = 8 / 2 = 4 vertices, which form two triangles covering the
		// viewport.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 2);/**draw*/
		GLES20.glDisableVertexAttribArray(aPositionLoc);
		GLES20.glDisableVertexAttribArray(aTextureCoordLoc);

	}

	/**
	 * @param brightness 亮度程度
	 * @param hue 色彩程度
	 * @param saturability 饱和度程度
	 */
	public void setData(float brightness, float hue, float saturability){
		// Only stores the values; nothing reaches GL until onSetUniformData runs inside the next
		// drawAdjust.
		brightnessValue = brightness;
		hueValue = hue;
		saturabilityValue = saturability;
	}

	public int getProgram() {
		return program;
	}

	/**
	 * Re-queried on every draw because program may have just been rebuilt, and locations from an
	 * old program would not apply to it.
	 */
	public void onGetUniformLocation(Context context){
		brightness = GLES20.glGetUniformLocation(program, "brightnessValue");
		hue = GLES20.glGetUniformLocation(program, "hueValue");
		saturability = GLES20.glGetUniformLocation(program, "saturabilityValue");


		aPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
		aTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
		mSourceImg = GLES20.glGetUniformLocation(program, "sourceImage");
		mUMVPMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		mUTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
	}

	/**
	 * The returned texture belongs to mBuffer and stays owned by this object; the next call draws
	 * into the same texture again.
	 */
	public int drawAdjust(Context context, int sourceTex, int width, int height) {

		/**判断着色器程序是否存在，若是存在，则复用之前的着色器程序*/
		if (!checkProgramExist(program)){
			program = onCreateProgram(context);
		}
		/**获取program中相关的变量句柄*/
		onGetUniformLocation(context);

		// The buffer keeps the width and height it was created with; later sizes apply only when
		// it is rebuilt after its texture is gone.
		if (mBuffer == null){ /**若还没有创建自定义离屏缓冲区，则进行创建*/
			mBuffer = new OffscreenBuffer(width, height);
		} else {

			if (!GLES20.glIsTexture(mBuffer.getTextureId())){/**若原来创建的自定义离屏缓冲区被删除了，需要重新创建*/
				mBuffer.release();
				mBuffer = new OffscreenBuffer(width, height);
			}

		}
		draw(mBuffer, sourceTex, vertexBuffer);
		return mBuffer.getTextureId();
	}

	private int mUMVPMatrixLoc, mUTexMatrixLoc;
	private float[] mMVPMatrix = new float[16];
	private float[] mTexMatrix = new float[16];
	private int aPositionLoc, aTextureCoordLoc;

	/**
	 * True only when the id is positive, names a program object and that program linked. For
	 * example, the initial -1 returns false, so the first drawAdjust builds the program.
	 */
	private boolean checkProgramExist(int program){
		/**判断着色器程序是否存在*/
		if (program > 0){
			int[] status = new int[1];
			if (GLES20.glIsProgram(program)){
				GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
				if (status[0] == GLES20.GL_TRUE){
					return true;
				}
			}
		}
		return false;
	}

	private void draw(OffscreenBuffer buffer, int sourceTex, FloatBuffer vertexData){

		this.vertexBuffer = vertexData;
		// While the offscreen buffer is bound, the draw lands in its texture rather than on
		// screen.
		buffer.bind();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glClearColor(0f, 0f, 0f, 0.0f);

		/**使用shader程序，并放置顶点数据、纹理uv数据*/
		GLES20.glUseProgram(program);
		/**激活纹理单元*/
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		/**绑定纹理*/
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTex);
		// This call follows glUseProgram and the texture bind because it uploads uniforms into the
		// program in use and samples the bound texture.
		onSetUniformData();
		/**解绑纹理*/
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		/**解绑program*/
		GLES20.glUseProgram(0);
		buffer.unbind();
	}


	/**
	 * 销毁着色器程序和自定义离屏缓冲区
	 */
	private void deleteProgram() {
		/**判断着色器程序是否存在*/
		if (program > 0) {
			int[] status = new int[1];
			if (GLES20.glIsProgram(program)) {
				GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
				if (status[0] == GLES20.GL_TRUE) {
					GLES20.glDeleteProgram(program);
				}
			}
			// Reset even when the id was not a linked program, so the next drawAdjust creates a
			// fresh one.
			program = -1;
		}
		if (mBuffer != null) {
			mBuffer.release();
			mBuffer = null;
		}
	}

	/**
	 * Subclasses can override this to supply other shader sources; drawAdjust calls it only when
	 * checkProgramExist returns false.
	 */
	protected int onCreateProgram(Context context) {
		return GlUtil.createProgram(context, R.raw.vertex_lighteffect_adjust, R.raw.fragment_effect_adjust);
	}
}

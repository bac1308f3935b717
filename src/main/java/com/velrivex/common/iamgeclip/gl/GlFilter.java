/*
 * Serves as the base for a single-pass GLES 2.0 filter that draws one textured quad. The
 * constructor stores the shader sources and fills direct coordinate buffers without any GL calls.
 * init compiles the program and looks up attribute and uniform locations, so it must run with a
 * current GL context before any draw. drawTexture then clears if asked, uses the program, runs the
 * subclass hook, uploads the matrices, binds the texture to unit 0, runs queued tasks, draws a
 * four-vertex strip and calls the post-draw hook.
 */
package com.velrivex.common.iamgeclip.gl;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public abstract class GlFilter {
	protected int program;
	/**
	 * Both matrices start from MatrixUtils.getOriginalMatrix and are uploaded on every draw.
	 */
	protected float[] vertexMatrix = MatrixUtils.getOriginalMatrix();
	protected float[] textureMatrix = MatrixUtils.getOriginalMatrix();
	protected int positionHandle, textureCoordHandle, vertexMatrixHandle, textureMatrixHandle, textureHandle;
	protected int width, height;
	protected int outputWidth, outputHeight;
	protected FrameBufferHolder frameBuffer;

	private int widthHandle, heightHandle;
	/**
	 * When true, initProgram looks up uWidth and uHeight and each draw uploads width and height;
	 * it must be set before init.
	 */
	private boolean usesSizeUniforms = false;

	protected String vertexShader, fragmentShader;
	protected FloatBuffer vertexBuffer, textureBuffer;
	protected Resources resources;
	/**
	 * When true, each draw first clears to opaque white.
	 */
	protected boolean needsClear = false;

	public GlFilter(Resources resources, final String vertexShader, final String fragmentShader) {
		this.resources = resources;
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
		frameBuffer = new FrameBufferHolder();
		initBuffers();
	}

	public void init() {
		if (this.vertexShader != null && this.fragmentShader != null) {
			initProgram();
		}
	}

	protected void initBuffers() {
		// 4 * 8 bytes holds 8 floats, which is 4 vertices of 2 components; GL needs native byte
		// order, and position(0) makes reads start at the first vertex.
		ByteBuffer buf = ByteBuffer.allocateDirect(4 * 8);
		buf.order(ByteOrder.nativeOrder());
		vertexBuffer = buf.asFloatBuffer();
		vertexBuffer.put(MatrixUtils.getOriginalVertexCoord());
		vertexBuffer.position(0);

		buf = ByteBuffer.allocateDirect(4 * 8);
		buf.order(ByteOrder.nativeOrder());
		textureBuffer = buf.asFloatBuffer();
		textureBuffer.put(MatrixUtils.getOriginalTextureCoord());
		textureBuffer.position(0);
	}

	protected void initProgram() {
		// Uses the Resources overload when resources were given, otherwise the string overload.
		int program = resources != null ? GlUtils.createProgram(resources, this.vertexShader, this.fragmentShader)
				: GlUtils.createProgram(this.vertexShader, this.fragmentShader);
		this.program = program;
		// 获得着色器程序中各变量的引用位置
		positionHandle = GLES20.glGetAttribLocation(program, "aVertexCoord");
		textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
		vertexMatrixHandle = GLES20.glGetUniformLocation(program, "uVertexMatrix");
		textureMatrixHandle = GLES20.glGetUniformLocation(program, "uTextureMatrix");
		textureHandle = GLES20.glGetUniformLocation(program, "uTexture");

		if (usesSizeUniforms) {
			widthHandle = GLES20.glGetUniformLocation(program, "uWidth");
			heightHandle = GLES20.glGetUniformLocation(program, "uHeight");
		}
	}

	protected void useProgram() {
		GLES20.glUseProgram(program);
	}

	/**
	 * lock guards runOnDraw; queued tasks run in FIFO order on the drawing thread, after the
	 * texture is bound and before the quad is drawn.
	 */
	private final Object lock = new Object();
	private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

	protected void onPreDraw(boolean flip) {

	}

	public void draw(int textureId) {
		drawTexture(textureId, false);
	}

	/**
	 * The array is kept by reference, so later edits to the caller's array affect the next draw.
	 */
	public void setVertexMatrix(float[] m) {this.vertexMatrix = m;}

	public int getWidth() {
			return width;
	}

	public int getHeight() {
		return height;
	}

	public int getOutputWidth() {
		return outputWidth;
	}

	public int getOutputHeight() {
		return outputHeight;
	}

	public void setOutputSize(int outputWidth, int outputHeight) {
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;
	}

	protected void onSizeChanged(int width, int height) {

	}

	/**
	 * Drops any frame buffer ids held for the old size after the subclass hook has run.
	 */
	public void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		onSizeChanged(width, height);
		frameBuffer.release();
	}

	/**
	 * The order matters: uniforms and the sampler can only be set after useProgram has made this
	 * program current.
	 */
	public void drawTexture(int texId, boolean flip) {
		if (needsClear) {
			clearFrame();
		}
        GlUtils.log("aaa");
		useProgram();
        GlUtils.log("bbb");
		onPreDraw(flip);
        GlUtils.log("ddd");
		updateUniforms();
        GlUtils.log("ccc");
		bindInputTexture(texId);
        GlUtils.log("eee");
		runPendingTasks();
        GlUtils.log("fff");
		drawQuad(flip);
        GlUtils.log("ggg");
		onPostDraw();
	}

	protected void onPostDraw() {

	}

	/**
	 * Clears both the color and depth buffers.
	 */
	protected void clearFrame() {
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}

	protected void runPendingTasks() {
		synchronized (lock) {
			while (!runOnDraw.isEmpty()) {
				runOnDraw.removeFirst().run();
			}
		}
	}

	protected void updateUniforms() {
		GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, vertexMatrix, 0);
		GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0);
		if (usesSizeUniforms) {
			GLES20.glUniform1f(widthHandle, (float) width);
			GLES20.glUniform1f(heightHandle, (float) height);
		}
	}

	protected void bindInputTexture(int textureId) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Points the uTexture sampler at unit 0, where the texture was just bound.
		GLES20.glUniform1i(textureHandle, 0);
	}

	/**
	 * Reads both buffers from their current position as tightly packed float pairs, so those
	 * positions must stay at 0. Both attributes are disabled again after the draw.
	 */
	protected void drawQuad(boolean flip) {
		// 使能顶点属性
		GLES20.glEnableVertexAttribArray(positionHandle);
		//顶点坐标数据准备好了
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		// 使能顶点属性
		GLES20.glEnableVertexAttribArray(textureCoordHandle);
		//纹理坐标数据准备好了
		GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		// 绘制四边形，4个顶点
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// 禁止顶点数组的句柄
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(textureCoordHandle);
	}
}

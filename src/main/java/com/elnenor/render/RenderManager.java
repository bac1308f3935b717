/*
 * Contract for the object that owns camera rendering: it takes textures, sizes, zoom, tracking
 * data and raw frames, draws each frame with the given matrices, and has a start, pause, resume,
 * stop and release lifecycle.
 */
package com.elnenor.render;

import java.util.ArrayList;

public interface RenderManager<TRACK_DATA>
{

	/**
	 * 初始化和启动
	 */
	void start();

	void setTextureId(int textureId);

	void setSize(int width, int height);

	/**
	 * 设置拉伸信息
	 */
	void setZoom(int surfaceWidth, int surfaceHeight, float texture2SurfaceRatio);

	void setTrackData(ArrayList<TRACK_DATA> trackData);

	void setMirror(boolean toMirror);

	void feedFrame(byte[] frame, int cameraId, int degree);

	/**
	 * 循环绘制
	 */
	void drawFrame(float[] matrix, int textureId, float[] projectMatrix);

	boolean post(Runnable runnable);

	/**
	 * 停止
	 */
	void stop();

	void release();

	void pause();

	boolean isRunning();

	boolean isPaused();

	void resume();

	void setDrawType(boolean bool);
}

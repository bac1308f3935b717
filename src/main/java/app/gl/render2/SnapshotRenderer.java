/*
 * Draws a background and a shape through a GlPipeline and, on request, reads the drawn pixels back
 * into Bitmaps for a SnapshotListener. Shapes passed to setNextShape are staged under the object
 * lock and swapped in at the start of each onDestroy pass, which clears, draws, then serves any
 * pending snapshot or offscreen capture. The offscreen capture drops the on-screen bitmaps and
 * releases the current pipeline. It then draws the capture source and shape into a framebuffer
 * sized to the source, using a separate pipeline released afterward.
 */
package app.gl.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.graphics.ZoomShape;
import com.elnenor.videosupportlibs.glview.GlLifecycleListener;

import java.nio.IntBuffer;

public class SnapshotRenderer implements GlLifecycleListener {

	private boolean offscreenRequested = false;
	private boolean snapshotRequested = false;
	private boolean resetPending = false;
	/**
	 * Starts true so the first pass copies nextShape into currentShape even when it is still null.
	 */
	private boolean shapeChanged = true;

	private int width;
	private int height;

	private ZoomShape captureSource;
	private ShapeParams captureShape;

	private ZoomShape background;
	private ShapeParams currentShape;
	private ShapeParams nextShape;

	/**
	 * releaseRenderer leaves this reference set, so createRenderer reuses the same instance after
	 * a release.
	 */
	private GlPipeline renderer;

	private SnapshotListener listener;

	private android.content.Context appContext;
	public SnapshotRenderer(android.content.Context context) {
		this.appContext = context.getApplicationContext();
	}

	/**
	 * 释放
	 */
	private void releaseRenderer() {
		if(renderer != null)
		{
			renderer.clearTextures();
			renderer.clearPrograms();
			renderer.release();
		}
	}

	/**
	 * 暂停
	 */
	private void pauseRenderer() {
		if(renderer != null)
		{
			renderer.clearTextures();
		}
	}

	/**
	 * 创建
	 */
	private void createRenderer() {


		if (renderer == null) {

			renderer = new GlPipeline(appContext);

		}

		// Size and both loads are reapplied on every call, not only after creation; a load failure
		// is printed and drawing still goes ahead.
		renderer.setSize(width, height);
		try {
			renderer.loadBackground(background);
			renderer.loadShape(currentShape);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		resetPending = true;
	}

	@Override
	public void onResize(int width, int height) {
		// Only height is guarded; 800x0 is stored as 800x1.
		height = height == 0 ? 1 : height;
		this.width = width;
		this.height = height;

		// The offscreen pass sets its own size
		if (!offscreenRequested) {
			GLES20.glViewport(0, 0, width, height);
		}
	}

	@Override
	public void onDestroy() {

		// Clears to transparent black (alpha 0); onPause sets an opaque clear color instead.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

		if (resetPending) {
			resetPending = false;
			releaseRenderer();
		}

		// Same lock as setNextShape, so nextShape and shapeChanged are read as a pair.
		synchronized (this) {
			if (shapeChanged) {
				// The old shape's textures are cleared before the swap, and createRenderer then
				// loads the new currentShape.
				pauseRenderer();
				currentShape = nextShape;
				shapeChanged = false;
			}
		}

		createRenderer();
		if (renderer != null) {
			renderer.draw(background, currentShape);
		}

		if (snapshotRequested) {
			// If snapshot requested, save rendering result to bitmap.
			snapshotRequested = false;
			// A 720x1280 surface needs 921600 ints; rewind lets copyPixelsFromBuffer start at
			// index 0.
			IntBuffer pixelBuffer = IntBuffer.allocate(width * height);

			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
			pixelBuffer.rewind();

			Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			image.copyPixelsFromBuffer(pixelBuffer);
			pixelBuffer.clear();
			if (listener != null) {
				listener.onSnapshotTaken(image);
			}
			// The next pass reloads background and shape through createRenderer.
			releaseRenderer();
		}

		if (offscreenRequested) {

			// Offscreen rendering
			int textureWidth = captureSource.sourceWidth;
			int textureHeight = captureSource.sourceHeight;
			if(background != null)
			{
				background.bitmap = null;
			}
			if(currentShape != null)
			{
				currentShape.bitmap = null;
			}

			releaseRenderer();
			System.gc();

			GlPipeline offscreenRenderer = new GlPipeline(appContext);

			offscreenRenderer.setSize(textureWidth, textureHeight);
			// Called after setSize so the framebuffer is at the source's size.
			offscreenRenderer.bindFramebuffer();

			try
			{
				offscreenRenderer.loadBackground(captureSource);
				//把原图给是释放了
				if(captureSource != null)
				{
					// Each bitmap reference is dropped right after its load, before the next load.
					captureSource.bitmap = null;
				}

				offscreenRenderer.loadShape(captureShape);
				if(captureShape != null)
				{
					captureShape.bitmap = null;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Draws even if a load threw.
			offscreenRenderer.draw(captureSource, captureShape);

			//截图出来
			IntBuffer pixelBuffer = IntBuffer.allocate(textureWidth * textureHeight);
			GLES20.glReadPixels(0, 0, textureWidth, textureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
			pixelBuffer.rewind();

			Bitmap image = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
			image.copyPixelsFromBuffer(pixelBuffer);
			pixelBuffer.clear();

			//绑定到屏幕上
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			offscreenRenderer.clearTextures();
			offscreenRenderer.clearPrograms();
			offscreenRenderer.release();


			// Cleared only after the offscreen pipeline is released, and the listener gets the
			// image after that.
			offscreenRequested = false;

			if (listener != null) {
				listener.onOffscreenCaptured(image);
			}
		}
	}

	@Override
	public void onPause() {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	public void requestOffscreen() {
		offscreenRequested = true;
	}

	public void setListener(SnapshotListener listener) {
		this.listener = listener;
	}

	/**
	 * The shape takes effect on the next pass; calls before then keep only the last shape.
	 */
	public synchronized void setNextShape(ShapeParams shape) {
		nextShape = shape;
		shapeChanged = true;
	}

	public void setBackground(ZoomShape background) {
		this.background = background;
	}

	//用来最后生成的内容
	public void setCaptureShape(ShapeParams shape) {
		this.captureShape = shape;
	}

	//原始的框图
	public void setCaptureSource(ZoomShape source) {
		this.captureSource = source;
	}

	/**
	 * Both callbacks run on the thread that calls onDestroy.
	 */
	public interface SnapshotListener {
		void onOffscreenCaptured(Bitmap bitmap);

		void onSnapshotTaken(Bitmap bitmap);
	}

}

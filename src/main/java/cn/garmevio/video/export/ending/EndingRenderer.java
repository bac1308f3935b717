/*
 * Each draw clears the screen to the background colour. On the first draw after setBitmap, it
 * sends the bitmap to its filter. It then blends the picture over the background by one constant
 * alpha. That alpha comes from progress, and it does not depend on the picture's own alpha.
 */
package cn.garmevio.video.export.ending;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import common.media.overlay.render.GlFilter;

/**
 * The film's closing frames: the cover picture on a black (or white) background, fading in over
 * the first second (progress in seconds).
 */
public class EndingRenderer
{
	private final GlFilter picture;
	private Bitmap bitmap;
	private boolean uploaded;
	private boolean whiteBackground;
	private float progress;

	public EndingRenderer(Context context)
	{
		picture = new GlFilter(context);
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// Clearing the flag makes the next draw upload this bitmap again.
		uploaded = false;
	}

	public void setWhiteBackground(boolean white)
	{
		whiteBackground = white;
	}

	public void setProgress(float seconds)
	{
		progress = seconds;
	}

	public void draw()
	{
		float c = whiteBackground ? 1f : 0f;
		GLES20.glClearColor(c, c, c, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// With no bitmap, only the cleared background is shown.
		if(bitmap == null) return;
		if(!uploaded)
		{
			picture.uploadBitmap(bitmap);
			uploaded = true;
		}
		// Clamped to 0..1, so 0.5 seconds draws the picture at half strength, 1 second or more
		// draws it fully, and a negative value hides it.
		float alpha = Math.max(0f, Math.min(1f, progress));
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendColor(0f, 0f, 0f, alpha);
		// The constant-alpha factors mix source and destination by glBlendColor's alpha, so every
		// pixel of the picture fades by the same amount.
		GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
		picture.draw();
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	public void release()
	{
		picture.release();
	}
}

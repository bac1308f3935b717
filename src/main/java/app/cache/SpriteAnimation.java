/*
 * Cuts single frames out of one sprite-sheet bitmap by offset and size, caching the last cut
 * frame; renderFrame and getFrame share that cache.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 精灵动画
 */
public class SpriteAnimation {
	public String name;

	public EffectOffset[] frames;

	public int width;
	public int height;

	private int cachedIndex = -1;
	private Bitmap cachedBitmap;

	/**
	 * Drawing the source shifted by the negative offset puts the frame region at the new bitmap's
	 * origin.
	 */
	protected Bitmap cropFrame(EffectOffset frame, Bitmap source) {
		Bitmap cropped = null;
		if (source != null && !source.isRecycled() && frame != null) {
			cropped = Bitmap.createBitmap(frame.width, frame.height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropped);
			canvas.translate(-frame.offsetX, -frame.offsetY);
			canvas.drawBitmap(source, 0, 0, null);
		}
		return cropped;
	}

	public synchronized Bitmap renderFrame(Bitmap image, int frameIndex) {
		Bitmap bitmap = null;
		// Only the upper bound is checked, so frameIndex must not be negative; a null crop is
		// recropped on the next call.
		if (frames != null && frameIndex < frames.length) {
			if (cachedIndex != frameIndex || cachedBitmap == null) {
				bitmap = cropFrame(frames[frameIndex], image);
				cachedIndex = frameIndex;
				cachedBitmap = bitmap;
			} else {
				bitmap = cachedBitmap;
			}
		}
		return bitmap;
	}

	public synchronized EffectOffset getFrame(int frameIndex) {
		EffectOffset frame = null;
		if (frames != null && frameIndex < frames.length) {
			frame = frames[frameIndex];
			// Moving to another index drops the cached bitmap so renderFrame crops again.
			if (cachedIndex != frameIndex) {
				cachedBitmap = null;
			}
			cachedIndex = frameIndex;
		}
		return frame;
	}

	public void clearCache() {
		cachedBitmap = null;
	}
}

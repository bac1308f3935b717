/*
 * Loads images by URL through the inherited file cache and decodes each downloaded file into a
 * bitmap whose longer side is bounded by a maximum size. loadBitmap wraps the caller's
 * BitmapListener in a CallbackAdapter and hands it to load. The adapter receives progress and
 * completion on a worker thread, decodes there, and posts results to the main thread through
 * mainHandler. Decoding first reads only the image bounds to choose a sample size, then decodes
 * and shrinks the result with scaleBitmap and drawScaled.
 */
package com.velrivex.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

public class BitmapCache extends FileCache {

	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService decodeExecutor = null;
	
	/**
	 * Through CallbackAdapter both methods run on the main thread, but the early rejection in
	 * loadBitmap calls onComplete directly on the caller's thread; bitmap is null on any failure.
	 */
	public static interface BitmapListener {
		public void onProgress(String url, int pos, int total);
		public void onComplete(String url, String filePath, Bitmap bitmap);		
	}

	// Draws the bitmap into a new one of the given size, halving the size up to three times on OutOfMemoryError
	private Bitmap drawScaled(Bitmap orig, int width, int height,
			Bitmap.Config config) {
		
		// createBitmap rejects zero sizes, and scaleBitmap's int casts can yield 0 for very thin
		// images, e.g. 1000x2 scaled to 100 gives height 0.
		width = width < 1 ? 1 : width;
		height = height < 1 ? 1 : height;
		
		int attempts = 0;
		Bitmap scaled = null;
		while (true) {
			try {
				scaled = Bitmap.createBitmap(width, height, config);
				break;
			}
			catch (OutOfMemoryError e) {
				// Tries at most three sizes, e.g. 800x600, 400x300, 200x150; if all three fail,
				// the unscaled original is returned.
				attempts++;
				width /= 2;
				height /= 2;
				e.printStackTrace();
			}
			
			if (attempts >= 3) break;
		}
		if (scaled == null) {
			return orig;
		}

		Canvas canvas = new Canvas(scaled);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		

		// Uses the possibly halved size, so the source is always stretched over the whole new
		// bitmap.
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(orig, null, rect, null);

		return scaled;
	}

	private Bitmap scaleBitmap(Bitmap bitmap, int newSize,
			Bitmap.Config config, boolean stretchOnly) {
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		// With stretchOnly, an image smaller than newSize on both sides is returned as decoded, so
		// it is never enlarged and its config is not changed.
		if (stretchOnly && w < newSize && h < newSize) {
			return bitmap;
		}
		
		// The longer side becomes newSize: 1200x800 at 400 gives asp 1.5 and 400x266, while
		// 800x1200 gives 266x400.
		float asp = (float)w / h;

		int newW = 0;
		int newH = 0;
		if (asp < 1) {
			newW = (int)(newSize * asp);
			newH = newSize;
		}
		else {
			newW = newSize;
			newH = (int)(newSize / asp);
		}
		
		return drawScaled(bitmap, newW, newH, config);
	}

	private Bitmap decodeBitmap(String filePath, int maxSize, Bitmap.Config config) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(filePath, options);
		
		int w = options.outWidth;
		int h = options.outHeight;
		
		// Integer division picks a coarse sample size, e.g. 3000x2000 with maxSize 1024 gives
		// inSampleSize 2 and a decode of about 1500x1000, which scaleBitmap then brings to
		// 1024x682.
		int rawSize = w > h ? w : h;
		if (rawSize > maxSize) {
			options.inSampleSize = rawSize / maxSize;
		}
		
		options.inJustDecodeBounds = false;
		
		Bitmap bitmap = null;
		
		// Retry with a larger sample size until decoding fits into memory
		while (true) {
			try {
				bitmap = BitmapFactory.decodeFile(filePath, options);
				break;
			}
			catch (OutOfMemoryError e) {
				// Each OutOfMemoryError makes the decoder skip more pixels and the decode is tried
				// again.
				options.inSampleSize++;
			}	
		}
		
		if (bitmap != null) {
			// Without a requested config, PNG keeps an alpha channel with ARGB_8888 and other
			// types use RGB_565, which takes half the memory per pixel.
			if (config == null) {
				String mime = options.outMimeType;
				if (mime != null && mime.equals("image/png")) {
					config = Bitmap.Config.ARGB_8888;
				}
				else {
					config = Bitmap.Config.RGB_565;
				}
			}			
			return scaleBitmap(bitmap, maxSize, config, true);
		}
		
		return null;
	}

	@Override
	public void shutdown() {
		super.shutdown();
		if (decodeExecutor != null) {
			decodeExecutor.shutdown();
			decodeExecutor.shutdownNow();
			
			decodeExecutor = null;
		}
	}
	
	/**
	 * A null url or non-positive maxSize is reported as failure at once, so listener must not be
	 * null here.
	 */
	public void loadBitmap(String url, int maxSize, Bitmap.Config config, BitmapListener listener) {
		if (url == null || maxSize <= 0) {
			listener.onComplete(url, null, null);
			return;
		}
		
		CallbackAdapter callback = new CallbackAdapter(listener, maxSize, config);		
		load(url, callback);
	}
	
	public void loadBitmap(String url, int maxSize, BitmapListener listener) {
		
		loadBitmap(url, maxSize, null, listener);
	}
	
	private class CallbackAdapter implements Downloader.DownloadListener2 {

		private BitmapListener listener = null;
		private int maxSize = 1024;
		private Bitmap.Config config = null;
		
		public CallbackAdapter(BitmapListener listener, 
				int maxSize, Bitmap.Config config) {
			
			// loadBitmap already rejects sizes of 0 and below, so this raises only 1 to 9 to 10.
			if (maxSize < 10) {
				maxSize = 10;
			}
			
			this.listener = listener;
			this.maxSize = maxSize;
			this.config = config;
		}
		
		@Override
		public void onProgress(final String url, final int pos, final int total) {			
			if (listener != null) {
				mainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onProgress(url, pos, total);
						}
					}
				});
			}
		}

		@Override
		public void onComplete(final String url, final String filePath) {
			
			// The do/while(false) lets each failure break out to the single null post below; a
			// decoding exception is printed and also falls through to it, and only a successful
			// decode returns early.
			do {
				if (filePath != null) {
					try {
						final Bitmap bitmap = decodeBitmap(filePath, maxSize, config);
						
						if (bitmap != null) {
							mainHandler.post(new Runnable() {
								public void run() {
									if (listener != null) {
										listener.onComplete(url, filePath, bitmap);
									}
								}
							});
							return;
						}
						else {
							break;
						}
					}
					catch (Exception e) {
						e.printStackTrace();						
					}
				}
				else {
					break;
				}
			} while (false);
			
			// filePath is passed on as received and is null when the download failed.
			mainHandler.post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onComplete(url, filePath, null);
					}
				}
			});	
		}		
	}
}

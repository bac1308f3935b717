/*
 * Presents one still image as a timed frame sequence. The first nextFrame loads the bitmap from
 * config.path, bounded by maxSize, and every call returns the same BitmapFrame with the timestamp
 * advanced by one frame interval. A missing or unloadable file gives a blank 64x64 bitmap.
 */
package rhythm.frames;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elnenor.videotemplatelibs.rhythm.BitmapLoader;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import app.media.source.BitmapFrame;

import audio.track.api.AudioDecoder;
import audio.track.api.TrackHandle;

import cn.garmevio.tianutils.ScreenUtils2;

public class BitmapFrameSource implements AudioDecoder
{
	private Context context;

	private BitmapFrame frame;
	private final int maxSize;

	private final int frameRate;
	private final double frameIntervalMs;

	private VideoDecoder.SourceParams config;
	/**
	 * Stays -1 until reset or seekTo sets it, so without either the first frame reports -1.
	 */
	private double timestampMs = -1;

	private volatile boolean loading;
	private volatile boolean released;
	private volatile Bitmap bitmap;

	public BitmapFrameSource (Context context, VideoDecoder.SourceParams config, int frameRate)
	{
		// A non-positive rate falls back to 30 fps, an interval of about 33.3 ms.
		frameRate = frameRate <= 0 ? 30 : frameRate;
		this.frameRate = frameRate;
		this.frameIntervalMs = 1000f / frameRate;
		this.maxSize = computeMaxSize(context, 960);

		this.context = context;
		this.config = config;
	}

	private int computeMaxSize (Context context, int maxSize)
	{
		maxSize = maxSize <= 0 ? 960 : maxSize;
		ScreenUtils2.init(context);
		// Uses the screen width, or 960 when the width is unknown, and never exceeds the given
		// limit.
		return Math.min(ScreenUtils2.screenWidth > 0 ? ScreenUtils2.screenWidth : 960, maxSize);
	}

	@Override
	public BitmapFrame nextFrame ()
	{
		// loading stays true after a load, so the image is read once; after release clears the
		// bitmap, nothing reloads until reset clears released.
		if (bitmap == null && !released && !loading && config != null) {
			loading = true;
			if (FileUtils2.isFileExist(config.path)) {
				// The context is cast to Activity, so it must be one.
				bitmap = BitmapLoader.loadBitmap((Activity) context, config.path, maxSize);
			}
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			}
		}
		if (frame == null) {
			// One frame object is reused, so an earlier returned frame changes with each call.
			frame = new BitmapFrame();
		}
		frame.setTimestamp((int) timestampMs);
		frame.setBitmap(bitmap);

		// The stamp is truncated: from 0 at 30 fps the frames read 0, 33, 66.
		timestampMs += frameIntervalMs;

		return frame;
	}

	@Override
	public boolean supportsParams (TrackHandle params)
	{
		VideoDecoder.SourceParams config = (VideoDecoder.SourceParams) params;
		if (this.config != null && !TextUtils.isEmpty(this.config.path) && config != null
				 && this.config.path.equals(config.path)) {
			// Only the range fields are copied into the existing config, so the loaded bitmap is
			// kept.
			this.config.offset = config.offset;
			this.config.startTime = config.startTime;
			this.config.endTime = config.endTime;
			return true;
		}
		return false;
	}

	@Override
	public boolean matchesParams (TrackHandle params)
	{
		VideoDecoder.SourceParams config = (VideoDecoder.SourceParams) params;
		return this.config != null && !TextUtils.isEmpty(this.config.path) && config != null
				&& this.config.path.equals(config.path);
	}

	@Override
	public int getStartTime ()
	{
		return 0;
	}

	@Override
	public void release ()
	{
		released = true;
		loading = false;

		bitmap = null;
	}

	@Override
	public boolean reset ()
	{
		// Clearing released and loading allows the bitmap to load again after release.
		released = false;
		loading = false;

		timestampMs = config.startTime;
		return true;
	}

	@Override
	public boolean seekTo (int timestamp)
	{
		timestampMs = timestamp;
		return true;
	}
}

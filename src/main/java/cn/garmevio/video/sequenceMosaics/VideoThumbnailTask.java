/*
 * Runnable that grabs one frame of a video at timeMs, scales it to fit a 160dp square, saves it to
 * savePath, then reports frameIndex to the listener.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

public class VideoThumbnailTask implements Runnable
{
	private MediaMetadataRetriever retriever;
	private String videoPath;
	private String savePath;
	private OnThumbnailSavedListener listener;

	private Context context;
	private int frameIndex;
	private long timeMs; //time ms

	public VideoThumbnailTask(Context context, MediaMetadataRetriever retriever, String videoPath, int frameIndex, long timeMs, String savePath, OnThumbnailSavedListener listener)
	{
		this.context = context;
		this.retriever = retriever;
		this.videoPath = videoPath;
		this.frameIndex = frameIndex;
		this.timeMs = timeMs;
		this.savePath = savePath;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// An interrupted thread skips both the save and the callback.
		if(!Thread.currentThread().isInterrupted())
		{
			if(retriever != null)
			{
				retriever.setDataSource(this.videoPath);
				// getFrameAtTime takes microseconds, so 1500 ms becomes 1500000.
				Bitmap savePicBmp = retriever.getFrameAtTime(this.timeMs * 1000);
				savePicBmp = BitmapUtils.scaleBitmapFit(savePicBmp, 0, 0, -1.0F, ScreenUtils2.dpToPx(160), ScreenUtils2.dpToPx(160), Bitmap.Config.ARGB_8888);
				BitmapUtils2.saveBitmap(context, savePicBmp, savePath, 100, false);
			}
			// Called even when retriever is null, so onSaved does not by itself mean a file was
			// written.
			if(listener != null)
			{
				listener.onSaved(this.frameIndex);
			}
		}
	}

	public interface OnThumbnailSavedListener
	{
		void onSaved(int frameIndex);
	}
}

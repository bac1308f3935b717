/*
 * Encodes up to two templates into new cache .mp4 files, one after the other on the thread that
 * calls run(). It reports start, progress, failure and the final paths through a DownloadCallback
 * posted to the main looper. The volatile cancelled flag is shared by run(), the encoder
 * listeners, the timeout and cancel(), which may come from another thread; each step checks it, so
 * a cancel stops later work and suppresses further callbacks. A failed encode also sets the flag,
 * so no success is posted after onFailed.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;

import media.encode.task.EncodeListener;
import media.encode.task.EncodeTask;
import template.player.adapter.TemplateMediaInfo;
import template.player.adapter.TemplatePlaybackSource;

public class FilmDownloadTask implements Runnable
{
	private final Context appContext;
	private final DownloadCallback callback;
	private final TemplateData primaryData;
	private final TemplateData secondaryData;
	private final String primaryPath;
	private final String secondaryPath;
	private volatile EncodeTask primaryTask;
	private volatile EncodeTask secondaryTask;
	private volatile boolean cancelled;
	/**
	 * Number of non-null inputs, 0 to 2, used to split the 0..100 progress range between the
	 * files.
	 */
	private int fileCount;
	private Handler handler;
	// Fails the task when encoding reports no progress within the timeout
	private Runnable timeoutRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(cancelled) return;
			// cancel() clears every pending post on the handler, so onFailed has to be posted
			// after it; posted earlier, it would be dropped.
			cancel();
			
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onFailed();
				}
			});
		}
	};
	
	public FilmDownloadTask(Context context, DownloadCallback callback, TemplateData primary, TemplateData secondary)
	{
		appContext = context;
		this.callback = callback;
		this.primaryData = primary;
		this.secondaryData = secondary;
		// A cache path is made only for a present input; a null input leaves its path null, which
		// the final existence check skips.
		this.primaryPath = primary != null ? VideoFileCache.createCacheFile(4, ".mp4") : null;
		this.secondaryPath = secondary != null ? VideoFileCache.createCacheFile(4, ".mp4") : null;
		
		// Bound to the main looper, so every callback and the timeout run on the main thread.
		this.handler = new Handler(Looper.getMainLooper());
		
		if(primary != null)
		{
			fileCount ++;
		}
		
		if(secondary != null)
		{
			fileCount ++;
		}
	}
	
	/**
	 * Drops queued posts without setting cancelled, so encoding goes on but already queued updates
	 * are lost.
	 */
	public void clearPending()
	{
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Sets the flag first so listeners and run() stop at their next check, then stops any running
	 * encoders and drops queued posts, including a pending timeout.
	 */
	public void cancel()
	{
		cancelled = true;
		
		if(primaryTask != null)
		{
			primaryTask.cancel();
			primaryTask = null;
		}
		
		if(secondaryTask != null)
		{
			secondaryTask.cancel();
			secondaryTask = null;
		}
		
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void run()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onStart();
			}
		});
		
		if(primaryData != null)
		{
			if(cancelled) return;
			
			SquareTemplateSource info = new SquareTemplateSource(primaryData, primaryPath);
			TemplatePlaybackSource source = new TemplatePlaybackSource(appContext, primaryData);
			
			if(cancelled) return;
			
			EncodeTask task = primaryTask = new EncodeTask(
					info, source,
					new EncodeListener()
					{
						@Override
						public void onProgress(final int progress)
						{
							if(cancelled) return;
							
							// Rearms the timeout, which fires only if ten seconds pass without a
							// new progress report.
							handler.removeCallbacks(timeoutRunnable);
							handler.postDelayed(timeoutRunnable, 10 * 1000);
							
							// Progress 80 of the first of two files gives 80 / 2 = 40, so this
							// file fills 0..50; with one file the value passes through unchanged.
							final int percent = progress / fileCount;
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if(!cancelled)
									{
										callback.onProgress(percent);
									}
								}
							});
						}
						
						@Override
						public void onFinish(boolean result)
						{
							// Stopped before the cancelled check so a finished encode can never
							// time out.
							handler.removeCallbacks(timeoutRunnable);
							if(cancelled) return;
							if(!result)
							{
								// Setting cancelled skips the second file and the final success
								// post, so onFailed is the only result.
								cancelled = true;
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										callback.onFailed();
									}
								});
							}
						}
					}
			);
			
			if(cancelled) return;
			
			task.run();
			
			if(cancelled) return;
		}
		
		if(secondaryData != null)
		{
			// The second file uses the plain TemplateMediaInfo, so the square size override
			// applies only to the first.
			TemplateMediaInfo info = new TemplateMediaInfo(secondaryData, secondaryPath);
			TemplatePlaybackSource source = new TemplatePlaybackSource(appContext, secondaryData);
			
			EncodeTask task = secondaryTask = new EncodeTask(
					info, source,
					new EncodeListener()
					{
						@Override
						public void onProgress(final int progress)
						{
							if(cancelled) return;
							
							handler.removeCallbacks(timeoutRunnable);
							handler.postDelayed(timeoutRunnable, 10 * 1000);
							
							// The second file continues after the share of the first one
							final int percent = 50 * (fileCount  - 1) + progress / fileCount;
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if(!cancelled)
									{
										callback.onProgress(percent);
									}
								}
							});
						}
						
						@Override
						public void onFinish(boolean result)
						{
							// Removes every pending post, including queued progress updates and
							// the timeout.
							handler.removeCallbacksAndMessages(null);
							if(cancelled) return;
							if(!result)
							{
								cancelled = true;
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										callback.onFailed();
									}
								});
							}
						}
					}
			);
			
			if(cancelled) return;
			
			task.run();
		}
		
		// Reached only when no encoder failed and nothing cancelled the task; the outcome is
		// decided on the main thread.
		if(! cancelled)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(primaryPath != null && !FileUtils2.isFileExist(primaryPath))
					{
						callback.onFailed();
					}
					else if(secondaryPath != null && !FileUtils2.isFileExist(secondaryPath))
					{
						callback.onFailed();
					}
					else
					{
						callback.onFinished(primaryPath, secondaryPath);
					}
				}
			});
		}
	}
	
	// Square templates are encoded at a fixed size
	class SquareTemplateSource extends TemplateMediaInfo
	{
		private TemplateData data;
		
		public SquareTemplateSource(TemplateData data, String savePath)
		{
			super(data, savePath);
			this.data = data;
		}
		
		@Override
		public int getWidth()
		{
			// A 1080x1080 template encodes at 960x960, while a 1080x1920 one keeps the superclass
			// size.
			if(data.getWidth() == data.getHeight())
				return 960;
			else
				return super.getWidth();
		}
		
		@Override
		public int getHeight()
		{
			if(data.getWidth() == data.getHeight())
				return 960;
			else
				return super.getHeight();
		}
	}
	
	/**
	 * This task calls every method through the main-looper handler.
	 */
	public interface DownloadCallback
	{
		void onStart();
		void onFailed();
		void onProgress(int percent);
		void onFinished(String primaryFile, String secondFile);
	}
}

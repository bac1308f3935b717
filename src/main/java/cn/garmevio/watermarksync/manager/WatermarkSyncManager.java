package cn.garmevio.watermarksync.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Synchronises the user's watermarks with the cloud. The build has no watermark sync service to
 * talk to, so a sync ends as a failure, reported to the callback on the main thread.
 */
public class WatermarkSyncManager
{
	public interface SyncCallback
	{
		void onSuccess();

		void onNoWatermark();

		void onTimeout();

		void onFail();
	}

	private static WatermarkSyncManager sInstance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SyncCallback callback;
	private boolean syncing;

	private WatermarkSyncManager()
	{
	}

	public static synchronized WatermarkSyncManager getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new WatermarkSyncManager();
		}
		return sInstance;
	}

	public void setCallback(SyncCallback callback)
	{
		this.callback = callback;
	}

	public synchronized boolean isSyncing()
	{
		return syncing;
	}

	/**
	 * Starts a sync unless one is running; the callback set at its end hears the result once.
	 */
	public void startSync(Context context)
	{
		synchronized(this)
		{
			if(syncing)
			{
				return;
			}
			syncing = true;
		}
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(WatermarkSyncManager.this)
				{
					syncing = false;
				}
				SyncCallback cb = callback;
				callback = null;
				if(cb != null)
				{
					cb.onFail();
				}
			}
		});
	}
}

/*
 * Writes bitmaps as PNG files on one worker thread and reports each result to a listener on the
 * thread that created the cache, through a Handler on that thread's Looper. Every path written is
 * remembered so that release can delete those files later. cachedPaths is touched only from tasks
 * run on the worker, so saves and the final delete never race on it. release belongs last: it
 * drops the listener and clears queued tasks, then queues the deletion, which also quits the
 * worker.
 */
package cn.garmevio.video.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.utils.FileUtils2;
import core.base.thread.worker.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailCache
{
	private List<String> cachedPaths = new ArrayList<>();

	private Handler handler = new Handler(Looper.myLooper());
	private WorkerThread worker = new WorkerThread("cacheThread");

	private Callback2 listener;

	private void deleteCachedFiles()
	{
		worker.post(new Runnable()
		{
			@Override
			public void run()
			{
				for(String path : cachedPaths)
				{
					if(FileUtils2.isFileExists(path))
					{
						FileUtils2.deleteFile(path);
					}
				}
				worker.quit();
			}
		});
	}

	public void release()
	{
		// Nulled first, so any result already posted to the handler finds no listener and is
		// dropped.
		listener = null;

		handler.removeCallbacksAndMessages(-1);
		worker.clearTasks();

		deleteCachedFiles();
	}

	public void setListener(Callback2 listener)
	{
		this.listener = listener;
	}

	public void saveImage(String path, Bitmap bitmap)
	{
		saveImageAsync(path, bitmap, false);
	}

	/**
	 * flag is not used here; it is handed back unchanged as the second argument of onSaved.
	 */
	public void saveImageAsync(final String path, final Bitmap bitmap, final boolean flag)
	{
		worker.post(new Runnable()
		{
			@Override
			public void run()
			{
				final File file = new File(path);
				File dir = file.getParentFile();
				if(!dir.exists())
				{
					dir.mkdirs();
				}

				try
				{
					// An existing file is replaced, and a path is recorded only once however often
					// it is saved.
					if(file.exists())
					{
						file.delete();
					}
					file.createNewFile();
					if(cachedPaths.indexOf(path) == -1)
					{
						cachedPaths.add(path);
					}

					final FileOutputStream stream = new FileOutputStream(file);
					try
					{
						// A false return from compress is turned into an IOException so that it
						// reaches the failure callback.
						if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream))
						{
							throw new IOException("compress failed");
						}
						stream.flush();
					}
					finally
					{
						stream.close();
					}
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(listener != null)
							{
								listener.onSaved(file.getAbsolutePath(), flag);
							}
						}
					});
				} catch(IOException e) {
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(listener != null)
							{
								listener.onSaveFailed(file.getAbsolutePath());
							}
						}
					});
				}
			}
		});
	}

	public interface Callback2
	{
		void onSaveFailed(String path);

		void onSaved(String path, boolean cancel);
	}
}

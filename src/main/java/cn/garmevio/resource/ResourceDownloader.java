/*
 * Downloads each queued task's URLs one after another on a private HandlerThread, saving every
 * file to one temp path and then renaming it to the task's matching local path. enqueue posts
 * message 1 carrying the task; message 2 runs release on that same thread. Results go to a
 * DownloadListener2, a Handler on the caller's chosen looper. Before each file, sendProgress
 * records that file's slice of 0–100, and later 0x1000 percentage messages are scaled into that
 * slice before onProgress runs. The static LOCK serializes renames across every instance.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.config.StorageConfig;
import cn.garmevio.tianutils.HttpClient;

import java.io.File;

public class ResourceDownloader
{
	protected static final Object LOCK = new Object();
	public static int fileCounter = 1;

	protected HttpClient httpClient;
	protected DownloadListener2 listener;
	protected HandlerThread handlerThread;
	protected Handler handler;
	protected String tempFilePath;

	public ResourceDownloader(Context context, String tempPath, DownloadListener2 listener)
	{
		httpClient = createClient(context);
		httpClient.connectTimeout = 40000;
		httpClient.readTimeout = 40000;
		this.listener = listener;

		// A null or empty path falls back to StorageConfig.cachePath, and a separator is added so
		// the file name below lands inside that directory.
		if(tempPath == null || tempPath.equals("")) tempPath = StorageConfig.cachePath;
		if(!tempPath.endsWith(File.separator)) tempPath += File.separator;
		// With fileCounter at 3 and thread id 7, this gives "<dir>3_7.tmp" and leaves the counter
		// at 4 for the next instance.
		tempFilePath = tempPath + fileCounter++ + "_" + Thread.currentThread().getId() + ".tmp";

		handlerThread = new HandlerThread("cn_garmevio_ResourceDownloader" + fileCounter);
		handlerThread.start();
		// The handler is bound to the background looper, so tasks run off the caller's thread and
		// one at a time in the order they were enqueued.
		handler = new Handler(handlerThread.getLooper()){
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 1:
					{
						DownloadTask task = (DownloadTask)msg.obj;
						// Copied once, so the whole task reports to the same listener even if
						// release clears the field during the downloads.
						DownloadListener2 listener = ResourceDownloader.this.listener;
						// Both arrays must be non-null, non-empty and of equal length; otherwise
						// the task falls through to sendFailed.
						if(task.urls != null && task.localPaths != null && task.urls.length > 0 && task.urls.length == task.localPaths.length)
						{
							// After release the client is null, and the task is reported as
							// failed.
							HttpClient client = getClient();
							if(client != null)
							{
								HttpClient.ImageBytes data = null;
								// Each file's share of 100; with 3 URLs, p is 33.33 and file 1
								// gets the slice 33..66.
								float p = 100.0f / task.urls.length;
								for(int i = 0; i < task.urls.length; i++)
								{
									if(listener != null)
									{
										listener.sendProgress(task, (int)(i * p), (int)((i + 1) * p));
									}
									if(task.urls[i] == null || task.urls[i].equals(""))
									{
										// an empty url counts as a finished file
										if(listener != null)
										{
											Message m = listener.obtainMessage();
											m.what = 0x00001000;
											m.arg1 = 100;
											listener.sendMessage(m);
										}
										// data keeps the previous file's result, so a trailing
										// empty URL inherits the earlier status, and a task whose
										// URLs are all empty ends with data null and fails.
										continue;
									}

									// Every file reuses the same temp path, which is why the
									// rename must finish before the next download starts.
									data = client.download(task.urls[i], null, tempFilePath, listener);
									if(data != null && data.statusCode == 200)
									{
										//改名
										boolean rename;
										synchronized(LOCK)
										{
											File tmpFile = new File(tempFilePath);
											rename = tmpFile.renameTo(new File(task.localPaths[i]));
										}
										if(!rename)
										{
											// Marking the result -1 makes the final check below
											// report failure.
											data.statusCode = -1;
											break;
										}
									}
									else
									{
										break;
									}
								}
								if(task.urls.length <= 0 || (data != null && data.statusCode == 200))
								{
									if(listener != null) listener.sendSuccess(task);
									// This break leaves the switch, so sendFailed is skipped on
									// success.
									break;
								}
							}
						}
						if(listener != null) listener.sendFailed(task);
						break;
					}
					case 2:
					{
						release();
						break;
					}
				}
			}
		};
	}

	/**
	 * Overridable hook called from the constructor, before any subclass field initializers have
	 * run.
	 */
	protected HttpClient createClient(Context context)
	{
		return new HttpClient();
	}

	/**
	 * After this, enqueue silently does nothing because handler is null, and quit drops any
	 * messages still queued.
	 */
	public synchronized void release()
	{
		if(httpClient != null)
		{
			httpClient.close();
			httpClient = null;
		}
		if(handlerThread != null)
		{
			handlerThread.quit();
			handlerThread = null;
		}
		handler = null;
		listener = null;
	}

	public void enqueue(DownloadTask task)
	{
		if(handler != null && task != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = task;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Synchronized with release so the download thread reads the client current at that moment.
	 */
	protected synchronized HttpClient getClient()
	{
		return httpClient;
	}

	public static class DownloadTask
	{
		public static int idCounter = 1;
		public static int nextId()
		{
			return ++idCounter;
		}
		/**
		 * nextId pre-increments from 1, so the first task gets id 2.
		 */
		public int taskId = nextId();
		public String[] urls;
		public String[] localPaths;
		public ResItem item;
	}

	/**
	 * Callbacks run on the looper passed to the constructor; task and the progress fields describe
	 * the file in progress.
	 */
	public static abstract class DownloadListener2 extends Handler
	{
		protected DownloadTask task;
		protected int startProgress;
		protected int endProgress;

		public DownloadListener2(Looper looper)
		{
			super(looper);
		}

		public abstract void onSuccess(DownloadTask task);
		public abstract void onProgress(DownloadTask task, int progress);
		/**
		 * Only records the slice; onProgress is not called until a 0x1000 message arrives.
		 */
		public void sendProgress(DownloadTask task, int startProgressWithinTask, int endProgressWithinTask)
		{
			Message m = obtainMessage();
			m.what = 0x00010000;
			m.arg1 = startProgressWithinTask;
			m.arg2 = endProgressWithinTask;
			m.obj = task;
			sendMessage(m);
		}
		public abstract void onFailed(DownloadTask task);
		public void sendSuccess(DownloadTask task)
		{
			Message m = obtainMessage();
			m.what = 0x00004000;
			m.obj = task;
			sendMessage(m);
		}
		public void sendFailed(DownloadTask task)
		{
			Message m = obtainMessage();
			m.what = 0x00008000;
			m.obj = task;
			sendMessage(m);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 0x00004000:
					onSuccess((DownloadTask)msg.obj);
					// Clearing task makes any late 0x1000 message for a finished task get dropped.
					task = null;
					break;
				case 0x00008000:
					onFailed((DownloadTask)msg.obj);
					task = null;
					break;
				case 0x00010000:
					startProgress = msg.arg1;
					endProgress = msg.arg2;
					task = (DownloadTask)msg.obj;
					break;
				case 0x00001000:
					// arg1 is the percentage of the current file, mapped into the task's range
					if(task != null)
					{
						// With the slice 33..66 and arg1 50, integer math gives 33 + 33*50/100 =
						// 33 + 16 = 49.
						onProgress(task, startProgress + (endProgress - startProgress) * msg.arg1 / 100);
					}
					break;
			}
		}
	}
}

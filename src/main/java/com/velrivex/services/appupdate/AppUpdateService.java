/*
 * Runs an APK download on a background thread, started by a command whose extras give the URL, the
 * target file and a silent flag. Progress and the final result go to the connected client through
 * callClient and, unless silent, to notifications. The downloading flag, lastProgress and the
 * three command fields are shared between the command thread and the worker thread. When
 * download() returns, the worker clears the flag and ends the process.
 */
package com.velrivex.services.appupdate;

import android.content.Intent;
import android.os.Bundle;

import com.velrivex.framework.service.BaseService;
import com.velrivex.utils.cache.Downloader;

import java.io.File;

public class AppUpdateService extends BaseService
{
	private String apkUrl = null;
	private String apkFile = null;
	private boolean silent = false;
	/**
	 * Stops a second worker from starting. It is set on the command thread and cleared by the
	 * worker after download() returns.
	 */
	private boolean downloading = false;
	/**
	 * Last whole percent reported, so the client and the notification are updated only when the
	 * percent changes.
	 */
	private int lastProgress = 0;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onHandleCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				this.apkUrl = bundle.getString("apkUrl");
				this.apkFile = bundle.getString("apkFile");
				this.silent = bundle.getBoolean("silent");
				// Both strings are required. A command that arrives mid-download starts nothing,
				// but its extras have already overwritten the three fields above.
				if(this.apkUrl != null && this.apkFile != null && !this.downloading)
				{
					this.downloading = true;
					new Thread(this.downloadTask).start();
				}
			}
		}
	}

	@Override
	public Bundle handleCall(String funName, Bundle data)
	{
		return null;
	}

	@Override
	public void onClientConnected()
	{
	}

	private Runnable downloadTask = new Runnable() {
		@Override
		public void run()
		{
			// Creates the parent directories of apkFile before downloading. A path with no slash
			// is used as it is.
			int index = apkFile.lastIndexOf('/');
			if(index != -1)
			{
				String dir = apkFile.substring(0, index);
				new File(dir).mkdirs();
			}
			Downloader d = new Downloader(apkUrl, apkFile, false);
			d.setListener(new Downloader.DownloadListener2()
			{
				@Override
				public void onProgress(String url, int cur, int total)
				{
					// The cast to long before multiplying keeps cur * 100 from overflowing int.
					// For example, cur 512 and total 2048 give 25.
					int progress = (int)((long)cur * 100 / total);
					if(progress != lastProgress)
					{
						lastProgress = progress;
						if(!silent)
						{
							Bundle args = new Bundle();
							args.putInt("progress", progress);
							callClient("setProgress", args);
							AppUpdateNotifier.showProgressNotification(AppUpdateService.this, progress);
						}
					}
				}

				@Override
				public void onComplete(String url, String file)
				{
					if(!silent)
					{
						if(file != null)
						{
							AppUpdateNotifier.showInstallNotification(AppUpdateService.this, file);
						}
						else
						{
							AppUpdateNotifier.showFailureNotification(AppUpdateService.this, "更新下载失败!");
						}
					}
					// The client is told the outcome even in silent mode. A null file is sent as
					// success false.
					Bundle args = new Bundle();
					args.putBoolean("success", file != null);
					args.putString("apkFile", file);
					callClient("onFinishDownload", args);
				}
			});

			// The flag reset and process exit run only after download() returns on this worker
			// thread.
			d.download();
			downloading = false;
			exitProcess();
		}
	};
}

/*
 * Records a voice clip for a fixed duration and reports its progress. start resets the state,
 * points the recorder at the file path, starts it and posts a ticker to a Handler, which reposts
 * itself after each run. Each tick compares the time since start with durationMs to report
 * progress, readiness once 500 ms have passed, and a recorder state sample about every 50 ms, then
 * stops at full duration. stop only acts once finished is true; cancel before that aborts the
 * recorder instead. The recorder's stop and play callbacks become onResult: a failure that deletes
 * the file, or the path together with whether the file exists.
 */
package cn.garmevio.video.videoVoiceOver;

import android.os.Handler;
import android.os.SystemClock;

import cn.garmevio.utils.FileUtils2;

class RecordTimer
{
	/**
	 * Elapsed-time threshold for the next onStep report. It starts at 0 and grows by 50 after each
	 * report, so reports fall near 0, 50, 100 ms and so on.
	 */
	private long nextTickMs;
	private ProgressCallback callback;
	private long startTime = -1;
	private boolean finished = false;
	private long durationMs;
	private boolean running;
	private long elapsedMs;
	private String path;
	private IRecord recorder = null;

	public interface ProgressCallback
	{
		void onResult(String path, boolean success);

		void onProgress(float per, long elapsed);

		void onStep(int state, long time);

		void onReady(boolean ready);
	}

	private Runnable ticker = new Runnable()
	{
		@Override
		public void run()
		{
			// elapsedRealtime is monotonic, so changes to the wall clock do not move the progress.
			elapsedMs = SystemClock.elapsedRealtime() - startTime;
			if(elapsedMs > 0)
			{
				float percent = elapsedMs / (float) durationMs;
				// For example, with durationMs 10000 and elapsedMs 10000 the percent is 1.
				// finished is set first because stop ignores the call unless finished is true.
				if(percent >= 1f)
				{
					if(!finished)
					{
						finished = true;
						callback.onReady(true);
					}
					stop();
					return;
				}
				if(callback != null)
				{
					// A recording becomes usable once 500 ms have elapsed
					if(!finished && elapsedMs >= 500)
					{
						finished = true;
						callback.onReady(true);
					}
					else if(finished && elapsedMs < 500)
					{
						callback.onReady(false);
					}
					callback.onProgress(percent, elapsedMs);
					// Report the recorder state every 50 ms
					if(elapsedMs > nextTickMs)
					{
						callback.onStep(recorder.getState(), nextTickMs);
						nextTickMs += 50;
					}
				}
			}
			// Reposted with no delay, so the loop runs as often as the looper allows until
			// removeCallbacks ends it.
			handler.post(this);
		}
	};

	private Handler handler;


	public RecordTimer()
	{
		recorder = new VoiceRecorder();
		recorder.setCallback(new VoiceOverListener()
		{
			@Override
			public void onStop()
			{
				FileUtils2.deleteFile(path);
				if(callback != null)
				{
					callback.onResult(null, false);
				}
			}

			@Override
			public void onPlay()
			{
				if(callback != null)
				{
					if(FileUtils2.fileExists(path))
					{
						callback.onResult(path, true);
					}
					else
					{
						callback.onResult(path, false);
					}
				}
			}
		});
		handler = new Handler();
	}

	public void start(long duration, String path)
	{
		nextTickMs = 0;
		running = true;
		finished = false;
		// Drops any pending tick so that a restart never leaves two loops running.
		handler.removeCallbacks(ticker);
		startTime = SystemClock.elapsedRealtime();
		durationMs = duration;
		this.path = path;
		recorder.setFilePath(path);
		recorder.start();
		handler.post(ticker);
	}

	public void setCallback(ProgressCallback callback)
	{
		this.callback = callback;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Before the 500 ms mark the recording is discarded through recorder.cancel; after it, cancel
	 * behaves like stop.
	 */
	public void cancel()
	{
		if(running)
		{
			if(finished)
			{
				stop();
			}
			else
			{
				running = false;
				if(recorder != null)
				{
					recorder.cancel();
				}
				handler.removeCallbacks(ticker);
			}
		}
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Does nothing unless the timer is running and past the 500 ms mark.
	 */
	public void stop()
	{
		if(running && finished)
		{
			running = false;
			handler.removeCallbacks(ticker);
			if(recorder != null)
			{
				recorder.stop();
			}
		}
	}
}

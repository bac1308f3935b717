package core.base.thread.worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread running posted tasks one after another, started when made.
 */
public class WorkerThread
{
	private final HandlerThread thread;
	private final Handler handler;

	public WorkerThread(String name)
	{
		thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public boolean post(Runnable task)
	{
		return handler.post(task);
	}

	/** Drops the tasks not yet started. */
	public void clearTasks()
	{
		handler.removeCallbacksAndMessages(null);
	}

	/** Ends the thread once the task running (if any) is done. */
	public void quit()
	{
		thread.quitSafely();
	}
}

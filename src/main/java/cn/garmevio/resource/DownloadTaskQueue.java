/*
 * Queues download tasks and hands each one to one of a fixed number of ResourceDownloader workers,
 * running on a dedicated HandlerThread. addTask and cancelTask only post messages, so queue
 * changes happen on that thread. Worker callbacks are built on the same looper. Progress,
 * completion and removal reach the caller through a DownloadListener2 handler. Before dispatch,
 * any task whose local files already exist and are non-empty is finished without downloading.
 * Worker 0 takes priority tasks first; the other workers take only non-priority ones.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

public class DownloadTaskQueue
{
	protected HandlerThread thread;
	protected Handler handler;
	protected int maxConcurrent;
	/**
	 * Number of non-null runningTasks slots. It is raised in dispatchNext and lowered in
	 * releaseRunningSlot.
	 */
	protected int activeCount;
	protected ArrayList<DownloadTask> pendingTasks = new ArrayList<>();
	protected ResourceDownloader[] workers;
	/**
	 * Slot i holds the task handed to workers[i]; null means that worker is free.
	 */
	protected DownloadTask[] runningTasks;
	protected DownloadListener2 listener;

	static public class DownloadTask extends ResourceDownloader.DownloadTask
	{
		public ResourceManager.DownloadListener2 info;
		public boolean isStarted = false;
		/**
		 * Decides which worker may take the task, while addTask's highPriority flag only places it
		 * at the head of pendingTasks.
		 */
		public boolean isPriority = false;
		/** Only the item's basic files (e.g. an ad's thumbnail and images), not its page resources. */
		public boolean basicOnly = false;
	}

	public DownloadTaskQueue(final Context context, final String resPath, int n, DownloadListener2 listener)
	{
		// A count of zero or less still gives one worker.
		this.maxConcurrent = n > 0 ? n : 1;
		this.listener = listener;
		this.activeCount = 0;

		this.thread = new HandlerThread("cn_garmevio_DownloadTaskThread");
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					// arg1 is 1 when addTask was called with highPriority; the item's path hook
					// runs before the task is queued.
					case DownloadListener2.MSG_DOWNLOADING:
					{
						DownloadTask task = (DownloadTask)msg.obj;
						if(task != null)
						{
							notifyBuildPath(task);
							addToQueue(task, msg.arg1 == 1);
						}
						break;
					}
					// Tears the queue down: quits the looper, releases every worker and drops
					// pending tasks. Afterwards workers is null, so dispatchNext returns before
					// starting anything.
					case DownloadListener2.MSG_COMPLETE:
					{
						if(DownloadTaskQueue.this.thread != null)
						{
							DownloadTaskQueue.this.thread.quit();
						}
						DownloadTaskQueue.this.thread = null;
						if(DownloadTaskQueue.this.workers != null)
						{
							for(int i = 0; i < DownloadTaskQueue.this.workers.length; i++)
							{
								DownloadTaskQueue.this.workers[i].release();
							}
						}
						DownloadTaskQueue.this.workers = null;
						if(DownloadTaskQueue.this.pendingTasks != null)
						{
							DownloadTaskQueue.this.pendingTasks.clear();
						}
						break;
					}
					case DownloadListener2.MSG_REMOVE_TASK:
					{
						int remove_task_id = msg.arg1;
						// Stepping i and size back after a removal rechecks the element that
						// shifted into slot i. Every pending match is removed, while tasks already
						// in runningTasks are not touched.
						for(int i = 0, size = DownloadTaskQueue.this.pendingTasks.size(); i < size; i++)
						{
							if(DownloadTaskQueue.this.pendingTasks.get(i).taskId == remove_task_id)
							{
								DownloadTask task = DownloadTaskQueue.this.pendingTasks.remove(i);
								i--;
								size--;
								if(DownloadTaskQueue.this.listener != null)
								{
									DownloadTaskQueue.this.listener.postRemoved(task);
								}
							}
						}
						break;
					}
				}
			}
		};

		this.runningTasks = new DownloadTask[this.maxConcurrent];
		this.workers = new ResourceDownloader[this.maxConcurrent];
		for(int i = 0; i < this.maxConcurrent; i++)
		{
			// Each worker gets its own callback bound to the queue thread's looper.
			this.workers[i] = createWorker(context, resPath, new WorkerCallback(this.thread.getLooper()));
		}
	}
    public void cancelTask(int task_id)
    {
        if(handler != null)
        {
            Message msg = handler.obtainMessage();
            msg.what = DownloadTaskQueue.DownloadListener2.MSG_REMOVE_TASK;
            msg.arg1 = task_id;
            handler.sendMessage(msg);
        }
    }
	protected ResourceDownloader createWorker(Context context, String resPath, ResourceDownloader.DownloadListener2 callback)
	{
		return new ResourceDownloader(context, resPath, callback);
	}
	protected static void notifyBuildPath(DownloadTask task)
	{
		if (task != null && task.item != null)
		{
			task.item.OnBuildPath(task);
		}
	}

	protected static void notifyBuildData(DownloadTask task)
	{
		if (task != null && task.item != null)
		{
			task.item.OnBuildData(task);
		}
	}

	/**
	 * synchronized guards only the posting; the task is queued later, on the handler thread.
	 */
	public synchronized void addTask(DownloadTask task, boolean highPriority)
	{
		if (this.handler != null)
		{
			Message m = this.handler.obtainMessage();
			m.what = DownloadListener2.MSG_DOWNLOADING;
			m.arg1 = highPriority ? 1 : 0;
			m.obj = task;
			this.handler.sendMessage(m);
		}
	}

	/**
	 * Runs on the caller's thread. Clears urls whose local file exists and is non-empty; when none
	 * remain, it completes directly and returns true. task.item must be set in that case.
	 */
	public static boolean completeIfCached(DownloadTask task)
	{
		// The cache check below reads task.localPaths after the item's OnBuildPath hook has run.
		notifyBuildPath(task);
		clearCompletedPaths(task.localPaths, task.urls);
		if (isAllNull(task.urls))
		{
			notifyBuildData(task);
			task.item.OnDownloadComplete(task, false);
			return true;
		}
		return false;
	}

	/**
	 * Returns true whenever the caller should drop the task. If urls were already all null, the
	 * task is reported as removed. If urls become all null after cached files are cleared, it is
	 * reported as finished with success false. For example, urls {a,b} whose two local files exist
	 * and are non-empty both become null, which leads to postFinished(task, false).
	 */
	protected boolean finishIfReady(DownloadTask task)
	{
		if (isAllNull(task.urls))
		{
			if (this.listener != null)
			{
				this.listener.postRemoved(task);
			}
			return true;
		}
		clearCompletedPaths(task.localPaths, task.urls);
		if (isAllNull(task.urls))
		{
			notifyBuildData(task);
			if (this.listener != null)
			{
				this.listener.postFinished(task, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts at most one task per call, and always on the lowest free slot. Example: maxConcurrent
	 * 3, slot 0 busy, slot 1 free and every pending task priority; worker 1 takes nothing, so the
	 * tasks wait for worker 0 to free up.
	 */
	protected void dispatchNext()
	{
		if (this.activeCount >= this.maxConcurrent)
		{
			return;
		}
		int count = this.pendingTasks.size();
		for (int i = 0; i < count; i++)
		{
			DownloadTask task = this.pendingTasks.get(i);
			if (finishIfReady(task))
			{
				this.pendingTasks.remove(i);
				i--;
				count--;
			}
		}
		// count is the pending size after ready tasks were pruned.
		if (count <= 0 || this.workers == null)
		{
			return;
		}
		int worker_idx = -1;
		if (this.runningTasks != null)
		{
			for (int i = 0; i < this.maxConcurrent; i++)
			{
				if (this.runningTasks[i] == null)
				{
					worker_idx = i;
					break;
				}
			}
		}
		// -1 means every slot holds a task.
		if (worker_idx <= -1)
		{
			return;
		}
		DownloadTask task = null;
		// The first worker prefers priority tasks; the others only take non-priority ones
		if (worker_idx == 0)
		{
			for (int i = 0; i < count; i++)
			{
				if (this.pendingTasks.get(i).isPriority)
				{
					task = this.pendingTasks.remove(i);
					break;
				}
			}
			if (task == null)
			{
				task = this.pendingTasks.remove(0);
			}
		}
		else
		{
			for (int i = 0; i < count; i++)
			{
				if (!this.pendingTasks.get(i).isPriority)
				{
					task = this.pendingTasks.remove(i);
					break;
				}
			}
		}
		// task stays null when a non-zero slot found only priority tasks.
		if (task != null)
		{
			this.activeCount++;
			this.runningTasks[worker_idx] = task;
			this.workers[worker_idx].enqueue(task);
		}
	}

	/**
	 * Matches by identity; a task that is in no slot leaves activeCount unchanged.
	 */
	protected void releaseRunningSlot(DownloadTask task)
	{
		if (this.runningTasks == null)
		{
			return;
		}
		for (int i = 0; i < this.maxConcurrent; i++)
		{
			if (this.runningTasks[i] == task)
			{
				this.runningTasks[i] = null;
				this.activeCount--;
				break;
			}
		}
	}

	/**
	 * A head insert makes the task the first one worker 0 falls back to and the first one other
	 * workers scan.
	 */
	protected void addToQueue(DownloadTask task, boolean highPriority)
	{
		if (highPriority)
		{
			this.pendingTasks.add(0, task);
		}
		else
		{
			this.pendingTasks.add(task);
		}
		dispatchNext();
	}
	/**
	 * Turns worker events into listener posts, frees the task's slot, then tries to start the next
	 * pending task.
	 */
	protected class WorkerCallback extends ResourceDownloader.DownloadListener2
	{
		public WorkerCallback(Looper looper)
		{
			super(looper);
		}
		@Override
		public void onProgress(ResourceDownloader.DownloadTask task, int progress)
		{
			if (DownloadTaskQueue.this.listener != null)
			{
				DownloadTaskQueue.this.listener.postProgress((DownloadTask)task, progress);
			}
		}
		@Override
		public void onSuccess(ResourceDownloader.DownloadTask task)
		{
			// dispatchNext still runs for a null task.
			if (task != null)
			{
				DownloadTask t = (DownloadTask)task;
				DownloadTaskQueue.notifyBuildData(t);
				if (DownloadTaskQueue.this.listener != null)
				{
					DownloadTaskQueue.this.listener.postFinished(t, true);
				}
				DownloadTaskQueue.this.releaseRunningSlot(t);
			}
			DownloadTaskQueue.this.dispatchNext();
		}
		@Override
		public void onFailed(ResourceDownloader.DownloadTask task)
		{
			if (DownloadTaskQueue.this.listener != null)
			{
				DownloadTaskQueue.this.listener.postRemoved((DownloadTask)task);
			}
			DownloadTaskQueue.this.releaseRunningSlot((DownloadTask)task);
			DownloadTaskQueue.this.dispatchNext();
		}
	}

	/**
	 * An empty array returns true, so a task with no urls counts as complete.
	 */
	private static boolean isAllNull(String[] urls)
	{
		for (int i = 0; i < urls.length; i++)
		{
			if (urls[i] != null)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * urls is indexed by localPaths position, so it must be at least as long. Empty files keep
	 * their url and are downloaded again.
	 */
	private static void clearCompletedPaths(String[] localPaths, String[] urls)
	{
		for (int i = 0; i < localPaths.length; i++)
		{
			String path = localPaths[i];
			if (path != null && path.length() > 0)
			{
				File file = new File(path);
				if (file.exists() && file.length() > 0)
				{
					urls[i] = null;
				}
			}
		}
	}

	/**
	 * A Handler on a looper chosen by the caller. The post methods encode events as messages, and
	 * handleMessage decodes them into the abstract callbacks on that looper. The MSG codes are
	 * also reused by the queue's own handler, where MSG_DOWNLOADING's arg1 means priority instead
	 * of progress.
	 */
	public static abstract class DownloadListener2 extends Handler
	{
		public static final int MSG_DOWNLOADING = 1;
		public static final int MSG_COMPLETE = 2;
		public static final int MSG_REMOVE_TASK = 4;
		public DownloadListener2(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_DOWNLOADING:
				{
					DownloadTask task = (DownloadTask)msg.obj;
					onTaskProgress(task, msg.arg1);
					break;
				}
				case MSG_COMPLETE:
				{
					DownloadTask task = (DownloadTask)msg.obj;
					onTaskFinished(task, msg.arg1 == 1);
					break;
				}
				case MSG_REMOVE_TASK:
				{
					DownloadTask task = (DownloadTask)msg.obj;
					onTaskRemoved(task);
					break;
				}
			}
		}
		public void postProgress(DownloadTask task, int progress)
		{
			Message m = this.obtainMessage();
			m.what = MSG_DOWNLOADING;
			m.obj = task;
			m.arg1 = progress;
			this.sendMessage(m);
		}
		public void postFinished(DownloadTask task, boolean success)
		{
			Message m = this.obtainMessage();
			m.what = MSG_COMPLETE;
			m.obj = task;
			// Failure is encoded as 2, and handleMessage treats anything but 1 as false.
			m.arg1 = success ? 1 : 2;
			this.sendMessage(m);
		}
        public void postRemoved(DownloadTask task)
        {
            Message msg = this.obtainMessage();
            msg.what = MSG_REMOVE_TASK;
            msg.obj = task;
            this.sendMessage(msg);
        }
		public abstract void onTaskProgress(DownloadTask task, int progress);
		public abstract void onTaskFinished(DownloadTask task, boolean allSuccess);
        public abstract void onTaskRemoved(DownloadTask task);/*有任务被移除*/
	}
}

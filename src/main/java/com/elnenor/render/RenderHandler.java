/*
 * Handler that turns render requests into message codes and dispatches them to a weakly held
 * RenderThread on the handler's looper. Refresh and step requests are counted, so no more than
 * eleven of either kind wait in the queue before that kind is cleared. A zero-delay task, a size
 * change or a release clears both kinds. Tasks cycle through twenty message codes starting at
 * 4176. After release, commands and task posts are refused, and dispatch stops once the thread
 * reference is gone.
 */
package com.elnenor.render;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler
{
	private WeakReference<RenderThread> threadRef;
	private volatile boolean released;
	private int messageCounter;
	private int pendingStepCount;
	private int pendingRefreshCount;

	public RenderHandler(RenderThread renderThread)
	{
		threadRef = new WeakReference<RenderThread>(renderThread);
		released = false;
		messageCounter = 0;
		pendingRefreshCount = pendingStepCount = 0;
	}

	/**
	 * Type 0 clears both kinds, 1 clears only pending steps and 2 only pending refreshes.
	 * Resetting each counter keeps the count in step with the messages removed.
	 */
	private void resetPending(int type)
	{
		if (type == 0 || type == 1)
		{
			pendingStepCount = 0;
			removeMessages(4104);
		}

		if (type == 0 || type == 2)
		{
			pendingRefreshCount = 0;
			removeMessages(4105);
		}
	}

	private int sendCommand(int command)
	{
		if (!released)
		{
			// Release first wipes every queued message, so the release message ends up alone in
			// the queue, and the released flag blocks any command after it.
			if (command == 4101)
			{
				released = true;
				resetPending(0);
				removeCallbacksAndMessages(null);
			}
			sendEmptyMessage(command);
			return command;
		}
		return -1;
	}

	private RenderThread getThread()
	{
		return threadRef != null ? threadRef.get() : null;
	}

	/**
	 * 立刻执行任务
	 */
	public int postTask(RenderTask renderTask)
	{
		return postTaskDelayed(renderTask, 0);
	}

	/**
	 * @param delay      非0延时执行
	 */
	public int postTaskDelayed(RenderTask renderTask, int delay)
	{
		if (!released && renderTask != null)
		{
			// Wraps after twenty, so the 21st task reuses code 4176 while earlier tasks may still
			// be queued.
			if (messageCounter >= 20)
				messageCounter = 0;
			// 任务消息占用 4176 起的一段消息号
			int usage = 4176 + messageCounter;
			if (delay == 0)
				resetPending(0);
			sendMessageDelayed(obtainMessage(usage, renderTask), delay);
			messageCounter++;
			return usage;
		}
		return -1;
	}

	public void release()
	{
		released = true;
		threadRef = null;
	}

	public void postSize(int width, int height)
	{
		// Only the latest size is kept, because an earlier size message that has not run yet is
		// dropped.
		removeMessages(4099);
		resetPending(0);
		sendMessage(obtainMessage(4099, width, height));
	}

	public boolean processMessage(Message msg)
	{
		final RenderThread renderThread = getThread();
		if (renderThread == null) return false;
		int what = msg.what;
		switch (what)
		{
			case 4098:
				renderThread.initGL();
				break;
			case 4105:
				if (pendingRefreshCount > 0)
					pendingRefreshCount--;
				renderThread.refresh();
				break;
			case 4104:
				if (pendingStepCount > 0)
					pendingStepCount--;
				renderThread.step();
				break;
			case 4100:
				renderThread.recycleGL();
				break;
			case 4097:
				renderThread.startDraw();
				break;
			case 4112:
				renderThread.stopDraw();
				break;
			case 4101:
				renderThread.release(true);
				break;
			case 4099:
				renderThread.setSize(msg.arg1, msg.arg2);
				break;
			case 4103:
				renderThread.setZoom(msg.arg1, msg.arg2);
				break;
			default:
				// 4176 ~ 4196 为任务消息
				if (what >= 4176 && what <= 4196)
				{
					if (msg.obj != null && msg.obj instanceof RenderTask)
					{
						RenderTask task = (RenderTask) msg.obj;
						task.execute(renderThread, renderThread.getRenderManager());
					}
				}
				else return false;
		}
		return true;
	}

	public void requestStart()
	{
		sendCommand(4098);
	}

	public void requestRelease()
	{
		sendCommand(4101);
	}

	public void requestSync()
	{
		sendCommand(4112);
	}

	public void postRefresh()
	{
		if (pendingRefreshCount > 10)
			resetPending(0x2);
		if (sendCommand(4105) > 0)
			pendingRefreshCount++;
	}

	public void postStep()
	{
		if (pendingStepCount > 10)
			resetPending(0x1);
		if (sendCommand(4104) > 0)
			pendingStepCount++;
	}

	@Override
	public void handleMessage(Message msg)
	{
		processMessage(msg);
	}
}

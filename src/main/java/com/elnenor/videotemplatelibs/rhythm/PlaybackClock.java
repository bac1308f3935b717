/*
 * Supplies a playback time in one of three modes, chosen at each now() call. fixedMode returns
 * fixedTime. realTime adds frameStep to a counter. Otherwise it returns wall-clock milliseconds
 * since start minus paused time. awaitRunning blocks callers in wall-clock mode until
 * setRunning(true) notifies the lock.
 */
package com.elnenor.videotemplatelibs.rhythm;

public final class PlaybackClock
{
	private final Object lock = new Object();
	private volatile long baseTime;
	private volatile long startTime;
	private volatile long pausedTime;
	private volatile boolean running;
	private volatile long pauseStart;
	private volatile boolean fixedMode;
	private volatile long fixedTime;
	private volatile boolean realTime;
	private volatile long frameStep;
	private long frameTime;

	public PlaybackClock(boolean realTime, long frameStep)
	{
		this.realTime = realTime;
		this.frameStep = frameStep;
	}

	public void awaitRunning()
	{
		if (realTime || fixedMode)
		{
			return;
		}
		if (!running)
		{
			// running is checked again inside the lock so a setRunning(true) between the two
			// checks is not missed; notify wakes only one waiting thread.
			synchronized (lock)
			{
				if (!running)
				{
					try
					{
						lock.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	public void setBaseTime(long baseTime)
	{
		this.baseTime = baseTime;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
		if (running)
		{
			synchronized (lock)
			{
				lock.notify(); // 唤醒等待线程
			}
		}
	}

	public void reset()
	{
		running = false;
		baseTime = 0;
		startTime = 0;
		pausedTime = 0;
		pauseStart = 0;
	}

	public void setFixedTime(long fixedTime)
	{
		this.fixedTime = fixedTime;
	}

	public void setFixedMode(boolean fixedMode)
	{
		this.fixedMode = fixedMode;
	}

	public void updatePausedTime()
	{
		synchronized (lock)
		{
			pausedTime += now() - baseTime;
		}
	}

	/**
	 * Sets the origin so now() returns about startTime right after: start(5000) and then now()
	 * gives about 5000.
	 */
	public void start(long startTime)
	{
		this.startTime = System.currentTimeMillis() - startTime;
		pauseStart = 0;
		pausedTime = 0;
	}

	public long getBaseTime()
	{
		return baseTime;
	}

	/**
	 * In realTime mode every call advances the clock: with frameStep 33, calls return 33, 66, 99.
	 * updatePausedTime also calls this and uses up a step.
	 */
	public long now()
	{
		if (fixedMode)
		{
			return fixedTime;
		}
		if (realTime)
		{
			return frameTime += frameStep;
		}
		else
		{
			synchronized (lock)
			{
				return System.currentTimeMillis() - startTime - pausedTime;
			}
		}
	}

	/**
	 * Adds the span since markPause, then updatePausedTime also adds now() minus baseTime; the
	 * nested lock works because Java monitors are reentrant.
	 */
	public void resume()
	{
		synchronized (lock)
		{
			pausedTime += (System.currentTimeMillis() - pauseStart);
			updatePausedTime();
		}
	}

	public void markPause()
	{
		pauseStart = System.currentTimeMillis();
	}
}

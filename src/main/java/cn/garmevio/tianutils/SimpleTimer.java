/*
 * Chains one delayed Runnable on the main Looper; each run posts the next until Stop is called or
 * the count is reached.
 */
package cn.garmevio.tianutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread every interval ms, count times (0: until stopped); each tick gets its
 * number, from 1.
 */
public class SimpleTimer
{
	public interface TimerEventListener
	{
		void OnTimer(int tick);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long interval;
	private final int count;
	private final TimerEventListener listener;
	private int ticks;
	private boolean running;

	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			if(!running)
			{
				return;
			}
			ticks++;
			// running drops before the listener is called on the last tick, so IsRunning is
			// already false inside it; with count 3, the third tick posts nothing.
			if(count > 0 && ticks >= count)
			{
				running = false;
			}
			else
			{
				// Posted before the listener runs, so a Stop called from inside the listener
				// removes this pending tick.
				handler.postDelayed(this, interval);
			}
			if(listener != null)
			{
				listener.OnTimer(ticks);
			}
		}
	};

	public SimpleTimer(long interval, int count, TimerEventListener listener)
	{
		this.interval = interval;
		this.count = count;
		this.listener = listener;
	}

	public void Start()
	{
		// Clears any pending tick so that a restart doesn't run two chains.
		Stop();
		ticks = 0;
		running = true;
		handler.postDelayed(tick, interval);
	}

	public void Stop()
	{
		running = false;
		handler.removeCallbacks(tick);
	}

	public boolean IsRunning()
	{
		return running;
	}
}

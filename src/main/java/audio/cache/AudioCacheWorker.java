/*
 * Runs an AudioDecoderSource on a thread that the constructor starts, and passes decoded frames to
 * the caller through a queue. The worker loop opens the source lazily under stateLock, applies
 * pending seeks and flushes, and keeps up to prefetchCount frames queued. A null or end frame is
 * replaced with an empty end frame. nextFrame polls the queue and wakes the worker through
 * waitLock after each attempt, while seekTo, reset and release only set flags, clear the queue and
 * wake the worker. When the loop ends, the worker releases the source and clears running.
 */
package audio.cache;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.entry.FrameImpl;

import java.util.concurrent.ConcurrentLinkedQueue;

import audio.track.api.AudioDecoder;
import audio.track.api.TrackHandle;

/**
 * 集成解码及预取功能
 */
public class AudioCacheWorker implements AudioDecoder, Runnable
{
	/**
	 * stateLock orders source creation, seeking and decoding against the flag changes made by
	 * seekTo, reset and release; waitLock is only the monitor the idle worker sleeps on.
	 */
	private final Object stateLock = new Object();
	private final Object waitLock = new Object();

	private Context context;
	private AudioDecoderSource.AudioConfig config;

	private float volume = 1;

	private boolean resetPending; // 已调用reset则为true, 下一次解码时复位

	private volatile AudioDecoderSource source;

	private volatile boolean stopped;
	private volatile boolean failed;
	private volatile boolean running;

	/**
	 * Read only while seekPending is set, and zeroed once the seek has been applied.
	 */
	private volatile int seekTarget;
	private volatile boolean seekPending;
	private volatile boolean flushPending;

	private int prefetchCount;
	private volatile ConcurrentLinkedQueue<FrameImpl> queue;

	public AudioCacheWorker (Context context, AudioDecoderSource.AudioConfig config)
	{
		this.context = context;
		this.config = config;

		running = true;
		prefetchCount = 1;
		queue = new ConcurrentLinkedQueue<FrameImpl>();
		// running is set before the thread starts, so a nextFrame call that arrives before the
		// loop begins waits instead of returning null.
		new Thread(this).start();
	}

	private void notifyWaiters ()
	{
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
	}

	@Override
	public FrameImpl nextFrame ()
	{
		// Clearing resetPending lets the next reset flush again; repeated reset calls with no read
		// in between collapse into one flush.
		resetPending = false;
		while (true)
		{
			if (stopped || !running || failed) {
				return null;
			}

			try {
				FrameImpl frame = null;
				// While a flush is pending, queued frames are stale, so the caller keeps polling
				// until the worker has reset the source and queued a fresh frame.
				if (!queue.isEmpty() && !flushPending) {
					frame = queue.poll();
				}

				// Every poll wakes the worker, whether or not it found a frame, so the slot just
				// emptied is refilled; the 2 ms sleep keeps the wait from spinning hard.
				notifyWaiters();
				if (frame != null) {
					return frame;
				} else {
					Thread.sleep(2);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The stored volume is applied when the worker later creates the source.
	 */
	public void setVolume (float volume)
	{
		this.volume = volume;
		if (source != null) {
			source.setVolume(volume);
		}
	}

	@Override
	public boolean supportsParams (TrackHandle params)
	{
		synchronized (stateLock) {
			return source != null && source.supportsParams(params);
		}
	}

	@Override
	public boolean matchesParams (TrackHandle params)
	{
		synchronized (stateLock) {
			return source != null && source.matchesParams(params);
		}
	}

	@Override
	public int getStartTime ()
	{
		// Until the worker has opened the source, the configured start is reported instead.
		return source != null ? source.getStartTime() : config.startMs;
	}

	@Override
	public void release ()
	{
		synchronized (stateLock) {
			seekPending = false;
			stopped = true;
		}
		// The worker sees stopped, leaves its loop and releases the source on its own thread.
		notifyWaiters();
	}

	@Override
	public boolean reset ()
	{
		if (!resetPending) {
			resetPending = true;
			synchronized (stateLock) {
				queue.clear();
				seekPending = false;
				flushPending = true;
			}
			notifyWaiters();
		}
		return true;
	}

	@Override
	public void run ()
	{
		while (!stopped)
		{
			running = true;
			// The flush runs outside stateLock and rewinds the source to its start through its
			// reset.
			if (flushPending) {
				queue.clear();
				if (source != null) {
					source.reset();
				}
				flushPending = false;
			}

			// With prefetchCount 1 the worker keeps at most one decoded frame ahead of the
			// consumer. A failed worker only waits for release.
			if (!failed && queue.size() < prefetchCount) {
				// prefetch
				try {
					synchronized (stateLock) {
						if (source == null) {
							source = new AudioDecoderSource(context);
							source.open(config);
							source.setVolume(volume);

							// A seek requested before the source existed is discarded here, so
							// decoding begins where open positioned the source.
							seekPending = false;
						}

						if (seekPending) {
							queue.clear();
							source.seekTo(seekTarget);

							seekPending = false;
							seekTarget = 0;
						}

						FrameImpl frame = source.nextFrame();
						// If reset or release ran after the flush check but before stateLock was
						// taken, this frame is stale, so it is dropped and the next pass acts on
						// the flag.
						if (flushPending || seekPending || stopped) {
							queue.clear();
						} else {
							if (frame == null || frame.isEnd()) {
								frame = new FrameImpl();
								frame.setEnd(true);
							}
							queue.offer(frame);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one from open, makes nextFrame return null from
					// then on and leaves the loop only waiting for release.
					failed = true;
				}
			} else if (!failed && seekPending) {
				synchronized (stateLock) {
					queue.clear();
					source.seekTo(seekTarget);

					seekPending = false;
					seekTarget = 0;
				}
			} else {
				// wait
				synchronized (waitLock) {
					// Testing stopped while holding waitLock pairs with release's notify on the
					// same lock, so a release that lands just before the wait is not missed.
					if (!stopped) {
						try {
							waitLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (source != null) {
			source.release();
			source = null;
		}

		if (queue != null) {
			queue.clear();
		}

		// From here on, nextFrame returns null.
		running = false;
	}

	@Override
	public boolean seekTo (int timestamp)
	{
		// A seek re-arms reset, so a reset that follows it flushes again.
		resetPending = false;
		synchronized (stateLock) {
			queue.clear();
			seekPending = true;
			seekTarget = timestamp;
		}
		notifyWaiters();
		return true;
	}
}

/*
 * Runs a ResampledFrameSource on a thread started by the constructor, keeping up to prefetchCount
 * frames in a queue for nextFrame to take. On each pass the worker loop performs a pending flush,
 * creates and opens the decoder on first use, applies a pending seek and queues one frame. A
 * missing or end frame becomes an AudioFrame marked as the end. Callers change state only through
 * flags set under stateLock and a wake-up on waitLock; after release the loop exits, frees the
 * decoder and clears running.
 */
package rhythm.frames;

import android.content.Context;

import com.elnenor.videotemplatelibs.player.port.Frame;

import app.media.source.AudioFrame;

import audio.track.api.AudioDecoder;
import audio.track.api.TrackHandle;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ThreadedFrameSource implements AudioDecoder, Runnable
{
	private final Object stateLock = new Object();
	private final Object waitLock = new Object();

	private Context context;
	private VideoDecoder.SourceParams config;

	private boolean resetPending; // 已调用reset则为true, 下一次解码时复位

	private volatile ResampledFrameSource decoder;

	private volatile boolean stopped;
	private volatile boolean failed;
	private volatile boolean running;

	private volatile int seekTarget;
	private volatile boolean seekPending;
	private volatile boolean flushPending;

	/**
	 * Always true here; it is passed to the decoder's open.
	 */
	private volatile boolean autoStart;
	private int frameRate;

	private int prefetchCount;
	private volatile ConcurrentLinkedQueue<Frame> queue;

	public ThreadedFrameSource (Context context, VideoDecoder.SourceParams config, int frameRate)
	{
		this.context = context;
		this.config = config;

		running = true;
		prefetchCount = 1;
		this.frameRate = frameRate;
		// running is set before the thread starts, so early nextFrame calls poll instead of
		// returning null.
		autoStart = true;
		queue = new ConcurrentLinkedQueue<Frame>();
		new Thread(this).start();
	}

	private void notifyWaiters ()
	{
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
	}

	@Override
	public Frame nextFrame ()
	{
		// Reading re-arms reset, so a reset after a read flushes again.
		resetPending = false;
		while (true)
		{
			if (stopped || !running || failed) {
				return null;
			}

			try {
				Frame frame = null;
				if (!queue.isEmpty() && !flushPending) {
					frame = queue.poll();
				}

				// Each poll wakes the worker to refill the slot, and the 2 ms sleep bounds
				// spinning while a frame is decoded.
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

	@Override
	public boolean supportsParams (TrackHandle params)
	{
		synchronized (stateLock) {
			// params must be a SourceParams or the cast throws.
			VideoDecoder.SourceParams config = (VideoDecoder.SourceParams) params;
			return decoder != null && decoder.supportsParams(config);
		}
	}

	@Override
	public boolean matchesParams (TrackHandle params)
	{
		synchronized (stateLock) {
			VideoDecoder.SourceParams config = (VideoDecoder.SourceParams) params;
			return decoder != null && decoder.matchesParams(config);
		}
	}

	@Override
	public int getStartTime ()
	{
		// Falls back to the configured start until the decoder exists.
		return decoder != null ? decoder.getStartTime() : config.startTime;
	}

	@Override
	public void release ()
	{
		synchronized (stateLock) {
			seekPending = false;
			stopped = true;
		}
		notifyWaiters();
	}

	@Override
	public boolean reset ()
	{
		// Repeated reset calls with no read or seek in between produce only one flush.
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
			if (flushPending) {
				queue.clear();
				if (decoder != null) {
					// Resetting the resampler clears its clocks before the underlying decoder
					// rewinds.
					decoder.reset();
				}
				flushPending = false;
			}

			// A failed worker only waits for release.
			if (!failed && queue.size() < prefetchCount) {
				// prefetch
				try {
					synchronized (stateLock) {
						if (decoder == null) {
							decoder = new ResampledFrameSource(context, frameRate);
							// A seek requested before the decoder existed is still pending and is
							// applied right after open.
							decoder.open(config, autoStart);
						}

						if (seekPending) {
							queue.clear();
							decoder.seekTo(seekTarget);

							seekPending = false;
							seekTarget = 0;
						}

						Frame frame = decoder.nextFrame();
						// A reset or release that slipped in before stateLock was taken makes this
						// frame stale, so it is dropped.
						if (flushPending || seekPending || stopped) {
							queue.clear();
						} else {
							if (frame == null || frame.isEnd()) {
								frame = new AudioFrame();
								frame.setEnd(true);
							}
							queue.offer(frame);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After any exception nextFrame returns null, and the loop only waits for
					// release.
					failed = true;
				}
			} else if (!failed && seekPending) {
				synchronized (stateLock) {
					queue.clear();
					decoder.seekTo(seekTarget);

					seekPending = false;
					seekTarget = 0;
				}
			} else {
				// wait
				synchronized (waitLock) {
					// Testing stopped under waitLock means a release that notifies before this
					// wait is not missed.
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

		if (decoder != null) {
			decoder.release();
			decoder = null;
		}

		if (queue != null) {
			queue.clear();
		}

		running = false;
	}

	@Override
	public boolean seekTo (int timestamp)
	{
		// A seek re-arms reset so a following reset flushes again.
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

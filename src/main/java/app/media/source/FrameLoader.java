/*
 * Runs a VideoFrameDecoder on a worker thread that the constructor starts, and hands decoded
 * frames to the caller through a queue of bounded size. In run(), the worker creates and prepares
 * the decoder on first use while holding queueLock. It decodes one frame per pass while the queue
 * is below queueCapacity, and otherwise blocks on waitLock. nextFrame(), seekTo(), reset() and
 * release() only set volatile flags or clear the queue and then wake the worker, which applies
 * those requests itself. When the worker exits, it releases the decoder and nulls the queue.
 */
package app.media.source;

import android.content.Context;

import app.media.source.VideoFrameDecoder.DecoderConfig;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 异步加载器，以多线程方式解码图像帧
 */
public class FrameLoader implements FrameSource, Runnable {
	private Context context;

    // 解码配置信息
	private DecoderConfig config;

    // 最大缓存的解码帧数
    private int queueCapacity;

    // 视频解码 序列缓存
    private volatile ConcurrentLinkedQueue<AudioFrame> frameQueue;

    // 视频解码 同步对象
    private final Object queueLock = new Object();

    // 视频解码 等待对象
    private final Object waitLock = new Object();

    // 释放解码资源
    private volatile boolean released;

    // 解码线程是否已就绪
    private volatile boolean ready;

    // 解码线程开始工作
    private volatile boolean running;

    // 跳转目标时间
    private volatile int seekTarget;
    /**
     * seekTo() sets this together with seekTarget. The worker clears both after seeking, or hands
     * the target to prepare() if the decoder does not exist yet.
     */
    private volatile boolean seekPending;

    // 是否重置状态
    private volatile boolean resetRequested;

    // 解码错误状态
    private volatile boolean errored;

    // 是否优先使用硬件解码器
    private volatile boolean preferHardware;

    private volatile VideoFrameDecoder decoder;
	
	public FrameLoader(Context context, DecoderConfig config) {
		this(context, config, true, 1);
	}
	
	public FrameLoader(Context context, DecoderConfig config, boolean preferHardware) {
		this(context, config, preferHardware, 1);
	}
    
	/**
	 * running is set before the thread starts, so an early nextFrame() waits instead of returning
	 * null at once.
	 */
	public FrameLoader(Context context, DecoderConfig config, boolean preferHardware, int queueCapacity) {
		this.context = context;
		this.config = config;
		this.running = true;
		this.queueCapacity = queueCapacity;
		this.preferHardware = preferHardware;
		this.frameQueue = new ConcurrentLinkedQueue<AudioFrame>();

        // 开子线程解码
        new Thread(this).start();
	}
    
	private void notifyWaiters() {
		synchronized (waitLock) { waitLock.notifyAll(); }
	}
	
	@Override
	public AudioFrame nextFrame() {
		AudioFrame f = null;
		// Polls every 2 ms and wakes the worker on each pass so it can refill the queue. Returns
		// null only after release, an error, or the end of the worker loop.
		while (!released && running && !errored) {
			try {
				ConcurrentLinkedQueue<AudioFrame> q = frameQueue;
				// While a reset is pending, no frame is taken until the worker has handled the
				// reset.
				if (q != null && !q.isEmpty() && !resetRequested) {
					f = q.poll();
				}
				
				notifyWaiters();
				if (f != null) {
					break;
				} else {
					Thread.sleep(2);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return f;
	}
	
	public boolean isReady() {
		return ready;
	}

    @Override
    public int getStartTime() {
        // Falls back to the configured start time until the worker has created the decoder.
        return decoder != null ? decoder.getStartTime() : config.startTime;
    }

    @Override
    public void release() {
        synchronized (queueLock) {
            released = true;
        }

        notifyWaiters();
    }

    @Override
    public boolean reset() {
        // Clearing and flagging under queueLock stops the worker from queueing a frame from the
        // old position after the queue was emptied.
        synchronized (queueLock) {
            ConcurrentLinkedQueue<AudioFrame> q = frameQueue;
            if (q != null) {
                q.clear();
            }
            resetRequested = true;
        }

        notifyWaiters();
        return true;
    }

    @Override
    public void run() {
        while (!released) {
            running = true;
            if (resetRequested) {
                frameQueue.clear();
                if (decoder != null) {
                    decoder.reset();
                }

                resetRequested = false;
            }

            AudioFrame item;
            if (frameQueue.size() < queueCapacity) {
                try {
                    synchronized (queueLock) {
                        if (decoder == null) {
                            decoder = new VideoFrameDecoder(context);
                            // A seek requested before the decoder existed becomes prepare()'s
                            // start position. Otherwise 0 is passed, which prepare() replaces with
                            // the configured start time.
                            seekTarget = seekPending ? seekTarget : 0;
                            decoder.prepare(this.config, preferHardware, seekTarget);

                            seekTarget = 0;
                            seekPending = false;
                        }

                        if (seekPending) {
                            frameQueue.clear();
                            decoder.seekTo(seekTarget);
                            seekPending = false;
                            seekTarget = 0;
                        }

                        item = decoder.nextFrame(); // 读取帧数据
                        // A frame decoded while a reset, seek or release was pending belongs to
                        // the old position, so it is dropped.
                        if (resetRequested || seekPending || released) {
                            frameQueue.clear();
                        } else {
                            // A null decoder result becomes an empty frame marked as the end, so
                            // the consumer receives an end marker instead of polling with nothing
                            // arriving.
                            if (item == null) {
                                item = new AudioFrame();
                                item.setEnd(true);
                            }

                            frameQueue.offer(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a failure, nextFrame() stops waiting, but the worker keeps looping
                    // until release.
                    errored = true;
                }
            } else {
                if (seekPending) {
                    synchronized (queueLock) {
                        frameQueue.clear();
                        decoder.seekTo(seekTarget);
                        seekPending = false;
                        seekTarget = 0;
                    }
                } else {
                    // Sleeps until a notifyWaiters() call. The released check avoids waiting after
                    // release() has already notified.
                    synchronized (waitLock) {
                        if (!released) {
                            try {
                                waitLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            ready = true;
        }

        if (decoder != null) {
            decoder.release();
            decoder = null;
            ready = false;
        }

        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }

        // Once this is cleared, a nextFrame() that is still polling returns null.
        running = false;
	}

    @Override
    public boolean seekTo(int pos) {
        synchronized (queueLock) {
            ConcurrentLinkedQueue<AudioFrame> q = frameQueue;
            if (q != null) {
                q.clear();
            }
            seekPending = true;
            seekTarget = pos;
        }

        notifyWaiters();
        return true;
    }
}

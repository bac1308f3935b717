/*
 * Holds a value that is computed on a background executor and recomputed after it is marked stale,
 * handing each result to onResult. Two atomic flags drive it: invalidated says the value is stale
 * (it starts true, so the first activation computes), and computing lets only one compute pass run
 * at a time. setActive(true) queues a compute pass. invalidate() hops to the main executor, marks
 * the value stale and queues another pass only while active. Subclasses supply compute and
 * onResult, and onResult runs on the worker thread.
 */
package cn.garmevio.video.videoMusic.local;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在后台线程计算数据，失效后重新计算的数据持有类
 */
abstract class ComputableLiveData<T> {
    private final Executor executor;
    private AtomicBoolean invalidated = new AtomicBoolean(true);
    private AtomicBoolean computing = new AtomicBoolean(false);
    private volatile boolean active;

    public ComputableLiveData() {
        this(ThreadPoolHelper.getIoExecutor());
    }

    public ComputableLiveData(@NonNull Executor executor) {
        this.executor = executor;
    }

    /**
     * The outer loop repeats when a value was produced but the data went stale again in the
     * meantime. A pass that loses the compareAndSet on computing does nothing, because the running
     * pass's outer loop notices the stale flag itself.
     */
    private final Runnable computeRunnable = new Runnable() {
        @WorkerThread
        @Override
        public void run() {
            boolean local;
            do {
                local = false;
                if (computing.compareAndSet(false, true)) {
                    T value = null;
                    try {
                        // Each iteration clears the stale flag before computing, so an invalidate
                        // arriving during compute() sets it again and forces one more round.
                        while (active && invalidated.compareAndSet(true, false)) {
                            local = true;
                            if (active) {
                                value = compute();
                            } else {
                                // Deactivated between the check and this point: the stale flag is
                                // restored so the next activation recomputes.
                                invalidated.set(true);
                            }
                        }
                        // Only the last value from the loop is delivered. Nothing is delivered if
                        // the holder went inactive, even when a value was computed.
                        if (local && active) {
                            onResult(value);
                        }
                    } finally {
                        computing.set(false);
                    }
                }
            } while (local && invalidated.get());
        }
    };
    private final Runnable refreshRunnable = new Runnable() {
        @MainThread
        @Override
        public void run() {
            // Only a false-to-true change queues work, so repeated invalidations before the next
            // pass collapse into one.
            if (invalidated.compareAndSet(false, true)) {
                if (active) {
                    executor.execute(computeRunnable);
                }
            }
        }
    };

    @WorkerThread
    protected abstract T compute();

    @WorkerThread
    protected abstract void onResult(@Nullable T result);

    /**
     * Sets the active state. When it gets active, it triggers data computation.
     *
     * @param active True if it should execute its compute function, false otherwise.
     */
    void setActive(boolean active) {
        // Repeated calls with the same state are ignored. Becoming inactive only clears the flag;
        // a pass already running finishes its current compute.
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            executor.execute(computeRunnable);
        }
    }

    /**
     * @return True if it is active and its value is up to date.
     */
    /* package */
    boolean isUpToDate() {
        // Computing is still true while onResult runs on the worker thread, so a check made from
        // inside onResult itself reports false.
        return active && !invalidated.get() && !computing.get();
    }

    /**
     * Invalidates the data.
     * <p>
     * When active, this will trigger a call to {@link #compute()}.
     */
    /* package */
    void invalidate() {
        ThreadPoolHelper.getMainExecutor().execute(refreshRunnable);
    }

    /**
     * Clears the active flag without going through setActive.
     */
    protected void deactivate() {
        active = false;
    }
}

/*
 * Runs compute() on a background executor whenever the value is marked dirty and observing is on,
 * then hands the last result to publish(). The dirty flag marks the value as stale, and the
 * running flag lets only one compute loop run at a time. setObserving(true) starts a pass,
 * requestRefresh() posts a main-thread dispatch that marks the value dirty again, and deactivate()
 * stops further passes.
 */
package cn.garmevio.paging;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class ConditionalLoader<T> {
    private volatile boolean observing;
    @NonNull
    private final AtomicBoolean dirty;
    @NonNull
    private final Executor executor;
    @NonNull
    private final AtomicBoolean running;

    private final Runnable computeRunnable = new Runnable() {
        @Override
        @WorkerThread
        public void run() {
            boolean computed;
            // The outer loop retries when dirty was set again after running was released, so a
            // pass turned away by the compareAndSet on running is not lost.
            do {
                computed = false;
                if (running.compareAndSet(false, true)) {
                    T value = null;
                    try {
                        // dirty is cleared before each compute, so a refresh that arrives
                        // mid-compute sets it again and the loop runs once more; only the last
                        // value is published.
                        while (observing && dirty.compareAndSet(true, false)) {
                            value = compute();
                            computed = true;
                        }
                        if (computed && observing) {
                            publish(value);
                        } else if (computed) {
                            // Observing stopped during the compute, so the result is dropped and
                            // dirty is restored for the next setObserving(true).
                            dirty.set(true);
                        }
                    } finally {
                        running.set(false);
                    }
                }
            } while (computed && dirty.get());
        }
    };

    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        @MainThread
        public void run() {
            // Only a clean-to-dirty change schedules work; if dirty is already set, a pass is
            // already due.
            if (dirty.compareAndSet(false, true)) {
                if (observing) {
                    executor.execute(computeRunnable);
                }
            }
        }
    };

    public ConditionalLoader() {
        this(AppExecutors.getBackgroundExecutor());
    }

    public ConditionalLoader(@NonNull Executor executor) {
        dirty = new AtomicBoolean(true);
        running = new AtomicBoolean(false);
        this.executor = executor;
    }

    /**
     * 计算数据
     */
    @WorkerThread
    protected abstract T compute();

    /**
     * 发布数据
     */
    @WorkerThread
    protected abstract void publish(@Nullable T value);

    /**
     * 设置观察模式
     */
    void setObserving(boolean observing) {
        if (this.observing != observing) {
            this.observing = observing;
            if (observing) {
                executor.execute(computeRunnable);
            }
        }
    }

    //是否在观察模式下，且成功计算过
    boolean isPending() {
        // True once a pass has cleared dirty, which happens before compute() returns.
        return observing && !dirty.get();
    }

    void requestRefresh() {
        AppExecutors.getMainThreadExecutor().execute(dispatchRunnable);
    }

    protected void deactivate() {
        observing = false;
    }
}

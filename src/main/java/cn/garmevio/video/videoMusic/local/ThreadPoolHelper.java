/*
 * Provides two shared Executors, one that posts tasks to the Android main thread and one that runs
 * them on a fixed pool of two threads. Both look up a lazily created singleton on every call, and
 * that singleton owns the Handler and the pools. Because shutdownPools clears the singleton, the
 * next task sent to either executor creates a new helper with new pools.
 */
package cn.garmevio.video.videoMusic.local;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description：处理线程池
 */

class ThreadPoolHelper {
    @NonNull
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            ThreadPoolHelper.getInstance().postToMainThread(command);
        }
    };
    @NonNull
    private static final Executor ioExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            ThreadPoolHelper.getInstance().runOnPool(command);
        }
    };
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile ThreadPoolHelper sInstance;
    @Nullable
    private volatile Handler mHandler;
    @NonNull
    private final Object mHandlerLock = new Object();
    private ExecutorService mFixedPool;
    private ExecutorService mCachedPool;

    private ThreadPoolHelper() {//创建线程池
        mFixedPool = Executors.newFixedThreadPool(2);//两个核心线程,最多线程数是2
        mCachedPool = Executors.newCachedThreadPool();//在线程空闲时间60s后会被回收
    }

    /**
     * Shares the object lock with shutdownPools, so the null check and execute cannot interleave
     * with shutdown. If this instance's pool was already cleared, the task is not run.
     */
    private synchronized void runOnPool(Runnable runnable) {
        if (mFixedPool != null) {
            mFixedPool.execute(runnable);
        }
    }

    private void postToMainThread(Runnable command) {
        // The volatile read lets later calls skip the lock. The second check inside the lock keeps
        // two threads from each creating a Handler.
        if (mHandler == null) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mHandler.post(command);
    }

    @NonNull
    public static Executor getIoExecutor() {
        return ioExecutor;
    }

    @NonNull
    static ThreadPoolHelper getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolHelper();
                }
            }
        }
        return sInstance;
    }

    @NonNull
    public static Executor getMainExecutor() {
        return mainThreadExecutor;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * shutdown lets tasks already submitted finish but refuses new ones. Clearing sInstance makes
     * the next getInstance call build fresh pools.
     */
    public synchronized void shutdownPools() {
        if (mFixedPool != null) {
            mFixedPool.shutdown();
            mFixedPool = null;
        }
        if (mCachedPool != null) {
            mCachedPool.shutdown();
            mCachedPool = null;
        }
        sInstance = null;
    }
}

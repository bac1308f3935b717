/*
 * Holds, for the whole process, a two-thread pool behind getBackgroundExecutor, a cached pool for
 * one-off tasks, and a main-thread executor that posts to a Handler created on first use. The
 * instance is built on first use with double-checked locking. The static executors look it up on
 * every call, so after shutdownPools clears it they run on a fresh instance.
 */
package cn.garmevio.paging;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AppExecutors {
	@NonNull
	private final Object lock = new Object();

	@Nullable
	private volatile Handler mainHandler;
	private ExecutorService fixedPool = Executors.newFixedThreadPool(2);
	private ExecutorService cachedPool = Executors.newCachedThreadPool();

	private static volatile AppExecutors instance;

	/**
	 * Drops the command if this instance's cached pool has already been shut down.
	 */
	public static void executeOnCachedPool(@NonNull Runnable command) {
		ExecutorService pool = getInstance().cachedPool;
		if(pool != null) {
			pool.execute(command);
		}
	}

	@NonNull
	private static final Executor mainThreadExecutor = new Executor() {
		@Override
		public void execute(@NonNull Runnable command) {
			getInstance().postToMainThread(command);
		}
	};

	@NonNull
	private static final Executor backgroundExecutor = new Executor() {
		@Override
		public void execute(@NonNull Runnable command) {
			getInstance().executeOnFixedPool(command);
		}
	};

	private AppExecutors() {
	}

	private void executeOnFixedPool(Runnable command) {
		ExecutorService pool = fixedPool;
		if(pool != null) {
			pool.execute(command);
		}
	}

	@NonNull
	public static Executor getBackgroundExecutor() {
		return backgroundExecutor;
	}

	private void postToMainThread(Runnable command) {
		// The Handler is created once under the lock; the volatile field lets other threads see it
		// fully built.
		if(mainHandler == null) {
			synchronized(lock) {
				if(mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		mainHandler.post(command);
	}

	@NonNull
	static AppExecutors getInstance() {
		if(instance == null) {
			synchronized(AppExecutors.class) {
				if(instance == null) {
					instance = new AppExecutors();
				}
			}
		}
		return instance;
	}

	@NonNull
	public static Executor getMainThreadExecutor() {
		return mainThreadExecutor;
	}

	public boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * Shuts down both pools, which still run tasks already submitted, and clears the singleton so
	 * that the next getInstance builds new pools.
	 */
	public void shutdownPools() {
		ExecutorService pool = fixedPool;
		if(pool != null) {
			pool.shutdown();
			fixedPool = null;
		}
		pool = cachedPool;
		if(pool != null) {
			pool.shutdown();
			cachedPool = null;
		}
		instance = null;
	}
}

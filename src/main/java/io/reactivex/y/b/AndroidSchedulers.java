package io.reactivex.y.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * Schedulers that run on an Android main thread.
 */
public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = io.reactivex.y.a.RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainHolder.DEFAULT;
        }
    });

    /** A {@link Scheduler} which executes actions on the Android main thread. */
    public static Scheduler mainThread() {
        return io.reactivex.y.a.RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    private static final class MainHolder {
        static final Scheduler DEFAULT = new io.reactivex.y.b.HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}

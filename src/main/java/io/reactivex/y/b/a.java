package io.reactivex.y.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * Schedulers that run on an Android main thread.
 */
public final class a {
    private static final Scheduler a_4 = io.reactivex.y.a.RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return b.a;
        }
    });

    /** A {@link Scheduler} which executes actions on the Android main thread. */
    public static Scheduler a() {
        return io.reactivex.y.a.RxAndroidPlugins.onMainThreadScheduler(a_4);
    }

    private static final class b {
        static final Scheduler a = new io.reactivex.y.b.b(new Handler(Looper.getMainLooper()), false);
    }
}

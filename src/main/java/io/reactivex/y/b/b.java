package io.reactivex.y.b;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

final class b extends Scheduler {
    private final Handler b;
    private final boolean c;

    b(Handler handler, boolean async) {
        b = handler;
        c = async;
    }

    @SuppressLint("NewApi")
    @Override public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = RxJavaPlugins.onSchedule(run);

        b_2 scheduled = new b_2(b, run);
        Message message = Message.obtain(b, scheduled);
        if (c) {
            message.setAsynchronous(true);
        }
        b.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    @Override public Scheduler.Worker createWorker() {
        return new a(b, c);
    }

    private static final class a extends Scheduler.Worker {
        private final Handler    a_4;
        private final boolean    b;
        private volatile boolean c;

        a(Handler handler, boolean async) {
            this.a_4 = handler;
            this.b = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (c) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            b_2 scheduled = new b_2(a_4, run);
            Message message = Message.obtain(a_4, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            if (b) {
                message.setAsynchronous(true);
            }
            a_4.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (c) {
                a_4.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            c = true;
            a_4.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean isDisposed() {
            return c;
        }
    }

    private static final class b_2 implements Runnable, Disposable {
        private final Handler  a_4;
        private final Runnable b;
        private volatile boolean c; // Tracked solely for isDisposed().

        b_2(Handler handler, Runnable runnable) {
            this.a_4 = handler;
            this.b = runnable;
        }

        @Override public void dispose() {
            a_4.removeCallbacks(this);
            c = true;
        }

        @Override public boolean isDisposed() {
            return c;
        }

        @Override
        public void run() {
            try {
                b.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}

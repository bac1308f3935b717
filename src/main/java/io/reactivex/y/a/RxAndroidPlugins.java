package io.reactivex.y.a;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Hooks for the scheduler initialization and decoration behavior.
 */
public final class RxAndroidPlugins {
    
    /** Initialization hook. */
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;
    /** Decoration hook. */
    private static volatile Function<Scheduler, Scheduler> onMainThreadHandler;
    
    /**
     * Applies the initialization hook and checks its result.
     * @param handler the initialization hook
     * @param def the Callable returning the default scheduler
     * @return the computed scheduler
     */
    static Scheduler applyRequireNonNull(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> def) {
        Scheduler v = apply(handler, def);
        if (v == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return v;
    }
    
    /**
     * Decorate the given default scheduler instance.
     * @param defaultScheduler the original default instance
     * @return the decorated scheduler
     */
    public static Scheduler onMainThreadScheduler(Scheduler defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = onMainThreadHandler;
        if (f == null) {
            return defaultScheduler;
        }
        return apply(f, defaultScheduler);
    }

    /** Runs the initializer Callable. */
    static Scheduler callRequireNonNull(Callable<Scheduler> initializer) {
        Scheduler v;
        try {
            v = initializer.call();
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
        if (v == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return v;
    }
    
    /**
     * Applies a hook to the given argument.
     * @param <T> the request type
     * @param <R> the result type
     * @param handler the handler instance
     * @param arg the argument
     * @return the result value
     */
    static <T, R> R apply(Function<T, R> handler, T arg) {
        try {
            return handler.apply(arg);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Intercepts the initial scheduler acquisition.
     * @param initializer a Callable that returns a Scheduler
     * @return the scheduler from the Callable or from the hook
     */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> initializer) {
        if (initializer == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = onInitMainThreadHandler;
        if (f == null) {
            return callRequireNonNull(initializer);
        }
        return applyRequireNonNull(f, initializer);
    }
}

package com.bridarel.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for short background jobs.
 */
public class ThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}

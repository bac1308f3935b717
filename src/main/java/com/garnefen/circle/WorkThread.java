/*
 * Runs queued Runnables on one lazily started background thread, either once or repeatedly at a
 * millisecond interval. Callers queue work through addWork or postWork, which wrap it in a
 * WorkInfo and start the worker thread if none is running. Each tick, the worker picks due work
 * under the queue lock, runs it outside the lock, sleeps about 1 ms, then drops finished run-once
 * entries and adds the elapsed time to cyclic counters. The thread exits when it finds the queue
 * empty, and the next push starts a new one.
 */
package com.garnefen.circle;

import java.util.ArrayList;

public class WorkThread {

    /**
     * True while a worker thread is alive. It is read and written only under the sWorkQueue lock,
     * so pushWork and an exiting worker always agree on whether a new thread must start.
     */
    private static boolean sWorking = false;

    private static ArrayList<WorkInfo> sWorkQueue = new ArrayList<>();

    public static final int TYPE_RUNONCE = 1;
    public static final int TYPE_CYCLE = 2;
    private static Runnable sWorkRunnable = new Runnable() {
        @Override
        public void run() {
            // Reused every tick to hold the due work, so runnables execute without holding the
            // queue lock and can themselves call addWork, postWork or removeWork.
            ArrayList<WorkInfo> currentTickWork = new ArrayList<>();
            while (true) {
                currentTickWork.clear();
                long startTime = System.currentTimeMillis();
                synchronized (sWorkQueue) {
                    int qSize = sWorkQueue.size();
                    // The flag is cleared under the same lock that pushWork takes, so a push
                    // racing with this exit always starts a fresh thread.
                    if (qSize == 0) {
                        sWorking = false;
                        return;
                    }
                    for (int i = 0; i < qSize; i ++) {
                        WorkInfo work = sWorkQueue.get(i);
                        switch (work.type) {
                            case TYPE_CYCLE:
                                // Example: interval 50, with ticks of near-zero work each adding
                                // about 1 ms, fires after roughly 50 ticks and then counts again
                                // from 0.
                                if (work.timeCount >= work.interval) {
                                    work.timeCount = 0;
                                    currentTickWork.add(work);
                                }
                                break;
                            case TYPE_RUNONCE:
                                currentTickWork.add(work);
                                break;
                            default:
                                break;
                        }
                    }
                }
                for (int i = 0; i < currentTickWork.size(); i ++) {
                    WorkInfo work = currentTickWork.get(i);
                    if (work.runnable != null) {
                        work.runnable.run();
                    }
                }
                // Includes the time the runnables took, so slow cyclic work delays the next run of
                // every cyclic entry.
                long timePassed = System.currentTimeMillis() - startTime;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
                // The 1 ms sleep is counted as a fixed 1 rather than measured.
                timePassed += 1;
                synchronized (sWorkQueue) {
                    for (int i = 0; i < sWorkQueue.size(); i ++) {
                        WorkInfo work = sWorkQueue.get(i);
                        switch (work.type) {
                            case TYPE_RUNONCE:
                                // The comparison is by reference, because WorkInfo keeps Object
                                // equality. Only run-once entries executed this tick are removed,
                                // so ones posted meanwhile run next tick. The i-- keeps the loop
                                // from skipping the entry shifted into the removed slot.
                                if (currentTickWork.contains(work)) {
                                    sWorkQueue.remove(work);
                                    i --;
                                }
                                break;
                            case TYPE_CYCLE:
                                work.timeCount += timePassed;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Rejects any work whose Runnable reference is already queued, whatever its type, so posting a
     * runnable already registered as cyclic does nothing.
     */
    private static void pushWork(WorkInfo work) {
        synchronized (sWorkQueue) {
            int qSize = sWorkQueue.size();
            for (int i = 0; i < qSize; i ++) {
                if (sWorkQueue.get(i).runnable == work.runnable) {
                    return;
                }
            }
            sWorkQueue.add(work);
            if (!sWorking) {
                sWorking = true;
                new Thread(sWorkRunnable).start();
            }
        }
    }

    public static void addWork(Runnable work, int interval) {
        WorkInfo info = new WorkInfo();
        info.interval = interval;
        info.runnable = work;
        info.type = TYPE_CYCLE;
        pushWork(info);
    }

    public static void postWork(Runnable work) {
        WorkInfo info = new WorkInfo();
        info.runnable = work;
        info.type = TYPE_RUNONCE;
        pushWork(info);
    }

    /**
     * Removes every entry holding this Runnable reference. Work already picked for the current
     * tick may still run once.
     */
    public static void removeWork(Runnable work) {
        synchronized (sWorkQueue) {
            int qSize = sWorkQueue.size();
            for (int i = 0; i < qSize; i ++) {
                WorkInfo info = sWorkQueue.get(i);
                if (info.runnable == work) {
                    sWorkQueue.remove(i);
                    qSize --;
                    i --;
                }
            }
        }
    }

    /**
     * The worker finds the queue empty at its next tick and exits.
     */
    public static void removeAllWork() {
        synchronized (sWorkQueue) {
            sWorkQueue.clear();
        }
    }

    private static class WorkInfo {
        public Runnable runnable;
        public int interval;
        public int type;
        /**
         * Milliseconds accumulated since the last run; only cyclic entries use it.
         */
        public int timeCount = 0;
    }
}

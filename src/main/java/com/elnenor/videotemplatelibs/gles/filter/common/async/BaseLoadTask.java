/*
 * Base for one-shot background load jobs: submit hands the task to GlThreadPool, run calls the
 * subclass's process and marks the task finished, and the owner then calls deliverResult to pass
 * the result on.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.async;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.util.GlThreadPool;

public abstract class BaseLoadTask implements Runnable {
    private volatile int state; //0:等待执行，1：正在执行，2：执行完成
    private volatile boolean running;

    private Context context;

    public BaseLoadTask(Context context) {
        this.context = context;
    }

    public void onPrepare() {
    }

    public void release() {
        GlThreadPool.cancel(this);
        context = null;
    }

    public abstract void deliverResult();

    public Context getContext() {
        return context;
    }

    public final boolean isFinished() {
        return state == 2;
    }

    public abstract void process();

    public final void submit() {
        // A task runs at most once: after run the state stays 2, so any later submit does nothing.
        if (running || state != 0) {
            return;
        }
        GlThreadPool.execute(this);
        running = true;
    }

    @Override
    public void run() {
        state = 1;
        process();
        state = 2;
        running = false;
    }
}

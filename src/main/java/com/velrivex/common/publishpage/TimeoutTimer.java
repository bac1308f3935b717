/*
 * One-shot 30-second timeout tied to a request id. start() drops any pending timer and schedules a
 * fresh java.util.Timer. When it fires, the listener's onTimeout receives the id and the type on
 * that Timer's background thread, and the Timer is then shut down. stop() and cancel() discard the
 * pending task and its timer.
 */
package com.velrivex.common.publishpage;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer{
    public long requestId;
    public java.util.Timer timer;
    TimeoutListener listener;
    TimerTask task;

    /**
     * 构造超时计时器
     * @param requestId 请求ID
     * @param requestTimeoutListener 超时回调
     */
    public TimeoutTimer(long requestId, TimeoutListener requestTimeoutListener){
        this.requestId = requestId;
        listener = requestTimeoutListener;
    }
    public void cancel(){
        if(task != null) {
            task.cancel();
            task = null;
        }
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    /**
     * 开始计时
     */
    public void start(final int type){
        // Cancelling first keeps at most one pending timeout per instance.
        cancel();
        final Timer ownTimer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeout(requestId, type);
                }
                // The captured ownTimer is shut down, not the field, because a later start() may
                // already have replaced the field.
                ownTimer.cancel();
                this.cancel();
            }
        };
        timer = ownTimer;
        timer.schedule(task,  30 * 1000);//计时30秒
    }

    /**
     * 手动停止计时
     */
    public void stop(){
        cancel();
    }

    public interface TimeoutListener{
        void onTimeout(long requestId, int type);
    }
}

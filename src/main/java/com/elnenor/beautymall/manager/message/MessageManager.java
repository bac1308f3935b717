/*
 * Passes text messages between mall pages through one shared instance. A page calls setListener
 * and attach; post then queues the text on the main thread and delivers it only if, at that
 * moment, a listener is set and the attached activity is not finishing. release detaches both and
 * tells the old listener it was cleared.
 */
package com.elnenor.beautymall.manager.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 商城页面之间的消息：一个页面 attach 后，post 的文字在主线程交给它的 MessageListener；
 * release 时通知 onCleared 并断开
 */
public class MessageManager {

    public interface MessageListener {
        void onCleared();

        void onMessage(String text);
    }

    private static final MessageManager INSTANCE = new MessageManager();

    /**
     * Bound to the main looper, so post can be called from any thread while onMessage always runs
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageListener listener;
    private Activity attached;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    private MessageManager() {
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        this.attached = activity;
    }

    /** 只有页面还在时才转交消息 */
    public void post(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the message runs, not when it is posted, so anything still queued
                // at release is dropped.
                if (attached != null && !attached.isFinishing() && listener != null) {
                    listener.onMessage(text);
                }
            }
        });
    }

    public void release() {
        // Fields are cleared before onCleared runs, so a post made from inside onCleared delivers
        // nothing.
        MessageListener old = listener;
        listener = null;
        attached = null;
        if (old != null) {
            old.onCleared();
        }
    }
}

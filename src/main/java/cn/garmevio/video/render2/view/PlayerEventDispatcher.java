/*
 * Fans out player events to two listener lists. Each dispatch method first calls every listener in
 * directListeners at once on the calling thread, each call wrapped by the empty before and after
 * hooks. It then posts a message to a handler on the main looper, which later calls the same
 * callback on every listener in handlerListeners. The dispatch method names do not match the
 * callbacks they trigger; for example, dispatchSeek ends in onProgress and dispatchRange ends in
 * onError. release drops queued messages and empties both lists.
 */
package cn.garmevio.video.render2.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videosupportlibs.player2.PlayerListener;

import java.util.ArrayList;
import java.util.List;

class PlayerEventDispatcher {

    /**
     * Message codes read by EventHandler.handleMessage, one per listener callback; each value must
     * stay distinct, or two events would run the same branch.
     */
    private static final int MSG_BUFFER = 1;
    private static final int MSG_SEEK = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_SIZE = 4;
    private static final int MSG_SEEK_COMPLETE = 5;
    private static final int MSG_PREPARE = 6;
    /**
     * Bound to the main looper, so handlerListeners are called on the main thread whatever thread
     * the dispatch came from.
     */
    @NonNull
    private final EventHandler handler;

    /**
     * Called synchronously before the message is posted; addListener and removeListener never
     * touch this list, and only release changes it here.
     */
    @NonNull
    private final ArrayList<PlayerListener> directListeners = new ArrayList<>();

    /**
     * Filled by addListener and read only inside handleMessage on the main thread.
     */
    @NonNull
    private final ArrayList<PlayerListener> handlerListeners = new ArrayList<>();

    PlayerEventDispatcher() {
        this.handler = new EventHandler(Looper.getMainLooper());//主线程lopper
    }

    public void release() {
        // Passing null removes every pending message, so events dispatched but not yet handled are
        // never delivered after release.
        handler.removeCallbacksAndMessages(null);//清除所有message和callback
        directListeners.clear();
        handlerListeners.clear();
    }


    /**
     * The position goes in arg1 with arg2 set to 0, so dispatchSeek(1500) later calls
     * onProgress(1500) on each handler listener.
     */
    public void dispatchSeek(int pos) {
        // Iterating over a clone lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (PlayerListener l : (List<PlayerListener>) directListeners.clone()) if (l != null) { beforeDispatch(); l.onProgress(pos); afterDispatch(); }
        Message.obtain(handler, MSG_SEEK, pos, 0).sendToTarget();
    }

    /**
     * Width travels in arg1 and height in arg2, so both fit in one message.
     */
    public void dispatchSize(int w, int h) {
        for (PlayerListener l : (List<PlayerListener>) directListeners.clone()) if (l != null) { beforeDispatch(); l.onVideoSizeChanged(w, h); afterDispatch(); }
        Message.obtain(handler, MSG_SIZE, w, h).sendToTarget();
    }

    public void addListener(@Nullable PlayerListener l) {
        // Null is ignored, and contains uses equals, so adding an equal listener twice keeps one
        // entry.
        if (l != null && !handlerListeners.contains(l)) {
            handlerListeners.add(l);
        }
    }

    /**
     * Start is reported to listeners as onPrepared.
     */
    public void dispatchStart() {
        for (PlayerListener l : (List<PlayerListener>) directListeners.clone()) if (l != null) { beforeDispatch(); l.onPrepared(); afterDispatch(); }
        handler.sendEmptyMessage(MSG_PREPARE);
    }

    /**
     * The value is passed to onBuffering.
     */
    public void dispatchProgress(int progress) {
        for (PlayerListener l : (List<PlayerListener>) directListeners.clone()) if (l != null) { beforeDispatch(); l.onBuffering(progress); afterDispatch(); }
        Message.obtain(handler, MSG_BUFFER, progress, 0).sendToTarget();
    }

    /**
     * start and end become the two arguments of onError.
     */
    public void dispatchRange(int start, int end) {
        for (PlayerListener l : (List<PlayerListener>) directListeners.clone()) if (l != null) { beforeDispatch(); l.onError(start, end); afterDispatch(); }
        Message.obtain(handler, MSG_ERROR, start, end).sendToTarget();
    }

    public void removeListener(@Nullable PlayerListener l) {
        if (l != null) {
            // Only the first equal entry is removed; a message already queued skips a listener
            // removed before it is handled, because handleMessage clones the list when it runs.
            handlerListeners.remove(l);
        }
    }

    /**
     * Stop is reported to listeners as onSeekComplete.
     */
    public void dispatchStop() {
        for (PlayerListener l : (List<PlayerListener>) directListeners.clone()) if (l != null) { beforeDispatch(); l.onSeekComplete(); afterDispatch(); }
        handler.sendEmptyMessage(MSG_SEEK_COMPLETE);
    }

    // Hook run before each direct listener call
    private static void beforeDispatch() {}

    // Hook run after each direct listener call
    private static void afterDispatch() {}

    /**
     * Non-static inner class so it can read the outer handlerListeners.
     */
    private final class EventHandler extends Handler {
        private EventHandler(Looper looper) {
            super(looper);
        }
        @Override public void handleMessage(Message m) {
            // The list is copied when the message is handled, not when it is posted, so listeners
            // added in between still receive it; unknown codes fall through doing nothing.
            switch (m.what) {
                case MSG_BUFFER:
                    for (PlayerListener l : (List<PlayerListener>) handlerListeners.clone()) if (l != null) l.onBuffering(m.arg1);
                    break;
                case MSG_SEEK:
                    for (PlayerListener l : (List<PlayerListener>) handlerListeners.clone()) if (l != null) l.onProgress(m.arg1);
                    break;
                case MSG_ERROR:
                    for (PlayerListener l : (List<PlayerListener>) handlerListeners.clone()) if (l != null) l.onError(m.arg1, m.arg2);
                    break;
                case MSG_SIZE:
                    for (PlayerListener l : (List<PlayerListener>) handlerListeners.clone()) if (l != null) l.onVideoSizeChanged(m.arg1, m.arg2);
                    break;
                case MSG_SEEK_COMPLETE:
                    for (PlayerListener l : (List<PlayerListener>) handlerListeners.clone()) if (l != null) l.onSeekComplete();
                    break;
                case MSG_PREPARE:
                    for (PlayerListener l : (List<PlayerListener>) handlerListeners.clone()) if (l != null) l.onPrepared();
                    break;
            }
        }
    }
}

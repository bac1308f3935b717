/*
 * Queues Android Messages and passes them one at a time to a MessageHandler, keeping at most one
 * pending message for each what code. The caller drives it: enqueue adds a message, processNext
 * runs the head, and lastWhat records the what of the last message the handler accepted. release
 * empties the queue, and after it enqueue refuses every message.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Message;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public class MessageDispatcher {
    private boolean released;
    private final LinkedList<Message> queue = new LinkedList<>();
    private MessageHandler handler;
    /**
     * Holds -1 when the latest processNext handled nothing, or after clearQueue or resetLast.
     */
    private int lastWhat;

    public interface MessageHandler {
        boolean handleMessage(Message msg);
    }

    MessageDispatcher(@NonNull MessageHandler handler) {
        this.handler = handler;
        this.lastWhat = -1;
    }

    public void clearQueue() {
        int size = queue.size();
        for (int i = size; i > 0; i--) {
            Message message = queue.pop();
            if (message != null) {
                message.recycle();
            }
        }
        this.lastWhat = -1;
    }

    /**
     * Removes and recycles only the first match. Because enqueue always calls this method before
     * adding, no second match can be in the queue.
     */
    public void removeMessages(int what) {
        if (released) {
            return;
        }
        int index = -1;
        for (int i = 0, size = size(); i < size; i++) {
            Message message = queue.get(i);
            if (message != null && message.what == what) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            Message remove = queue.remove(index);
            if (remove != null) {
                remove.recycle();
            }
        }
    }

    public boolean enqueue(Message msg) {
        if (msg == null || released) {
            return false;
        }
        // An older message with the same what is dropped, so only the newest request of each kind
        // stays pending.
        removeMessages(msg.what);
        queue.offer(msg);
        return true;
    }

    public void release() {
        this.released = true;
        clearQueue();
    }

    public void resetLast() {
        this.lastWhat = -1;
    }

    int getLastWhat() {
        return lastWhat;
    }

    int size() {
        return queue.size();
    }

    public void processNext() {
        lastWhat = -1;
        Message msg = size() > 0 ? queue.pop() : null;
        if (msg == null) {
            return;
        }
        // A message the handler rejects is not recycled and not recorded, and lastWhat stays -1.
        if (this.handler.handleMessage(msg)) {
            lastWhat = msg.what;
            msg.recycle();
        }
    }

    int peekWhat() {
        Message msg = queue.peek();
        return msg == null ? -1 : msg.what;
    }
}

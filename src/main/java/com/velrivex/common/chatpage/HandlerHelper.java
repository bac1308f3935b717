/*
 * A Handler that holds its owner through a SoftReference and posts runnables only while that owner
 * is still reachable. After removeCallbacksAndMessagesOnClose(null) clears the reference, or the
 * owner is reclaimed, every post returns false.
 */
package com.velrivex.common.chatpage;

import android.os.Handler;

import java.lang.ref.SoftReference;

public class HandlerHelper extends Handler{
    private SoftReference<Object> reference;

    public HandlerHelper(Object entry) {
        reference = new SoftReference<Object>(entry);
    }

    /**
     * A non-null token only removes matching callbacks and messages and leaves posting enabled.
     */
    public void removeCallbacksAndMessagesOnClose(Object token) {
        if(reference != null && token == null){
            reference.clear();
        }
        super.removeCallbacksAndMessages(token);
    }

    private boolean isRunning(){
        return reference.get() != null;
    }

    public Object getEntry(){
        if(reference != null){
            return reference.get();
        }
        return null;
    }

    public boolean postRunnable(Runnable runnable) {
        if (isRunning()) {
            return super.post(runnable);
        }
        return false;
    }

    public boolean postDelayedRunnable(Runnable r, long delayMillis) {
        if (isRunning()) {
            return super.postDelayed(r, delayMillis);
        }
        return false;
    }

}

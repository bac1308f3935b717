/*
 * Guards a CircularFifoQueue built with capacity 1 behind synchronized poll and offer.
 */
package com.elnenor.videologlibs.previewedit.v;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.utils.CircularFifoQueue;

public class TaskQueue {
    private CircularFifoQueue<Runnable> queue = new CircularFifoQueue<>(1);

    public TaskQueue(){
        queue = new CircularFifoQueue<>(1);
    }


    @Nullable
    public synchronized   Runnable poll(){
        try{
            return queue.poll();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exceptions are logged and turned into false, so a caller cannot tell them apart from a
     * refused offer.
     */
    public synchronized boolean offer(@NonNull Runnable element){
       try{
           return queue.offer(element);
       }catch (Exception e) {
           e.printStackTrace();
       }
       return false;
    }


}

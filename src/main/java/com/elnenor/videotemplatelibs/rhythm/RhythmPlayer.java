/*
 * Decodes images from a looping list on a background thread ahead of use, so callers can fetch a
 * bitmap by index without waiting. loadScenes stores a copy of the list and a start index and,
 * when no worker exists and oom is set, creates the queues and starts the worker; while it runs,
 * later calls wake it to restart. Each restart decodes a batch, joins the given CyclicBarrier
 * once, then decodes one image at a time while the queue has room. getBitmap takes the wanted slot
 * and decodes synchronously on a miss. stateLock guards list, context and state; queueLock guards
 * the queues and seek request and is the wait/notify monitor.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class RhythmPlayer implements Runnable {

    private static class Slot {

        /**
         * -1 marks an empty slot; otherwise the image index, which may exceed the list size and
         * wraps on lookup.
         */
        private int index;
        private Bitmap bitmap;

        Slot() {
            clear();
        }

        public void clear() {
            index = -1;
            bitmap = null;
        }
    }

    /**
     * Both lists are guarded by queueLock. They exist only once loadScenes has created the worker.
     */
    private LinkedList<Slot> decoded;
    private LinkedList<Slot> freeSlots;
    /**
     * Taken and nulled by the worker after the first batch of a restart, so each barrier passed to
     * loadScenes is awaited at most once.
     */
    private CyclicBarrier barrier;
    /**
     * Private copy made by loadScenes, so later changes to the caller's list do not reach the
     * worker.
     */
    private ArrayList<Image> images;
    private final Object queueLock = new Object();
    private final Object stateLock = new Object();
    /**
     * Once this many slots wait in decoded, the worker blocks on queueLock until getBitmap takes
     * some.
     */
    private final int maxQueued;
    private final int prefetchBatch;
    private Context context;
    private Thread worker;
    /**
     * One below the first index a restart decodes, because decodeNext always works on its argument
     * plus one.
     */
    private int index;
    /**
     * Decoding ahead goes on while the last decoded index is below this, so indexes up to and
     * including it are produced.
     */
    private int targetCount;
    private int lastIndex = -1;
    private volatile boolean running;
    private volatile boolean stopping;
    /**
     * Set when the worker has reached targetCount; while it holds, only a seek or a restart lets
     * the worker go on.
     */
    private volatile boolean queueFull;
    /**
     * 0 means idle, 1 means loadScenes has asked for a restart, and 2 means the worker is decoding
     * ahead.
     */
    private int state;
    private boolean pendingStart;
    /**
     * Set by getBitmap on a miss; the worker's next decodeNext consumes it, drops its own bitmap
     * and continues after requestedIndex.
     */
    private boolean seekPending;
    private int requestedIndex;
    private final int maxSize;

    public RhythmPlayer(Context context, int prefetchBatch, int maxQueued, boolean oom) {
        this.context = context;
        this.prefetchBatch = prefetchBatch;
        this.maxQueued = maxQueued;
        this.state = 0;
        // Example: a 1080-pixel screen gives 1080 x 16/9 = 1920, and 60% of that makes maxSize
        // 1152; wider screens are capped at 1440, giving 1536.
        int screenWidthPx = ScreenUtils2.screenWidth >= 1440 ? 1440 : ScreenUtils2.screenWidth;
        int videoWidth = (int) (screenWidthPx * 16 / 9f);
        this.maxSize = (int) (videoWidth * 0.6f);
    }

    // 解码下一张图片并放入队列，返回当前序号
    private int decodeNext(Activity ctx, int curIndex, ArrayList<Image> list) {
        // Indexes wrap around the list: with curIndex 4 and three images, index 5 is decoded from
        // position 2; an empty list still queues a slot with no bitmap.
        int targetIndex = curIndex + 1;
        Image bean = null;
        if(list != null) {
            int targetPos = -1;
            int len = list.size();
            if (len > 1) {
                targetPos = targetIndex % len;
            } else if(len > 0) {
                targetPos = 0;
            }
            if (targetPos >= 0) {
                bean = list.get(targetPos);
            }
        }
        // Decoding runs outside queueLock so getBitmap is not blocked by a slow load.
        Bitmap bmp = null;
        if(bean != null) {
            Object target = TextUtils.isEmpty(bean.getPath()) ? bean.getResID() : bean.getPath();
            bmp = BitmapLoader.loadBitmap(ctx, target, maxSize);
        }
        synchronized(queueLock) {
            // A seek that arrived during decoding wins: the fresh bitmap is thrown away and the
            // next call continues after the requested index.
            if(seekPending) {
                seekPending = false;
                return requestedIndex;
            }
            Slot slot;
            if(freeSlots != null && !freeSlots.isEmpty()) {
                slot = freeSlots.pop();
                if(slot != null) {
                    slot.clear();
                }
            } else {
                slot = new Slot();
            }
            if(slot != null) {
                slot.index = targetIndex;
                slot.bitmap = bmp;
            }
            if(decoded != null && slot != null) {
                decoded.offer(slot);
            }
            return targetIndex;
        }
    }

    private void clearQueues() {
        synchronized(queueLock) {
            // Every slot is dropped from both lists, so none are recycled afterwards, and a
            // pending seek is forgotten.
            seekPending = false;
            if(decoded != null && !decoded.isEmpty()) {
                int num = decoded.size();
                do {
                    Slot slot = decoded.pop();
                    if(slot != null) {
                        slot.clear();
                    }
                    num--;
                } while(num > 0);
                decoded.clear();
            }
            if(freeSlots != null && !freeSlots.isEmpty()) {
                int num = freeSlots.size();
                do {
                    Slot slot = freeSlots.pop();
                    if(slot != null) {
                        slot.clear();
                    }
                    num--;
                } while(num > 0);
                freeSlots.clear();
            }
        }
    }

    private boolean isRunning() {
        return running;
    }

    // 取出指定序号的图片，队列中没有时同步解码
    public Bitmap getBitmap(int find) {
        Log.d("xxx", "getBitmap: index == " + find);
        Bitmap bmp = null;
        synchronized(queueLock) {
            if(decoded != null) {
                int len = decoded.size();
                // Pops from the head until the wanted index: with 3, 4, 5, 6 queued and find 5,
                // slots 3 and 4 are discarded, 5 is returned and 6 stays queued. Every popped slot
                // goes to freeSlots.
                for(int i = 0; i < len; i++) {
                    Slot bmpInfo = decoded.pop();
                    if(bmpInfo != null) {
                        Log.d("xxx", "getBitmap: bmpInfo.index == " + bmpInfo.index);
                        if(bmp == null && bmpInfo.index == find) {
                            bmp = bmpInfo.bitmap;
                        }
                        bmpInfo.clear();
                        if(freeSlots != null) {
                            freeSlots.offer(bmpInfo);
                        }
                        if(bmp != null) {
                            break;
                        }
                    }
                }
                // On a miss the whole queue has been emptied; a running worker is told to resume
                // from find.
                if(bmp == null) {
                    if(worker != null && isRunning()) {
                        seekPending = true;
                        requestedIndex = find;
                    }
                }
            }
            // Wakes a worker waiting for room or for a seek.
            queueLock.notify();
        }
        ArrayList<Image> tempList;
        Activity tempCtx;
        synchronized(stateLock) {
            tempList = images;
            tempCtx = (Activity) context;
        }
        // Fallback decode on the caller's thread with the same wrap-around mapping as decodeNext;
        // after stop the context is null and this yields null.
        if(bmp == null && tempList != null) {
            ArrayList<Image> list = tempList;
            int tempPos = -1;
            int len = list.size();
            if (len > 1) {
                tempPos = find % len;
            } else if(len > 0) {
                tempPos = 0;
            }
            Image bean = null;
            if (tempPos >= 0) {
                bean = list.get(tempPos);
            }
            Log.d("xxx", "getBitmap: 队列没有，同步解图 temp index == " + tempPos);
            if(bean != null) {
                Object target = TextUtils.isEmpty(bean.getPath()) ? bean.getResID() : bean.getPath();
                bmp = BitmapLoader.loadBitmap(tempCtx, target, maxSize);
            }
        }
        Log.d("xxx", "getBitmap: ============================================= ");
        return bmp;
    }

    // 结束方法
    public void stop() {
        // With a live worker, stop only flags and wakes it, and the worker clears the queues
        // itself on exit; otherwise everything is cleared here.
        if(worker != null && running) {
            synchronized(stateLock) {
                context = null;
                barrier = null;
            }
            stopping = true; // 立即停止循环
            synchronized(queueLock) {
                queueLock.notify(); // 唤醒，让线程尽快结束
            }
        } else {
            context = null;
            if(images != null) {
                images.clear();
            }
            clearQueues();
        }
    }

    public void loadScenes(
            ArrayList<Image> list,
            int startIndex,
            int num,
            boolean oom,
            CyclicBarrier barrier) {
        synchronized(stateLock) {
            this.barrier = barrier;
            images = new ArrayList<>(list);
            int count = images.size();
            // Clamps startIndex to 0..count, minus one: startIndex 3 gives index 2, so the first
            // decoded image is 3.
            index = (startIndex < 0 ? 0 : (startIndex > count ? count : startIndex)) - 1;
            targetCount = num;
            pendingStart = true;
            state = 1;

        }
        // The queues exist only with a worker; without one getBitmap finds decoded null and always
        // decodes synchronously.
        if(worker == null && oom) {
            decoded = new LinkedList<>();
            freeSlots = new LinkedList<>();
            worker = new Thread(this);
            running = true;
            worker.start();
        } else if(worker != null && isRunning()) {
            synchronized(queueLock) {
                queueLock.notify();
            }
        }
    }

    @Override
    public void run() {
        while(!stopping) {
            // 阻塞等待通知，直到可以继续解码
            while(!stopping && state == 2) {
                // 先将 wait 的条件全部转化为 boolean 值
                // 识别使用哪个 state 的变量要与 while 的条件一致
                boolean bool;
                // The state is rechecked under stateLock: 1 leaves the wait loop to start a new
                // round, and any other value besides 2 ends it through the loop condition.
                synchronized(stateLock) {
                    if(state != 2) {
                        if(state == 1) break; // 优化，还有任务可做，这里不用再判断其他条件，直接跳过 wait
                        bool = false;
                    } else {
                        bool = true;
                    }
                }
                if(!bool) continue;
                if(stopping) break; // 优化，最快响应停止，避免多余操作
                synchronized(queueLock) {
                    // Keeps decoding while the queue has room and either the end is not reached or
                    // a seek is pending; otherwise waits for getBitmap, loadScenes or stop to
                    // notify.
                    if((!queueFull || seekPending) && decoded != null && decoded.size() < maxQueued) {
                        break; // 优化，还可以再解码，这里不用再判断其他条件，直接跳过 wait
                    }
                    // 阻塞等待通知，wait 会释放 queueLock 锁
                    if(!stopping) {
                        try {
                            queueLock.wait();
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if(stopping) break; // 优化，循环两端内部都有更新 boolean 的机会，所以这里还需要判断
            Activity tempCtx;
            ArrayList<Image> tempList;
            int tempCount;
            int order;
            boolean border, nborder;
            synchronized(stateLock) {
                tempCtx = (Activity) context;
                tempList = images;
                tempCount = targetCount;
                // A restart begins at index and clears the queues; a running round continues from
                // lastIndex.
                if(state == 1 && pendingStart) {
                    state = 2;
                    pendingStart = false;
                    order = index;
                    border = true;
                    nborder = false;
                } else if(state == 2) {
                    order = lastIndex;
                    border = false;
                    nborder = true;
                } else {
                    order = -1;
                    border = false;
                    nborder = false;
                }
            }
            boolean reachEnd = false;
            if(border) {
                clearQueues();
                // Example: index 2 and prefetchBatch 4 decode images 3 to 6 back to back, without
                // checking maxQueued, and leave lastIndex at 6.
                int num = prefetchBatch;
                while(num > 0 && !stopping) {
                    order = decodeNext(tempCtx, order, tempList);
                    num--;
                }
                if(stopping) {
                    break;
                }
            } else if(nborder) {
                // Past targetCount only a pending seek makes the worker decode; otherwise
                // queueFull is set and the wait loop blocks.
                if(order < tempCount || seekPending) {
                    order = decodeNext(tempCtx, order, tempList);
                } else {
                    reachEnd = true;
                }
            }
            CyclicBarrier tempBarrier = null;
            synchronized(stateLock) {
                lastIndex = order;
                queueFull = reachEnd;
                // The barrier is taken only in a restart round, so the worker joins it once, after
                // the first batch is queued.
                if(this.barrier != null && border) {
                    tempBarrier = barrier;
                    barrier = null;
                }
            }
            if(tempBarrier != null) {
                try {
                    tempBarrier.await();
                } catch(BrokenBarrierException e) {
                    e.printStackTrace();
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Exit path: flags, context and state are reset and both queues emptied, while the queue
        // objects stay in place.
        stopping = false;
        running = false;
        synchronized(stateLock) {
            context = null;
            state = 0;
        }
        clearQueues();
    }
}

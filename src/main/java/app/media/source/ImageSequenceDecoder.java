/*
 * Decodes several parallel groups of images, one index at a time, on a worker thread that the
 * constructor starts. Each SequenceFrame bundles one bitmap per group for a frame index. The
 * producer in run stops to wait on produceLock once two frames are queued, and takeFrame polls the
 * queue and wakes it after each poll. Indices follow frameIndices when given and count up from 0
 * otherwise. indexLock keeps rewind from racing the producer's index step. cancel stops the worker
 * for good, while rewind restarts from index 0.
 */
package app.media.source;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videotemplatelibs.rhythm.BitmapLoader;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Usage:
 *  1. decode the grouped images frame by frame on a worker thread
 *  2. provide the decoded bitmaps by frame index for external getting
 * */
public class ImageSequenceDecoder implements Runnable {

    private Context context;
    private int nextIndex;
    private SequenceSpec spec;
    private int maxSize;
    private final Object indexLock = new Object();
    private final Object produceLock = new Object();
    private volatile boolean cancelled;
    private volatile ConcurrentLinkedQueue<SequenceFrame> frameQueue;
    private int[] frameIndexMap;
    private volatile boolean running;
    /**
     * Set from the first group's length, which bounds both production and takeFrame's loop.
     */
    private volatile int frameTotal = 0;

    public ImageSequenceDecoder(Context context, SequenceSpec spec) {
        this.context = context;
        this.spec = spec;

        // paths[0] must exist. Groups shorter than the first leave their bitmap null for the
        // missing indices.
        if (spec != null && spec.paths != null) {
            this.frameTotal = spec.paths[0].length;
            this.maxSize = resolveMaxSize(context, this.spec.maxSize);
            this.frameIndexMap = this.spec.frameIndices;
        }

        this.running = true;
        this.frameQueue = new ConcurrentLinkedQueue<>();

        new Thread(this).start();
    }

    /**
     * A non-positive request becomes 1280, then it is capped by the screen size, or by 1280 when
     * the screen size is unknown.
     */
    private int resolveMaxSize(Context context, int maxSize) {
        int max = maxSize <= 0 ? 1280 : maxSize;

        ScreenUtils2.init(context);
        int screenSize = ScreenUtils2.screenSize;

        return Math.min(screenSize > 0 ? screenSize : 1280, max);
    }

    /**
     * Past the end of the map, the last mapped index repeats. Example: map {0,2,4} yields
     * 0,2,4,4,4 and so on. Without a map the index just counts up.
     */
    private int nextFrameIndex() {
        int index;

        if (frameIndexMap != null) {
            index = nextIndex > (frameIndexMap.length-1) ? frameIndexMap[frameIndexMap.length-1] : frameIndexMap[nextIndex];
        }else {
            index = nextIndex;
        }

        nextIndex++;
        return index;
    }

    private void wakeProducer() {
        synchronized (produceLock) {
            produceLock.notifyAll();
        }
    }

    public SequenceFrame takeFrame(int index) {
        int wait = 0;

        // Note: 这里没有计算帧率
        while (!cancelled && running &&   (nextIndex < frameTotal || !frameQueue.isEmpty())) {
            try {
                // A polled frame whose index does not match is dropped. The wait counter rises
                // only on misses, allowing about 751 sleeps of 2 ms (roughly 1.5 s) before the
                // method gives up and returns null.
                SequenceFrame frame = !frameQueue.isEmpty() ? frameQueue.poll() : null;
                // Each poll frees queue space, so the producer is woken to refill it.
                wakeProducer();
                if (frame != null && frame.index == index) {
                    return frame;
                }else if (wait <= 750){
                    wait++;
                    Thread.sleep(2);
                }else {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void cancel() {
        cancelled = true;
        if (frameQueue != null) {
            frameQueue.clear();
        }
        wakeProducer();
    }

    public void rewind() {
        synchronized (indexLock) {
            if (frameQueue != null) {
                frameQueue.clear();
            }
            nextIndex = 0;
        }
    }

    @Override
    public void run() {
        running = true;
        while (!cancelled && context != null && spec != null) {
            synchronized (produceLock) {
                // Holding at two queued frames limits how many decoded bitmaps sit in memory at
                // once.
                if (frameQueue.size() >= 2 && !cancelled) {
                    try {
                        produceLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            synchronized (indexLock) {
                int index = nextFrameIndex();
                // An index past the first group's length produces nothing, but the index still
                // advances.
                if (!cancelled && index < spec.paths[0].length) {
                    SequenceFrame frame = new SequenceFrame();
                    frame.bitmaps = new Bitmap[spec.paths.length];
                    frame.index = index;

                    for (int i=0, len=spec.paths.length; i<len; i++) {
                        if (index < spec.paths[i].length) {
                            String path = spec.paths[i][index];
                            frame.bitmaps[i] = BitmapLoader.loadBitmap((Activity) context, path, maxSize);
                        }

                        // Cancellation is checked between images so a long multi-group decode
                        // stops early, and the partial frame is not queued.
                        if (cancelled) { break;}
                    }

                    if (!cancelled) {
                        frameQueue.offer(frame);
                    }
                }
            }
        }

        // With running false, any takeFrame call returns null at once.
        running = false;
        if (frameQueue != null) {
            frameQueue.clear();
        }
    }

    public static class SequenceSpec {
        public int maxSize; //max bitmap length
        public String[][] paths;  //the source images by group
        /**
         * Optional play order of indices into each group for one pass.
         */
        public int[] frameIndices; //the read frame order for one iteration
    }

    public static class SequenceFrame {
        public int index;
        public Bitmap[] bitmaps;
    }
}

/*
 * Loads one image on a background thread that the constructor starts, and serves it as a single
 * reused BitmapFrame. nextFrame blocks, polling every 2 ms, until loading finishes or is
 * cancelled, or the file is missing. release cancels and drops the bitmap, and reset starts a new
 * load when the bitmap was dropped or failed. Time has no effect: the start time is 0 and seekTo
 * does nothing. The flags and the bitmap are volatile because the worker thread and the caller
 * share them.
 */
package app.media.source;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videotemplatelibs.rhythm.BitmapLoader;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.LogUtils;

public class BitmapFrameDecoder implements FrameSource, Runnable {

    private Context context;
    private BitmapFrame frame;
    private volatile boolean  cancelled, decoded;
    private volatile Bitmap bitmap;
    private int maxSize;
    private String path;

    /**
     * With a null spec no field is set and no thread is started, so no bitmap is ever loaded.
     */
    public BitmapFrameDecoder(Context context, BitmapSpec spec) {
        if (spec == null) {
            return;
        }

        this.maxSize = resolveMaxSize(context, spec.maxSize);
        this.path = spec.path;
        this.context = context;

        new Thread(this).start();
    }

    public BitmapFrameDecoder(Context context, String path) {
        this(context, path, 960);
    }

    public BitmapFrameDecoder(Context context, String path, int maxSize) {
        this.maxSize = resolveMaxSize(context, maxSize);
        this.path = path;
        this.context = context;

        new Thread(this).start();
    }

    /**
     * A non-positive request becomes 960, then it is capped by the screen size, or by 960 when the
     * screen size is unknown. Example: a request of 2000 on a 1080 screen gives 1080.
     */
    private int resolveMaxSize(Context context, int maxSize) {
        int max = maxSize <= 0 ? 960 : maxSize;

        ScreenUtils2.init(context);
        int screenSize = ScreenUtils2.screenSize;

        return Math.min(screenSize > 0 ? screenSize : 960, max);
    }

    @Override
    public BitmapFrame nextFrame() {
        if (bitmap == null) {
            // Waiting ends once a bitmap arrives, the load finishes without one, release cancels,
            // or the path stops existing. An interrupt also ends the wait early.
            while (!cancelled && bitmap == null && FileUtils2.exists(path) && !decoded) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.log("BitmapFrameDecoder", "*** error:" + e.getMessage());
                    break;
                }
            }
        }

        if (frame == null) {
            frame = new BitmapFrame();
        }

        frame.setBitmap(bitmap);
        // Gives null rather than a frame that holds no bitmap.
        return (frame.getBitmap() == null) ? null : frame;
    }

    @Override
    public int getStartTime() {
        return 0;
    }

    @Override
    public void release() {
        LogUtils.log("BitmapFrameDecoder","*** release()");
        cancelled = true;
        bitmap = null;
    }

    @Override
    public boolean reset() {
        // A new thread is started only when there is no bitmap and the last load was cancelled or
        // has completed. This avoids a second loader while one is still running.
        boolean restart = bitmap == null && (cancelled || decoded);
        cancelled = false;
        decoded = false;
        if (restart) {
            new Thread(this).start();
        }
        return true;
    }

    @Override
    public void run() {
        if (!cancelled && context != null) {
            long ts = System.currentTimeMillis();
            // The cast requires the context to be an Activity, otherwise the worker thread throws.
            bitmap = BitmapLoader.loadBitmap((Activity) context, path, maxSize);
            LogUtils.log("BitmapFrameDecoder", "*** DecodeBitmap use: " + (System.currentTimeMillis() - ts));
            decoded = true;
            // A release that happened during the load discards the result, so a cancelled decoder
            // never keeps a bitmap.
            if (cancelled) {
                bitmap = null;
            }
        }
    }

    @Override
    public boolean seekTo(int time) {
        return true;
    }

    public static class BitmapSpec {
        public int maxSize; //the max length
        public String path;
    }
}

/*
 * Runnable that decodes one frame for a single load request and hands the bitmap to a listener
 * held only weakly, so the task never keeps the listener alive.
 */
package com.elnenor.videosupportlibs.f;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.tianutils.FrameUtils;

import com.elnenor.media.AVUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 解码任务
 */
public class DecodeTask implements Runnable
{
    public interface DecodeListener
    {
        void onDecoded(BitmapLoader.LoadRequest request, Bitmap bitmap);
    }

    private WeakReference<DecodeListener> listener;
    private BitmapLoader.LoadRequest request;

    public DecodeTask(BitmapLoader.LoadRequest request)
    {
        this.request = request;
    }

    /**
     * Returns null for an empty path or a missing file. Otherwise it decodes the frame at timeMs
     * and adjusts it to the request's width and height.
     */
    public Bitmap decodeFrame(String path, long timeMs)
    {
        Bitmap bmp = null;
        if (TextUtils.isEmpty(path))
        {
            return bmp;
        }
        File file = new File(path);
        if (file.exists())
        {
            Bitmap src = AVUtils.avDecodeOneFrame(path, timeMs, false, true, 0);

            return FrameUtils.adjustFrame(path, src, request.width, request.height);
        }
        return bmp;
    }

    public void setListener(DecodeListener listener)
    {
        this.listener = new WeakReference<DecodeListener>(listener);
    }

    @Override
    public void run()
    {
        // A worker interrupted by shutdownNow before this point skips decoding and reports
        // nothing.
        if (Thread.currentThread().isInterrupted())
        {
            return;
        }
        Bitmap bmp = decodeFrame(request.path, request.timeMs);
        DecodeListener l = listener.get();
        if (l != null)
        {
            l.onDecoded(request, bmp);
        }
    }
}

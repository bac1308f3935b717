/*
 * A round icon view that draws a sound's cover image with an overlay chosen by an integer status:
 * a dimmed shadow plus a download, spinner or failure badge, or a coloured ring. Callers must call
 * init with the four badge bitmaps and setIcon before anything appears, since onDraw draws nothing
 * unless all six bitmaps are present and not recycled. Entering the downloading or mixing status
 * starts a background thread that advances a rotation angle every 20 ms and posts redraws. The
 * loading bitmap keeps spinning until the status changes, a newer thread replaces it, or clean is
 * called.
 */
package com.elnenor.socialitylib.audiorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

public class AmbientSoundView extends View {
    /**
     * Status codes for setStatus; STATUS_NOTHING matches no case in onDraw, so only the icon is
     * drawn.
     */
    public static final int STATUS_NOTHING = 1000;
    public static final int STATUS_NOT_DOWNLOAD = 1001;
    public static final int STATUS_CHOSEN = 1002;
    public static final int STATUS_DOWNLOADING = 1003;
    public static final int STATUS_DOWNLOAD_FAIL = 1004;
    public static final int STATUS_MIXING = 1005;
    public static final int STATUS_MIXING_FAIL = 1006;
    private int m_status = STATUS_NOTHING;
    private Bitmap m_icon;
    private Bitmap m_need_download;
    private Bitmap m_download_fail;
    private Bitmap m_loading;
    private Bitmap m_mix_fail;
    private Bitmap m_shadow;
    /**
     * Spinner angle in degrees, raised by 10 per tick and never wrapped; 370 draws the same as 10.
     */
    private int m_loading_rotate;
    /**
     * Set only by clean and never reset, so after clean every spinner thread, including ones
     * started later, exits on its first check.
     */
    private boolean m_close;
    /**
     * Volatile so a running loop sees a replacement at once; only the thread currently stored here
     * keeps looping.
     */
    private volatile Thread m_loading_thread;

    public AmbientSoundView(Context context) {
        super(context);
    }

    /**
     * Invalidates first so the new overlay shows at once. Each call with a spinning status starts
     * a fresh thread, and any older one exits on its next check because it is no longer
     * m_loading_thread.
     */
    public void setStatus(int status) {
        m_status = status;
        invalidate();
        if (m_status == STATUS_DOWNLOADING || m_status == STATUS_MIXING) {
            loadingRotate();
        }
    }

    public int getStatus() {
        return m_status;
    }

    private void loadingRotate() {
        // Each new spin starts from an unrotated bitmap.
        m_loading_rotate = 0;
        m_loading_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when the status leaves downloading/mixing or when this thread has
                // been superseded by a later setStatus.
                while ((m_status == STATUS_DOWNLOADING || m_status == STATUS_MIXING)
                        && Thread.currentThread() == m_loading_thread) {
                    if (m_close) {
                        break;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 10 degrees every 20 ms gives about 500 degrees per second. postInvalidate is
                    // used because this runs off the UI thread.
                    m_loading_rotate += 10;
                    postInvalidate();
                }
            }
        });
        m_loading_thread.start();
    }

    public void init(Bitmap need_download, Bitmap loading, Bitmap mix_fail, Bitmap download_fail) {
        // The shadow is built here, not in the constructor, so onDraw's checks fail until init has
        // run.
        m_shadow = makeCircle(makeShadowBitmap());
        m_need_download = need_download;
        m_loading = loading;
        m_mix_fail = mix_fail;
        m_download_fail = download_fail;
    }

    private Bitmap makeShadowBitmap() {
        // Square of the same ShareData.PxToDpi_xxhdpi(222) size that setIcon scales the icon to,
        // so the shadow covers the icon exactly once both are cut to circles.
        Bitmap dst = Bitmap.createBitmap(ShareData.PxToDpi_xxhdpi(222), ShareData.PxToDpi_xxhdpi(222), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        // Black at alpha 0x66 (102 of 255, about 40%) dims the icon underneath.
        canvas.drawColor(0x66000000);
        return dst;
    }

    /**
     * Returns null for a null or recycled source. Otherwise it draws an opaque disc, then paints
     * the source with SRC_IN so only pixels inside the disc survive, giving a circular crop on a
     * transparent background.
     */
    public static Bitmap makeCircle(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Radius comes from the width only; for a 100x60 source the disc has radius 50 and is
        // clipped at the top and bottom edges.
        canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint);

        // SRC_IN keeps source pixels only where the disc is already opaque, which makes the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);

        return bitmap;
    }

    public void setIcon(Bitmap icon) {
        // If CreateFixBitmapV2 returns null, makeCircle returns null too, leaving m_icon null so
        // onDraw draws nothing.
        m_icon = makeCircle(MakeBmpV2.CreateFixBitmapV2(icon, 0, 0, 512, ShareData.PxToDpi_xxhdpi(222),
                ShareData.PxToDpi_xxhdpi(222), Bitmap.Config.ARGB_8888));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // All six bitmaps must be usable; a missing icon or an init that never ran leaves the view
        // blank.
        if (m_icon != null
                && !m_icon.isRecycled()
                && m_shadow != null
                && !m_shadow.isRecycled()
                && m_need_download != null
                && !m_need_download.isRecycled()
                && m_loading != null
                && !m_loading.isRecycled()
                && m_mix_fail != null
                && !m_mix_fail.isRecycled()
                && m_download_fail != null
                && !m_download_fail.isRecycled()) {
            // The icon goes first so each status overlay is painted on top of it.
            canvas.drawBitmap(m_icon, 0, 0, null);
            switch (m_status) {
                case AmbientSoundView.STATUS_NOT_DOWNLOAD:
                    canvas.drawBitmap(m_shadow, 0, 0, null);
                    // Centers the badge: a 222-wide view with a 60-wide badge places it at (222 -
                    // 60) / 2 = 81.
                    canvas.drawBitmap(m_need_download, (getWidth() - m_need_download.getWidth()) / 2
                            , (getHeight() - m_need_download.getHeight()) / 2, null);
                    break;
                case AmbientSoundView.STATUS_CHOSEN:
                    Paint paint = new Paint();
                    paint.setColor(0xFF7C9BFF);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ShareData.PxToDpi_xxhdpi(6));
                    paint.setAntiAlias(true);
                    // Before scaling, a stroke of 6 centred on radius 108 spans 105 to 111, so it
                    // sits at the edge of the 222-wide (radius 111) icon.
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, ShareData.PxToDpi_xxhdpi(108), paint);
                    break;
                case AmbientSoundView.STATUS_DOWNLOADING:
                    canvas.drawBitmap(m_shadow, 0, 0, null);

                    Matrix matrix = new Matrix();
                    // The bitmap turns about its own centre and is drawn at the view's origin, not
                    // centred in the view as the other badges are.
                    matrix.postRotate(m_loading_rotate, m_loading.getWidth() / 2, m_loading.getHeight() / 2);
                    canvas.drawBitmap(m_loading, matrix, null);
                    break;
                case AmbientSoundView.STATUS_DOWNLOAD_FAIL:
                    canvas.drawBitmap(m_shadow, 0, 0, null);
                    canvas.drawBitmap(m_download_fail, (getWidth() - m_download_fail.getWidth()) / 2
                            , (getHeight() - m_download_fail.getHeight()) / 2, null);
                    break;
                // Mixing combines the blue chosen ring with the spinner over the shadow.
                case AmbientSoundView.STATUS_MIXING:
                    canvas.drawBitmap(m_shadow, 0, 0, null);
                    Paint paint1 = new Paint();
                    paint1.setColor(0xFF7C9BFF);
                    paint1.setStyle(Paint.Style.STROKE);
                    paint1.setStrokeWidth(ShareData.PxToDpi_xxhdpi(6));
                    paint1.setAntiAlias(true);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, ShareData.PxToDpi_xxhdpi(108), paint1);

                    Matrix matrix1 = new Matrix();
                    matrix1.postRotate(m_loading_rotate, m_loading.getWidth() / 2, m_loading.getHeight() / 2);
                    canvas.drawBitmap(m_loading, matrix1, null);
                    break;
                case AmbientSoundView.STATUS_MIXING_FAIL:
                    canvas.drawBitmap(m_shadow, 0, 0, null);
                    Paint paint2 = new Paint();
                    // Same ring geometry as the chosen state, but red to mark the failed mix.
                    paint2.setColor(0xFFFF5161);
                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setStrokeWidth(ShareData.PxToDpi_xxhdpi(6));
                    paint2.setAntiAlias(true);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, ShareData.PxToDpi_xxhdpi(108), paint2);
                    canvas.drawBitmap(m_mix_fail, (getWidth() - m_mix_fail.getWidth()) / 2
                            , (getHeight() - m_mix_fail.getHeight()) / 2, null);
                    break;
            }
        }
    }

    /**
     * Stops any spinner through m_close and drops every bitmap reference, so later draws render
     * nothing until init and setIcon are called again.
     */
    public void clean() {
        m_close = true;
        m_icon = null;
        m_mix_fail = null;
        m_loading = null;
        m_shadow = null;
        m_need_download = null;
        m_download_fail = null;
        System.gc();
    }
}

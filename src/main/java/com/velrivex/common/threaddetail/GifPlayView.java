/*
 * Plays an animated GIF from the app's assets inside a plain view. loadGif reads the whole asset
 * into memory, decodes it into a Movie and requests a draw. onDraw picks the frame from the time
 * since the first draw, scales the movie to fit without distortion, and places it by drawPosition.
 * It then calls invalidate again, so frames keep coming while a movie is set; clear drops the
 * movie, which ends that loop.
 */
package com.velrivex.common.threaddetail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.view.View;

import cn.garmevio.tianutils.DrawableUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GifPlayView extends View {


    /**
     * Uptime of the first draw, 0 until then; frame times are measured from it, and neither clear
     * nor loadGif resets it.
     */
    private long startTime = 0;
    /**
     * 0 places the movie at the top, 1 centres it vertically, 2 puts it at the bottom; any other
     * value draws nothing.
     */
    private int drawPosition = 0;
    private Movie movie;

    public GifPlayView(Context context) {
        super(context);
    }

    public void clear() {
        movie = null;
    }


    public void loadGif(String gifPath, Resources res) {
        try {
            InputStream is = res.getAssets().open(gifPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            // Copies one byte at a time; on any exception the stack trace is printed and the
            // current movie is kept.
            while ((ch = is.read()) != -1) {
                bos.write(ch);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            is.close();
            DrawableUtils.disableHardwareAcceleration(this);
            movie = Movie.decodeByteArray(data, 0, data.length);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null) {

            float w =getWidth();
            float th = getHeight();
            float gw = movie.width();
            float gh = movie.height();
            if (w > 0 && th > 0 && gw > 0 && gh > 0) {
                canvas.save();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                long cur = SystemClock.uptimeMillis();
                if (startTime == 0) {
                    startTime = cur;
                }
                int dur = movie.duration();
                // A zero duration falls back to one second so the modulo below never divides by
                // zero.
                if (dur == 0) {
                    dur = 1000;
                }
                // Loops playback: for a 1200 ms movie, 2500 ms after the first draw gives frame
                // time 100.
                int relTime = (int) ((cur - startTime) % dur);
                movie.setTime(relTime);
                // fit the movie inside the view, keeping its aspect ratio
                float scaleX = (w / gw);
                float scaleY = (th / gh);
                float scale = 1.0f;
                float x = 0;
                // Offsets are divided by scale because the canvas is scaled before drawing. For a
                // 300x600 view and a 100x100 movie, scaleX is 3 and scaleY 6, so scale is 3, x
                // stays 0 and y is ((600-300)/2)/3 = 50, landing 150 px from the top.
                if (scaleX < scaleY) {
                    scale = scaleX;
                } else {
                    scale = scaleY;
                    x = ((w - (gw * scaleY)) / 2) / scale;
                }
                float y = ((th - (gh * scale)) / 2) / scale;
                canvas.scale(scale, scale, 0, 0);
                switch (drawPosition) {
                    case 0:
                        movie.draw(canvas, x, 0);
                        break;
                    case 1:
                        movie.draw(canvas, x, y);
                        break;
                    case 2:
                        movie.draw(canvas, x, ((th - (gh * scale)) / scale));
                        break;
                }

                canvas.restore();
                invalidate();
            }
        }
    }

    public void setDrawPosition(int drawPos) {
        this.drawPosition = drawPos;
    }
}

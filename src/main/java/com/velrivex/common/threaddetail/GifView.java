/*
 * Plays an animated GIF from the app's assets with android.graphics.Movie. loadMovie reads the
 * whole asset into memory, calls FileUtils2.disableHardwareAcceleration on this view, decodes the
 * bytes and asks for a redraw. onDraw then picks the frame for the elapsed time, scales it to fit
 * the view and invalidates again, so the animation keeps running until releaseMovie clears the
 * movie. setDrawPosition sets the vertical alignment.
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

import cn.garmevio.tianutils.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie; // 相当于一部电影
    /**
     * Uptime at the first drawn frame; 0 means not started yet. Loading a new movie does not reset
     * it.
     */
    private long startTime = 0;
    /**
     * 0 aligns to the top, 1 to the vertical center and 2 to the bottom. Any other value draws
     * nothing but still invalidates.
     */
    private int drawPosition = 0;

    public GifView(Context context) {
        super(context);
    }

    public void releaseMovie() {
        movie = null;
    }

    public void loadMovie(String fileName, Resources res) {
        try {
            InputStream is = res.getAssets().open(fileName);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                byteStream.write(ch);
            }
            byte[] bytes = byteStream.toByteArray();
            byteStream.close();
            is.close();
            FileUtils2.disableHardwareAcceleration(this);
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            invalidate();        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (movie != null) {

            float w = getWidth();
            float h = getHeight();
            int mw = movie.width();
            int mh = movie.height();

            // This returns before invalidate(), so the redraw loop stops until something else
            // redraws the view.
            if (w <= 0 || h <= 0 || mw <= 0 || mh <= 0) {
                return;
            }

            canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) { //记录第一次的调用时间
                startTime = now;
            }
            int duration = movie.duration(); //源文件动画播放一次的时间
            if (duration == 0) {
                duration = 1000;//若获取不到，默认1秒
            }
            // Loops the animation. For example, a duration of 800 ms and 2500 ms elapsed selects
            // the frame at 100 ms.
            int relTime = (int) ((now - startTime) % duration);//需要的动画所在的时间
            movie.setTime(relTime);//截取动画需要绘制到界面的时间的内容

            float transX = 0;
            float scaleX = w / (float)mw;
            float scaleY = h / (float)mh;
            // Uses the smaller scale so the whole movie fits. For example, a 300x200 view and a
            // 100x100 movie give scaleX 3, scaleY 2, so the scale is 2.
            float scale = scaleX < scaleY ? scaleX : scaleY;//等比缩放
            if(scaleX < scaleY){
                transX = 0;
            } else {
                // The offset is divided by scale because the canvas is scaled before drawing. In
                // the example, (300 - 200) / 2 / 2 = 25 movie units, which is 50 px on screen.
                transX = (w - mw * scale) / 2.0f / scale;//中心缩放需要平移的距离
            }
            canvas.scale(scale, scale, 0, 0);

            switch (drawPosition) {
                case 0: {
                    movie.draw(canvas, transX, 0);
                    break;
                }
                case 1: {
                    // Centers vertically; the offset uses the same scaled units as transX.
                    movie.draw(canvas, transX, (h - mh * scale) / 2.0f / scale);
                    break;
                }
                case 2: {
                    // Puts the bottom of the movie on the bottom edge of the view.
                    movie.draw(canvas, transX, (h - mh * scale) / scale);
                    break;
                }
            }


            canvas.restore();
            // Invalidating on every draw keeps the animation running.
            invalidate();
        }
    }

    public void setDrawPosition(int drawPosition) {
        this.drawPosition = drawPosition;
    }
}

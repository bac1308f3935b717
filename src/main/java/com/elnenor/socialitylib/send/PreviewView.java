/*
 * Shows one preview in one of two modes: a bitmap drawn through a translate, scale and rotate
 * matrix, or an animated movie scaled to fit the view. The bitmap branch eases scale and position
 * toward a target with the scroller while no touch is active. The movie branch computes the frame
 * time from uptime and redraws every frame. The constructor calls ShareData.InitData with the
 * context before the view is used, and the multi-touch move override does nothing.
 */
package com.elnenor.socialitylib.send;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.tianutils.ShareData;

public class PreviewView extends SimplePreviewV2
{
    public PreviewView(Context context)
    {
        super(context, null);
        ShareData.InitData(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(image != null)
        {
            canvas.save();
            canvas.setDrawFilter(drawFilter);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // The translation is applied first, so scaling and rotation pivot on translate +
            // pivot, which is the pivot point in view coordinates and not in bitmap coordinates.
            matrix6.reset();
            matrix6.postTranslate(image.translateX, image.translateY);
            matrix6.postScale(image.scaleX, image.scaleY, image.translateX + image.pivotX, image.translateY + image.pivotY);
            matrix6.postRotate(image.rotation, image.translateX + image.pivotX, image.translateY + image.pivotY);

            canvas.drawBitmap(image.bitmap, matrix6, paint);

            canvas.restore();

            // While untouched and the scroller is still running, each frame interpolates from the
            // start values by the scroller fraction, for example startScale 1, deltaScale 0.5 and
            // index 0.4 give scale 1.2. scaleY copies scaleX so the scale stays uniform, and
            // invalidate schedules the next step until the scroller finishes.
            if(!touching)
            {
                if(!scroller.isFinished())
                {
                    float index = scroller.getCurrentValue();
                    image.scaleX = startScale + deltaScale * index;
                    image.scaleY = image.scaleX;
                    image.translateX = startX + deltaX * index;
                    image.translateY = startY + deltaY * index;
                    invalidate();
                }
            }
        }
        else if(movie != null)
        {
            float w = getWidth();
            float h = getHeight();
            int mw = movie.width();
            int mh = movie.height();

            // Bails out before the view is laid out or when the movie reports no size, which keeps
            // the divisions below from dividing by zero.
            if(w <= 0 || h <= 0 || mw <= 0 || mh <= 0)
            {
                return;
            }
            canvas.save();
            canvas.setDrawFilter(drawFilter);

            long cur_time = SystemClock.uptimeMillis();
            // A zero start time marks the first drawn frame, so playback time is counted from
            // here.
            if(gifStartTime == 0)
            {
                gifStartTime = cur_time;
            }
            int duration = movie.duration();
            // A movie that reports zero duration is given 1000 ms so the modulo below never
            // divides by zero and playback still loops.
            if(duration == 0)
            {
                duration = 1000;
            }
            int relTime = ((int)((cur_time - gifStartTime) % duration));
            movie.setTime(relTime);

            float scale_w = w / (float)mw;
            float scale_h = h / (float)mh;
            // Fit-inside scale is the smaller ratio. For a 1080x1920 view and a 540x540 movie,
            // scale_w is 2 and scale_h is about 3.56, so scale is 2. x stays 0, and the vertical
            // offset is (1920-1080)/2/2 = 210.
            float scale = (scale_w < scale_h)? scale_w : scale_h;
            float x = 0;
            if(scale_w >= scale_h)
            {
                x = (w - (float)mw * scale) / 2.0f;
                // Divided by scale because the canvas is scaled next, so draw offsets are given in
                // unscaled movie units.
                x /= scale;
            }

            canvas.scale(scale, scale, 0, 0);
            // A zero x means the width is the tight side, so the movie is centred vertically
            // instead. When both ratios are equal, both offsets come out 0.
            if(x == 0)
            {
                movie.draw(canvas, x, (h - (float)mh * scale) / 2.0f / scale);
            }
            else
            {
                movie.draw(canvas, x, 0);
            }

            canvas.restore();

            // Invalidating on every movie frame keeps the animation running for as long as the
            // view is drawn.
            invalidate();
        }
    }

    /**
     * Overridden with an empty body, so the superclass multi-touch move handling does not run for this
     * view.
     */
    @Override
    protected void onMultiTouchMove(MotionEvent ev)
    {

    }
}

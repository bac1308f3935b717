package com.elnenor.socialitylib.send;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.tianutils.ShareData;

/**
 * Shows either a still image, drawn through a matrix and eased toward a target scale and position,
 * or an animated Movie fitted inside the view.
 */
public class PreviewView extends SimplePreviewV2
{
    public PreviewView(Context context)
    {
        super(context);
        ShareData.InitData(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(m_img != null)
        {
            canvas.save();
            canvas.setDrawFilter(temp_filter);

            temp_paint.reset();
            temp_paint.setAntiAlias(true);
            temp_paint.setFilterBitmap(true);

            temp_matrix.reset();
            // Translate first, then scale and rotate about the image centre in view coordinates,
            // so scaling and rotation keep that centre in place.
            temp_matrix.postTranslate(m_img.m_x, m_img.m_y);
            temp_matrix.postScale(m_img.m_scaleX, m_img.m_scaleY, m_img.m_x + m_img.m_centerX, m_img.m_y + m_img.m_centerY);
            temp_matrix.postRotate(m_img.m_degree, m_img.m_x + m_img.m_centerX, m_img.m_y + m_img.m_centerY);

            canvas.drawBitmap(m_img.m_bmp, temp_matrix, temp_paint);

            canvas.restore();

            if(!m_isTouch)
            {
                // Only while untouched does each frame step the tween; scaleY copies scaleX to
                // keep the aspect ratio, and invalidate() repeats until the animation finishes.
                if(!m_anim.M1IsFinish())
                {
                    float index = m_anim.M1GetPos();
                    m_img.m_scaleX = anim_old_scale + anim_ds * index;
                    m_img.m_scaleY = m_img.m_scaleX;
                    m_img.m_x = anim_old_x + anim_dx * index;
                    m_img.m_y = anim_old_y + anim_dy * index;
                    invalidate();
                }
            }
        }
        else if(m_movie != null)
        {
            float w = getWidth();
            float h = getHeight();
            int mw = m_movie.width();
            int mh = m_movie.height();

            // A zero view or movie size would divide by zero in the scale below.
            if(w <= 0 || h <= 0 || mw <= 0 || mh <= 0)
            {
                return;
            }
            canvas.save();
            canvas.setDrawFilter(temp_filter);

            long cur_time = SystemClock.uptimeMillis();
            if(movie_start == 0)
            {
                movie_start = cur_time;
            }
            int duration = m_movie.duration();
            // A long modulo by zero throws ArithmeticException, so a zero duration loops on a 1000
            // ms clock instead.
            if(duration == 0)
            {
                duration = 1000;
            }
            int relTime = ((int)((cur_time - movie_start) % duration));
            m_movie.setTime(relTime);

            float scale_w = w / (float)mw;
            float scale_h = h / (float)mh;
            // Fit inside the view. Example: view 1080x1920, movie 540x540 gives scale_w 2, scale_h
            // about 3.56, scale 2, x 0 and a top offset of (1920 - 1080) / 2 / 2 = 210.
            float scale = (scale_w < scale_h)? scale_w : scale_h;
            float x = 0;
            if(scale_w >= scale_h)
            {
                // Offsets are divided by scale because the canvas is scaled before the movie is
                // drawn.
                x = (w - (float)mw * scale) / 2.0f;
                x /= scale;
            }

            canvas.scale(scale, scale, 0, 0);
            if(x == 0)
            {
                m_movie.draw(canvas, x, (h - (float)mh * scale) / 2.0f / scale);
            }
            else
            {
                m_movie.draw(canvas, x, 0);
            }

            canvas.restore();

            // Redrawing every frame keeps the movie playing.
            invalidate();
        }
    }

    /**
     * Overridden with an empty body, so the superclass OddMove handling does not run for this
     * view.
     */
    @Override
    protected void OddMove(MotionEvent ev)
    {

    }
}

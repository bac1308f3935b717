/*
 * Shows a GIF file through android.graphics.Movie, or a bitmap or resource through the normal
 * ImageView path. setImageSource resets the view and picks the path by source type. When a Movie
 * is set, onDraw scales the canvas for the scale type and then draws the frame chosen by
 * drawMovieFrame from the time elapsed. autoPlay, canLoop and restartPending decide whether frames
 * advance and whether another redraw is posted.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.utils.FileUtils;

public class GifImageView extends ImageView
{
	private Movie movie;
	/**
	 * Uptime when the current cycle began; 0 means the next drawn frame starts a new cycle.
	 */
	private long startTime;
	private boolean autoPlay = true;
	private boolean restartPending;
	private boolean canLoop = true;
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public GifImageView(Context context)
	{
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	private boolean drawMovieFrame(Canvas canvas)
	{

		int width = getWidth();
		int height = getHeight();
		long now = SystemClock.uptimeMillis();
		if(startTime == 0)
		{
			startTime = now;
		}

		int duration = movie.duration();
		if(duration == 0)
		{
			// A Movie reporting zero duration is played as a one-second cycle, which also keeps
			// the modulo below from dividing by zero.
			duration = 1000;
		}

		// Elapsed time wraps within the cycle. With duration 1000 and 2500 ms elapsed, relTime is
		// 500.
		int relTime = (int)((now - startTime) % duration);
		if(!canLoop && now - startTime >= duration)
		{
			// Without looping, the last frame is held once a full cycle has passed.
			relTime = duration - 1;
		}
		movie.setTime(relTime);
		movie.draw(canvas, width / 2 - movie.width() / 2, height / 2 - movie.height() / 2);

		if(now - startTime >= duration)
		{
			// Returns true when the cycle has ended and resets startTime, so the next frame drawn
			// starts the movie again.
			startTime = 0;
			return true;
		}
		return false;
	}

	public void clearMovie()
	{
		movie = null;
		startTime = 0;
		setImageBitmap(null);
	}

	public void setImageSource(Object src)
	{
		// Clearing first means a source of an unsupported type leaves the view empty.
		clearMovie();

		if(src instanceof String)
		{
			if("image/gif".equals(FileUtils.getMimeType(((String)src))))
			{
				// The GIF path switches to a software layer for Movie drawing; the bitmap and
				// resource paths switch back to hardware.
				setLayerType(LAYER_TYPE_SOFTWARE, null);
				try
				{
					movie = Movie.decodeFile(((String)src));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				FileUtils2.releaseImage(this);
				// Other paths are decoded into an ARGB_8888 bitmap after releasing the image
				// currently shown.
				Bitmap bmp = BitmapUtils.decodeBitmap(getContext(), ((String)src), 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
				setImageBitmap(bmp);
			}
		}
		else if(src instanceof Bitmap)
		{
			setLayerType(LAYER_TYPE_HARDWARE, null);
			FileUtils2.releaseImage(this);
			setImageBitmap((Bitmap)src);
		}
		else if(src instanceof Integer)
		{
			setLayerType(LAYER_TYPE_HARDWARE, null);
			setImageResource((Integer)src);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(movie == null)
		{
			super.onDraw(canvas);
		}
		else
		{
			float width = getWidth();
			float height = getHeight();
			if(width > 0 && height > 0)
			{
				canvas.save();
				canvas.setDrawFilter(drawFilter);
				ScaleType scaleType = getScaleType();
				switch(scaleType)
				{
					case CENTER:
					case CENTER_CROP:
					case CENTER_INSIDE:
					{
						// Centre types only ever shrink the movie to fit. A 300x200 view with a
						// 600x300 movie takes the smaller of 0.5 and 0.667, which is 0.5. Other
						// scale types besides FIT_XY draw it unscaled.
						if(width < movie.width() || height < movie.height())
						{
							float s1 = width / movie.width();
							float s2 = height / movie.height();
							float s = s1 < s2 ? s1 : s2;
							canvas.scale(s, s, width / 2, height / 2);
						}
						break;
					}
					case FIT_XY:
					{
						float sx = width / movie.width();
						float sy = height / movie.height();
						canvas.scale(sx, sy, width / 2, height / 2);
						break;
					}
				}

				if(autoPlay)
				{
					if(canLoop)
					{
						drawMovieFrame(canvas);
						postInvalidate();
					}
					else
					{
						// A non-looping movie stops posting redraws after its cycle ends, but any
						// later redraw starts it again because startTime was reset.
						if(!drawMovieFrame(canvas))
						{
							postInvalidate();
						}
					}
				}
				else
				{
					if(restartPending)
					{
						if(drawMovieFrame(canvas))
						{
							restartPending = false;
						}
						postInvalidate();
					}
					else
					{
						// With autoPlay off and no restart pending, only the first frame is shown.
						movie.setTime(0);
						movie.draw(canvas, (width - movie.width()) / 2, (height - movie.height()) / 2);
					}
				}
				canvas.restore();
			}
		}
	}

	public void setAutoPlay(boolean autoPlay)
	{
		this.autoPlay = autoPlay;
	}

	public void setCanLoop(boolean canLoop)
	{
		this.canLoop = canLoop;
	}
}

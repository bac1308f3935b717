/*
 * SeekBar that draws a ruler of ticks: initView paints two plain grey bitmaps, a larger one for
 * big ticks and a smaller one for small ticks, and installs TickDrawable as the progress drawable.
 * TickDrawable reads the outer tickStart and tickCount at each draw. It lays out tickCount + 1
 * ticks across its bounds, makes every index divisible by 5 a big tick, and fades the alpha toward
 * both ends.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class MySeekBar3 extends SeekBar
{
	public MySeekBar3(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		this.initView();
	}

	//成员变量-----------------------------------------------------------------------------
	protected int tickStart;
	/**
	 * Both fields start at zero, and then draw falls back to one big tick at the left edge.
	 */
	protected int tickCount;
	//-------------------------------------------------------------------------------------

	//内部函数-----------------------------------------------------------------------------
	/**
	 * 初始化
	 */
	protected void initView()
	{
		{
			// The 5 by 20 grey bitmap is drawn for big ticks.
			trackBitmap = Bitmap.createBitmap(ScreenUtils2.toPx(5), ScreenUtils2.toPx(20), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(trackBitmap);
			canvas.drawColor(0xff999999);
		}

		{
			// The 2 by 10 grey bitmap is drawn for small ticks.
			tickBitmap = Bitmap.createBitmap(ScreenUtils2.toPx(2), ScreenUtils2.toPx(10), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(tickBitmap);
			canvas.drawColor(0xff999999);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			this.setSplitTrack(false);
		}
		this.setBackgroundColor(0);
		this.setThumb(this.getResources().getDrawable(R.drawable.clip_seekbar_thumb));

		int padding = ScreenUtils2.toPx(2);
		this.setPadding(padding, 0, padding, 0);

		this.setProgressDrawable(new TickDrawable());
		this.setMinimumHeight(ScreenUtils2.toPx(20));

		this.setMax(100);
	}

	protected Bitmap trackBitmap;
	protected Bitmap tickBitmap;
	protected class TickDrawable extends ColorDrawable
	{
		protected void drawBigTick(Canvas canvas, int cx, int cy)
		{
			if(trackBitmap != null && !trackBitmap.isRecycled())
			{
				matrix.reset();
				// Centers the bitmap on (cx, cy) by shifting it back by half its rounded size.
				matrix.postTranslate(cx - (int)(trackBitmap.getWidth() / 2f + 0.5f), cy - (int)(trackBitmap.getHeight() / 2f + 0.5f));
				canvas.drawBitmap(trackBitmap, matrix, paint);
			}
		}

		protected void drawSmallTick(Canvas canvas, int cx, int cy)
		{
			if(tickBitmap != null && !tickBitmap.isRecycled())
			{
				matrix.reset();
				matrix.postTranslate(cx - (int)(tickBitmap.getWidth() / 2f + 0.5f), cy - (int)(tickBitmap.getHeight() / 2f + 0.5f));
				canvas.drawBitmap(tickBitmap, matrix, paint);
			}
		}

		protected Matrix matrix = new Matrix();
		protected Paint paint = new Paint();
		@Override
		public void draw(Canvas canvas)
		{
			Rect bound = this.getBounds();
			int left = bound.left;
			int cy = (int)((bound.bottom + bound.top) / 2.0f + 0.5f);

			// The paint is reused across draws, so it is reset before the loop sets a new alpha
			// for each tick.
			paint.reset();
			paint.setAntiAlias(true);
			if(tickCount > 1)
			{
				// There are tickCount gaps for tickCount + 1 ticks, so the last tick lands on the
				// right edge: with tickCount 10 and a 200 px width the step is 20 px.
				float interval = (float)(bound.right - bound.left) / (float)tickCount;
				int half = tickCount / 2;
				int alpha;
				float tmp;
				for(int i = tickStart; i <= tickStart + tickCount; i++)
				{
					// fade in towards the middle tick, fade out after it
					tmp = i - tickStart;
					if(tmp <= half)
					{
						// With tickCount 10, half is 5: offset 0 gives 0, offset 5 gives 255,
						// offset 7 takes the else branch, (3 / 5) × 255 = 153, and offset 10 gives
						// 0.
						alpha = (int)((tmp / half) * 255f);
					}
					else
					{
						alpha = (int)((tickCount - tmp) / (tickCount - half) * 255f);
					}
					paint.setAlpha(alpha);

					{
						// The test uses the absolute index, not the offset, so big ticks move with
						// tickStart: with tickStart 3 they fall at offsets 2 and 7.
						if(i % 5 == 0)
						{
							this.drawBigTick(canvas, (int)(left + (i - tickStart) * interval + 0.5f), cy);
						}
						else
						{
							this.drawSmallTick(canvas, (int)(left + (i - tickStart) * interval + 0.5f), cy);
						}
					}
				}
			}
			else
			{
				this.drawBigTick(canvas, left, cy);
			}
		}
	}
	//-------------------------------------------------------------------------------------
}

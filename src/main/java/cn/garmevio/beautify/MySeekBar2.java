/*
 * SeekBar with a dotted look: initView replaces the thumb, padding and progress drawable, and the
 * inner DotDrawable paints evenly spaced copies of one dot bitmap across its bounds. The dot count
 * lives on the outer bar and is read at each draw, so setDotCount only needs to invalidate. Range
 * is fixed at 0 to 100.
 */
package cn.garmevio.beautify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class MySeekBar2 extends SeekBar
{
	public MySeekBar2(Context context) 
	{
		super(context);

		this.initView();
	}
	
	public MySeekBar2(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		this.initView();
	}

	//成员变量-----------------------------------------------------------------------------
	protected int dotCount = 11;
	
	public void setDotCount(int count)
	{
		// Zero or negative counts are ignored, so the count stays at least 1 and draw never
		// divides by zero.
		if(count > 0)
		{
			dotCount = count;
			this.invalidate();
		}
	}
	
	protected Bitmap dot;
	//-------------------------------------------------------------------------------------

	//内部函数-----------------------------------------------------------------------------
	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	protected void initView()
	{
		dot = BitmapFactory.decodeResource(this.getResources(), R.drawable.beauty_seekbar_bk_dot);
	
		// Turns off the split track so the track is not cut around the thumb on Lollipop and
		// later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			this.setSplitTrack(false);
		}
		this.setBackgroundColor(0);
		this.setThumb(this.getResources().getDrawable(R.drawable.beauty_seekbar_thumb_out));

		// The 21 px side padding is in effect the drawable's inset, so the first and last dots sit
		// under the thumb's end positions.
		int padding = ScreenUtils2.toPx(21);
		this.setPadding(padding, 0, padding, 0);
		this.setProgressDrawable(new DotDrawable());
		this.setMinimumHeight(ScreenUtils2.toPx(80));

		this.setMax(100);
	}

	protected class DotDrawable extends ColorDrawable
	{
		protected void drawDot(Canvas canvas, int cx, int cy)
		{
			if(dot != null && !dot.isRecycled())
			{
				matrix.reset();
				// Shifts by half the bitmap size, rounded, so the dot is centered on (cx, cy)
				// rather than hung from its corner.
				matrix.postTranslate(cx - (int)(dot.getWidth() / 2f + 0.5f), cy - (int)(dot.getHeight() / 2f + 0.5f));
				canvas.drawBitmap(dot, matrix, null);
			}
		}

		protected Matrix matrix = new Matrix();
		@Override
		public void draw(Canvas canvas)
		{
			Rect bound = this.getBounds();
			int left = bound.left;
			int cy = (int)((bound.bottom + bound.top) / 2.0f + 0.5f);
			
			
			if(dotCount > 1)
			{
				// Spreads dots from left to right inclusive: 11 dots over 500 px gives a 50 px
				// step, with the last dot at the right edge.
				float interval = (float)(bound.right - left) / (float)(dotCount - 1);
				for(int i = 0; i < dotCount; i++)
				{
					this.drawDot(canvas, (int)(left + interval * i + 0.5f), cy);
				}
			}
			else
			{
				// A single dot has no spacing, so it goes at the left edge.
				this.drawDot(canvas, left, cy);
			}
		}
	}
	//-------------------------------------------------------------------------------------
}

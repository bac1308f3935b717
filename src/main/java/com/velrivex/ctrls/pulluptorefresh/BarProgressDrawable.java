/*
 * Draws a row of six vertical bars whose heights breathe on a one-second sine cycle, each bar
 * lagging its neighbour by a fixed phase, over a filled rounded rectangle. movePull maps the
 * accumulated pull offset to a 0..1 progress and slides the bar area down into place, while the
 * first draw fixes the horizontal position from the canvas width. In gradient mode the bars are
 * stroked first, a gradient is composited onto their pixels only, and the fill is laid behind
 * them; in single-colour mode the fill is drawn first and the bars on top. start unpauses the
 * clock and keeps the drawable invalidating itself; stop freezes the bars at their last heights.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

import com.velrivex.utils.CommonUtils;

/**
 * 呼吸条
 */
public class BarProgressDrawable extends RefreshDrawable
{

	protected int totalWidth;//整个长度
	protected int strokeWidth;//宽度
	protected int barMaxHeight;//最大高度
	protected int barMinHeight;//最小高度
	protected int barSpacing;//间距
	protected int startX;//开始位置
	protected int startY;//开始位置
	protected int barAreaHeight;//高度
	protected int barCount;//个数
	protected int phaseStep;//相邻两条的时间相位差
	protected int startColor;//开始颜色
	protected int endColor;//结束颜色
	protected LinearGradient gradient;//渐变
	protected int fillColor;//填充颜色


	protected Paint strokePaint, gradientPaint, fillPaint;
	protected boolean paused = true, gradientMode = true;


	protected RectF rect;
	protected long startTime, currentTime;

	protected int cornerRadius;
	private int topOffset;
	private int pullOffset;
	private float progress = 1;
	private boolean running = false;
	private boolean firstDraw = true;
	private int width;
	private int left;
	private float top;
	private int screenWidth;

	public BarProgressDrawable(Context context, int width, int screenWidth)
	{
		super(context, width);
		this.width = width;
		this.screenWidth = screenWidth;
		strokePaint = new Paint();
		gradientPaint = new Paint();
		fillPaint = new Paint();
		rect = new RectF();
		init();

	}

	//初始化呼吸条参数
	protected void init()
	{
		totalWidth = CommonUtils.scaleByDensity(86);
		barAreaHeight = CommonUtils.scaleByDensity(48);
		strokeWidth = CommonUtils.scaleByDensity(6);
		barSpacing = strokeWidth + CommonUtils.scaleByDensity(4);
		barMaxHeight = CommonUtils.scaleByDensity(30) - strokeWidth;
		barMinHeight = CommonUtils.scaleByDensity(12) - strokeWidth;
		barCount = 6;
		// With scaled values of 86 for the width, 6 for the stroke and 4 for the gap, the spacing
		// is 10 and the five gaps span 50, so the first bar sits at (86 - 50) / 2 = 18, centring
		// the row.
		startX = (totalWidth - barSpacing * (barCount - 1)) / 2;
		startY = (barAreaHeight - barMaxHeight) / 2;
		// A 100 ms step against the 1000 ms cycle used in drawBar puts neighbouring bars a tenth
		// of a cycle apart.
		phaseStep = 1000 / 10;
		startColor = 0xFFFCDCD3;
		endColor = 0xFFEF7491;
		cornerRadius = barAreaHeight / 2;
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(0xff000000);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		fillColor = 0xF0FFFFFF;
		setFillColor(fillColor);
		startTime = System.currentTimeMillis();
	}

	@Override
	public void setProgress(float percent)
	{

	}

	@Override
	public void movePull(int dy)
	{
		pullOffset += dy;
		// Progress is 0 up to half the width and 1 at the full width; with width 100 an offset of
		// 75 gives 0.5. At progress 1 the top lands on offsetY, and at 0 it sits width / 2 +
		// barAreaHeight above it.
		progress = 1f * (pullOffset - (width / 2)) / (width - ((width / 2)));
		if(progress<0)
		{
			progress = 0;
		}
		if(progress>1)
		{
			progress = 1;
		}
		float offsetY = topOffset + (width / 2) - barAreaHeight/2;
		float top = offsetY-(width * (1 - progress) / 2+ barAreaHeight * (1 - progress));
		this.top = top;
		this.rect.set(left, top, left + totalWidth, top + barAreaHeight);
		invalidateSelf();
	}

	public void setGradientColors(int startColor, int endColor)
	{
		this.startColor = startColor;
		this.endColor = endColor;
		this.gradient = null;
		// The single-colour branch of draw resets the fill paint and so clears its transfer mode,
		// which is restored here for gradient mode.
		this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

		this.gradientMode = true;
		invalidateSelf();
	}

	//按时间相位绘制单根呼吸条，高度按正弦变化
	protected void drawBar(Canvas canvas, float x, float y, int phaseOffset)
	{
		// t is the position within a 1000 ms cycle and the height follows (sin + 1) / 2; with
		// heights 6 to 24, t = 0 gives 15 and t = 0.25 gives 24. Shifting y by half the missing
		// height keeps every bar centred on one line.
		float t = (((currentTime + phaseOffset) - startTime) % 1000 / 1000f);
		float barHeight = barMinHeight + (barMaxHeight - barMinHeight) * ((float) (Math.sin(Math.PI * 2 * t) + 1) / 2);
		y += (barMaxHeight - barHeight) / 2;
		canvas.drawLine(x, y, x, y + barHeight, strokePaint);
	}

	@Override
	public void setColors(@ColorInt int[] colors)
	{

	}

	@Override
	public void setColor(int t_color)
	{
		this.startColor = t_color;
		this.gradient = null;
		this.gradientMode = false;
		invalidateSelf();
	}

	@Override
	public void setTopOffset(int topOffset)
	{
		super.setTopOffset(topOffset);
		this.topOffset = topOffset;
	}

	public void setFillColor(int color)
	{
		fillColor = color;
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setColor(fillColor);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		if(firstDraw)
		{
			// Runs once: the canvas width replaces the constructor's value, left centres the bar
			// area, and startX becomes an absolute position by adding left; top stays above the
			// visible area until movePull sets it.
			firstDraw = false;
			screenWidth = canvas.getWidth();
			left = (screenWidth / 2) - totalWidth / 2;
			top = -100;
			startX += left;
		}
		if(!paused)
		{
			// While paused currentTime is not updated, so drawBar keeps returning the same
			// heights.
			currentTime = System.currentTimeMillis();
		}

		//渐变
		if(this.gradientMode)
		{
			float x = startX;
			float y = startY + top;
			int phaseOffset = 0;
			for(int i = 0; i<barCount; ++i)
			{
				drawBar(canvas, x, y, phaseOffset);
				x += barSpacing;
				phaseOffset += phaseStep;
			}

			// The gradient is built lazily and cached; setColor and setGradientColors clear it so
			// the next draw rebuilds it with the new colours. Both y coordinates are equal, so
			// only the horizontal position matters.
			if(this.gradient==null)
			{
				//水平方向从第一条到最后一条的渐变
				this.gradient = new LinearGradient(startX - barSpacing / 2, startY + top + barMaxHeight / 2f, startX + (barCount - 1) * barSpacing + barSpacing / 2,
						startY + top + barMaxHeight / 2f,
						new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
				this.gradientPaint.setShader(this.gradient);
				this.gradientPaint.setAntiAlias(true);
				// SRC_IN keeps the gradient only where the bars already cover pixels, recolouring
				// them without painting the gaps.
				this.gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}

			canvas.drawRect(left, top, left + totalWidth, top + barAreaHeight, this.gradientPaint);

			// With DST_ATOP the bars already drawn stay on top and the fill shows around them
			// inside the rounded rectangle.
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
		}
		else
		{
			//单色

			fillPaint.reset();
			this.fillPaint.setAntiAlias(true);
			this.fillPaint.setColor(this.fillColor);
			this.fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(this.rect, (float) this.cornerRadius, (float) this.cornerRadius, this.fillPaint);

			float x = startX;
			float y = startY + top;
			int phaseOffset = 0;
			strokePaint.setColor(startColor);
			for(int i = 0; i<barCount; ++i)
			{
				drawBar(canvas, x, y, phaseOffset);
				x += barSpacing;
				phaseOffset += phaseStep;
			}
		}
		// Invalidating from inside draw schedules the next frame, so the breathing continues until
		// stop.
		if(running)
		{
			invalidateSelf();
		}

	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	@Override
	public void start()
	{
		running=true;
		this.paused = false;
		invalidateSelf();
	}

	@Override
	public void stop()
	{
		running=false;
		this.paused = true;
		invalidateSelf();
	}

}

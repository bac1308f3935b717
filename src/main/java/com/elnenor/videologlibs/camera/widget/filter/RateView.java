/*
 * Draws a horizontal bar of count evenly spaced icons with a draggable thumb and a value label
 * above it. The value is measured against selectedIndex, which is drawn with its own icon. Mode 0
 * snaps to whole icon indexes and reports through OnChangeListener. Mode 1 maps the position to a
 * continuous value around the view centre, and any other mode gives a fractional index offset;
 * both of these report through OnLineListener. setValues must have run (the constructor does this)
 * before drawing, since it computes the spacing that every position helper uses.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.utils.DimensionUtils;

import app.res3.ColorResources;
import app.res3.DrawableIds;

import java.math.BigDecimal;

/**
 * 速度条
 */

public class RateView extends View
{
	//资源图标的默认大小，java代码中的默认值
	private int normalIconSize;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Number of icons; setValues divides the spare width by count - 1 to get the spacing.
	 */
	public int count;
	/**
	 * The shown value is currentIndex - selectedIndex, so this icon reads 0.
	 */
	public int selectedIndex;//表示选中的图标
	private String valueText;

	private Context context;
	private int paddingStart;
	private int paddingEnd;
	private float itemSpacing;//子item之间的间距距离
	//资源
	private Bitmap thumbBitmap;
	private Bitmap normalBitmap;
	private Bitmap originalBitmap;
	//数值text
	private float currentValue;
	private Paint textPaint;
	private int thumbSize;
	/**
	 * Left edge of the thumb bitmap; touch x is treated as the thumb's centre, hence the x -
	 * thumbSize / 2 wherever it follows the finger.
	 */
	private float thumbX;
	private float thumbY;
	private float iconY;

	private float textX;
	private float textY;

	private int currentIndex = 0;
	private OnChangeListener changeListener;
	private OnLineListener lineListener;

	private int mode = 0;
	private boolean moveCallbackEnabled = false;
	/**
	 * snapToX skips any limit equal to -110. maxValue and minValue are icon indexes used in mode
	 * 0; maxX and minX are pixel positions used in mode 1.
	 */
	private int maxValue = -110;
	private int minValue = -110;
	private float maxX = -110f;
	private float minX = -110f;

	private boolean uiLocked = false;


	public RateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		viewWidth = ScreenUtils2.screenWidth;
		viewHeight = ScreenUtils2.toPixel(57f);
		paddingStart = DimensionUtils.scaleFromWidth1080(56);
		paddingEnd = DimensionUtils.scaleFromWidth1080(56);

		count = 10;
		selectedIndex = 0;
		currentIndex = 0;

		initViews();
	}

	/**
	 * Maps x to lineVal, which is 0 at the view centre and 1 at the centre of the last icon; with
	 * the equal paddings set in the constructor the first icon gives -1. The shown value is
	 * lineVal times (count - 1) / 2, so with count 10 the right end reads 4.5. A value that rounds
	 * to 0 also zeroes lineVal, so listeners get exactly 0.
	 */
	private float positionToValue(float x)
	{
		float lineVal = (x - viewWidth * 1f / 2) / (indexToIconX(count - 1) + 1f * thumbSize / 2 - viewWidth * 1f / 2);
		currentValue = roundScale((count - 1) / 2f * lineVal, 1);

		if(currentValue == 0)
		{
			valueText = "0";
			lineVal = 0;
		}
		else
		{
			valueText = currentValue + "";
		}
		return lineVal;
	}


	/**
	 * 四舍五入
	 *
	 * @param v     需要四舍五入的数字
	 * @param scale 小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	private float roundScale(float v, int scale)
	{
		BigDecimal b = new BigDecimal(v);
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}


	/**
	 * Left x of icon index: start padding plus index steps of spacing plus icon size.
	 */
	private float indexToItemX(int index)
	{
		return paddingStart + (itemSpacing + normalIconSize) * index;
	}

	/**
	 * Decodes the three bitmaps and scales them to the icon and thumb sizes. The thumb is centred
	 * vertically. textY centres the text in the strip above the thumb, and subtracting fm.top,
	 * which is negative, turns that top into a baseline. This method must end with setValues so
	 * that the spacing and positions exist before the first draw.
	 */
	private void initViews()
	{
		normalIconSize = DimensionUtils.scaleFromWidth1080(21);
		thumbSize = DimensionUtils.scaleFromWidth1080(54);

		originalBitmap = Utils.DecodeImage(context, DrawableIds.ic_rate_nor_original, 0, -1f, -1, -1);
		originalBitmap = BitmapScaler.scaleBitmap(originalBitmap, normalIconSize, normalIconSize, 512, 0, Bitmap.Config.ARGB_8888);
		normalBitmap = Utils.DecodeImage(context, DrawableIds.ic_rate_nor, 0, -1f, -1, -1);
		normalBitmap = BitmapScaler.scaleBitmap(normalBitmap, normalIconSize, normalIconSize, 512, 0, Bitmap.Config.ARGB_8888);
		thumbBitmap = Utils.DecodeImage(context, DrawableIds.ic_rate_sel, 0, -1f, -1, -1);
		thumbBitmap = BitmapScaler.scaleBitmap(thumbBitmap, thumbSize, thumbSize, 512, 0, Bitmap.Config.ARGB_8888);
		thumbY = (viewHeight - thumbSize) / 2f;

		{
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			float textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
			textPaint.setTextSize(textSize);
			textPaint.setColor(getResources().getColor(ColorResources.white));
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			textY = (thumbY - textSize) / 2 - fm.top;
		}
		setValues(count, selectedIndex, currentIndex);
	}

	/**
	 * Clamps a thumb-centre x first to the limits of the current mode, then to the first and last
	 * icon centres. indexToIconX(i) + thumbSize / 2 equals the centre of icon i. Because the track
	 * ends are applied last, they win over any limit that lies outside them.
	 */
	private float snapToX(float x)
	{
		float snapX = x;
		if(mode == 0)
		{
			if(maxValue != -110 && x > indexToIconX(maxValue) + thumbSize / 2f)
			{
				snapX = indexToIconX(maxValue) + thumbSize / 2f;
			}
			else if(minValue != -110 && x < indexToIconX(minValue) + thumbSize / 2f)
			{
				snapX = indexToIconX(minValue) + thumbSize / 2f;
			}
		}
		else if(mode == 1)
		{
			if(maxX != -110f && x > maxX)
			{
				snapX = maxX;
			}
			else if(minX != -110f && x < minX)
			{
				snapX = minX;
			}
		}

		// the track ends are checked against the limited position
		if(snapX < indexToIconX(0) + thumbSize / 2f)
		{
			snapX = indexToIconX(0) + thumbSize / 2f;
		}
		else if(snapX > indexToIconX(count - 1) + thumbSize / 2f)
		{
			snapX = indexToIconX(count - 1) + thumbSize / 2f;
		}
		return snapX;
	}

	/**
	 * Left x of the thumb when it is centred on icon index, which is the icon's x shifted left by
	 * half the thumb's extra width.
	 */
	private float indexToIconX(int index)
	{
		return paddingStart + (itemSpacing + normalIconSize) * index - (thumbSize - normalIconSize) / 2f;
	}

	/**
	 * Chooses the first icon whose boundary, halfway into the gap after it, lies past x. For
	 * example, an icon at 100 with size 21 and spacing 84 has its boundary at 163, so an x of 150
	 * selects it. An x past every boundary leaves currentIndex unchanged.
	 */
	private void updateIndex(float x)
	{
		for(int i = 0; i < count; i++)
		{
			if(x < indexToItemX(i) + (normalIconSize + itemSpacing / 2f))
			{
				currentIndex = i;
				return;
			}
		}
	}

	/**
	 * Centres the label on the thumb, measuring the same "+" prefixed text that onDraw will draw;
	 * the two conditions must match or the label shifts.
	 */
	private float getRatevalueX()
	{
		if(selectedIndex != 0 && currentValue > 0)
		{
			textX = thumbX + (thumbSize - textPaint.measureText("+" + valueText)) / 2;
		}
		else
		{
			textX = thumbX + (thumbSize - textPaint.measureText(valueText)) / 2;
		}
		return textX;
	}

	/**
	 * No redraw is requested here, so callers must invalidate themselves.
	 */
	public void setValues(int count, int selectedIndex, int currentIndex)
	{
		this.currentIndex = currentIndex;
		this.selectedIndex = selectedIndex;
		this.count = count;
		currentValue = currentIndex - selectedIndex;
		valueText = (int) currentValue + "";
		// Spreads the leftover width over count - 1 gaps. With width 1080, paddings of 56, icons
		// of 21 and count 10, that is (1080 - 112 - 210) / 9 ≈ 84.2.
		itemSpacing = (viewWidth - paddingStart - paddingEnd - normalIconSize * count) * 1.0f / (count - 1);
		iconY = (viewHeight - normalIconSize) / 2f;

		thumbX = indexToIconX(currentIndex);
		textX = getRatevalueX();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		for(int i = 0; i < count; i++)
		{
			// Only the icon at selectedIndex uses the original bitmap.
			canvas.drawBitmap(i != selectedIndex ? normalBitmap : originalBitmap, indexToItemX(i), iconY, null);

		}

		if(selectedIndex != 0 && currentValue > 0)
		{
			canvas.drawText("+" + valueText, textX, textY, textPaint);
		}
		else
		{
			canvas.drawText(valueText, textX, textY, textPaint);
		}

		// The thumb is drawn last, so it covers the icon under it.
		canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);

	}

	/**
	 * Ignores the parent's specs and always takes the size fixed in the constructor.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x;
		// While locked, every event is consumed and nothing changes or gets reported.
		if(uiLocked)
		{
			return true;
		}
		// Every action works on the clamped x, so the thumb never leaves the track or the limits.
		x = snapToX(event.getX());
		float xVal;
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// In mode 0 the thumb follows the finger freely while the value shows the nearest
				// index. On down only onActionChanged fires.
				if(mode == 0)
				{
					updateIndex(x);
					thumbX = x - thumbSize / 2f;
					currentValue = currentIndex - selectedIndex;
					valueText = (int) currentValue + "";
					textX = getRatevalueX();
					invalidate();
					if(changeListener != null)
					{
						changeListener.onActionChanged(event.getAction());
					}
				}
				else if(mode == 1)
				{
					thumbX = x - thumbSize / 2f;
					xVal = positionToValue(x);
					textX = getRatevalueX();
					invalidate();
					if(lineListener != null)
					{
						lineListener.onLineChanged(xVal,event.getAction());
					}
				}
				else
				{
					updateIndex(x);
					thumbX = x - thumbSize / 2f;
					// Example: index 3, selected 0, and the thumb 42 px past icon 3 with icon pitch
					// 84 gives 3.5. A thumb before its icon gives a negative fraction.
					xVal = currentIndex - selectedIndex + (thumbX - indexToIconX(currentIndex)) / (itemSpacing + normalIconSize);
					currentValue = roundScale(xVal, 1);
					if(currentValue == 0)
					{
						valueText = "0";
					}
					else
					{
						valueText = currentValue + "";
					}
					textX = getRatevalueX();
					invalidate();
					if(lineListener != null)
					{
						lineListener.onLineChanged(currentValue,event.getAction());
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mode == 0)
				{
					updateIndex(x);
					thumbX = x - thumbSize / 2f;
					currentValue = currentIndex - selectedIndex;
					valueText = (int) currentValue + "";
					textX = getRatevalueX();
					invalidate();
					// Move events report values only when setIsMoveCallback(true) was called.
					if(changeListener != null && moveCallbackEnabled)
					{
						changeListener.onValueChanged(currentIndex, (int) currentValue);
					}
				}
				else if(mode == 1)
				{
					thumbX = x - thumbSize / 2f;
					xVal = positionToValue(x);
					textX = getRatevalueX();
					invalidate();
					if(lineListener != null)
					{
						lineListener.onLineChanged(xVal,event.getAction());
					}
				}
				else
				{
					updateIndex(x);
					thumbX = x - thumbSize / 2f;
					xVal = currentIndex - selectedIndex + (thumbX - indexToIconX(currentIndex)) / (itemSpacing + normalIconSize);
					currentValue = roundScale(xVal, 1);
					if(currentValue == 0)
					{
						valueText = "0";
					}
					else
					{
						valueText = currentValue + "";
					}
					textX = getRatevalueX();
					invalidate();
					if(lineListener != null)
					{
						lineListener.onLineChanged(currentValue,event.getAction());
					}
				}
				break;
			// Cancel reports the last value without moving the thumb, to both listeners if they
			// are set.
			case MotionEvent.ACTION_CANCEL:
				if(lineListener != null)
				{
					lineListener.onLineChanged(currentValue,event.getAction());
				}
				if(changeListener != null)
				{
					changeListener.onActionChanged(event.getAction());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				// On up in mode 0 the thumb snaps onto the chosen icon, then the value and then
				// the action are reported. The other modes leave the thumb where it is and report
				// currentValue, which in mode 1 is the scaled shown value rather than lineVal.
				if(mode == 0)
				{
					updateIndex(x);
					currentValue = currentIndex - selectedIndex;
					valueText = (int) currentValue + "";
					thumbX = indexToIconX(currentIndex);
					textX = getRatevalueX();
					invalidate();
					if(changeListener != null)
					{
						changeListener.onValueChanged(currentIndex, (int) currentValue);
					}
					if(changeListener != null)
					{
						changeListener.onActionChanged(event.getAction());
					}
				}
				else
				{
					if(lineListener != null)
					{
						lineListener.onLineChanged(currentValue,event.getAction());
					}
				}
				break;
		}
		// Always returning true keeps the move and up events coming to this view after down.
		return true;
	}

	public void setIsMoveCallback(boolean isMoveCallback)
	{
		this.moveCallbackEnabled = isMoveCallback;
	}

	public void setMax(int maxValue)
	{
		this.maxValue = maxValue;
	}

	public void setMaxX(float maxX)
	{
		if(maxX != -110f)
		{
			// Takes maxX in lineVal units and turns it back into pixels, centre plus lineVal times
			// the half span. For example, 0.5 with a half span of 400 and width 1080 gives 740. It
			// also moves the thumb and the label there, so count and spacing must already be set.
			this.maxX = maxX * (indexToIconX(count - 1) + 1f * thumbSize / 2 - viewWidth * 1f / 2) + viewWidth * 1f / 2;
			thumbX = this.maxX - thumbSize / 2f;

			positionToValue(this.maxX);
			textX = getRatevalueX();
		}
		else
		{
			this.maxX = maxX;
		}
	}

	public void setMin(int minValue)
	{
		this.minValue = minValue;
	}

	public void setMinX(float minX)
	{
		if(minX != -110f)
		{
			// Same mapping as setMaxX; whichever of the two is called last decides where the thumb
			// is left.
			this.minX = minX * (indexToIconX(count - 1) + 1f * thumbSize / 2 - viewWidth * 1f / 2) + viewWidth * 1f / 2;
			thumbX = this.minX - thumbSize / 2f;

			positionToValue(this.minX);
			textX = getRatevalueX();
		}
		else
		{
			this.minX = minX;
		}
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setOnChangeListener(OnChangeListener listener)
	{
		changeListener = listener;
	}

	public void setOnLineListener(OnLineListener listener)
	{
		lineListener = listener;
	}

	// 锁定UI面板
	public void setUILock(boolean isLock)
	{
		uiLocked = isLock;
	}

	public interface OnChangeListener
	{
		/**
		 * 回调当前选中索引，和值变化
		 * 点击和移动都会回调
		 *
		 * @param i 当前选中索引
		 * @param v 变化的值
		 */
		void onValueChanged(int i, int v);

		/**
		 * 回调手势动作
		 */
		void onActionChanged(int i);
	}

	/**
	 * In mode 1 down and move pass lineVal, while other modes pass the rounded fractional value.
	 * Up and cancel pass currentValue.
	 */
	public interface OnLineListener
	{
		void onLineChanged(float v, int action);
	}
}

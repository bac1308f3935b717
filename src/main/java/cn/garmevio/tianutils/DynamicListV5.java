/*
 * Adds per-item overlays to an item list: each cell from createCell is a DynamicItemDrawer whose
 * drawItem runs the base drawing, then paints on top. The item with itemId -15 gets a count badge:
 * a background bitmap with the count centred on it. Other items get a wait, loading or ready icon,
 * scaled into a box given by the itemWidth3 fields or, failing that, the background size.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

public class DynamicListV5 extends ItemListV5
{
	public static class ItemInfo extends ItemListV5.ListItem
	{
		public enum StateType
		{
			LOADING(1), WAIT(2), FAIL(3), COMPLETE(4), READY(5);

			private final int m_value;

			StateType(int value)
			{
				this.m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}
		
		public StateType state = StateType.COMPLETE;
	}

	/**
	 * Shared icon for READY items; drawItem never recycles it.
	 */
	protected Bitmap readyBitmap;
	
	public DynamicListV5(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public SimpleHorizontalListView.Cell createCell()
	{
		return new DynamicItemDrawer(itemWidth, itemHeight);
	}
	
	public class DynamicItemDrawer extends ItemListV5.ItemDrawer
	{
		public DynamicItemDrawer(int width, int height)
		{
			super(width, height);
		}
		
		@Override
		protected void drawItem(Canvas canvas, SimpleHorizontalListView.ItemInfo item)
		{
			super.drawItem(canvas, item);
			
			// Every item must be this class's ItemInfo, or the cast throws.
			ItemInfo sticker = (ItemInfo)item;
			
			// Draw the count badge.
			if(sticker.itemId == -15)
			{
				// Decoded on each draw and recycled once the text is drawn.
				Bitmap bitmap = BitmapFactory.decodeResource(DynamicListV5.this.getResources(), DynamicListV5.this.countBackgroundRes);
				canvas.drawBitmap(bitmap, DynamicListV5.this.countX, DynamicListV5.this.countY, null);
				
				// Draw text.
				this.textPaint.reset();
				this.textPaint.setAntiAlias(true);
				this.textPaint.setFilterBitmap(true);
				this.textPaint.setTextSize(DynamicListV5.this.countTextSize);
				this.textPaint.setColor(0xffffffff);
				float textWidth = this.textPaint.measureText(DynamicListV5.this.count + "");
				Paint.FontMetrics textFm = this.textPaint.getFontMetrics();
				// The text is centred on the badge, then nudged left by width/30 and up by
				// height/20; subtracting the negative ascent moves the baseline down. With a 60 px
				// badge and 12 px text, x is countX + 24 - 2 = countX + 22.
				canvas.drawText(DynamicListV5.this.count + "", DynamicListV5.this.countX + (bitmap.getWidth() - textWidth) / 2 - bitmap.getWidth() / 30f, DynamicListV5.this.countY
					+ (bitmap.getHeight() - DynamicListV5.this.countTextSize) / 2 - textFm.ascent - bitmap.getHeight() / 20f, this.textPaint);
				bitmap.recycle();
			}
			else
			{
				Bitmap stateBitmap = null;
				// FAIL and COMPLETE leave stateBitmap null, so no icon is drawn.
				switch(sticker.state)
				{
				case WAIT:
					stateBitmap = BitmapFactory.decodeResource(DynamicListV5.this.getResources(), DynamicListV5.this.waitRes);
					break;
				case LOADING:
					stateBitmap = BitmapFactory.decodeResource(DynamicListV5.this.getResources(), DynamicListV5.this.loadingRes);
					break;
				case READY:
					stateBitmap = DynamicListV5.this.readyBitmap;
					break;
				}
				
				// Draw the state icon.
				if(stateBitmap != null)
				{
					float tempWidth = DynamicListV5.this.itemWidth3;
					float tempHeight = DynamicListV5.this.itemHeight3;
					float imageX = DynamicListV5.this.itemX;
					float imageY = DynamicListV5.this.itemY;
					// If either override size is zero or less, both size and position come from
					// the background fields instead.
					if(tempWidth <= 0 || tempHeight <= 0)
					{
						tempWidth = DynamicListV5.this.bgWidth;
						tempHeight = DynamicListV5.this.bgHeight;
						imageX = DynamicListV5.this.imageOffsetX;
						imageY = DynamicListV5.this.imageOffsetY;
					}

					// Set bitmap transform matrix.
					Matrix matrix = new Matrix();
					// Scales the icon to fill the box exactly; a 40 px icon in an 80 px box scales
					// by 2.
					matrix.postScale(tempWidth / stateBitmap.getWidth(), tempHeight / stateBitmap.getHeight());
					matrix.postTranslate(imageX, imageY);
					
					// Draw state image and recycle bitmap.
					canvas.drawBitmap(stateBitmap, matrix, null);
					// Only icons decoded for this draw are recycled.
					if(stateBitmap != DynamicListV5.this.readyBitmap)
					{
						stateBitmap.recycle();
					}
				}
			}
		}
	}
	

	public int waitRes = 0;
	public int loadingRes = 0;
	public int countBackgroundRes = 0;
	public int countX = 0;
	public int countY = 0;
	public float countTextSize = 0;
	public int itemX = 0;
	public int itemY = 0;
	public int itemWidth3 = 0;
	public int itemHeight3 = 0;
	/**
	 * Value printed on the badge.
	 */
	protected int count = 0;
}

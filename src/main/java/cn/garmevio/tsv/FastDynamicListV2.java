/*
 * Adds per-item status marks and an optional icon with text to the item list. drawItem lets the
 * parent draw an item first, then marks items whose Style is not NORMAL. onDraw draws the items
 * through the parent, then the icon over them, using the same content coordinates.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class FastDynamicListV2 extends FastItemList 
{
	//更多信息
	public int selectedIndex2 = 0;
	public int scrollX2 = 0;
	public int scrollY = 0;
	public int paddingLeft2 = 0;
	public int paddingTop = 0;
	public int paddingRight2 = 0;
	public int paddingBottom = 0;
	public int minWidth = 0;
	public int minHeight = 0;
	public int maxWidth = 0;
	public int maxHeight = 0;
	public boolean extraFlag = false;
	public int extraValue = 0;

	public FastDynamicListV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	


	public static class ItemInfo extends FastItemList.ItemInfo
	{
		public enum Style
		{
			NORMAL(0),
			NEED_DOWNLOAD(1),
			LOADING(2),
			WAIT(3),
			FAIL(4),
			NEW(5);
			
			private final int m_value;
			Style(int value)
			{
				this.m_value = value;
			}
			public int GetValue()
			{
				return this.m_value;
			}
		}

		public Style style = Style.NORMAL;
		public boolean checked = false;
	}
	
	//========显示ICON================
	public int iconResId = 0;
	public int iconX = 0;
	public int iconY = 0;
	public float textSize2 = 0;
	protected Bitmap icon;
	protected String text = "";
	protected boolean showIcon = false;

	@Override
	protected void drawItem(Canvas canvas, int index, Item itemobj)
	{
		super.drawItem(canvas, index, itemobj);
		// an item not ready to use is dimmed, with a dot in its state's colour: to download (blue),
		// loading (yellow), waiting (grey), failed (red); a new one has a green dot only
		if(itemobj instanceof ItemInfo && ((ItemInfo)itemobj).style != ItemInfo.Style.NORMAL)
		{
			ItemInfo.Style style = ((ItemInfo)itemobj).style;
			int side = Math.min(itemWidth, itemHeight);
			paint.reset();
			paint.setAntiAlias(true);
			if(style != ItemInfo.Style.NEW)
			{
				paint.setColor(0x80000000);
				canvas.drawRect(offsetX, offsetY, offsetX + side, offsetY + side, paint);
			}
			// Indexed by Style.GetValue(), so this order must match the enum values 0 to 5; a
			// Style added without a colour here throws when it is drawn.
			int[] colors = {0, 0xff3d8bff, 0xffffc400, 0xff9e9e9e, 0xffff3b30, 0xff34c759};
			paint.setColor(colors[style.GetValue()]);
			// A 120x100 item gives side 100, so the dot's centre sits at (80, 20) from the offset,
			// with radius 10.
			canvas.drawCircle(offsetX + side * 0.8f, offsetY + side * 0.2f, side / 10f, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(ready)
		{
			if(showIcon)
			{
				// Decoded once only; changing iconResId later has no effect while icon is set.
				if(icon == null)
				{
					if(iconResId != 0)
					{
						icon = BitmapFactory.decodeResource(getResources(), iconResId);
					}
				}

				if(icon != null)
				{
					// With a 40px icon, scrollX 500 and viewWidth 1080, the icon is drawn only
					// when iconX lies in (460, 1580).
					if(iconX - scrollX > -icon.getWidth() && iconX - scrollX < viewWidth)
					{
						// Empty or "0" text hides both the icon and the text.
						if(text != null && !text.equals("") && !text.equals("0"))
						{
							canvas.drawBitmap(icon, iconX, iconY, null);

							paint.reset();
							paint.setAntiAlias(true);
							paint.setFilterBitmap(true);
							paint.setTextSize(textSize2);
							paint.setColor(0xffffffff);

							float w = paint.measureText(text);
							Paint.FontMetrics fm = paint.getFontMetrics();
							// A 40px icon with text size 20 and ascent -18 puts the baseline at
							// iconY + 10 + 18 - 2 = iconY + 26.
							canvas.drawText(text, iconX + (icon.getWidth() - w)/2, iconY + (icon.getHeight() - textSize2)/2 - fm.ascent - icon.getHeight()/20.0f, paint);
						}
					}
				}
			}
		}
	}
}

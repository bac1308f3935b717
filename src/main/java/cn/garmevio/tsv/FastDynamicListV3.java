/*
 * Adds a white dot at the bottom right of each checked item, opposite the top-right status dot its
 * parent draws, and draws it after the parent so it sits over any dimming.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FastDynamicListV3 extends FastDynamicListV2 
{
	public FastDynamicListV3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void drawItem(Canvas canvas, int index, Item itemobj)
	{
		super.drawItem(canvas, index, itemobj);
		// a checked item has a white dot on its bottom right corner
		if(itemobj instanceof ItemInfo && ((ItemInfo)itemobj).checked)
		{
			int side = Math.min(itemWidth, itemHeight);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			canvas.drawCircle(offsetX + side * 0.8f, offsetY + side * 0.8f, side / 10f, paint);
		}
	}
}

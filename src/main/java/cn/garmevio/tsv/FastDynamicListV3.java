package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Subclass of FastDynamicListV2 that changes only how each item is drawn.
 */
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
		throw null;
	}
}

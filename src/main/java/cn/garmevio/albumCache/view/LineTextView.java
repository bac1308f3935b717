package cn.garmevio.albumCache.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A tab label whose underline (its bottom compound drawable) shows only while it is selected.
 */
public class LineTextView extends TextView
{
	public LineTextView(Context context)
	{
		super(context);
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		setAlpha(selected ? 1f : 0.6f);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable line = getCompoundDrawables()[3];
		if(line != null)
		{
			line.setAlpha(isSelected() ? 255 : 0);
		}
		super.onDraw(canvas);
	}
}

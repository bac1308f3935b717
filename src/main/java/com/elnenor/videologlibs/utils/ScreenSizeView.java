/*
 * Records, in static fields shared by every instance, the largest width and height any instance is
 * offered in onMeasure. The getters return those maxima and fall back to screen metrics until a
 * measurement arrives.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 记录测量到的最大宽高
 */

public class ScreenSizeView extends View
{
	public static float maxWidth = 0;
	public static float maxHeight = 0;

	public static float getViewHeight(Context context)
	{
		// Zero means nothing has been measured yet, and the height fallback adds the navigation
		// bar height to the screen height.
		if(maxHeight == 0)
		{
			return ScreenUtils2.screenHeight + ScreenUtils2.getNavigationBarHeight(context);
		}
		else
		{
			return maxHeight;
		}
	}

	public static float getViewWidth()
	{
		if(maxWidth == 0)
		{
			return ScreenUtils2.screenWidth;
		}
		else
		{
			return maxWidth;
		}
	}

	public ScreenSizeView(Context context)
	{
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		if(w > maxWidth)
			maxWidth = w;

		if(h > maxHeight)
			maxHeight = h;
	}
}

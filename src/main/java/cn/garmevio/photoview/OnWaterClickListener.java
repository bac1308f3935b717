package cn.garmevio.photoview;

import android.graphics.RectF;

public interface OnWaterClickListener
{
	/**
	 * A tap on the water bitmap; rect is where it is drawn.
	 */
	void onWaterClick(RectF rect);
}

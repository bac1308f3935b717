package cn.garmevio.camera2.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Solid backgrounds with rounded corners, made in code.
 */
public class BackgroundFactory
{
	private BackgroundFactory()
	{
	}

	/**
	 * A solid rectangle whose four corners are all rounded by radius.
	 */
	public static Drawable createRoundRect(int color, float radius)
	{
		return createBackground(color, radius, true, true, true, true);
	}

	/**
	 * A solid rectangle where only the chosen corners (top-left, top-right, bottom-left,
	 * bottom-right) are rounded by radius.
	 */
	public static Drawable createBackground(int color, float radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight)
	{
		float tl = topLeft ? radius : 0;
		float tr = topRight ? radius : 0;
		float bl = bottomLeft ? radius : 0;
		float br = bottomRight ? radius : 0;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		// Pairs of x/y radii, clockwise from the top-left corner.
		drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
		return drawable;
	}
}

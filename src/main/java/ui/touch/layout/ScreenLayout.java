/*
 * Computes pixel offsets for an area whose height is screen width times ratio, using the screen
 * size from ScreenUtils2 and the 720-width scaling from DimensionUtils. getTopMargin returns the
 * height left over after that area and the notch and bottom insets.
 */
package ui.touch.layout;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.utils.DimensionUtils;

public class ScreenLayout
{
	public static int getTopMargin(float ratio)
	{
		if(ratio != 0F && ratio <= 16F / 9)
			return Math.round(ScreenUtils2.screenHeight - getTotalInset(ratio) - ScreenUtils2.screenWidth * ratio);
		else
			return 0;
	}

	public static int getBottomInset(float ratio)
	{
		// These are exact float matches: for 9:16 on a 1080 px wide screen the extra is round(1080
		// * 7/16 / 2) = 236 px, and every ratio other than 9:16 and 1 gets 0.
		if(ratio == 9F / 16)
			return DimensionUtils.scaleFromWidth720(100) + Math.round(ScreenUtils2.screenWidth * (1 - ratio) / 2);
		else if(ratio == 1F)
			return DimensionUtils.scaleFromWidth720(100);
		else
			return 0;
	}

	public static int getTotalInset(float ratio)
	{
		if(ratio != 0F && ratio <= 16F / 9)
			return getNotchInset(ratio) + getBottomInset(ratio);
		else
			return 0;
	}

	public static int getNotchInset(float ratio)
	{
		// extra inset only on screens taller than 23:12
		float screenRatio = ScreenUtils2.screenHeight * 1.F / ScreenUtils2.screenWidth;
		if(ratio <= 16F / 9 && screenRatio > 23F / 12)
			return DimensionUtils.scaleFromWidth720(100);
		else
			return 0;
	}
}

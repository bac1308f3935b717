// Stand-in for the maker's native image filters (PocoNativeFilter of its imaging library): each
// filter takes its parameters and leaves the picture as it is; CreateCurves, the one call whose
// answer the app reads, builds its curve in Java.
package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PocoNativeFilter
{
	/**
	 * Fills curve[0..size) by joining the count control points (x, y pairs in points, x rising)
	 * with straight lines; before the first and after the last point the curve is flat.
	 */
	public static void CreateCurves(int[] curve, double size, int[] points, double count)
	{
		int n = (int)Math.min(count, points != null ? points.length / 2 : 0);
		int len = (int)Math.min(size, curve != null ? curve.length : 0);
		for(int x = 0; x < len; x++)
		{
			if(n == 0)
			{
				curve[x] = x;
				continue;
			}
			int y;
			if(x <= points[0])
			{
				y = points[1];
			}
			else if(x >= points[2 * (n - 1)])
			{
				y = points[2 * (n - 1) + 1];
			}
			else
			{
				int i = 0;
				while(i < n - 1 && x > points[2 * (i + 1)])
				{
					i++;
				}
				int x0 = points[2 * i], y0 = points[2 * i + 1];
				int x1 = points[2 * (i + 1)], y1 = points[2 * (i + 1) + 1];
				y = x1 == x0 ? y1 : Math.round(y0 + (y1 - y0) * (float)(x - x0) / (x1 - x0));
			}
			curve[x] = y;
		}
	}

	public static void BlackWhiteAdjust(Bitmap src, double red, double green, double blue, double cyan, double magenta, double yellow)
	{
	}

	public static void BrightnessAdjust(Bitmap src, double value1)
	{
	}

	public static void ColorBalanceAdjust(Bitmap src, double shadowCR, double shadowMG, double shadowYB, double midtoneCR, double midtoneMG, double midtoneYB, double highlightCR, double highlightMG, double highlightYB, double value10)
	{
	}

	public static void ColorLeverAdjust(Bitmap src, double channel, double inLow, double inputGammaPoint, double inputWhitePoint, double outputBlackPoint, double outputWhitePoint)
	{
	}

	public static void ContrastAdjust(Bitmap src, double value)
	{
	}

	public static void CurveAdjsutAll(Bitmap src, Bitmap mask, int[] newPoints, int[] pointsNum)
	{
	}

	public static void CurveAdjsutPs(Bitmap src, double channel, int[] points, double arrayCount)
	{
	}

	public static void DarkenCornerAdjsut(Bitmap src, double value1, double round, double value3)
	{
	}

	public static void DarkenCornerAdjsutPs(Bitmap src, double opacity, double roundness, double value3)
	{
	}

	public static void ExposureAdjust(Bitmap src, double value)
	{
	}

	public static void FadeAdjust(Bitmap src, double value)
	{
	}

	public static void FilterLHY1(Bitmap src)
	{
	}

	public static void FilterLHY2(Bitmap src)
	{
	}

	public static void FilterLXL2(Bitmap src)
	{
	}

	public static void FilterM30(Bitmap src)
	{
	}

	public static void FilterM31(Bitmap src)
	{
	}

	public static void FilterOLYCC(Bitmap src)
	{
	}

	public static void FilterTH1(Bitmap src)
	{
	}

	public static void FilterTH2(Bitmap src)
	{
	}

	public static void FilterYuS(Bitmap src)
	{
	}

	public static void FilterYuS1(Bitmap src)
	{
	}

	public static void FilterYuS2(Bitmap src)
	{
	}

	public static void FilterYuS3(Bitmap src)
	{
	}

	public static void FilterZ01(Bitmap src)
	{
	}

	public static void FilterZ02(Bitmap src)
	{
	}

	public static void FilterZhangY01(Bitmap src)
	{
	}

	public static void FilterZhangY02(Bitmap src)
	{
	}

	public static void GaussianBlurAdjust(Bitmap src, double value, double value2, double kernalSize, double kernalSize2)
	{
	}

	public static void HighlightShadowAdjust(Bitmap src, double value1, double value, double value3)
	{
	}

	public static void HighlightShadowAdjustPs(Bitmap src, double highlightPercent, double shadowPercent, double blur)
	{
	}

	public static void HueAndSaturationAdjust(Bitmap src, double hue, double sat, double lig, double value4)
	{
	}

	public static void LookUpTable64(Bitmap src, Bitmap tableMap, double transparency)
	{
	}

	public static void MixChannelAdjust(Bitmap src, double option, double redRed, double redGreen, double redBlue, double greenRed, double greenGreen, double greenBlue, double blueRed, double blueGreen, double blueBlue, double outRed, double outGreen, double outBlue)
	{
	}

	public static void NegativeAdjust(Bitmap src)
	{
	}

	public static void NoiseAdjust(Bitmap src, double value)
	{
	}

	public static void NoiseAdjustPs(Bitmap src, double value1)
	{
	}

	/** selective colour: the cyan, magenta, yellow, black and include values of each colour range */
	public static void OptionColorAdjust(Bitmap src, int... values)
	{
	}

	public static void SharpenAdjust(Bitmap src, double value1)
	{
	}

	public static void SolidFillAdjust(Bitmap src, double red, double green, double blue, double option, double mode, double newAlpha)
	{
	}

	public static void SurfaceBlurAdjust(Bitmap src, double degree, double value2)
	{
	}

	public static void TestFilter01(Bitmap src)
	{
	}

	public static void TestFilter02(Bitmap src)
	{
	}

	public static void TestFilter03(Bitmap src)
	{
	}

	public static void TestFilter04(Bitmap src)
	{
	}

	public static void TestFilter05(Bitmap src)
	{
	}

	public static void TestFilter06(Bitmap src)
	{
	}

	public static void TestFilter07(Bitmap src)
	{
	}

	public static void TestFilter08(Bitmap src)
	{
	}

	public static void TestFilter09(Bitmap src)
	{
	}

	public static void TestFilter10(Bitmap src)
	{
	}

	public static void TestFilter13(Bitmap src)
	{
	}

	public static void TestFilter14(Bitmap src, Bitmap pre_map, Bitmap post_map)
	{
	}

	public static void TestFilter15(Bitmap src)
	{
	}

	public static void TestFilter16(Bitmap src)
	{
	}

	public static void TestFilter17(Bitmap src)
	{
	}

	public static void TestFilter18(Bitmap src)
	{
	}

	public static void TestFilter19(Bitmap src)
	{
	}

	public static void TestFilter20(Bitmap src)
	{
	}

	public static void TestFilter21(Bitmap src)
	{
	}

	public static void TestFilter22(Bitmap src, Bitmap resBmp)
	{
	}

	public static void TestFilter23(Bitmap src)
	{
	}

	public static void TestFilter24(Bitmap src, Bitmap resBmp)
	{
	}

	public static void TestFilter32(Bitmap src)
	{
	}

	public static void TestFilterAY1(Bitmap src)
	{
	}

	public static void TestFilterAY2(Bitmap src)
	{
	}

	public static void TestFilterAY6(Bitmap src)
	{
	}

	public static void TestFilterAY8(Bitmap src)
	{
	}

	public static void TestFilterPh01(Bitmap src)
	{
	}

	public static void TestFilterPh02(Bitmap src)
	{
	}

	public static void TestFilterPh03(Bitmap src)
	{
	}

	public static void TestFilterPh04(Bitmap src)
	{
	}

	public static void TestFilterPh05(Bitmap src)
	{
	}

	public static void TestFilterPh06(Bitmap src)
	{
	}

	public static void ToneAdjust(Bitmap src, double value)
	{
	}

	public static void cate(Bitmap src)
	{
	}

	public static void changeSaturation(Bitmap src, double var)
	{
	}

	public static void compositeImageChannel(Bitmap src, Bitmap mask, double option, double channel, double alpha)
	{
	}

	public static void compositeLayer(Bitmap src, Bitmap layer, Rect layRect, Rect srcRect, double option, double blendmodel, double alpha)
	{
	}

	public static void fakeGlass(Bitmap src, double radius, double alpha)
	{
	}

	public static void lightengreen2(Bitmap src, Bitmap gradientBmp)
	{
	}

	public static void newContrastAndBright(Bitmap src, double bxValue, double byValue)
	{
	}

	public static void oneKeyRetinex(Bitmap src)
	{
	}

	public static void polaroidGreen(Bitmap src)
	{
	}

	public static void polaroidYellow(Bitmap src)
	{
	}

	public static void sharpenImageFast(Bitmap dst, Bitmap src, double var)
	{
	}

	public static void skinColorAdjust(Bitmap src, double var)
	{
	}

	public static void whiteBalance(Bitmap src, double iVal)
	{
	}
}

/*
 * Static wrappers that apply one image adjustment each to a Bitmap, changing its pixels in place
 * and returning the same instance so calls can be chained. Apart from drawColorMask, every method
 * first returns null for a null or non-ARGB_8888 bitmap. Most then return src untouched when the
 * parameters describe no change. Otherwise they rescale the caller's values and hand the bitmap to
 * a PocoNativeFilter routine. The only state read from outside is FilterConstants.nativeOption,
 * which fillSolid and mixChannels pass through.
 */
package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

public class ImageFilters
{
	/**
	 * 颜色蒙版: color, with its own alpha, is drawn over the whole of src, which must be mutable.
	 */
	public static Bitmap drawColorMask( Bitmap src, int color )
	{
		// A Canvas cannot be built on an immutable bitmap (the constructor throws
		// IllegalStateException), so this case returns null instead of drawing.
		if ( src == null || !src.isMutable() )
		{
			return null;
		}
		new android.graphics.Canvas(src).drawColor(color);
		return src;
	}

	/**
	 * 高斯模糊
	 *
	 * @param value 模糊程度
	 */
	public static Bitmap gaussianBlur( Bitmap src, double value )
	{
		// A null result from any method below means nothing was changed; the native routines are
		// only reached with ARGB_8888 pixels.
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( value == 0 )
		{
			return src;
		}

		// The caller's value is scaled by 0.4 and used as the blur amount on both axes; for
		// example 5 becomes 2.0.
		value *= 0.4;
		// Kernel size is derived from the scaled value and truncated: 2.0 gives (int)13.0 = 13 and
		// 0.4 gives (int)3.4 = 3. The same size is used for both dimensions.
		int kernalSize = (int) (6 * value + 1);
		PocoNativeFilter.GaussianBlurAdjust(src, value, value, kernalSize, kernalSize);
		return src;
	}

	/**
	 * 调整亮度
	 *
	 * @param value 亮度
	 */
	public static Bitmap adjustBrightness( Bitmap src, int value )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( value == 0 )
		{
			return src;
		}

		// The value is halved with +0.5 before truncation: 7 gives (int)4.0 = 4. A negative value
		// truncates toward zero, so -7 gives (int)-3.0 = -3.
		PocoNativeFilter.BrightnessAdjust(src, (int) (0.5 * value + 0.5));
		return src;
	}

	/**
	 * 角落变暗
	 *
	 * @param opacity   1-100，超出范围时不处理
	 * @param roundness 为 0 时不处理
	 */
	public static Bitmap darkenCorner( Bitmap src, int opacity, int roundness )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// Out-of-range opacity or zero roundness leaves the pixels unchanged but still returns
		// src; the trailing 12 is a fixed argument to the native call.
		if ( opacity > 0 && opacity <= 100 && roundness != 0 )
		{
			PocoNativeFilter.DarkenCornerAdjsutPs(src, opacity, roundness, 12);
		}

		return src;
	}

	/**
	 * 色阶
	 * 输入黑点不超过输入白点 - 2
	 */
	public static Bitmap adjustColorLever( Bitmap src, int channel, int inputBlackPoint, double inputGammaPoint, int inputWhitePoint, int outputBlackPoint, int outputWhitePoint )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// Clamps the black point to at most white - 2; for example black 254 with white 255
		// becomes 253.
		int inLow = (inputBlackPoint > inputWhitePoint - 2) ? inputWhitePoint - 2 : inputBlackPoint;

		// Checked after clamping, so the defaults 0 / 1.0 / 255 into 0..255 return src without a
		// native call.
		if ( inLow == 0 && inputWhitePoint == 255 && outputBlackPoint == 0 && outputWhitePoint == 255 && inputGammaPoint == 1.0 )
			return src;

		PocoNativeFilter.ColorLeverAdjust(src, channel, inLow, inputGammaPoint, inputWhitePoint, outputBlackPoint, outputWhitePoint);
		return src;

	}

	/**
	 * 高光和阴影
	 *
	 * @param highlightPercent 高光
	 * @param shadowPercent    阴影
	 */
	public static Bitmap adjustHighlightShadow( Bitmap src, int highlightPercent, int shadowPercent, int blur )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// Both amounts zero means no change; blur alone never triggers processing.
		if ( highlightPercent == 0 && shadowPercent == 0 )
		{
			return src;
		}

		PocoNativeFilter.HighlightShadowAdjustPs(src, highlightPercent, shadowPercent, blur);
		return src;
	}

	/**
	 * 调整色相/饱和度
	 *
	 * @param hue 色相
	 * @param sat 饱和度
	 * @param lig 明度
	 */
	public static Bitmap adjustHueSaturation( Bitmap src, int hue, int sat, int lig, int val )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( hue == 0 && sat == 0 && lig == 0 && val == 0 )
		{
			return src;
		}

		// Only val is halved with rounding, as in adjustBrightness. Hue, saturation and lightness
		// are passed through unchanged.
		PocoNativeFilter.HueAndSaturationAdjust(src, hue, sat, lig, (int) (0.5 * val + 0.5));
		return src;
	}


	/**
	 * 填充
	 *
	 * @param red   红的值
	 * @param green 绿的值
	 * @param blue  蓝的值
	 * @param mode  计算的模式
	 * @param alpha 不透明度百分比，换算到 0-255 后使用
	 */
	public static Bitmap fillSolid( Bitmap src, int red, int green, int blue, int mode, int alpha )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// A zero opacity skips the fill entirely.
		if ( alpha == 0 )
		{
			return src;
		}

		// Integer arithmetic truncates: 100 gives 255 and 50 gives 12750 / 100 = 127.
		int newAlpha = alpha * 255 / 100;
		PocoNativeFilter.SolidFillAdjust(src, red, green, blue, FilterConstants.nativeOption, mode, newAlpha);
		return src;
	}

	/**
	 * 色彩平衡
	 *
	 * @param shadowCR     shadow cyan red
	 * @param shadowMG     shadow magenta green
	 * @param shadowYB     shadow yellow blue
	 * @param midtoneCR    Midtones cyan red
	 * @param midtoneMG    Midtones magenta green
	 * @param midtoneYB    Midtones yellow blue
	 * @param highlightCR  Highlights cyan red
	 * @param highlightMG  Highlights magenta green
	 * @param highlightYB  Highlights yellow blue
	 */
	public static Bitmap adjustColorBalance( Bitmap src, int shadowCR, int shadowMG, int shadowYB, int midtoneCR, int midtoneMG, int midtoneYB, int highlightCR, int highlightMG, int highlightYB )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// Only when all nine offsets are zero is the native call skipped.
		if ( shadowCR == 0 && shadowMG == 0 && shadowYB == 0 && midtoneCR == 0 && midtoneMG == 0 && midtoneYB == 0 && highlightCR == 0 && highlightMG == 0 && highlightYB == 0 )
		{
			return src;
		}

		PocoNativeFilter.ColorBalanceAdjust(src, shadowCR, shadowMG, shadowYB, midtoneCR, midtoneMG, midtoneYB, highlightCR, highlightMG, highlightYB, 0);
		return src;
	}

	/**
	 * 混合通道 混合的是图像内部通道数据
	 */
	public static Bitmap mixChannels( Bitmap src, int redRed, int redGreen, int redBlue, int greenRed, int greenGreen, int greenBlue, int blueRed, int blueGreen, int blueBlue, int outRed, int outGreen, int outBlue )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// Only this exact combination of twelve values skips the native call; any other
		// combination is processed.
		if ( redRed == 100 && redGreen == 0 && redBlue == 0 && greenRed == 0 && greenGreen == 0 && greenBlue == 100 && blueRed == 0 && blueGreen == 0 && blueBlue == 0 && outRed == 0 && outGreen == 100 && outBlue == 0 )
		{
			return src;
		}

		PocoNativeFilter.MixChannelAdjust(src, FilterConstants.nativeOption, redRed, redGreen, redBlue, greenRed, greenGreen, greenBlue, blueRed, blueGreen, blueBlue, outRed, outGreen, outBlue);
		return src;
	}

	/**
	 * 可选颜色
	 */
	public static Bitmap adjustOptionColor( Bitmap src,
											int blackcyan, int blackmagenta, int blackyellow, int blackblack,
											int blackInclude, int bluecyan, int bluemagenta, int blueyellow,
											int blueblack, int blueInclude, int cyancyan, int cyanmagenta,
											int cyanyellow, int cyanblack, int cyanInclude, int graycyan,
											int graymagenta, int grayyellow, int grayblack, int grayInclude,
											int greencyan, int greenmagenta, int greenyellow, int greenblack,
											int greenInclude, int magentacyan, int magentamagenta,
											int mangentayellow, int mangentablack, int mangentaInclude, int whitecyan,
											int whitemagenta, int whitemyellow, int whiteblack, int whiteIncude,
											int yellowcyan )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}


		// No shortcut for neutral values here, so the native routine runs on every valid bitmap;
		// the final 0 is a fixed argument.
		PocoNativeFilter.OptionColorAdjust(src, blackcyan, blackmagenta,
				blackyellow, blackblack, blackInclude, bluecyan,
				bluemagenta, blueyellow, blueblack, blueInclude,
				cyancyan, cyanmagenta, cyanyellow, cyanblack,
				cyanInclude, graycyan, graymagenta, grayyellow,
				grayblack, grayInclude, greencyan, greenmagenta,
				greenyellow, greenblack, greenInclude, magentacyan,
				magentamagenta, mangentayellow, mangentablack,
				mangentaInclude, whitecyan, whitemagenta,
				whitemyellow, whiteblack, whiteIncude, yellowcyan, 0);
		return src;

	}


	/**
	 * 黑白
	 *
	 * @param grayscale 为 false 时不处理
	 */
	public static Bitmap adjustBlackWhite( Bitmap src, int red, int green, int blue, int cyan, int magenta, int yellow, boolean grayscale )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// Only grayscale == true converts; the six channel weights are ignored otherwise.
		if ( !grayscale )
			return src;

		PocoNativeFilter.BlackWhiteAdjust(src, red, green, blue, cyan, magenta, yellow);
		return src;
	}

	/**
	 * 曲线
	 *
	 * @param pixels 共 arrayCount * 2 个归一化坐标值，换算到 0-255 后使用
	 */
	public static Bitmap adjustCurve( Bitmap src, int channel, float[] pixels, int arrayCount )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// pixels must hold at least arrayCount * 2 values, or the loop throws
		// ArrayIndexOutOfBoundsException. A negative arrayCount throws NegativeArraySizeException.
		int[] points = new int[arrayCount * 2];
		for ( int i = 0; i < points.length; i++ )
		{
			// Each value is scaled to 0-255 and rounded: 0.5 gives (int)128.0 = 128, and 1.0 gives
			// 255.
			points[i] = (int) (255 * pixels[i] + 0.5);
		}

		PocoNativeFilter.CurveAdjsutPs(src, channel, points, arrayCount);
		return src;
	}

	/**
	 * 负片
	 */
	public static Bitmap negative( Bitmap src, boolean negative )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// false leaves the pixels as they are.
		if ( !negative )
		{
			return src;
		}

		PocoNativeFilter.NegativeAdjust(src);
		return src;
	}

	/**
	 * 调整对比度
	 *
	 * @param value 对比度
	 */
	public static Bitmap adjustContrast( Bitmap src, int value )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( value == 0 )
		{
			return src;
		}

		PocoNativeFilter.ContrastAdjust(src, value);
		return src;
	}

	/**
	 * 表面模糊
	 *
	 * @param degree    半径
	 * @param threshold 阈值
	 */
	public static Bitmap surfaceBlur( Bitmap src, int degree, int threshold )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		// A zero radius or a zero threshold skips the blur.
		if ( degree == 0 || threshold == 0 )
		{
			return src;
		}

		// Only the threshold is rescaled: 10 gives (int)(4.0 + 0.5) = 4. The radius passes through
		// as given.
		PocoNativeFilter.SurfaceBlurAdjust(src, degree, (int) (0.4 * threshold + 0.5));
		return src;
	}

	/**
	 * 曝光
	 *
	 * @param value 曝光度
	 */
	public static Bitmap adjustExposure( Bitmap src, int value )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( value == 0 )
		{
			return src;
		}

		PocoNativeFilter.ExposureAdjust(src, value);
		return src;
	}

	/**
	 * 杂色
	 */
	public static Bitmap addNoise( Bitmap src, int value )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( value == 0 )
			return src;
		// The amount is scaled to a fifth and rounded: 12 gives (int)2.9 = 2. Values below 3 still
		// reach the native call, with 0.
		PocoNativeFilter.NoiseAdjustPs(src, (int) (0.2 * value + 0.5));
		return src;
	}

	/**
	 * 锐化
	 */
	public static Bitmap sharpen( Bitmap src, int value )
	{
		if ( src == null || Config.ARGB_8888 != src.getConfig() )
		{
			return null;
		}

		if ( value == 0 )
			return src;
		// Any nonzero value is offset by 20 before the native call: 10 gives (int)28.5 = 28, and 1
		// gives 21.
		PocoNativeFilter.SharpenAdjust(src, (int) (0.8 * value + 20.0 + 0.5));
		return src;
	}

}

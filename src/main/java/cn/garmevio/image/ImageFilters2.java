/*
 * Exposes image filters and tone adjustments for Android bitmaps. Most of them check that the
 * input is ARGB_8888, hand its pixels to a PocoNativeFilter routine that edits them in place, and
 * return the same bitmap instance. Adjustment methods turn a float or int amount into the value
 * the native call takes, often by scaling and rounding, and return the input unchanged when that
 * amount works out to zero. Filters that need an overlay load a drawable through
 * loadScaledResource, which stretches it to the source size with drawBitmapScaled. They pass it to
 * native code and then recycle it. buildCurveLookup is the only method that fills an array rather
 * than a bitmap.
 */
package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;

import cn.garmevio.interphoto2.R;

/**
 * All members are static and the class keeps no fields, so each call depends only on the bitmaps,
 * arrays and context passed in.
 */
public class ImageFilters2 {

	/**
	 * Pattern shared by the plain wrappers below: the native filter runs only when src is non-null
	 * and ARGB_8888, it changes src's pixels in place, and the same instance is returned; any
	 * other input yields null and nothing is touched.
	 */
	public static Bitmap applyTestFilter17(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter17(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter18(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter18(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter19(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter19(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter02(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter02(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter20(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter20(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter21(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter21(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter23(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter23(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter03(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter03(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter32(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter32(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter04(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter04(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter05(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter05(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter06(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter06(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter07(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter07(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter08(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter08(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter09(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilter09(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterAY1(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterAY1(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterAY2(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterAY2(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterAY6(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterAY6(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterAY8(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterAY8(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterPh01(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterPh01(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterPh02(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterPh02(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterPh03(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterPh03(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterPh04(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterPh04(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterPh05(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterPh05(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilterPh06(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig())
		{
			PocoNativeFilter.TestFilterPh06(src);
			return src;
		}
		return null;
	}

	/**
	 * Fills curveLookup with interleaved (input, output) integer pairs for a tone curve built from
	 * cPtsAmount normalized control points. It returns 1 on success, or 0 with curveLookup left
	 * untouched when the sizes do not agree.
	 */
	public static int buildCurveLookup(float[] cPts, int cPtsAmount, int[] curveLookup, int type, int valueType)
	{
		int ret = 0;
		// cPts must hold exactly one x,y pair per control point, curveLookup must have two slots
		// per level (integer division, so an odd extra slot also passes and stays unwritten), and
		// the input and output level counts must match.
		if(cPts != null && cPts.length == cPtsAmount * 2 && curveLookup.length / 2 == type && type == valueType) {
			int[] curve_pts = new int[cPtsAmount * 2];
			for (int i = 0; i < cPtsAmount; i++) {
				// Scales each normalized coordinate to the level range and rounds half up; with
				// type 256 a point (0.5, 0.25) becomes x = (int)(127.5 + 0.5) = 128 and y =
				// (int)(63.75 + 0.5) = 64.
				curve_pts[i * 2] = (int)(cPts[i * 2] * (type - 1) + 0.5);
				curve_pts[i * 2 + 1] = (int)(cPts[i * 2 + 1] * (valueType - 1) + 0.5);
			}

			int[] dis_curve = new int[type];
			// CreateCurves receives the integer control points and writes into dis_curve, which
			// has one slot per input level.
			PocoNativeFilter.CreateCurves(dis_curve, type, curve_pts, cPtsAmount);
			for (int i = 0; i < type; i++) {
				// Even slots hold the input level i and odd slots the curve value for it, so level
				// 10 lands at indices 20 and 21.
				curveLookup[i * 2] = i;
				curveLookup[i * 2 + 1] = dis_curve[i];
			}
			ret = 1;
		}
		return ret;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of exactly width by height holding the drawable stretched to
	 * fit; the caller owns it and is expected to recycle it.
	 */
	public static Bitmap loadScaledResource(Context ctx, int resId, int width, int height) {
		// Non-positive sizes are raised to 1 because Bitmap.createBitmap rejects zero or negative
		// dimensions.
		if(width <= 0) width = 1;
		if(height <= 0) height = 1;
		Bitmap rawBmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
		Bitmap scaledBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawBitmapScaled(scaledBmp, rawBmp);
		// The decoded full-size bitmap is only needed for the draw, so its memory is released
		// right away.
		rawBmp.recycle();
		return scaledBmp;
	}

	/**
	 * Only the pixel config is checked here; a non-ARGB_8888 bitmap returns null and src is edited
	 * in place otherwise.
	 */
	public static Bitmap applyCate(Bitmap src) {
		if(src.getConfig() != Bitmap.Config.ARGB_8888) return null;

		PocoNativeFilter.cate(src);
		return src;
 	}
 	/**
 	 * Scales val by 10 and rounds half up, so 1.0 gives 10 and 0.04 gives (int)0.9 = 0, which
 	 * returns src untouched.
 	 */
 	public static Bitmap applyDarkenCorner(Bitmap src, float val) {
		if(src == null || src.getConfig() != Bitmap.Config.ARGB_8888) return null;

		int round = (int)(10 * val + 0.5f);

		// 无效果滤镜，直接返回原图
		if(round == 0) return src;

		// Only the rounded strength varies; the other two arguments are fixed at 100 and 12.
		PocoNativeFilter.DarkenCornerAdjsut(src, 100, round, 12);
		return src;
 	}
 	/**
 	 * Clamps iVal to -100..100 and halves negatives with integer division, so -100 becomes -50, -3
 	 * becomes -1 and +80 stays 80.
 	 */
 	public static Bitmap adjustContrastAndBright(Bitmap src, int iVal) {
		if(iVal < -100) iVal = -100;
		else if(iVal > 100) iVal = 100;

		// 无效果滤镜，直接返回原图
		if(iVal == 0) return src;

		if(iVal < 0) iVal = iVal / 2;

		int byValue = 0;
		int bxValue = iVal;

		// The strength goes in the second argument of newContrastAndBright with 0 in the third;
		// adjustContrast uses the opposite positions.
		PocoNativeFilter.newContrastAndBright(src, bxValue, byValue);
		return src;
 	}
 	/**
 	 * Overlays a bundled texture stretched to src's size, blends it into src and recycles it, so
 	 * no overlay is kept between calls.
 	 */
 	public static Bitmap applyTestFilter11(Bitmap src, Context ctx) {
		if(src == null || Bitmap.Config.ARGB_8888 != src.getConfig()) return null;

		// 执行动态滤镜
		// 动态滤镜的一般写法
		Bitmap resBmp = loadScaledResource(ctx, R.drawable.testfilter11, src.getWidth(), src.getHeight());
		// Blend mode 33 at alpha 255 is passed straight to applyLayerBlend; its return value is
		// not used because src is changed in place.
		applyLayerBlend(src, resBmp, 33, 255);
		if(resBmp != null) {
			resBmp.recycle();
		}

		return src;
 	}
 	/**
 	 * Unlike the plain wrappers, every rejected input here returns src unchanged rather than null,
 	 * and a transparency of 0 also skips the native call.
 	 */
 	public static Bitmap applyLookUpTable(Bitmap src, Bitmap tableMap, int transparency) {
 		// 判断两个bitmap是否合法 目前要求lut的图片均为64*64*64
		if (src == null || Bitmap.Config.ARGB_8888 != src.getConfig())
			return src;
		if (tableMap == null || Bitmap.Config.ARGB_8888 != tableMap.getConfig())
			return src;

		if(transparency == 0) {
			return src;
		}

		PocoNativeFilter.LookUpTable64(src, tableMap, transparency);
		return src;
 	}
 	/**
 	 * Both rectangles span src's full size, so layer is expected to be at least as large as src;
 	 * the callers in this class load it at exactly src's size.
 	 */
 	public static Bitmap applyLayerBlend(Bitmap src, Bitmap layer, int blendmodel, int alpha) {
		if(src.getConfig() != Bitmap.Config.ARGB_8888) return null;
 		if(layer.getConfig() != Bitmap.Config.ARGB_8888) return null;

 		Rect layRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());

		PocoNativeFilter.compositeLayer(src, layer, layRect, srcRect, FilterConstants.layerBlendArg, blendmodel, alpha);
		return src;
 	}

 	/**
 	 * Expects four curves whose point counts are given in pointsNum, with points holding their
 	 * normalized x,y pairs back to back; any mismatch returns src unchanged.
 	 */
 	public static Bitmap applyCurveAdjust(Bitmap src, Bitmap mask, float[] points, int[] pointsNum){
 		if (src == null || Bitmap.Config.ARGB_8888 != src.getConfig()) return src;

 		// 检查曲线数据是否正确
 		if (4 != pointsNum.length) return src;

 		int fail = 0;
 		int i = 0;
 		int length = 0;
 		// Sums the point counts and stops at the first curve with fewer than two points, which
 		// marks the data as invalid.
 		for (i = 0; i < pointsNum.length; i++) {
			length += pointsNum[i];
			if (pointsNum[i] < 2) {
				fail = 1;
				break;
			}
		}
 		// Four curves of at least two points each need at least 4 × 2 × 2 = 16 coordinates.
 		if (points.length < 16) return src;
 		if (points.length != length * 2 || fail == 1) return src;

 		// 数据转换
 		int[] newPoints = new int[points.length];
 		for (i = 0; i < points.length; i++) {
			// Maps normalized coordinates onto 0..255 with half-up rounding, so 0.5 becomes
			// (int)(127.5 + 0.5) = 128.
			newPoints[i] = (int)(points[i] * 255 + 0.5);
		}

 		// mask is passed through without any null or config check of its own.
 		PocoNativeFilter.CurveAdjsutAll(src, mask, newPoints, pointsNum);

		return src;
	 }
	/**
	 * Stretches src onto the whole of tar with independent x and y factors, so aspect ratio is not
	 * kept: a 100×50 source into a 200×200 target scales by 2 and 4.
	 */
	public static void drawBitmapScaled(Bitmap tar, Bitmap src) {
		if(src == null) return;
		int width = tar.getWidth();
		int height = tar.getHeight();

		Canvas canvas = new Canvas(tar);
		// Sets anti-alias and bitmap-filter flags on every paint drawn through this canvas, so the
		// resampled pixels are filtered rather than nearest-neighbour.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Matrix mat = new Matrix();
		mat.postScale((float)width / src.getWidth(), (float)height / src.getHeight()); // 长和宽放大缩小的比例
		Paint p = new Paint();
		p.setAntiAlias(true);
		// Draws over tar's existing pixels without clearing them first, so any transparent parts
		// of src let the old content show through.
		canvas.drawBitmap(src, mat, p);
	}

	public static Bitmap  applyFilterLHY1(Bitmap src){
		 if (src == null || Bitmap.Config.ARGB_8888 != src.getConfig())
			 return null;

		 PocoNativeFilter.FilterLHY1(src);
		 return src;
	}
	/**
	 * Scales var by 5 and rounds half up: 2.0 gives 10, while 0.09 gives (int)0.95 = 0 and leaves
	 * src as it is.
	 */
	public static Bitmap  adjustFade(Bitmap src,float var){
		if(src == null || src.getConfig()!= Bitmap.Config.ARGB_8888){
			return null;
		}
		int value = (int)((5 * var) + 0.5f);
		if(value == 0)
			return src;
		PocoNativeFilter.FadeAdjust(src,value);
		return src;

	}
	/**
	 * var reaches the native call unscaled; only 0 is short-circuited.
	 */
	public static Bitmap adjustSaturation(Bitmap src , int var){
		if(src.getConfig() != Bitmap.Config.ARGB_8888){
			return null;
		}
		if(var == 0 ) return src;

		PocoNativeFilter.changeSaturation(src, var);

		return src;
	}
	public static Bitmap applyTestFilter12(Bitmap src,Context context){
		if(src == null || Bitmap.Config.ARGB_8888 != src.getConfig()) return null;

		// 执行动态滤镜
		// 动态滤镜的一般写法
		Bitmap resBmp = loadScaledResource(context, R.drawable.testfilter12, src.getWidth(), src.getHeight());
		applyLayerBlend(src, resBmp, 41, 255);
		if(resBmp != null) {
			resBmp.recycle();
		}
		return src;
	}
	/**
	 * src and mask must both be ARGB_8888 and of identical size; otherwise, or when alpha is 0,
	 * src comes back unchanged.
	 */
	public static Bitmap compositeChannel(Bitmap src, Bitmap mask,int channel,int alpha){
		if(src == null || Bitmap.Config.ARGB_8888 != src.getConfig()) return src;
		if(mask == null || Bitmap.Config.ARGB_8888 != mask.getConfig()) return src;

		if(alpha == 0) return src;

		if (src.getWidth() != mask.getWidth() || src.getHeight()!= mask.getHeight())
			return src;

		// Rescales a 0..100 alpha onto 0..255 with integer math: 50 becomes 12750 / 100 = 127 and
		// 100 becomes 255.
		alpha = alpha * 255 / 100;
		PocoNativeFilter.compositeImageChannel(src, mask, FilterConstants.channelCompositeArg, channel, alpha);
		return src;
	}
	public static Bitmap applyFilterLHY2(Bitmap src){
		if (src == null || Bitmap.Config.ARGB_8888 != src.getConfig())
			return null;

		PocoNativeFilter.FilterLHY2(src);
		return src;
	}
	/**
	 * Scales var by 1.5 and rounds half up: 10 gives (int)15.5 = 15, while 0.3 gives (int)0.95 = 0
	 * and returns src.
	 */
	public static Bitmap adjustNoise(Bitmap src, float var){
		if (src == null || src.getConfig() != Bitmap.Config.ARGB_8888) {
			return null;
		}
		int value = (int)((1.5 * var) + 0.5f);
		if(value == 0)
			return src;

		PocoNativeFilter.NoiseAdjust(src, value);
		return src;
	}


	/**
	 * Bitmaps no larger than 640×920 are processed directly; larger ones, or ones taller than 920,
	 * go through a copy 640 pixels wide and are then drawn back.
	 */
	public static Bitmap applyFakeGlass(Bitmap src, int alpha) {
		if(src == null) return src;

		if(src.getWidth() <= 640 && src.getHeight() <= 920) {
			// The radius is one fifth of the width, so a 400-pixel-wide image uses 80, and
			// anything narrower than 15 pixels gives a radius below 3 and is left as it is.
			int radius = (int)(src.getWidth() / 5f);
			if(radius < 3) return src;
			PocoNativeFilter.fakeGlass(src, radius, alpha);
		}
		else {
			// Rescales to width 640 while keeping proportions; 1280×1920 becomes 640×960, and
			// 500×1000 is enlarged to 640×1280. This path always uses radius 100.
			float widthPro = 640f / src.getWidth();
			int width = 640;
			int height = (int)(src.getHeight() * widthPro);
			Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawBitmapScaled(tmp, src);
			PocoNativeFilter.fakeGlass(tmp, 100, alpha);
			// Stretches the processed copy back over src, so the result carries the resampling of
			// both scaling passes.
			drawBitmapScaled(src, tmp);
			tmp.recycle();
		}

		return src;
	}

	/**
	 * Loads two overlays at src's size and passes them to TestFilter14 in pre, then post order;
	 * both are recycled after the native call returns.
	 */
	public static Bitmap applyTestFilter14(Bitmap src, Context ctx) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			int width = src.getWidth();
			int height = src.getHeight();
			Bitmap pre_map = loadScaledResource(ctx, R.drawable.testfilter14_1, width, height);
			Bitmap post_map = loadScaledResource(ctx, R.drawable.testfilter14_2, width, height);
			PocoNativeFilter.TestFilter14(src, pre_map, post_map);
			if(pre_map != null) {
				pre_map.recycle();
			}
			if(post_map != null) {
				post_map.recycle();
			}
			return src;
		}
		return null;
	}

	public static Bitmap applyFilterLXL2(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterLXL2(src);
			return src;
		}
		return null;
	}

	/**
	 * Same load, run and recycle sequence as the other overlay filters, but the overlay goes
	 * straight to TestFilter22 rather than through applyLayerBlend.
	 */
	public static Bitmap applyTestFilter22(Bitmap src, Context ctx) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			Bitmap resBmp = loadScaledResource(ctx, R.drawable.testfilter22, src.getWidth(), src.getHeight());
			PocoNativeFilter.TestFilter22(src, resBmp);
			if (resBmp != null) {
				resBmp.recycle();
			}
			return src;
		}
		return null;
	}

	/**
	 * The sign is inverted and the result is rounded away from zero: var = 1 gives (int)(-14.5) =
	 * -14 and var = -1 gives (int)14.5 = 14.
	 */
	public static Bitmap adjustShadow(Bitmap src, float var) {
		if (src == null || src.getConfig() != Bitmap.Config.ARGB_8888)
			return null;

		int value;
		if (var < 0)
			value = (int)(var * -14 + 0.5f);
		else
			value = (int)(var * -14 - 0.5f);

		if (value == 0)
			return src;

		// Shares HighlightShadowAdjust with adjustHighlight; this call fills the third argument
		// and keeps the second at 0.
		PocoNativeFilter.HighlightShadowAdjust(src, 0, value, 50);
		return src;
	}

	/**
	 * Unlike the in-place filters, this returns a new ARGB_8888 copy, even when the strength is 0;
	 * src is then passed to the native call as the second argument.
	 */
	public static Bitmap sharpenImage(Bitmap src, int var) {
		if (src == null) {
			return null;
		}

		if (var < 0) {
			var = 0;
		} else if (var > 100) {
			var = 100;
		}

		// Maps a 0..100 strength onto 0..80: 50 gives 40, and 1 gives (int)0.8 = 0, which returns
		// the plain copy.
		var = (int) (80 * var / 100.0);
		Bitmap tar = src.copy(Bitmap.Config.ARGB_8888, true);
		if (var == 0) {
			return tar;
		}
		PocoNativeFilter.sharpenImageFast(tar, src, var);

		return tar;
	}

	public static Bitmap applyFilterM30(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterM30(src);
			return src;
		}
		return null;
	}

	public static Bitmap applyTestFilter24(Bitmap src, Context ctx) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			Bitmap resBmp = loadScaledResource(ctx, R.drawable.testfilter24, src.getWidth(), src.getHeight());
			PocoNativeFilter.TestFilter24(src, resBmp);
			if (resBmp != null) {
				resBmp.recycle();
			}
			return src;
		}
		return null;
	}

	/**
	 * Scales var by 10 and rounds away from zero: 0.5 gives 5, -0.05 gives (int)(-1.0) = -1, and
	 * 0.04 gives 0, which skips the native call.
	 */
	public static Bitmap adjustHighlight(Bitmap src, float var) {
		if (src == null || src.getConfig() != Bitmap.Config.ARGB_8888)
			return null;

		int value;
		if (var < 0)
			value = (int)(var * 10 - 0.5f);
		else
			value = (int)(var * 10 + 0.5f);

		if (value == 0)
			return src;

		PocoNativeFilter.HighlightShadowAdjust(src, value, 0, 50);
		return src;
	}

	public static Bitmap adjustSkinColor(Bitmap src, int  var) {
		if(src == null || Bitmap.Config.ARGB_8888 != src.getConfig()) return null;
		// The zero check comes before clamping, so only an exact 0 skips the call; anything beyond
		// ±50 is cut to ±50.
		if(var == 0) return src;
		if  (var < -50)
			var = -50;
		else if (var > 50)
			var = 50;

		PocoNativeFilter.skinColorAdjust(src,var);
		return src;
	}

	public static Bitmap applyFilterM31(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterM31(src);
			return src;
		}
		return null;
	}

	/**
	 * Inverts the sign with a different scale on each side: -1 gives (int)2.1 = 2 and +1 gives
	 * (int)(-2.5) = -2.
	 */
	public static Bitmap adjustTone(Bitmap src, float var) {
		if (src == null || src.getConfig() != Bitmap.Config.ARGB_8888)
			return null;

		int value;
		if (var < 0)
			value = (int)(-1.6 * var + 0.5f);
		else
			value = (int)(-2 * var - 0.5f);

		if (value == 0)
			return src;

		PocoNativeFilter.ToneAdjust(src, value);
		return src;
	}

	public static Bitmap applyFilterOLYCC(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterOLYCC(src);
			return src;
		}
		return null;
	}

	/**
	 * Clamps to -100..100 and halves with truncation toward zero: 37 gives 18 and -37 gives -18,
	 * while 0.5 passes the zero check yet becomes 0.
	 */
	public static Bitmap adjustContrast(Bitmap src, float iVal) {
		if(src.getConfig() != Bitmap.Config.ARGB_8888)
			return null;

		if(iVal < -100)
			iVal = -100;
		else if(iVal > 100)
			iVal = 100;
		if( 0 == iVal)
			return src;

		int byValue = 0;
		int bxValue = (int)(0.5 * iVal); //对比度 -50 到 50

		// The strength goes in the third argument with 0 in the second, the reverse of
		// adjustContrastAndBright.
		PocoNativeFilter.newContrastAndBright(src, byValue, bxValue);

		return src;
	}
	public static Bitmap applyFilterTH1(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterTH1(src);
			return src;
		}
		return null;
	}
	/**
	 * Negative amounts are scaled by 0.5 and positive ones by 0.8, so -40 becomes -20 and 50
	 * becomes 40 before reaching whiteBalance as a float.
	 */
	public static Bitmap adjustWhiteBalance(Bitmap src, float iVal) {
		if(src.getConfig() != Bitmap.Config.ARGB_8888)
			return null;
		if( 0 == iVal)
			return src;
		if(iVal<0){
			iVal = iVal*0.5f;
		}
		else{
			iVal = iVal*0.8f;
		}

		PocoNativeFilter.whiteBalance(src, iVal);

		return src;
	}
	public static Bitmap applyFilterTH2(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterTH2(src);
			return src;
		}
		return null;
	}

	public static Bitmap applyFilterYuS(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterYuS(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyFilterYuS1(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterYuS1(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyFilterYuS2(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterYuS2(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyFilterYuS3(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterYuS3(src);
			return src;
		}
		return null;
	}

	public static Bitmap applyFilterZ01(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterZ01(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyFilterZ02(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterZ02(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyFilterZhangY01(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterZhangY01(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyFilterZhangY02(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.FilterZhangY02(src);
			return src;
		}
		return null;
	}
    /**
     * Builds a gradient bitmap the size of src, passes src and the gradient to the native routine,
     * then recycles the gradient.
     */
    public static Bitmap applyLightenGreen(Bitmap src) {
        if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			int width = src.getWidth();
			int height = src.getHeight();
			Bitmap gradientBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(gradientBmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// 绘制渐变
			int[] colors = { 0x4093B5BF, 0x40FFF3EF, 0x45FCF6F4, 0x456CC4E5 };
			float[] pos = {        0.0f,       0.11f,       0.57f,     1.0f };
			// The gradient runs left to right along the middle row, so each column has a single
			// colour; CLAMP repeats the end colours outside the line.
			LinearGradient shader = new LinearGradient(0.0f, height / 2, width, height / 2, colors, pos, Shader.TileMode.CLAMP);
			Paint p = new Paint();
			p.setShader(shader);
			p.setAntiAlias(true);
			canvas.drawRect(new Rect(0, 0, width, height), p);

			// Edits src in place using gradientBmp; the gradient is recycled only after this call
			// returns.
			PocoNativeFilter.lightengreen2(src, gradientBmp);
			gradientBmp.recycle();
            return src;
        }
        return null;
    }

	public static Bitmap applyRetinex(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.oneKeyRetinex(src);
			return src;
		}
		return null;
	}

	/**
	 * Only the pixel config is checked here, the same as in applyPolaroidYellow and applyCate.
	 */
	public static Bitmap applyPolaroidGreen(Bitmap src) {
		if(src.getConfig() != Bitmap.Config.ARGB_8888) return null;

		PocoNativeFilter.polaroidGreen(src);
		return src;
    }

	public static Bitmap applyPolaroidYellow(Bitmap src) {
		if(src.getConfig() != Bitmap.Config.ARGB_8888) return null;

		PocoNativeFilter.polaroidYellow(src);
		return src;
	}

	public static Bitmap applyTestFilter01(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.TestFilter01(src);
			return src;
		}
		return null;
	}

	public static Bitmap applyTestFilter10(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.TestFilter10(src);
			return src;
		}
		return null;
	}

	public static Bitmap applyTestFilter13(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.TestFilter13(src);
			return src;
		}
		return null;
	}
	public static Bitmap applyTestFilter15(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.TestFilter15(src);
			return src;
		}
		return null;
	}

	public static Bitmap applyTestFilter16(Bitmap src) {
		if(src != null && Bitmap.Config.ARGB_8888 == src.getConfig()) {
			PocoNativeFilter.TestFilter16(src);
			return src;
		}
		return null;
	}
}

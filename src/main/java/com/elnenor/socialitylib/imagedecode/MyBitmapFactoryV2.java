/*
 * Decodes bitmaps from a file path, resource id or byte array while bounding memory. Each decoder
 * first reads only the bounds, derives an inSampleSize from the target size, caps the decoded size
 * at MEM_SCALE of the heap limit, then decodes, retrying with a larger sample on OutOfMemoryError.
 * decodeLargeBitmap also reads JPEG rotation and ends with one rotate-and-scale pass sized by
 * calculateScaleV2.
 */
package com.elnenor.socialitylib.imagedecode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elnenor.socialitylib.util.Utils;

/**
 * 加载图片等资源相关管理
 */

public class MyBitmapFactoryV2
{
	/**
	 * 图片内存限定值比例
	 * 一个bitmaps所占内存，最多给到应用内存的 MEM_SCALE
	 */
	public static float MEM_SCALE = 0.2f;

	@Deprecated
	public static Bitmap MyDecodeImage(Context context, Object input, int withoutWH, float ratio, int minside_w, int minside_h) {
		// Truncates to a multiple of 90, e.g. 100 becomes 90 and 270 stays 270; an odd multiple of
		// 90 swaps width and height below.
		withoutWH = withoutWH / 90 * 90;
		Bitmap ret = null;
		int oldW, oldH;
		if (input != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();//解析位图的附加条件
			opts.inJustDecodeBounds = true;
			if (input instanceof String) {
				Utils.decodeFile((String) input, opts, false);
			} else if (input instanceof Integer) {
				BitmapFactory.decodeResource(context.getResources(), (Integer) input, opts);
			} else if (input instanceof byte[]) {
				byte[] data = (byte[]) input;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
			oldW = opts.outWidth;
			oldH = opts.outHeight;

			if (withoutWH % 180 != 0) {
				//调换宽高，因为照片旋转了
				int temp = oldW;
				oldW = oldH;
				oldH = temp;
			}

			if (minside_w < 1 && minside_h < 1) {
				opts.inSampleSize = 1;
			} else {
				if (minside_w < 1) {
					minside_w = oldW << 1;
				}
				if (minside_h < 1) {
					minside_h = oldH << 1;
				}
				float shouldRatio;
				if (ratio <= 0) {
					shouldRatio = (float) oldW / (float) oldH;
				} else {
					shouldRatio = ratio;
				}
				// Fits the target ratio inside minside_w×minside_h, then samples by the smaller
				// side ratio. Example: 4000×3000 into 800×600 with ratio 0 gives shouldRatio
				// 1.333, an 800×600 fit, be1 = be2 = 5, so inSampleSize 5.
				float shouldH = minside_h;
				float shouldW = shouldH * shouldRatio;
				if (shouldW > minside_w) {
					shouldW = minside_w;
					shouldH = shouldW / shouldRatio;
				}
				float be1, be2;
				be1 = (float) oldW / shouldW;
				be2 = (float) oldH / shouldH;

				float be = be1 < be2 ? be1 : be2;
				opts.inSampleSize = (int) (be);
				if (opts.inSampleSize < 1) {
					opts.inSampleSize = 1;
				}
			}

			// Caps decoded ARGB_8888 bytes (4 per pixel) at MEM_SCALE of the heap limit. Example:
			// a 256 MiB limit caps at about 53,687,091 bytes; 8000×6000 at sample 1 needs
			// 192,000,000, be3 ≈ 3.58, sqrt ≈ 1.89, so inSampleSize becomes 2.
			long maxMem = (long) (Runtime.getRuntime().maxMemory() * MEM_SCALE);
			if (oldW / opts.inSampleSize * oldH / opts.inSampleSize * 4 > maxMem) {
				double be3 = (double) ((long) oldW * (long) oldH * 4L) / (double) maxMem;
				opts.inSampleSize = (int) (Math.ceil(Math.sqrt(be3)));
			}

			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			boolean mLoadDone = false;
			// Retries the same decode with inSampleSize one higher after each OutOfMemoryError; an
			// input of any other type leaves ret null and ends the loop at once.
			while (!mLoadDone) {
				try {
					if (input instanceof String) {
						ret = Utils.decodeFile((String) (input), opts, false);
					} else if (input instanceof Integer) {
						ret = BitmapFactory.decodeResource(context.getResources(), (Integer) (input), opts);
					} else if (input instanceof byte[]) {
						byte[] data = ((byte[]) (input));
						ret = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					}

					mLoadDone = true;
				} catch (OutOfMemoryError e) {
					opts.inSampleSize++;
				}
			}
		}

		return ret;
	}

	/**
	 * 压缩图片
	 *
	 * @param context   用于读取资源图片
	 * @param input     图片路径、资源id或字节数组
	 * @param minside_w             目标宽
	 * @param minside_h             目标高
	 * @return 解码并按旋转角度、目标面积处理后的图片
	 */
	public static Bitmap decodeLargeBitmap(Context context, Object input, int minside_w, int minside_h) {
		Bitmap ret = null;
		int oldW, oldH;
		int rotate = 0;
		if (input != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();//解析位图的附加条件
			opts.inJustDecodeBounds = true;
			if (input instanceof String) {
				String string = (String) input;
				Utils.decodeFile(string, opts, false);
				// Rotation is read only for a path input whose header is JPEG or unrecognized;
				// resource and byte inputs keep rotate 0.
				if (opts.outMimeType == null ||
						(opts.outMimeType != null && opts.outMimeType.equals("image/jpeg"))) {
					//获取旋转角度
					rotate = Utils.getJpgRotation(string);
				}
			} else if (input instanceof Integer) {
				BitmapFactory.decodeResource(context.getResources(), (Integer) input, opts);
			} else if (input instanceof byte[]) {
				byte[] data = (byte[]) input;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
			oldW = opts.outWidth;
			oldH = opts.outHeight;

			rotate = rotate / 90 * 90;

			if (rotate % 180 != 0) {
				//调换宽高，因为照片旋转了
				int temp = oldW;
				oldW = oldH;
				oldH = temp;
			}

			// calculateInSampleSize reads the unswapped opts dimensions; the swapped oldW and oldH
			// feed only the memory cap that follows.
			opts.inSampleSize = calculateInSampleSize(opts, minside_w, minside_h);
			long maxMem = (long) (Runtime.getRuntime().maxMemory() * MEM_SCALE);
			if (oldW / opts.inSampleSize * oldH / opts.inSampleSize * 4 > maxMem) {
				double be3 = (double) ((long) oldW * (long) oldH * 4L) / (double) maxMem;
				opts.inSampleSize = (int) (Math.ceil(Math.sqrt(be3)));
			}

			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			boolean mLoadDone = false;
			while (!mLoadDone) {
				try {
					if (input instanceof String) {
						ret = Utils.decodeFile((String) (input), opts, false);
					} else if (input instanceof Integer) {
						ret = BitmapFactory.decodeResource(context.getResources(), (Integer) (input), opts);
					} else if (input instanceof byte[]) {
						byte[] data = ((byte[]) (input));
						ret = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					}
					mLoadDone = true;
				} catch (OutOfMemoryError e) {
					opts.inSampleSize++;
				}
			}

			if (ret != null) {
				// A second pass runs when the image needs rotating or still has more pixels than
				// the target area; the matrix rotates and then scales both sides by
				// calculateScaleV2.
				if (rotate != 0 || (ret.getWidth() * ret.getHeight()) > (minside_w * minside_h)) {
					boolean mDone = false;
					int retryCount = 0;
					while (!mDone) {
						try {
							float scale = calculateScaleV2(ret.getWidth(), ret.getHeight(), minside_w, minside_h);
							Matrix matrix = new Matrix();
							matrix.postRotate(rotate);
							matrix.postScale(scale, scale);
							ret = Bitmap.createBitmap(ret, 0, 0, ret.getWidth(), ret.getHeight(), matrix, false);
							mDone = true;
						} catch (OutOfMemoryError e) {
							// Each OutOfMemoryError halves both target sides, quartering the area,
							// for at most three attempts; if all fail, the decoded but unrotated
							// bitmap is returned.
							retryCount++;
							minside_w = minside_w / 2;
							minside_h = minside_h / 2;
						}
						if (mDone || retryCount > 2) {
							break;
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 计算得到要裁剪得到Options.inSampleSize 的值
	 *
	 * @param options   原始options对象
	 * @param reqWidth  目标图片宽度
	 * @param reqHeight 目标图片高度
	 * @return inSampleSize 值
	 */
	public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Doubles the sample while both halved sides still cover the request, so the result is a
		// power of two and the decode stays at least reqWidth×reqHeight. Example: 4000×3000 for
		// 800×600 halves to 2000×1500; 1→2→4, then 500 < 800 stops, giving 4 and a 1000×750
		// decode.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			while ((heightRatio / inSampleSize) >= reqHeight
					&& (widthRatio / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	/**
	 * 计算得到要裁剪得到Options.inSampleSize 的值
	 *
	 * @param options   原始options对象
	 * @param reqWidth  目标图片宽度
	 * @param reqHeight 目标图片高度
	 * @return inSampleSize 值
	 */
	public static int calculateInSampleSizeV2(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Samples only when the area exceeds the requested area: 1000×500 for 800×800 is 500,000 <
		// 640,000, so 1 is returned at once, while calculateInSampleSize's side test would enter
		// its loop.
		if (height * width > reqHeight * reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			while ((heightRatio / inSampleSize) >= reqHeight
					&& (widthRatio / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * scale使图片缩放为maxWidth * maxHeight面积范围内
	 * @param curWidth  当前宽
	 * @param curHeight 当前高
	 * @param maxWidth  目标宽
	 * @param maxHeight 目标高
	 * @return 缩放比例，不大于1
	 */
	public static float calculateScaleV2(int curWidth, int curHeight, int maxWidth, int maxHeight) {
		// Square root of the area ratio, capped at 1 so it never enlarges. Example: 1000×750 into
		// 800×600 gives 480,000 / 750,000 = 0.64, sqrt 0.8, output 800×600.
		float power = maxWidth * 1.0f * maxHeight / (curWidth) / (curHeight);
		power = (float) Math.min(Math.sqrt(power), 1.0);
		return power;
	}

	public static float calculateScale(int curWidth, int curHeight, int maxWidth, int maxHeight) {
		// Smaller of the two side ratios with no cap, so it can enlarge: 400×300 into 800×600
		// gives 2.
		float be1, be2, be;
		be1 = (float) maxWidth / (float) curWidth;
		be2 = (float) maxHeight / (float) curHeight;
		be = be1 < be2 ? be1 : be2;
		return be;
	}

}

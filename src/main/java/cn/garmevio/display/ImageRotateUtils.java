/*
 * Computes a scale factor for an image of the given size rotated by a whole number of degrees. The
 * fill result is the reciprocal of the fit result. A non-positive size, or an angle that is a
 * multiple of 180, gives 1.
 */
package cn.garmevio.display;

public class ImageRotateUtils extends CropView
{
	public static float getRotatedFitScale(int imgW, int imgH, int angle)
	{
		float ret = 1;

		if(imgW > 0 && imgH > 0)
		{
			// Folds the angle into 0..179, so -90 and 270 both become 90.
			angle = Math.abs(angle % 180);
			if(angle != 0)
			{
				if(angle == 90)
				{
					ret = imgW < imgH ? (float)imgW / imgH : (float)imgH / imgW;
				}
				else
				{
					if(angle > 90)
					{
						angle = 180 - angle;
					}
					double rad = angle * Math.PI / 180d;

					double l = imgW > imgH ? imgW : imgH;
					double s = imgW > imgH ? imgH : imgW;
					// This is the angle between the rotation and the image diagonal. For example,
					// 100x100 at 45 degrees gives 45 - atan(1) = 0, and with a half-diagonal of
					// 70.71 the fit scale is 100 / 141.42 ≈ 0.707.
					double rad2 = rad - Math.atan(l / s);
					rad2 = Math.abs(rad2);

					rad = Math.sqrt(Math.pow(imgW / 2f, 2d) + Math.pow(imgH / 2f, 2d));
					ret = (float)(s / (2d * rad * Math.cos(rad2)));
				}
			}
		}

		return ret;
	}

	public static float getRotatedFillScale(int imgW, int imgH, int angle)
	{
		float ret = 1;

		if(imgW > 0 && imgH > 0)
		{
			angle = Math.abs(angle % 180);
			if(angle != 0)
			{
				if(angle == 90)
				{
					ret = imgW > imgH ? (float)imgW / imgH : (float)imgH / imgW;
				}
				else
				{
					if(angle > 90)
					{
						angle = 180 - angle;
					}
					double rad = angle * Math.PI / 180d;

					double l = imgW > imgH ? imgW : imgH;
					double s = imgW > imgH ? imgH : imgW;
					double rad2 = rad - Math.atan(l / s);
					rad2 = Math.abs(rad2);

					rad = Math.sqrt(Math.pow(imgW / 2f, 2d) + Math.pow(imgH / 2f, 2d));
					ret = (float)(2d * rad * Math.cos(rad2) / s);
				}
			}
		}

		return ret;
	}

	protected ImageRotateUtils()
	{
		super(null, 0, 0, null);
	}
}

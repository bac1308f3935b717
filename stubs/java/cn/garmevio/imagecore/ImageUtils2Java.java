// Stand-in for the maker's native image library (cn.garmevio.imagecore.ImageUtils2Java): JPEG
// files are read and written through ImageUtils' stand-in, that is Android's own codecs; 0 is
// returned for a file written, -1 otherwise.
package cn.garmevio.imagecore;

import android.graphics.Bitmap;

public class ImageUtils2Java
{
	public static Bitmap ReadJpgAndCount(String path, int sampleSize)
	{
		return ImageUtils.ReadJpg(path, sampleSize);
	}

	public static int WriteJpgAndCount(Bitmap bmp, int quality, String path)
	{
		return ImageUtils.WriteJpg(bmp, quality, path);
	}
}

// Stand-in for the maker's native image library (cn.garmevio.imagecore.ImageUtils): JPEG coding
// is done with Android's own codecs; its GIF reader and writer are not here, so a GIF reads as
// having no frames and writing one leaves no file.
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ImageUtils
{
	public static Bitmap CreateBmp(int width, int height)
	{
		return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
	}

	public static byte[] JpgEncode(Bitmap bmp, int quality)
	{
		if(bmp == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static Bitmap DecodeJpg(byte[] data, int sampleSize)
	{
		if(data == null)
		{
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = Math.max(1, sampleSize);
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	public static Bitmap ReadJpg(String path, int sampleSize)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = Math.max(1, sampleSize);
		return path != null ? BitmapFactory.decodeFile(path, o) : null;
	}

	public static int WriteJpg(Bitmap bmp, int quality, String path)
	{
		if(bmp == null || path == null)
		{
			return -1;
		}
		try(FileOutputStream out = new FileOutputStream(path))
		{
			return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out) ? 0 : -1;
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	// ---------------------------------------------------------------- GIF (the engine's, absent)

	public static int ReadGif_Step1Path(String path)
	{
		return -1;
	}

	public static int ReadGif_Step2GetFrames()
	{
		return 0;
	}

	public static int ReadGif_Step2GetW()
	{
		return 0;
	}

	public static int ReadGif_Step2GetH()
	{
		return 0;
	}

	public static int ReadGif_Step3Draw2Bmp(int index, Bitmap bmp)
	{
		return -1;
	}

	public static int ReadGif_Step3GetDelay(int index)
	{
		return 0;
	}

	public static void ReadGif_Step4DestroyImage()
	{
	}

	public static int WriteGif_Step1Path(String path, int width, int height)
	{
		return -1;
	}

	public static int WriteGif_Step2AddImage(Bitmap bmp, int delay)
	{
		return -1;
	}

	public static int WriteGif_Step3Finish()
	{
		return -1;
	}
}

package cn.garmevio.PhotoPicker.site;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.camera.RotationImg2;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.tianutils.FileUtils2;

import java.util.HashMap;

/**
 * The photo picker of the beautify pages: the album page under site id 6. The chosen photo goes
 * back to the page that opened it as "imgs", a RotationImg2[] of its path with the rotation and
 * flip its EXIF data asks for.
 */
public class PhotoPickerPageSite extends AlbumSite
{
	public PhotoPickerPageSite()
	{
		super();
		siteId = 6;
	}

	/**
	 * One RotationImg2 per path, in the same order; a path without EXIF data keeps 0 and no flip.
	 */
	public static RotationImg2[] MakeRotationImg(String[] paths)
	{
		RotationImg2[] out = new RotationImg2[paths.length];
		for(int i = 0; i < paths.length; i++)
		{
			int[] transform = {0, 0};
			try
			{
				ExifInterface exif = new ExifInterface(paths[i]);
				transform = FileUtils2.decodeOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
			}
			catch(Throwable t)
			{
				// no EXIF data
			}
			out[i] = new RotationImg2(paths[i], transform[0], transform[1]);
		}
		return out;
	}

	/**
	 * The album's choice (Payloads of the copied photo) goes back as RotationImg2[] under "imgs".
	 */
	@Override
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		Object obj = params.get("imgs");
		if(obj instanceof Payload[])
		{
			Payload[] imgs = (Payload[])obj;
			String[] paths = new String[imgs.length];
			for(int i = 0; i < imgs.length; i++)
			{
				paths[i] = (String)imgs[i].value;
			}
			params.put("imgs", MakeRotationImg(paths));
		}
		MyFramework.SITE_Back(context, params, 0);
	}
}

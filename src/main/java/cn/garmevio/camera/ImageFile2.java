package cn.garmevio.camera;

import android.content.Context;

import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A shot the camera hands back still in memory (its JPEG data, turned by m_degree); SaveImg2
 * writes it to the camera folder.
 */
public class ImageFile2
{
	public byte[] m_data;
	public int m_degree;

	/** The shot as a file of the camera folder, or null when it can't be written. */
	public RotationImg2[] SaveImg2(Context context)
	{
		if(m_data == null)
		{
			return null;
		}
		String path = Utils.MakeSavePhotoPath(context, -1f);
		File file = new File(path);
		if(file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(m_data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return new RotationImg2[]{new RotationImg2(path, m_degree, 0)};
	}
}

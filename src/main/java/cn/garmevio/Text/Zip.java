package cn.garmevio.Text;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads one entry of a text template's zip, which is a file or an asset.
 */
public class Zip
{
	/** the bytes of the entry named fileName, null when the zip or the entry is missing */
	public static byte[] GetFileStream(Context context, String zipPath, String fileName)
	{
		if(zipPath == null || fileName == null)
		{
			return null;
		}
		InputStream in = null;
		try
		{
			File file = new File(zipPath);
			in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(zipPath);
			ZipInputStream zip = new ZipInputStream(in);
			ZipEntry entry;
			while((entry = zip.getNextEntry()) != null)
			{
				if(!entry.isDirectory() && (entry.getName().equals(fileName) || entry.getName().endsWith("/" + fileName)))
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while((n = zip.read(buf)) > 0)
					{
						out.write(buf, 0, n);
					}
					return out.toByteArray();
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException ignored)
				{
				}
			}
		}
		return null;
	}
}

package lib.io.res.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource paths of the effect files: a path is a file on the device or, when it is none, an
 * asset path.
 */
public class ResourceUtils
{
	public static boolean isFile(String path)
	{
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/** the file's stream, null when it can't be opened */
	public static InputStream openFile(String path)
	{
		try
		{
			return new FileInputStream(path);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** the asset's stream, null when there is no such asset */
	public static InputStream openAsset(Context context, String path)
	{
		try
		{
			return context.getAssets().open(path);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}

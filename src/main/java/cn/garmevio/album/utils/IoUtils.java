package cn.garmevio.album.utils;

import java.io.Closeable;

public class IoUtils
{
	/**
	 * Closes the stream, ignoring a null stream and any error on close.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if(closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

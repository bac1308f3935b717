package cn.garmevio.tianutils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Folders, file names, digests and the device's addresses.
 */
public class CommonUtils
{
	public static boolean MakeFolder(String dir)
	{
		return FileUtils2.makeDirs(dir);
	}

	public static boolean MakeParentFolder(String path)
	{
		return FileUtils2.makeParentDirs(path);
	}

	public static String getFileName(String path)
	{
		if(path == null)
		{
			return null;
		}
		int i = path.lastIndexOf('/');
		return i >= 0 ? path.substring(i + 1) : path;
	}

	/** the hex digest ("MD5", "SHA-1", ...) of the text */
	public static String Encrypt(String algorithm, String text)
	{
		return FileUtils2.digest(algorithm, text);
	}

	public static String GetIMEI(Context context)
	{
		return FileUtils2.getImei(context);
	}

	public static String GetLocalMacAddress(Context context)
	{
		return FileUtils2.getMacAddress(context);
	}

	/** the first IPv4 address of the device that is not the loopback one */
	public static String GetLocalIpAddress()
	{
		try
		{
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for(InetAddress a : Collections.list(ni.getInetAddresses()))
				{
					if(!a.isLoopbackAddress() && a instanceof Inet4Address)
					{
						return a.getHostAddress();
					}
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}
}

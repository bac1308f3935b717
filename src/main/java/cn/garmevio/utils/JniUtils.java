package cn.garmevio.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of the values the app keeps in its own files. (Minimal version written by
 * part community-ui for Configure, which stores the uid through encryptStr and reads it back through
 * decryptStr; part core owns this class and adds the rest of its members.)
 */
public class JniUtils
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encryptStr(String str)
	{
		if(str == null)
		{
			return null;
		}
		return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decryptStr(String str)
	{
		if(str == null)
		{
			return null;
		}
		try
		{
			return new String(Base64.decode(str, Base64.NO_WRAP), UTF8);
		}
		catch(IllegalArgumentException e)
		{
			// Not a value written by encryptStr.
			return null;
		}
	}
}

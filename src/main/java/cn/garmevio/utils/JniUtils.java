package cn.garmevio.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible scrambling of values kept in the app's config files (the user id): encryptStr gives
 * Base64 text, decryptStr turns it back. Empty or null text passes through unchanged.
 */
public class JniUtils
{
	private static final byte[] KEY = "garmevio.config".getBytes(StandardCharsets.UTF_8);

	public static String encryptStr(String str)
	{
		if(TextUtils.isEmpty(str))
		{
			return str;
		}
		return Base64.encodeToString(xor(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String decryptStr(String str)
	{
		if(TextUtils.isEmpty(str))
		{
			return str;
		}
		try
		{
			return new String(xor(Base64.decode(str, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e)
		{
			// not written by encryptStr: kept as stored
			return str;
		}
	}

	private static byte[] xor(byte[] data)
	{
		byte[] out = new byte[data.length];
		for(int i = 0; i < data.length; i++)
		{
			out[i] = (byte)(data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}

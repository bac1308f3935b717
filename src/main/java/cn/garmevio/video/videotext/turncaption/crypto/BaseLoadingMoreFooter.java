package cn.garmevio.video.videotext.turncaption.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The speech service's handshake signature: digest is the MD5 of the text as lower-case hex, sign
 * the Base64 HmacSHA1 of a text under a key.
 */
public class BaseLoadingMoreFooter
{
	public static String digest(String text) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] hash = md.digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder out = new StringBuilder(hash.length * 2);
		for(byte b : hash)
		{
			out.append(Character.forDigit((b >> 4) & 0xf, 16));
			out.append(Character.forDigit(b & 0xf, 16));
		}
		return out.toString();
	}

	public static String sign(String text, String key) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		byte[] raw = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(raw, Base64.NO_WRAP);
	}
}

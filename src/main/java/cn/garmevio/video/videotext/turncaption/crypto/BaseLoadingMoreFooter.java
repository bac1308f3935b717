package cn.garmevio.video.videotext.turncaption.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signing of the speech-to-caption service's handshake: the digest of the app id and time,
 * signed with the secret key.
 */
public class BaseLoadingMoreFooter
{
	/** The MD5 of the text, as lower-case hex. */
	public static String digest(String text) throws Exception
	{
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder out = new StringBuilder(hash.length * 2);
		for(byte b : hash)
		{
			out.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return out.toString();
	}

	/** The HmacSHA1 of the text with the key, in Base64 without line breaks. */
	public static String sign(String text, String key) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}

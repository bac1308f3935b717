package cn.garmevio.video.videotext.turncaption.crypto;

import android.util.Base64;

import com.velrivex.utils.CommonUtils;

import java.nio.charset.StandardCharsets;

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
		return CommonUtils.md5HexUtf8(text);
	}

	/** The HmacSHA1 of the text with the key, in Base64 without line breaks. */
	public static String sign(String text, String key) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}

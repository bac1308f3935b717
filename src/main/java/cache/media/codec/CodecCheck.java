package cache.media.codec;

import android.media.MediaCodecInfo;

/**
 * Checks the device's codecs for a mime type.
 */
public class CodecCheck
{
	/** Whether the device has an encoder for the mime type. */
	public static boolean check(String mimeType)
	{
		MediaCodecInfo info = cache.CodecCheck.getCodecInfo(mimeType, true);
		return info != null;
	}
}

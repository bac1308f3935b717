package com.elnenor.encode;

/**
 * The device's MediaCodec can't encode what was asked for.
 */
public class MediaCodecNotSupportException extends Exception
{
	public MediaCodecNotSupportException(String message)
	{
		super(message);
	}

	public MediaCodecNotSupportException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

/*
 * Loads the native library once in the static block, then hands the input and output paths, speed,
 * pitch, rate, channel count and sample rate to native code.
 */
package cn.garmevio.soundtouch;

public final class SoundTouch
{
	static
	{
		System.loadLibrary("Poco_ChangeVoice");
	}
	public static final native int ChangeVoiceStream(String inPath, String outPath, float speed, float pitch, float rate, int inputChannel, int inputSampleRate);
}

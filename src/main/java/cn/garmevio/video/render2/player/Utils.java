package cn.garmevio.video.render2.player;

/**
 * Value helpers of the players.
 */
public class Utils
{
	/** value kept within [min, max] */
	public static int checkRange(int value, int min, int max)
	{
		return value < min ? min : (value > max ? max : value);
	}

	public static long checkRange(long value, long min, long max)
	{
		return value < min ? min : (value > max ? max : value);
	}

	public static float checkRange(float value, float min, float max)
	{
		return value < min ? min : (value > max ? max : value);
	}

	/** Fails when not called on the main thread. */
	public static void checkMainThread()
	{
		if(android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
		{
			throw new IllegalStateException("must be called on the main thread");
		}
	}
}

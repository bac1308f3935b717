package cn.garmevio.video.encode;

/**
 * Told when an encode task (reverse, speed change) starts and when its output is written.
 */
public interface EncodeCallback
{
	void onStart();

	void onFinish();
}

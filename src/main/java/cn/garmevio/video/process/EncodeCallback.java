package cn.garmevio.video.process;

/**
 * Told the course of an encode task (clip, split, remux): it started, it failed with a message,
 * or it finished and its output is written.
 */
public interface EncodeCallback
{
	void onStart();

	void onError(String error);

	void onFinish();
}

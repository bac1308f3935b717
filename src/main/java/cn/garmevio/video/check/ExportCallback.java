package cn.garmevio.video.check;

/**
 * What a video task tells its caller, on the main thread: it started, finished, or failed.
 */
public interface ExportCallback
{
	void onStart();

	void onFinish();

	void onError(String message);
}

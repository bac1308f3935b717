package cn.garmevio.video.helper;

import cn.garmevio.video.VideoDraftsInfo;

/**
 * Told the end of loading a saved video draft: the draft read back, or a failure.
 */
public interface DraftLoadCallback
{
	void onLoaded(VideoDraftsInfo videoDraftsInfo);

	void onFailed();
}

/*
 * Relays a library transcode job's events to the owning TranscodeTask's callback: it scales
 * progress to out-of-100, remuxes the output path on success, and suppresses both result and error
 * once the shared handle is cancelled.
 */
package cn.garmevio.utils;

import media.encode.queue.QueueListener;

class TranscodeEventAdapter
		implements QueueListener
{
	final TranscodeTask owner;
	final String path;
	
	TranscodeEventAdapter(TranscodeTask owner, String path) {
		this.owner = owner;
		this.path = path;
	}
	
	@Override
	public void onProgress(int progress) {
		if (owner.callback != null) {
			owner.callback.onProgress2(progress, 100);
		}
	}
	
	@Override
	public void onFinish(boolean success) {
		if (success) {
			if (owner.handle.cancelled) {
				return;
			}
			if (owner.callback != null) {
				owner.callback.onProgress2(100, 100);
				owner.callback.onResult(VideoUtils.remuxIfNeeded(path), true);
			}
		} else {
			if (owner.handle.cancelled) {
				return;
			}
			if (owner.callback != null) {
				owner.callback.onError();
			}
		}
	}
}

/*
 * Playback callback contract; implementers also receive the inherited loading show and hide
 * callbacks, along with completion, reset, progress, progress-bar and cache events.
 */
package com.velrivex.common.someinterface;

/**
 * Desc: 视频播放管理器接口
 */
public interface OnVideoPlayStateListener extends OnLoadListener {
	public void onPlayFinish();       // 视频播放完成时调用
	public void reset();
	// 更新视频播放进度
	public void onProgress(long total, long current);

	public void onShowProgressBar();
	public void onHideProgressBar();
	public void onCacheComplete();
}

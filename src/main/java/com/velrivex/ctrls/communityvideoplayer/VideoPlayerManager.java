/*
 * A process-wide singleton that passes the back key to the community video player manager, so that
 * a full-screen video can consume it first.
 */
package com.velrivex.ctrls.communityvideoplayer;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;

/**
 * 当前在播放的社区视频（CommunityVideoPlayerManager）
 */
public class VideoPlayerManager {

	private static final VideoPlayerManager sInstance = new VideoPlayerManager();

	public static VideoPlayerManager getInstance() {
		return sInstance;
	}

	/** 全屏播放时返回键先退出全屏，返回 true 表示已处理 */
	public boolean onBackPressed() {
		return CommunityVideoPlayerManager.instance().onBackPressed();
	}
}

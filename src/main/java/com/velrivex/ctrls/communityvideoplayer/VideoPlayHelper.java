/*
 * Wraps the community player's list helper and forwards idle-scroll events to updateVideoState,
 * along with the number of visible items.
 */
package com.velrivex.ctrls.communityvideoplayer;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.CommunityListVideoHelper;

/**
 * 列表里的视频自动播放（CommunityListVideoHelper）：滚动停下时播放看得见的视频
 */
public class VideoPlayHelper extends CommunityListVideoHelper {

	public VideoPlayHelper(Object host) {
		super(host);
	}

	/** 滚动停下：visibleCount 为看得见的项数 */
	public void onScrollIdle(RecyclerView recyclerView, int visibleCount) {
		updateVideoState(recyclerView, visibleCount);
	}
}

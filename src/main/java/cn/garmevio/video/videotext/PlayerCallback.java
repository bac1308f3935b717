/*
 * Declares the operations the player side offers: passing parameter maps for update, apply, save
 * and restore, playback state and seeking, current clip lookup, timed text insertion, and
 * finishing.
 */
package cn.garmevio.video.videotext;

import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.util.HashMap;

import app.cache.ProjectData;

interface PlayerCallback
{
	void updateParams(HashMap<String, Object> params);
	void applyParams(HashMap<String, Object> params);
	void saveParams(HashMap<String, Object> params);
	void addTextInfo(int startTime, int endTime, ProjectData info);
	void onFinish();
	boolean isPlaying();
	void setPlayState(int state);
	void seekTo(int time);
	VideoInfo getCurVideoInfo();
	void restoreParams(HashMap<String, Object> params);
}

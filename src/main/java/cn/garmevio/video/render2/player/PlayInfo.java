/*
 * Describes one clip: its file path, its duration in milliseconds, a changeable mute flag and
 * optional start and end transitions. Both Clone methods copy the flag and share the same
 * TransitionItem objects with the copy.
 */
package cn.garmevio.video.render2.player;

import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.render2.transition.TransitionItem;

public class PlayInfo
{
	public final String path;
	public final long duration;
	public boolean isMute;
	public TransitionItem startTransition;
	public TransitionItem endTransition;
	
	public PlayInfo(String path, long duration)
	{
		isMute = false;
		this.path = path;
		this.duration = duration;
	}
	
	public PlayInfo Clone()
	{
		PlayInfo playInfo = new PlayInfo(path, duration);
		playInfo.isMute = isMute;
		playInfo.startTransition = startTransition;
		playInfo.endTransition = endTransition;
		return playInfo;
	}
	
	public PlayInfo Clone(String dstPath, long dstDur)
	{
		PlayInfo playInfo = new PlayInfo(dstPath, dstDur);
		playInfo.isMute = isMute;
		playInfo.startTransition = startTransition;
		playInfo.endTransition = endTransition;
		return playInfo;
	}
	
	public static PlayInfo getPlayInfo(VideoFileInfo info)
	{
		return new PlayInfo(info.path, info.duration);
	}
	
	public static PlayInfo getEndScreenInfo(String endScreenPath)
	{
		// End-screen clips always get a fixed duration of 3000 ms.
		return new PlayInfo(endScreenPath, 3000);
	}
}

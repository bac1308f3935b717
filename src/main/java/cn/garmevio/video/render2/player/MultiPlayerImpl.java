/*
 * Plays an ordered list of clips through two players: mPlayer1 plays the clip at mCurrentIndex on
 * the current surface and carries the event listener, while mPlayer2 is prepared with the next
 * clip on the next surface so its first frame is ready. When videoFinish reports the current clip
 * done, the two players swap roles, the surface is switched and the clip after that is prepared.
 * Callers run init, then setSurface and setPlayInfos while mState is 0, then prepare and start.
 * Seeks and transition previews position both players so that clips joined by a blend transition
 * overlap by up to 700 ms.
 */
package cn.garmevio.video.render2.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.view.Surface;

import cn.garmevio.video.render2.transition.TransitionItem;

class MultiPlayerImpl implements IMultiPlayer
{
	/**
	 * mState is 0 before prepare or after reset, 2 once prepared, 3 after start, 4 when paused or
	 * when the last clip finishes without looping, and 7 after release; setSurface and
	 * setPlayInfos accept calls only in 0.
	 */
	private int mState = 0;
	private Context mContext;
	private MultiSurface mSurface;
	private Handler mPlayHandler;
	//当前播放视频的索引
	private volatile int mCurrentIndex = -1;
	private IPlayer mPlayer1;
	private IPlayer mPlayer2;
	private PlayInfo[] mPlayInfos;
	private float mVolume = 1.0f;
	private boolean isLooping = true;
	//单个视频
	private boolean isSingleVideo;
	//设置过播放器2的seekTo后为true，获取startPlayer2时要直接start
	private boolean isNextVideoSeeked = false;
	//调用过seekTo后为true，start时直接开始播放
	private boolean isSeek = false;
	/**
	 * Position a transition preview restarts from; -1 means no preview is active, which
	 * videoFinish and onSeekComplete test for.
	 */
	private long mTransitionPos = -1;
	/**
	 * Set by videoFinish during a transition preview so that restartTransition swaps the players
	 * back even when mPlayer1 still holds clip 0.
	 */
	private boolean shouldChangePlayer;
	
	public MultiPlayerImpl(Context context)
	{
		mContext = context;
	}
	
	public void init()
	{
		initPlayers();
		// The handler uses the calling thread's looper and runs the delayed next-clip prepare;
		// reset and release clear its queue.
		mPlayHandler = new Handler(Looper.myLooper());
	}
	
	private void initPlayers()
	{
		// Looping is off on both players because looping over a clip or over the whole list is
		// handled here in videoFinish.
		mPlayer1 = new MediaPlayerWrapper(mContext);
		mPlayer1.setLooping(false);
		mPlayer2 = new MediaPlayerWrapper(mContext);
		mPlayer2.setLooping(false);
	}
	
	@Override
	public void setSurface(MultiSurface glSurface)
	{
		if(mState != 0)
		{
			throw new IllegalStateException();
		}
		if(glSurface == null)
		{
			throw new IllegalArgumentException("the surface is null");
		}
		mSurface = glSurface;
	}
	
	@Override
	public void setPlayInfos(PlayInfo... infos)
	{
		if(mState != 0)
		{
			throw new IllegalStateException();
		}
		if(infos == null || infos.length == 0)
		{
			throw new IllegalArgumentException("the playInfos are empty");
		}
		// With one clip mPlayer2 is never prepared; prepare, seekTo and videoFinish branch on this
		// flag.
		isSingleVideo = (infos.length == 1);
		mPlayInfos = new PlayInfo[infos.length];
		for(int i = 0; i < infos.length; i++)
		{
			// Each entry is copied, so later mute and transition edits change only this array,
			// while the TransitionItem objects themselves stay shared with the caller's entries.
			mPlayInfos[i] = infos[i].Clone();
		}
	}
	
	@Override
	public void prepare(int index)
	{
		// Calls after the first prepare do nothing until reset returns the state to 0.
		if(mState != 0)
		{
			return;
		}
		if(mSurface == null)
		{
			throw new RuntimeException("the surface is null");
		}
		if(mPlayInfos == null || mPlayInfos.length == 0)
		{
			throw new RuntimeException("the mPlayInfos are empty");
		}
		mCurrentIndex = Utils.checkRange(index, 0, mPlayInfos.length - 1);
		preparePlayer(mPlayer1, mSurface.getCurSurface(), mPlayInfos[mCurrentIndex], mOnPlayListener);
		// mPlayer2 is prepared without a listener, so only mPlayer1's events reach
		// mOnMultiPlayListener.
		prepardNextVideo(mSurface.getNextSurface());
		mState = 2;
	}
	
	private void preparePlayer(IPlayer player, Surface surface, PlayInfo playInfo, IPlayer.OnPlayListener listener)
	{
		// A null surface, as MultiSurface returns once its GL surface is collected, leaves the
		// player unprepared.
		if(surface == null)
		{
			return;
		}
		player.reset();
		player.setOnPlayListener(listener);
		// Muted clips get volume 0 whatever mVolume is; unmuted ones take the current shared
		// volume.
		if(playInfo.isMute)
		{
			player.setVolume(0f);
		}
		else
		{
			player.setVolume(mVolume);
		}
		player.prepare(playInfo.path, surface);
	}
	
	private void prepardNextVideo(Surface surface)
	{
		if(isSingleVideo || surface == null)
		{
			return;
		}
		int next = getNextIndex();
		// Without looping the next index can equal the clip count, past the last clip, and then
		// nothing is prepared.
		if(next < mPlayInfos.length)
		{
			preparePlayer(mPlayer2, surface, mPlayInfos[next], null);
		}
	}
	
	private int getNextIndex()
	{
		// With 3 clips at index 2, looping gives (2 + 1) % 3 = 0; without looping it gives 3,
		// which callers treat as no next clip.
		int next = mCurrentIndex + 1;
		if(isLooping)
		{
			next %= mPlayInfos.length;
		}
		return next;
	}
	
	public boolean isSingleVideo()
	{
		// True only when the one clip has no start or end transition, unlike the field of the same
		// name, which ignores transitions.
		return isSingleVideo && (mPlayInfos[0].startTransition == null && mPlayInfos[0].endTransition == null);
	}
	
	@Override
	public void start()
	{
		// Runs from prepared or paused, or from any state once seekTo has set isSeek; otherwise,
		// e.g. while already playing, nothing happens.
		if((mState == 2 || mState == 4) /*暂停状态*/ || isSeek /*设置过进度*/)
		{
			// mPlayer2 also starts when it was paused or was positioned by a seek inside a blend
			// overlap, so both clips of a transition advance together.
			mPlayer1.start();
			//doSeek之后在额外start一次
			if(mPlayer2.isPause() || isNextVideoSeeked)
			{
				mPlayer2.start();
				// Cleared so the extra start is triggered only by the seek that set it.
				isNextVideoSeeked = false;
			}
			mState = 3;
		}
	}
	
	public void startNext()
	{
		// Only takes effect while playing, so the second clip of a transition cannot start a
		// paused or idle player.
		if(mState == 3)
		{
			mPlayer2.start();
		}
	}
	
	@Override
	public void pause()
	{
		if(mState == 3)
		{
			mPlayer1.pause();
			mPlayer2.pause();
			mState = 4;
		}
	}
	
	@Override
	public void seekTo(int index, long msec)
	{
		// Out-of-range indices are clamped: with 3 clips, index 5 becomes 2 and -1 becomes 0.
		index = MathUtils.clamp(index, 0, mPlayInfos.length - 1);
		if(isSingleVideo)
		{
			// A single clip whose player was reset is prepared again first; prepare itself does
			// nothing unless the state is 0.
			if(mPlayer1.isReset())
			{
				prepare(0);
			}
			mPlayer1.seekTo(msec);
		}
		else
		{
			// Cleared first so that only this seek decides whether start must also start mPlayer2.
			isNextVideoSeeked = false;
			// Positions are kept inside the clip: for a 5000 ms clip, 6000 becomes 4999 and -20
			// becomes 0.
			long duration = mPlayInfos[index].duration;
			if(msec >= duration)
			{
				//seekto到时长等于位置，会回调SeekComplete，不会回调Finish
				msec = duration - 1;
			}
			else if(msec < 0)
			{
				msec = 0;
			}
			//回到前一个片段结尾
			if(index > 0 && msec < 700 && msec != 0)
			{
				// When the previous clip ends in a blend transition, a nonzero position under 700
				// ms lies in the overlap, so playback is rebuilt on the previous clip, with
				// mPlayer1 on that clip and mPlayer2 on the target.
				TransitionItem lastTran = mPlayInfos[index - 1].endTransition;
				if(lastTran != null ? TransitionItem.isBlendTransition(lastTran.id) : false)
				{
					mCurrentIndex = index - 1;
					mPlayer1.reset();
					mPlayer2.reset();
					preparePlayer(mPlayer1, mSurface.getCurSurface(), mPlayInfos[mCurrentIndex], mOnPlayListener);
					prepardNextVideo(mSurface.getNextSurface());
					long curDuration = mPlayInfos[mCurrentIndex].duration;
					// With a previous clip of 4000 ms and msec 300, mPlayer1 seeks to 3700 and
					// mPlayer2 to 300.
					mPlayer1.seekTo(curDuration - msec);
					mPlayer2.seekTo(msec);
					isNextVideoSeeked = true;
					isSeek = true;
					return;
				}
			}
			TransitionItem aheadTran = mPlayInfos[index].endTransition;
			boolean isBlend = aheadTran != null ? TransitionItem.isBlendTransition(aheadTran.id) : false;
			// For the same clip only a seek is needed; a different clip needs both players reset
			// and the target and its successor prepared before seeking.
			if(mCurrentIndex == index)
			{
				seekToInner(msec, duration, isBlend);
			}
			else
			{
				mCurrentIndex = index;
				mPlayer1.reset();
				mPlayer2.reset();
				preparePlayer(mPlayer1, mSurface.getCurSurface(), mPlayInfos[mCurrentIndex], mOnPlayListener);
				prepardNextVideo(mSurface.getNextSurface());
				seekToInner(msec, duration, isBlend);
			}
			// Makes start begin playback from whatever state the players are left in.
			isSeek = true;
		}
	}
	
	private void seekToInner(long pos, long duration, boolean isBlend)
	{
		mPlayer1.seekTo(pos);
		// Inside the last 700 ms of a clip ending in a blend, mPlayer2 is placed too: for duration
		// 5000 and pos 4600 it seeks to 400.
		if(isBlend && pos >= (duration - 700) && pos <= duration)
		{
			mPlayer2.seekTo(duration - pos);
			isNextVideoSeeked = true;
		}
	}
	
	@Override
	public void startTransition(long pos)
	{
		// Only records the position; restartTransition, videoFinish and onSeekComplete act on it.
		mTransitionPos = pos;
	}
	
	@Override
	public void reset()
	{
		// Drops a next-clip prepare still pending from videoFinish, so it cannot run on the reset
		// players.
		mPlayHandler.removeCallbacksAndMessages(null);
		mCurrentIndex = -1;
		isNextVideoSeeked = false;
		isSeek = false;
		mTransitionPos = -1;
		isStartTransition = false;
		mPlayer1.reset();
		mPlayer2.reset();
		mState = 0;
	}
	
	@Override
	public void updateTransitionTime(int time)
	{
		// A single clip edits its start or end transition as chosen by setStartTransition; with
		// exactly two clips the shared boundary, clip 0's end and clip 1's start, is edited; other
		// counts change nothing.
		if(isSingleVideo)
		{
			if(isStartTransition)
			{
				mPlayInfos[0].startTransition.time = time;
			}
			else
			{
				mPlayInfos[0].endTransition.time = time;
			}
		}
		else if(mPlayInfos.length == 2)
		{
			if(mPlayInfos[0].endTransition == null)
			{
				return;
			}
			mPlayInfos[0].endTransition.time = time;
			if(mPlayInfos[1].startTransition != null)
			{
				mPlayInfos[1].startTransition.time = time;
			}
		}
	}
	
	@Override
	public void updateTransition(TransitionItem first, TransitionItem sec)
	{
		// A single clip takes first as its start transition or sec as its end one, depending on
		// isStartTransition; two clips take first as clip 0's end and sec as clip 1's start.
		if(isSingleVideo)
		{
			if(isStartTransition)
			{
				mPlayInfos[0].startTransition = first;
			}
			else
			{
				mPlayInfos[0].endTransition = sec;
			}
		}
		else if(mPlayInfos.length == 2)
		{
			mPlayInfos[0].endTransition = first;
			mPlayInfos[1].startTransition = sec;
		}
	}
	
	/**
	 * True from restartTransition until getCurrentPosition sees a positive position or
	 * exitTransition runs; while set, videoFinish ignores finish reports.
	 */
	private boolean isRestartTransition;
	
	@Override
	public void restartTransition()
	{
		if(isSingleVideo)
		{
			// With one clip only mPlayer1 is in use, so seeking it back replays the preview;
			// onSeekComplete restarts it while playing.
			mPlayer1.seekTo(mTransitionPos);
		}
		else
		{
			isRestartTransition = true;
			// The players are swapped back so mPlayer1 holds clip 0 when a finish during the
			// preview asked for it, when mPlayer1 holds another file, or when playback has moved
			// to index 1.
			if(shouldChangePlayer || !mPlayer1.isSameVideo(mPlayInfos[0].path) || mCurrentIndex == 1)
			{
				shouldChangePlayer = false;
				mCurrentIndex = 0;
				// The outgoing player loses the listener before the swap, and the new mPlayer1
				// gets it below, so events come from one player.
				mPlayer1.setOnPlayListener(null);
				IPlayer temp = mPlayer1;
				mPlayer1 = mPlayer2;
				mPlayer2 = temp;
			}
			mPlayer1.setOnPlayListener(mOnPlayListener);
			mPlayer1.seekTo(mTransitionPos);
			// The second clip returns to its beginning so the overlap replays from the start.
			mPlayer2.seekTo(0);
			mPlayer2.setCallStart();
		}
	}
	
	@Override
	public void exitTransition()
	{
		// Clearing all three preview flags returns videoFinish and onSeekComplete to normal
		// clip-to-clip handling.
		mTransitionPos = -1;
		isStartTransition = false;
		isRestartTransition = false;
	}
	
	@Override
	public void setStartTransition(boolean isStartTransition)
	{
		this.isStartTransition = isStartTransition;
	}
	
	@Override
	public void release()
	{
		mPlayHandler.removeCallbacksAndMessages(null);
		mCurrentIndex = -1;
		mPlayer1.release();
		mPlayer2.release();
		// State 7 is not 0, so after release setSurface and setPlayInfos throw and prepare returns
		// early.
		mState = 7;
	}
	
	@Override
	public void setVolume(float volume)
	{
		mVolume = volume;
		//片段没初始化
		if(mPlayInfos == null)
		{
			mPlayer1.setVolume(mVolume);
			mPlayer2.setVolume(mVolume);
		}
		else//初始化，获取当前视频，下一段视频静音状态
		{
			// A local copy of the volatile index keeps the bounds check and the array read on the
			// same value.
			int currentIndex = mCurrentIndex;
			if(currentIndex >= 0 && currentIndex < mPlayInfos.length && !mPlayInfos[currentIndex].isMute)
			{
				mPlayer1.setVolume(mVolume);
			}
			// A muted current or next clip keeps volume 0; mPlayer2 is only changed when the next
			// index lies inside the list.
			int nextIndex = getNextIndex();
			if(nextIndex < mPlayInfos.length)
			{
				if(!mPlayInfos[nextIndex].isMute)
				{
					mPlayer2.setVolume(mVolume);
				}
			}
		}
	}
	
	@Override
	public void setLooping(boolean looping)
	{
		isLooping = looping;
	}
	
	@Override
	public void changeVideoMute(int index, boolean isMute)
	{
		// Indices outside the list are ignored.
		if(index < 0 || index >= mPlayInfos.length)
		{
			return;
		}
		mPlayInfos[index].isMute = isMute;
		//当前播放的片段切换了静音情况就应该改变
		//下一段片段现在就切换，其他片段在播放的时候切换
		if(mCurrentIndex == index)
		{
			if(isMute)
			{
				mPlayer1.setVolume(0);
			}
			else
			{
				mPlayer1.setVolume(mVolume);
			}
		}
		else if(!isSingleVideo && getNextIndex() == index)
		{
			// Only the preloaded next clip changes now; any other clip picks up its flag in
			// preparePlayer when it is loaded.
			mPlayer2.setVolume(isMute ? 0 : mVolume);
		}
	}
	
	@Override
	public void setOnProgressListener(OnProgressListener listener)
	{
	
	}
	
	private OnMultiPlayListener mOnMultiPlayListener;
	
	@Override
	public void setOnMultiPlayListener(OnMultiPlayListener listener)
	{
		mOnMultiPlayListener = listener;
	}
	
	@Override
	public void setOnTransitionListener(OnTransitionListener listener)
	{
	
	}
	
	public int getCurrentIndex()
	{
		return mCurrentIndex;
	}
	
	public long getCurrentPosition()
	{
		// Reports mPlayer1's position in the current clip; the first positive value after
		// restartTransition ends the guard in videoFinish.
		long pos = mPlayer1.getCurrentPosition();
		if(isRestartTransition && pos > 0)
		{
			isRestartTransition = false;
		}
		return pos;
	}
	
	public long getCurrentDuration()
	{
		// Returns 0 while the index is -1, before prepare or after reset or release.
		if(mCurrentIndex >= 0 && mCurrentIndex < mPlayInfos.length)
		{
			return mPlayInfos[mCurrentIndex].duration;
		}
		return 0;
	}
	
	@Nullable
	public TransitionItem getStartTransition()
	{
		return mCurrentIndex >= 0 && mCurrentIndex < mPlayInfos.length ? mPlayInfos[mCurrentIndex].startTransition : null;
	}
	
	public TransitionItem getEndTransition()
	{
		return mCurrentIndex >= 0 && mCurrentIndex < mPlayInfos.length ? mPlayInfos[mCurrentIndex].endTransition : null;
	}
	
	public boolean isPlaying()
	{
		// State 3 is set by start; pause and the last clip's finish without looping move it to 4.
		return mState == 3;
	}
	
	/**
	 * Picks which transition of a single clip updateTransition and updateTransitionTime edit: true
	 * for the start, false for the end.
	 */
	private boolean isStartTransition;
	
	/**
	 * Handles the finish of the clip whose index is id and returns true only when it belongs to an
	 * active transition preview, in which case the usual advance to the next clip is skipped.
	 */
	public boolean videoFinish(int id)
	{
		if(isRestartTransition)
		{
			return false;
		}
		//处于转场中，必须播放结束才会变化
		if(mTransitionPos != -1 && id == 1)
		{
			//播放器无论如何都要切换
			shouldChangePlayer = true;
			return true;
		}
		if(isSingleVideo)
		{
			if(mTransitionPos != -1)
			{
				// A single clip under preview seeks back to the preview start instead of looping.
				mPlayer1.seekTo(mTransitionPos);
				return true;
			}
			if(isLooping)
			{
				mPlayer1.restart();
			}
		}
		else
		{
			// Only a finish for the current index advances, so a report for any other index does
			// nothing.
			if(id == mCurrentIndex)
			{
				mPlayer1.setOnPlayListener(null);
				// The finished player is detached and reset, so after the swap it is the free
				// mPlayer2 for the clip after next.
				mPlayer1.reset();
				mCurrentIndex = getNextIndex();
				// Without looping, finishing the last clip leaves the index equal to the clip
				// count and nothing more is played.
				if(mCurrentIndex < mPlayInfos.length)
				{
					//交换播放器
					IPlayer temp = mPlayer1;
					mPlayer1 = mPlayer2;
					mPlayer2 = temp;
					//获取上一个surface
					Surface nextSurface = mSurface.getCurSurface();
					//更新视频输出surface
					mSurface.onChangeSurface();
					mPlayer1.setOnPlayListener(mOnPlayListener);
					mPlayer1.start();
					//播放下一个视频，解码第一帧
					if(mTransitionPos != -1)
					{
						// During a preview the next clip is prepared at once and seeked to the
						// preview position; otherwise the prepare is posted 100 ms later on
						// mPlayHandler.
						if(nextSurface.isValid())
						{
							prepardNextVideo(nextSurface);
							mPlayer2.seekTo(mTransitionPos);
						}
					}
					else
					{
						//解码下一段首帧
						mPlayHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// The old surface is checked again because it may have become
								// invalid during the 100 ms delay.
								if(nextSurface != null && nextSurface.isValid())
								{
									prepardNextVideo(nextSurface);
								}
							}
						}, 100);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Attached only to the player held in mPlayer1 and reports each event with the current clip
	 * index.
	 */
	private IPlayer.OnPlayListener mOnPlayListener = new IPlayer.OnPlayListener()
	{
		@Override
		public void onStart()
		{
			Utils.checkMainThread();
			if(mCurrentIndex != -1 && mOnMultiPlayListener != null)
			{
				mOnMultiPlayListener.onStart(mCurrentIndex);
			}
		}
		
		@Override
		public void onFinish()
		{
			Utils.checkMainThread();
			if(mCurrentIndex != -1 && mOnMultiPlayListener != null)
			{
				mOnMultiPlayListener.onFinish(mCurrentIndex);
			}
			// Marking the end of the last clip without looping as state 4 lets start run again.
			if(mCurrentIndex == mPlayInfos.length - 1 && !isLooping)
			{
				mState = 4;
			}
		}
		
		@Override
		public void onSeekComplete(IPlayer player)
		{
			// In a single-clip preview, the seek made by videoFinish or restartTransition resumes
			// playback here if the state is still playing.
			if(isSingleVideo && mTransitionPos != -1)
			{
				if(mState == 3)
				{
					mPlayer1.start();
				}
			}
			Utils.checkMainThread();
			if(mCurrentIndex != -1 && mOnMultiPlayListener != null)
			{
				mOnMultiPlayListener.onSeekComplete(mCurrentIndex, player.getCurrentPosition());
			}
		}
	};
	
	@Override
	public void queueEvent(Runnable runnable)
	{
		throw new UnsupportedOperationException();
	}
}

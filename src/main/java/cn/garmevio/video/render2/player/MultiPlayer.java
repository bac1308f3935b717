/*
 * Wraps a MultiPlayerImpl and runs each control call on a dedicated handler thread, as a numbered
 * message handled in order by PlayHandler. While monitoring is on, a Choreographer frame callback
 * on that thread reads the current position of the current video. It uses that position to report
 * playback progress and to detect when the start or end transition window of the video is entered.
 * The remaining window time is handed to a VideoMonitor, whose progress and finish callbacks are
 * forwarded to the transition listener. The flags isStartFinish, isEndFinish and isStartNext track
 * which transitions have completed for the current video, and finish events reach the client
 * listener on the main thread.
 */
package cn.garmevio.video.render2.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Choreographer;

import cn.garmevio.video.render2.transition.TransitionItem;

public class MultiPlayer implements IMultiPlayer, IMessage, Choreographer.FrameCallback {

	/**
	 * Intercepts the implementation's callbacks to update the transition flags and the monitor
	 * before anything is forwarded to the client listener held in its mListener field.
	 */
	private final OnMultiPlayListenerWrapper mOnMultiPlayListener;
	private IMultiPlayer.OnTransitionListener mOnTransitionListener;
	private IMultiPlayer.OnProgressListener mOnProgressListener;

	private MultiPlayerImpl mMultiPlayerImpl;
	private HandlerThread mPlayThread;
	private PlayHandler mPlayHandler;
	private Handler mMainHandler;
	private Choreographer mChoreographer;
	private VideoMonitor mVideoMonitor;

	private boolean isStartFinish;  // 是否 start 转场完成
	private boolean isEndFinish;    // 是否 end 转场完成
	private boolean isStartNext;    // 拼接转场时是否已开始下一个视频

	private int mTransitionId = 0;  // 过渡效果 Id

	private boolean isCallStartTransition;  // 是否调用了startTransition()  用来恢复转场效果

	private boolean isStartMonitor = false;
	/**
	 * Position seen by the frame that skipped transition handling, or -1 when none; a recorded 0
	 * makes the next start transition begin from full progress.
	 */
	private long mLastPosition = -1;

	public MultiPlayer(Context context) {
		mMultiPlayerImpl = new MultiPlayerImpl(context);
		mOnMultiPlayListener = new OnMultiPlayListenerWrapper();
		mMultiPlayerImpl.setOnMultiPlayListener(mOnMultiPlayListener);

		// Message 0 is queued before anything else, so init, the Choreographer and the
		// VideoMonitor exist on the play thread before any later message needs them;
		// Choreographer.getInstance binds to that thread's looper, so doFrame runs there too.
		mPlayThread = new HandlerThread("Play Thread");
		mPlayThread.start();
		mPlayHandler = new PlayHandler(mPlayThread.getLooper());
		mPlayHandler.sendEmptyMessage(0);
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	/***************************************************  public method  ***************************************************/

	@Override
	public void setSurface(MultiSurface surface) {
		// Each public control method maps to a fixed msg.what value that PlayHandler switches on,
		// so the two must stay in step.
		Message.obtain(mPlayHandler, 1, surface).sendToTarget();
	}

	@Override
	public void setPlayInfos(PlayInfo... playInfos) {
		Message.obtain(mPlayHandler, 2, playInfos).sendToTarget();
	}

	@Override
	public void prepare(int index) {
		Message.obtain(mPlayHandler, 3, index, 0).sendToTarget();
	}

	@Override
	public void start() {
		Message.obtain(mPlayHandler, 4).sendToTarget();
	}

	@Override
	public void pause() {
		// The monitor is stopped on the play thread, where doFrame runs, before the player pauses,
		// so no frame drives a transition in between.
		Message.obtain(mPlayHandler, 5).sendToTarget();
	}

	@Override
	public void seekTo(int index, long msec) {
		// The seek position travels boxed in obj, and the handler unboxes it with a (long) cast.
		Message.obtain(mPlayHandler, 6, index, 0, msec).sendToTarget();
	}

	@Override
	public void startTransition(long time) {
		// The flag makes onSeekComplete call start() after the next seek; with time 0 it is
		// cleared again and start() queues message 4 right behind message 13 instead.
		isCallStartTransition = true;
		Message.obtain(mPlayHandler, 13, time).sendToTarget();
		if (time == 0) {   // 时间等于0  不需要暂停过渡,直接调用 start().
			isCallStartTransition = false;
			start();
		}
	}

	@Override
	public void updateTransitionTime(int time) {
		Message.obtain(mPlayHandler, 16, time, 0).sendToTarget();
	}

	@Override
	public void updateTransition(TransitionItem startTransition, TransitionItem endTransition) {
		Pair<TransitionItem, TransitionItem> pair = new Pair<>(startTransition, endTransition);
		Message.obtain(mPlayHandler, 17, pair).sendToTarget();
	}

	@Override
	public void restartTransition() {
		// Pause is queued before message 14, so the restart runs on a paused player, and the flag
		// resumes playback once the following seek completes.
		pause();
		isCallStartTransition = true;
		Message.obtain(mPlayHandler, 14).sendToTarget();
	}

	@Override
	public void setStartTransition(boolean isStart) {
		Message.obtain(mPlayHandler, 18, isStart).sendToTarget();
	}

	@Override
	public void exitTransition() {
		isCallStartTransition = false;
		Message.obtain(mPlayHandler, 15).sendToTarget();
	}

	@Override
	public void reset() {
		isCallStartTransition = false;
		Message.obtain(mPlayHandler, 7).sendToTarget();
	}

	@Override
	public void release() {
		isCallStartTransition = false;
		// stopMonitor and the null check on mVideoMonitor both cope with release arriving before
		// message 0 has created them.
		stopMonitor();
		if (mVideoMonitor != null) {
			mVideoMonitor.reset();
		}
		Message.obtain(mPlayHandler, 8).sendToTarget();
	}

	@Override
	public void setVolume(float volume) {
		Message.obtain(mPlayHandler, 9, volume).sendToTarget();
	}

	@Override
	public void setLooping(boolean looping) {
		Message.obtain(mPlayHandler, 10, looping).sendToTarget();
	}

	@Override
	public void changeVideoMute(int index, boolean mute) {
		Message.obtain(mPlayHandler, 11, index, 0, mute).sendToTarget();
	}

	@Override
	public void queueEvent(Runnable runnable) {
		// The runnable runs on the play thread after every message already queued.
		mPlayHandler.post(runnable);
	}

	@Override
	public void setOnMultiPlayListener(OnMultiPlayListener listener) {
		mOnMultiPlayListener.mListener = listener;
	}

	public int getCurrentIndex() {
		return mMultiPlayerImpl.getCurrentIndex();
	}


	@Override
	public void setOnTransitionListener(OnTransitionListener listener) {
		mOnTransitionListener = listener;
	}

	@Override
	public void setOnProgressListener(OnProgressListener listener) {
		mOnProgressListener = listener;
	}

	/***************************************************  callback  ***************************************************/

	@Override
	public void doFrame(long frameTimeNanos) {
		// Index -1 means there is no current video, so progress and transitions are skipped, but
		// the callback keeps reposting while monitoring is on.
		if (mMultiPlayerImpl.getCurrentIndex() != -1) {
			// 计算播放进度
			calculateProgress();
			// Transition detection is skipped while a transition animation is running, so it is
			// not restarted on every frame; a single video gets no transitions.
			if (!mVideoMonitor.isRunning() && !mMultiPlayerImpl.isSingleVideo()) {
				// 处理转场
				handleTransition();
			}
		}
		// Choreographer callbacks fire once, so this repost keeps the per-frame loop alive until
		// stopMonitor clears the flag.
		if (isStartMonitor) {
			mChoreographer.postFrameCallback(this);
		}
	}

	/**
	 * 计算播放进度
	 */
	private void calculateProgress() {
		long position = mMultiPlayerImpl.getCurrentPosition();
		long duration = mMultiPlayerImpl.getCurrentDuration();
		// Both guards avoid a division by zero and skip position 0; for example, position 2500 of
		// duration 10000 reports 0.25.
		if (duration > 0 && position > 0) {
			float progress = position / (float) duration;
			progress = Utils.checkRange(progress, 0f, 1f);
			if (mOnProgressListener != null) {
				mOnProgressListener.onProgressChanged(mMultiPlayerImpl.getCurrentIndex(), progress);
			}
		}
	}

	/**
	 * 处理转场
	 */
	private void handleTransition() {
		long position = mMultiPlayerImpl.getCurrentPosition();
		int index = mMultiPlayerImpl.getCurrentIndex();
		// 为了避免重头播放的时候出现转场闪现  导致转场图出现一帧  这里做处理
		if (position < 0 || (index == 0 && position == 0)) {
			mLastPosition = position;
			return;
		}
		boolean isStartTransition = false;

		// 开始转场
		TransitionItem startTransition = isStartFinish ? null : mMultiPlayerImpl.getStartTransition();
		// The start window covers the first startTransition.time ms; with time 1000 and position
		// 250, progress is 0.75 and the monitor animates toward 0 over 750 ms.
		if (startTransition != null && position < startTransition.time) {
			// If the previous frame was skipped at position 0, the transition is played in full
			// from progress 1 over the whole time.
			if (mLastPosition == 0) {
				position = 0;
			}
			float progress = 1f - position / (float) startTransition.time;
			mTransitionId = startTransition.id;
			mVideoMonitor.start(progress, 0f, startTransition.time - position);
			isStartTransition = true;
		} else {
			mTransitionId = 0;
		}
		mLastPosition = -1;

		// 结束转场
		if (!isStartTransition && position > 0) {
			TransitionItem endTransition = isEndFinish ? null : mMultiPlayerImpl.getEndTransition();
			long duration = mMultiPlayerImpl.getCurrentDuration();
			// The end window covers the last endTransition.time ms; with duration 10000, time 1000
			// and position 9400, remain is 600 and progress 0.4 animates toward 1 over 600 ms.
			if (endTransition != null && position >= duration - endTransition.time && position < duration) {
				long remain = duration - position;
				float progress = 1f - remain / (float) endTransition.time;
				// 是拼接转场  开始转场下一个视频
				if (TransitionItem.isBlendTransition(endTransition.id)) {
					isStartNext = true;
					mMultiPlayerImpl.startNext();
				}
				mTransitionId = endTransition.id;
				mVideoMonitor.start(progress, 1f, remain);
			} else {
				mTransitionId = 0;
			}
		}
	}

	/**
	 * 更新 transition
	 */
	private void updateTransition(int index, long position) {
		// Runs only when paused after a seek, where it pushes one static transition frame instead
		// of animating; unlike handleTransition, it ignores the finish flags.
		if (mMultiPlayerImpl.isSingleVideo() || mMultiPlayerImpl.isPlaying()) {
			return;
		}

		// A matched window sets preId to the new id, so no clearing callback fires; otherwise a
		// nonzero old id differs from 0 and listeners get progress 0 with id 0.
		int preId = mTransitionId;

		boolean isStartTransition = false;
		// 开始转场
		TransitionItem startTransition = mMultiPlayerImpl.getStartTransition();
		if (startTransition != null && position < startTransition.time) {
			float progress = 1f - position / (float) startTransition.time;
			mTransitionId = startTransition.id;
			preId = mTransitionId;
			isStartTransition = true;
			if (mOnTransitionListener != null) {
				mOnTransitionListener.onTransitionUpdated(mTransitionId, progress);
			}
		} else {
			mTransitionId = 0;
		}

		// 结束转场
		if (!isStartTransition && position > 0) {
			TransitionItem endTransition = mMultiPlayerImpl.getEndTransition();
			long duration = mMultiPlayerImpl.getCurrentDuration();
			if (endTransition != null && position >= duration - endTransition.time && position < duration) {
				long remain = duration - position;
				float progress = 1f - remain / (float) endTransition.time;
				// 是拼接转场  标记需要开始下一个视频
				if (TransitionItem.isBlendTransition(endTransition.id)) {
					// Only marks the blend here; the next video is not started while paused.
					isStartNext = true;
				}
				mTransitionId = endTransition.id;
				preId = mTransitionId;
				if (mOnTransitionListener != null) {
					mOnTransitionListener.onTransitionUpdated(mTransitionId, progress);
				}
			} else {
				mTransitionId = 0;
			}
		}

		if (preId != mTransitionId) {
			// 转场被清除
			if (mOnTransitionListener != null) {
				mOnTransitionListener.onTransitionUpdated(mTransitionId, 0);
			}
		}
	}

	private void finishImpl(final int index) {
		mVideoMonitor.reset();

		// videoFinish runs on the play thread through message 12, after the monitor has been
		// reset.
		Message.obtain(mPlayHandler, 12, index, 0).sendToTarget();

		// 接口回调方面统一到主线程
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mOnMultiPlayListener.mListener != null) {
						mOnMultiPlayListener.mListener.onFinish(index);
					}
				}
			});
		} else {
			if (mOnMultiPlayListener.mListener != null) {
				mOnMultiPlayListener.mListener.onFinish(index);
			}
		}
	}

	private void startMonitor() {
		// The guard keeps at most one frame callback pending.
		if (isStartMonitor) {
			return;
		}
		isStartMonitor = true;
		mChoreographer.postFrameCallback(this);
	}

	private void stopMonitor() {
		// Before message 0 has run there is no Choreographer yet, and the flag is left unchanged.
		if (mChoreographer != null) {
			isStartMonitor = false;
			mChoreographer.removeFrameCallback(this);
		}
	}

	/***************************************************  inner class  ***************************************************/

	private class PlayHandler extends Handler {

		private PlayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:   // 初始化
					mMultiPlayerImpl.init();
					mChoreographer = Choreographer.getInstance();
					mVideoMonitor = new VideoMonitor(this, mOnMonitorListener);
					break;

				case 8:   // 进行销毁
					mVideoMonitor.release();
					mMultiPlayerImpl.release();
					// Once the looper quits, messages sent after this one are not handled.
					mPlayThread.quitSafely();
					mPlayThread = null;
					break;

				case 1:     // 设置 Surface
					MultiSurface surface = (MultiSurface) msg.obj;
					mMultiPlayerImpl.setSurface(surface);
					break;

				case 2:    // 设置数据源
					PlayInfo[] playInfos = (PlayInfo[]) msg.obj;
					mMultiPlayerImpl.setPlayInfos(playInfos);
					break;

				case 9:    // 设置音量
					float volume = (float) msg.obj;
					mMultiPlayerImpl.setVolume(volume);
					break;

				case 10:    // 设置是否循环
					boolean looping = (boolean) msg.obj;
					mMultiPlayerImpl.setLooping(looping);
					break;

				case 11:    // 静音
					boolean mute = (boolean) msg.obj;
					mMultiPlayerImpl.changeVideoMute(msg.arg1, mute);
					break;

				case 3:  // 进行准备
					mMultiPlayerImpl.prepare(msg.arg1);
					break;

				case 6:  // 跳转
					// A seek clears isStartFinish, so the start transition can play again if
					// playback resumes inside its window.
					isStartFinish = false;
					long position = (long) msg.obj;
					mMultiPlayerImpl.seekTo(msg.arg1, position);
					break;

				case 4:   // 开始播放
					startMonitor();
					mMultiPlayerImpl.start();
					break;

				case 5:   // 暂停播放
					stopMonitor();
					mVideoMonitor.reset();
					mMultiPlayerImpl.pause();
					break;

				case 7:   // 重置
					stopMonitor();
					mVideoMonitor.reset();
					mMultiPlayerImpl.reset();
					break;

				case 13:  // 开始转场
					long time = (long) msg.obj;
					mMultiPlayerImpl.startTransition(time);
					break;

				case 18:  // 设置开始转场
					boolean isStart = (boolean) msg.obj;
					mMultiPlayerImpl.setStartTransition(isStart);
					break;

				case 15:  // 退出转场
					mMultiPlayerImpl.exitTransition();
					break;

				case 16: // 更新转场时间
					mMultiPlayerImpl.updateTransitionTime(msg.arg1);
					break;

				case 17: // 更新转场
					Pair<TransitionItem, TransitionItem> pair = (Pair<TransitionItem, TransitionItem>) msg.obj;
					mMultiPlayerImpl.updateTransition(pair.first, pair.second);
					break;

				case 14:  // 重新开始转场
					isStartFinish = false;
					mMultiPlayerImpl.restartTransition();
					break;

				case 12: // 结束播放一个视频
					// When videoFinish returns true, frame monitoring resumes.
					if (mMultiPlayerImpl.videoFinish(msg.arg1)) {
						startMonitor();
					}
					// After a blend transition has started the next video, the previous video's
					// finish resets all three flags for the new current video and restarts the
					// monitoring that the wrapper's onFinish stopped.
					if (isStartNext) {
						isStartNext = false;
						isStartFinish = false;
						isEndFinish = false;
						startMonitor();
					}
					break;
			}
		}
	}

	private VideoMonitor.OnMonitorListener mOnMonitorListener = new VideoMonitor.OnMonitorListener() {
		@Override
		public void onProgress(float progress) {
			if (mOnTransitionListener != null) {
				// Progress is reported under whichever transition id handleTransition last chose.
				mOnTransitionListener.onTransitionUpdated(mTransitionId, progress);
			}
		}

		@Override
		public void onFinish(boolean isEnd) {
			if (isEnd) {
				// Setting isEndFinish before reporting the finish stops the wrapper's onFinish
				// from reporting the same video a second time.
				isEndFinish = true;
				finishImpl(mMultiPlayerImpl.getCurrentIndex());
			} else {
				// The start transition will not trigger again for this video until a seek, a
				// restart or a new video clears the flag.
				isStartFinish = true;
				mTransitionId = 0;
				if (mOnTransitionListener != null) {
					mOnTransitionListener.resetTransition();
				}
			}
		}
	};

	private class OnMultiPlayListenerWrapper implements OnMultiPlayListener {

		private OnMultiPlayListener mListener;

		@Override
		public void onStart(int index) {
			// A newly started video may play both its transitions again, so both finish flags are
			// cleared before monitoring begins.
			isStartFinish = false;
			isEndFinish = false;
			startMonitor();
			if (mListener != null) {
				mListener.onStart(index);
			}
		}

		@Override
		public void onFinish(int index) {
			stopMonitor();
			// If an end transition is still animating or has already finished, the finish is left
			// to the monitor's onFinish path, so it is reported only once.
			if (!mVideoMonitor.isRunning() && !isEndFinish) {
				finishImpl(index);
			}
		}

		@Override
		public void onSeekComplete(int index, long position) {
			updateTransition(index, position);
			// Clearing isEndFinish lets the end transition play again after seeking back before
			// its window.
			isEndFinish = false;
			if (isCallStartTransition) {
				start();
			}
			if (mListener != null) {
				mListener.onSeekComplete(index, position);
			}
		}
	}
}

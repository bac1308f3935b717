/*
 * Declares the contract for a player that plays several items, given as PlayInfo values, onto a
 * MultiSurface with transitions between them. Progress, per-item start, finish and seek
 * completion, and transition updates are reported through the three nested listener interfaces.
 * queueEvent hands over a Runnable to be run by the implementation.
 */
package cn.garmevio.video.render2.player;

import cn.garmevio.video.render2.transition.TransitionItem;

public interface IMultiPlayer
{
	void setSurface(MultiSurface surface);

	void setVolume(float volume);

	void setLooping(boolean bool);

	void prepare(int index);

	void start();

	void seekTo(int which, long ms);

	void startTransition(long second);

	void setStartTransition(boolean has);

	void updateTransitionTime(int time);

	void setOnProgressListener(OnProgressListener progressListener);

	void setOnTransitionListener(OnTransitionListener onTransitionListener);

	void updateTransition(TransitionItem from, TransitionItem to);

	void pause();

	void reset();

	void release();

	void setOnMultiPlayListener(OnMultiPlayListener playListener);

	void setPlayInfos(PlayInfo... playInfos);

	void changeVideoMute(int which, boolean muted);

	void queueEvent(Runnable r);

	void exitTransition();

	void restartTransition();

	interface OnProgressListener
	{
		void onProgressChanged(int curr, float progress);
	}

	interface OnMultiPlayListener
	{
		void onStart(int pos);

		void onFinish(int pos);

		void onSeekComplete(int which, long pos);
	}

	interface OnTransitionListener
	{
		void onTransitionUpdated(int progress, float over);

		void resetTransition();
	}
}

/*
 * Declares a single-video player driven by the eight state codes below, with prepare taking a data
 * source and the Surface to draw on, plus playback, seek, volume, looping and speed controls;
 * OnPlayListener reports start, finish and seek completion.
 */
package cn.garmevio.video.render2.player;

import android.view.Surface;

public interface IPlayer
{
	int IDLE = 0;
	int PREPARING = 1;
	int PREPARED = 2;
	int START = 3;
	int PAUSE = 4;
	int STOP = 5;
	int FINISH = 6;
	int RELEASE = 7;

	void prepare(String dataSource, Surface surface);

	void start();

	void setCallStart();

	boolean isPause();

	void pause();

	void restart();

	void seekTo(long ms);

	void setOnPlayListener(OnPlayListener onPlayListener);

	void stop();

	boolean isSameVideo(String dataSource);

	boolean isReset();

	void reset();

	void release();

	long getDuration();

	long getCurrentPosition();

	void setLooping(boolean bool);

	boolean isLooping();

	void setVolume(float volume);

	float getVolume();

	void setSpeed(float speed);

	float getSpeed();

	interface OnPlayListener
	{
		void onStart();

		void onFinish();

		void onSeekComplete(IPlayer player);
	}
}

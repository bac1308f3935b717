/*
 * Declares ratio computation, animated or direct progress setting, and seeking by play time.
 */
package cn.garmevio.video.guide;

public interface SeekListener
{

	float computeRatio(int rotateTime, int playTime);

	void setProgressAnimated(float startProgress, long playTime);

	void setProgress(float ratio);

	void seekTo(long playTime);
}

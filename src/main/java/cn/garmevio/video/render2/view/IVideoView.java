/*
 * Declares player state flags and the callbacks a video view reports: start, finish and seek
 * completion for a play target, and progress.
 */
package cn.garmevio.video.render2.view;

public interface IVideoView
{
    int STATE_IDLE = 0;
    int STATE_START = 1;
    /**
     * STATE_START, STATE_PAUSE and STATE_RELEASE are distinct bits (1, 2, 4).
     */
    int STATE_PAUSE = 1 << 1;
    int STATE_RELEASE = 1 << 2;

    interface OnPlayListener
    {
        void onStart(int playWhat);

        void onFinish(int playWhat);

        void onSeekComplete(int playWhat,long position);
    }

    interface OnProgressListener {
        void onProgressChanged(int playWhat, float progress);
    }
}

/*
 * Declares a player that handles several clips, described by PlayInfo and addressed by index,
 * drawing into a MultiSurface and applying transitions set through left and right ITransitionInfo
 * values. Listeners report start, seek, finish and progress per index, plus transition progress.
 */
package com.elnenor.videosupportlibs.player;

public interface IMultiPlayer {

    /**
     * 播放状态监听
     */
    interface OnMultiPlayListener {
        void onStart(int index);

        /**
         * Reports the clip index along with the position reached after the seek.
         */
        void onSeekComplete(int index, long currentPosition);

        void onFinish(int index);
    }

    /**
     * 播放进度监听
     */
    interface OnProgressListener {
        void onProgressChanged(int index, float progress);
    }

    /**
     * 转场的进度监听
     */
    interface OnTransitionListener {
        void onTransitionUpdated(int index, float progress);

        void resetTransition();
    }

    void setStartTransition(boolean isStartTransition);

    void setLooping(boolean looping);

    void setSurface(MultiSurface surface);

    void setVolume(float volume);

    /**
     * Position is given as a clip index plus a time within that clip.
     */
    void seekTo(int index, long localTime);

    void prepare(int index);

    void start();

    void pause();

    void reset();

    void release();

    void setPlayInfos(PlayInfo... playInfos);

    /**
     * Takes the transitions on both sides at once.
     */
    void updateTransition(ITransitionInfo leftTransition, ITransitionInfo rightTransition);

    void exitTransition();

    void updateTransitionTime(int transitionTime);

    void changeVideoMute(int index, boolean mute);

    void setOnMultiPlayListener(OnMultiPlayListener onMultiPlayListener);

    void setOnProgressListener(OnProgressListener mProgressListener);

    void setOnTransitionListener(OnTransitionListener transitionListener);

    void startTransition(long time);

    void restartTransition();

    void queueEvent(Runnable runnable);
}

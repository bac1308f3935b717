/*
 * Declares a single video player that decodes a path into a given Surface, with play controls,
 * speed, volume, looping and a listener for seek, start and finish events.
 */
package com.elnenor.videosupportlibs.player;

import android.view.Surface;

public interface IPlayer {

    /**
     * Player state codes, numbered 0 to 7.
     */
    int IDLE = 0;
    int PREPARING = 1;
    int PREPARED = 2;
    int START = 3;
    int PAUSE = 4;
    int STOP = 5;
    int FINISH = 6;
    int RELEASE = 7;


    //播放状态监听
    interface OnPlayListener {
        /**
         * Passes the player itself, so one listener can serve several players.
         */
        void onSeekComplete(IPlayer player);
        void onStart();
        void onFinish();
    }

    /**
     * The output Surface is supplied with the source, so start, which requires prepare first, has
     * somewhere to draw.
     */
    void prepare(String path, Surface surface);

    void setCallStart();

    void setLooping(boolean looping);

    /**
     * 同一个播放源，重新开始播放。
     */
    void restart();

    void seekTo(long time);

    void pause();

    /**
     * 调用这个方法之前，必须调用过prepare
     */
    void start();

    void stop();

    void reset();

    void release();

    long getCurrentPosition();

    boolean isReset();

    boolean isSameVideo(String path);

    /**
     * @param speed 播放的倍速
     */
    void setSpeed(float speed);

    float getSpeed();

    /**
     * 视频声音大小
     * @param volume 声音的大小
     */
    void setVolume(float volume);
    float getVolume();

    long getDuration();

    boolean isLooping();

    boolean isPause();

    void setOnPlayListener(OnPlayListener playListener);
}

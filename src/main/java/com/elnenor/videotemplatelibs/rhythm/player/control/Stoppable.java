package com.elnenor.videotemplatelibs.rhythm.player.control;

/**
 * 可停止的播放器接口
 *
 * @see Controllable 可控制接口
 * @see BasePlayer 播放器基类
 */
public interface Stoppable {

    /**
     * 停止播放
     */
    void stop();
}

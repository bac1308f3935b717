package com.elnenor.videotemplatelibs.rhythm.player.control;

/**
 * 可控制的播放器接口
 * <p>
 * 提供基础的播放控制能力，支持恢复和暂停操作。
 *
 * @see Stoppable 停止播放接口
 * @see BasePlayer 播放器基类
 */
public interface Controllable {

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 暂停播放
     */
    void pause();
}

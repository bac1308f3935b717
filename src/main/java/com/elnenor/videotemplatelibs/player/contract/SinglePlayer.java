/*
 * Adds a teardown callback, onDestroy, to the playback controls of PlayerControl.
 */
package com.elnenor.videotemplatelibs.player.contract;

import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;

// 单个媒体源的播放器
public interface SinglePlayer<P extends MediaSource> extends PlayerControl<P> {
    void onDestroy(); // 销毁时调用的回调
}

// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls.
package com.aliyun.player.nativeclass;

/** Player settings. */
public class PlayerConfig {
    /** Clear the picture when playback stops. */
    public boolean mClearFrameWhenStop;
}

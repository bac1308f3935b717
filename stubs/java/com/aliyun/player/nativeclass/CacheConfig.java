// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls.
package com.aliyun.player.nativeclass;

/** Whether the player keeps what it downloads. */
public class CacheConfig {
    public boolean mEnable;
}

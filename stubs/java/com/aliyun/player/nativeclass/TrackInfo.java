// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls.
package com.aliyun.player.nativeclass;

/** A track of the media (opaque to the app). */
public class TrackInfo {
}

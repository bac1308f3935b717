// Stand-in for the Aliyun player SDK's com.aliyun.player.source.VidSts (not served by any
// registry): a source given by a video id and temporary credentials; the callers only pass it on.
package com.aliyun.player.source;

public class VidSts {
    public VidSts() {
    }
}

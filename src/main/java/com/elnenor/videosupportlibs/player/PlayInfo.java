/*
 * Describes one clip to play: a path and duration fixed at construction, plus a mute flag and
 * optional start and end transitions that stay mutable.
 */
package com.elnenor.videosupportlibs.player;

public class PlayInfo {
    public final String path;
    public final long duration;
    public ITransitionInfo startTransition;
    public ITransitionInfo endTransition;

    public boolean isMute = false;


    public PlayInfo(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    /**
     * The copy shares the same transition objects as this one rather than copies of them.
     */
    public PlayInfo Clone() {
        PlayInfo playInfo = new PlayInfo(this.path, this.duration);
        playInfo.isMute = this.isMute;
        playInfo.startTransition = this.startTransition;
        playInfo.endTransition = this.endTransition;
        return playInfo;
    }

    /**
     * Keeps this clip's mute flag and transitions but takes the given path and duration.
     */
    public PlayInfo Clone(String path, long duration) {
        PlayInfo playInfo = new PlayInfo(path, duration);
        playInfo.isMute = this.isMute;
        playInfo.startTransition = this.startTransition;
        playInfo.endTransition = this.endTransition;
        return playInfo;
    }

    public static PlayInfo getPlayInfo(String path, long duration) {
        return new PlayInfo(path, duration);
    }

    /**
     * End-screen entries always get the fixed duration 3000, whatever the path.
     */
    public static PlayInfo getEndScreenInfo(String path) {
        return new PlayInfo(path, 3000L);
    }
}

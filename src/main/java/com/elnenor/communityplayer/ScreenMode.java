package com.elnenor.communityplayer;

/**
 * Where a player shows its video: in its place in the page, over the whole screen, or in a small
 * window.
 */
public enum ScreenMode {
    Normal, FullScreen, TinyScreen
}

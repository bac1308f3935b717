package com.elnenor.communityplayer.myinterface;

/**
 * Told when the small-window button of a controller is tapped.
 */
public interface IOnClickTinyScreen {
    void onClickTinyScreen();
}

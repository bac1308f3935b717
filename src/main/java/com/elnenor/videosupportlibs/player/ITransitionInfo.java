/*
 * Describes a transition by id, a settable time, and whether it blends.
 */
package com.elnenor.videosupportlibs.player;

public interface ITransitionInfo {

    int getId();
    int getTime();
    void setTime(int time);
    boolean isBlendTransition();
}

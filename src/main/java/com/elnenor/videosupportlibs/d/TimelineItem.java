package com.elnenor.videosupportlibs.d;

/**
 * Timeline entry with an id, a settable time and a blend-transition flag.
 */
public interface TimelineItem {

    int getId();

    void setTime(int time);

    int getTime();

    boolean isBlendTransition();
}

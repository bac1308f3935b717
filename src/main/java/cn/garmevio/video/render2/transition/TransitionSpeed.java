/*
 * Speed codes that TransitionItem.getTransitionTime maps to quick, slow or default durations.
 */
package cn.garmevio.video.render2.transition;

public @interface TransitionSpeed {
    int NORMAL = 0;
    int QUICK = 1;
    int SLOW = 2;
}

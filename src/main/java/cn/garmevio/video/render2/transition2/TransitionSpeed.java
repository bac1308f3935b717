package cn.garmevio.video.render2.transition2;

/**
 * Speed levels of a transition: NORMAL plays it in 700 ms, QUICK in 500, SLOW in 1000; unknown
 * values take the NORMAL time.
 */
public @interface TransitionSpeed {
    int NORMAL = 0;
    int QUICK = 1;
    int SLOW = 2;
}

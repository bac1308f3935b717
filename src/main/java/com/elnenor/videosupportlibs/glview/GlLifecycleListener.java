/*
 * Callback contract through which a GL view reports start, pause, resize to a new width and
 * height, and destroy.
 */
package com.elnenor.videosupportlibs.glview;

public interface GlLifecycleListener {
    void onStart();
    void onDestroy();
    void onPause();
    void onResize(int width, int height);
}

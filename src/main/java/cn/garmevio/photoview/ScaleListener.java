/*
 * Listener that receives the new scale; PhotoLoadView registers it on its photo view.
 */
package cn.garmevio.photoview;

public interface ScaleListener {
    void onScaleChanged(float scale);
}

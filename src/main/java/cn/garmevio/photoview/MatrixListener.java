/*
 * Listener that receives the horizontal and vertical deltas of a translation.
 */
package cn.garmevio.photoview;

public interface MatrixListener {
    void onTranslate(float dx, float dy);
}

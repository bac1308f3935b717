/*
 * Reports a new zoom value as a plain integer.
 */
package camera.callback;

public interface ZoomCallback {
    void onZoomChange(int value);
}

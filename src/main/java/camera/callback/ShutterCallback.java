/*
 * A single no-argument notification for the shutter.
 */
package camera.callback;

public interface ShutterCallback {
    void onShutter();
}

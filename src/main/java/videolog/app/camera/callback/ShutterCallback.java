package videolog.app.camera.callback;

import android.view.View;

/**
 * What the vlog camera's shutter button reports: touches, clicks and long presses.
 */
public interface ShutterCallback {

    /**
     * Id of the view that the touch currently belongs to, 0 when none.
     */
    int getTouchViewId();

    void onShutterTouch(View view, boolean down);

    void onShutterClick();

    /**
     * 0 when a long press starts, 1 when it ends.
     */
    void onLongPress(int state);
}

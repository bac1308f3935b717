package lib.camera.core.callback;

import android.view.View;

/**
 * What the camera's shutter button reports: presses, clicks and the end of a long press.
 */
public interface ShutterCallback {

    /**
     * Id of the view that holds the press, 0 when none.
     */
    int getPressedViewId();

    void onPressChanged(View view, boolean pressed);

    void onShutterClick();

    void onLongPressEnd(int state);
}

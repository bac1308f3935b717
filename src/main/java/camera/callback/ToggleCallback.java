/*
 * Reports changes to an enabled flag and to a multi mode flag.
 */
package camera.callback;

public interface ToggleCallback {
    void onEnabledChanged(boolean enable);

    void onModeChanged(boolean multi);
}

/*
 * Reports a focus result as a single boolean.
 */
package camera.callback;

public interface FocusCallback {
    void onFocus(boolean isFocus);
}

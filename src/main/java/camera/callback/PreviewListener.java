/*
 * Notified once when the preview starts and once when it stops.
 */
package camera.callback;

public interface PreviewListener {
    void onPreviewStart();

    void onPreviewStop();
}

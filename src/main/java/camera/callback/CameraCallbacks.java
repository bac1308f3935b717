/*
 * Gathers the focus, shutter, zoom, picture, audio and region callbacks into one type.
 */
package camera.callback;

public interface CameraCallbacks extends FocusCallback, ShutterCallback, ZoomCallback, PictureCallback, AudioDataCallback, RegionCallback
{
}

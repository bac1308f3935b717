/*
 * Receives the byte array of a taken picture.
 */
package camera.callback;

public interface PictureCallback {
    void onPictureTaken(byte[] pictureData);
}

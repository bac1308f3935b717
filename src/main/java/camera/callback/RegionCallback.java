/*
 * Reports a face count, a main index and an x, y point.
 */
package camera.callback;

public interface RegionCallback {
    void onRegionDetected(int faceCount, int mainIndex, float x, float y);
}

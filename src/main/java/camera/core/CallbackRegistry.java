/*
 * Lets a caller register picture, toggle and region callbacks; CameraController inherits all three
 * setters.
 */
package camera.core;

import camera.callback.PictureCallback;
import camera.callback.RegionCallback;
import camera.callback.ToggleCallback;

public interface CallbackRegistry {

    void setPictureCallback(PictureCallback callback);

    void setToggleCallback(ToggleCallback toggleCallback);

    void setRegionCallback(RegionCallback callback);

}

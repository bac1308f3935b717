/*
 * Defines a camera controller. It takes preview and picture sizes, a camera id, a surface and a
 * name, can be started and closed, and handles messages passed on by its EventHandler.
 */
package camera.core;

import android.os.Message;

import java.util.Map;

/**
 * 相控类
 */
public interface CameraController<CAMERA, PARAMETERS> extends CallbackRegistry {

    void setPreviewSize(int width, int height);

    int getDisplayOrientation();

    void close();

    void start();

    void setSurface(SurfaceTarget holder);

    void setName(String name);

    EventHandler getHandler();

    void setPictureSize(int width, int height, int format);

    void setCameraId(int cameraId);

    void processMessage(Message message);

    Map<Integer, PreviewSize> getSizes();

    int getState();
}

package com.elnenor.camerasupportlibs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

/**
 * What a camera engine reports to its owner. The engine calls these on its own worker thread.
 */
public interface CameraCallback {

    /**
     * A preview frame; id is the engine api (1 legacy, 2 Camera2).
     */
    void onFrame(int id, byte[] data, int format);

    void onCameraInfo(@NonNull CameraBase.CameraInfo info);

    void onDisplayReset(int error);

    void onRotationChanged(int error);

    void onError(int error);

    void onDisplayChanged(int id, int error);

    /**
     * A taken picture ("data" and "rotation"), or null when the capture failed.
     */
    void onResult(@Nullable ArrayMap<String, Object> result);

    void onPreviewStarted(int mode);
}

package com.elnenor.camerasupportlibs;

/**
 * Receives the preview frames of the camera engine, on the engine's thread.
 */
public abstract class CaptureParams {

    public abstract void onPreviewFrame(int format, byte[] data, int width, int height);
}

/*
 * Callbacks that AbsStorageReceiver dispatches to; type carries the raw broadcast code, so each
 * method can see two values.
 */
package cn.garmevio.storagesystemlibs;

public interface StorageEventListener {
    public void onComplete(int type, ServiceStruct str);
    public void onProgress(int type, ServiceStruct str, int progress);
    public void onError(int type, ServiceStruct str);
    public void onAborted(int type, ServiceStruct str);
}

/*
 * Declares message codes for a recorder's handler, from init to release, and the listener that
 * receives preparation, error and completed-path events.
 */
package cn.garmevio.record.recorder;

public interface IRecord {
    int MSG_INIT = 1;
    int MSG_PREPARE = 2;
    int MSG_START = 3;
    int MSG_STOP = 4;
    int MSG_ENCODE = 5;
    int MSG_RELEASE = 6;
    int MSG_SET_LISTENER = 7;

    interface OnRecordListener {
        void onPrepared();
        void onError();
        void onCompleted(String path);
    }
}

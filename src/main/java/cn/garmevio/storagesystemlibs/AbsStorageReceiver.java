/*
 * Receives storage-service broadcasts and forwards them to the StorageEventListener methods a
 * subclass implements. The int extra "type" picks the callback, with two codes per callback, and
 * "str" carries the ServiceStruct. Unknown codes, including the default 0 for a missing extra,
 * fall through and are ignored.
 */
package cn.garmevio.storagesystemlibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsStorageReceiver extends BroadcastReceiver implements StorageEventListener{
    public AbsStorageReceiver()
    {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        // event types broadcast by the storage service
        switch(type)
        {
            case 2048:
            case 524288:
                ServiceStruct str = intent.getParcelableExtra("str");
                onComplete(type, str);
                break;
            case 4096:
            case 1048576:
                str = intent.getParcelableExtra("str");
                onError(type, str);
                break;
            case 1024:
            case 262144:
                str = intent.getParcelableExtra("str");
                onAborted(type, str);
                break;
            // Only progress events read the "progress" extra, which falls back to 0 when absent.
            case 512:
            case 131072:
            {
                str = intent.getParcelableExtra("str");
                int value = intent.getIntExtra("progress", 0);
                onProgress(type, str, value);
                break;
            }
        }
    }
}

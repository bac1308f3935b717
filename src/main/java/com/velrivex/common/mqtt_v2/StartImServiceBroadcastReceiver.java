/*
 * Starts BackgroundMsgService with the extra start_service=check when a broadcast arrives while
 * the app is in the foreground, acting at most once every 20 seconds.
 */
package com.velrivex.common.mqtt_v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrivex.utils.Utils;

public class StartImServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Time of the last accepted broadcast, shared across receiver instances; it starts at 0, so
     * the first broadcast in a process always passes.
     */
    static long time;
    @Override
    public void onReceive(Context context, Intent intent) {

        long currentTimeInMillis = System.currentTimeMillis();
        if ((currentTimeInMillis - time) > 20000) {
            time = currentTimeInMillis;
            Log.v("receiverTest","action:"+intent.getAction());
            if (Utils.isAppForeground(context)) {
                Intent service = new Intent(context, BackgroundMsgService.class);
                service.putExtra("start_service", "check");
                context.startService(service);
            }
        }
    }

}

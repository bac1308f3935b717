/*
 * Starts the IM service through DisplayUtils when any broadcast arrives, at most once per 20
 * seconds.
 */
package com.velrivex.common.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrivex.utils.DisplayUtils;

public class StartImServiceBroadcastReceiver extends BroadcastReceiver {
   /**
    * Static, so the window is shared by all instances in the process: after one accepted at 0 s,
    * one at 15 s is dropped and one at 25 s accepted.
    */
   static long lastReceiveTime = 0l;

   @Override
   public void onReceive(Context context, Intent intent) {
      long currentTime = System.currentTimeMillis();
      if(currentTime-lastReceiveTime>20*1000) {
         lastReceiveTime = currentTime;
         Log.v("receiverTest", "action:" + intent.getAction());
         DisplayUtils.startImService(context);
      }
   }

}

/*
 * Adds list playback on top of SaasPlayer by making its factory return a JniSaasListPlayer. Each
 * list method fetches the native player with getNativePlayer and, only if it is a
 * JniSaasListPlayer, logs the call and forwards it. Otherwise void methods do nothing and move
 * methods return false.
 */
package com.bridarel.player;

import android.content.Context;
import android.util.Log;

import com.aliyun.player.nativeclass.JniSaasListPlayer;
import com.aliyun.player.nativeclass.NativePlayerBase;

public class SaasListPlayer extends SaasPlayer implements ListPlayer {

    public SaasListPlayer(Context context, String strTraceId) {
        super(context, strTraceId);
    }

    /**
     * Its initializer runs after the BasePlayer constructor, so it still reads false during
     * construction; log is called only from list methods, which run after construction, when it is
     * true.
     */
    private boolean logEnabled = true;


    /**
     * The traceId is ignored; the native list player is built from the context alone.
     */
    @Override
    protected NativePlayerBase createNativePlayer(Context context, String strTraceId){
        return new JniSaasListPlayer(context);
    }



    @Override
    public void setPreloadCount2(int count) {
        // The instanceof check guards the cast, which succeeds whenever this class's own factory
        // supplied the player.
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "setPreloadCount = " + count);
            ((JniSaasListPlayer) player).setPreloadCount(count);
        }
    }

    @Override
    public void setDefinition2(String definition) {
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "setDefinition = " + definition);
            ((JniSaasListPlayer) player).setDefinition(definition);
        }
    }

    @Override
    public void addUrl2(String url, String uid) {
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "addUrl = " + url + " , uid = " + uid);
            ((JniSaasListPlayer) player).addUrl(url,uid);
        }
    }

    /**
     * Package-private debug logging through Log.d, emitted only while logEnabled is true.
     */
    void log(String tag,String msg){
        if(logEnabled == true){
            Log.d(tag, msg);
        }
    }

    @Override
    public boolean moveToPrev2() {
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "moveToPrev  ");
            return  ((JniSaasListPlayer) player).moveToPrev();
        }
        // false covers both a native player of another type and, on the branch above, whatever the
        // native move reports.
        return false;
    }

    @Override
    public boolean moveTo2(String uid) {
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "moveTo uid = " + uid);
            return ((JniSaasListPlayer) player).moveTo(uid);
        }
        return false;

    }

    @Override
    public boolean moveToNext2() {
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "moveToNext  ");
            return  ((JniSaasListPlayer) player).moveToNext();
        }
        return false;
    }

    @Override
    public void clear() {
        NativePlayerBase player = getNativePlayer();
        if(player instanceof JniSaasListPlayer){
            log("NativePlayerBase_ApsaraVideListPlayer", "removeSource  clear");
            ((JniSaasListPlayer) player).clear();
        }
    }

}

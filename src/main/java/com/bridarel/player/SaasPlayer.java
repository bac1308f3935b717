/*
 * URL player whose factory creates a JniSaasPlayer. setDataSource2 hands the UrlSource to the
 * native player only when it is a JniSaasPlayer, and otherwise ignores the call.
 */
package com.bridarel.player;

import android.content.Context;

import com.aliyun.player.nativeclass.JniSaasPlayer;
import com.aliyun.player.nativeclass.NativePlayerBase;
import com.aliyun.player.source.UrlSource;

public class SaasPlayer extends BasePlayer implements UrlPlayer{

    public SaasPlayer(Context context, String strTraceId) {
        super(context, strTraceId);
    }




    @Override
    protected NativePlayerBase createNativePlayer(Context context, String strTraceId){
        return new JniSaasPlayer(context);
    }



    @Override
    public void setDataSource2(UrlSource source) {

            // Any subclass whose factory returns a type outside JniSaasPlayer makes this call a
            // no-op.
            NativePlayerBase player = getNativePlayer();
            if(player instanceof JniSaasPlayer){
                ((JniSaasPlayer) player).setDataSource(source);
            }

    }
}

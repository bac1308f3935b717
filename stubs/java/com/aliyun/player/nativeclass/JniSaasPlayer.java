// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls.
package com.aliyun.player.nativeclass;

import android.content.Context;

import com.aliyun.player.source.UrlSource;

/** Plays one URL. */
public class JniSaasPlayer extends NativePlayerBase {

    public JniSaasPlayer(Context context) {
        super(context);
    }

    public void setDataSource(UrlSource source) {
        setUrl(source != null ? source.getUri() : null);
    }
}

package com.valnoto.cloud.login.sdk.common;

import android.content.Context;
import android.view.View;

/**
 * Told when a view the app added to the one-key sign-in page is tapped.
 */
public interface YiYanCustomInterface {
    void onClick(Context context, View view);
}

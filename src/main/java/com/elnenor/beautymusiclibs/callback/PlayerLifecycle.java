/*
 * Lifecycle callbacks for a player tied to an Android Context: create, attach (optionally
 * restoring state), detach, reset and destroy.
 */
package com.elnenor.beautymusiclibs.callback;

import android.content.Context;

public interface PlayerLifecycle {
    void onCreate(Context context);

    void attach(Context context);

    void attachWithRestore(Context context, boolean restore);

    void detach(Context context);

    void onReset(Context context);

    void onDestroy(Context context);
}

/*
 * Control hooks for playback: context binding, attach and detach, URL or MusicAdapter item
 * changes, start, stop, pause, reset and release. Every hook is a void callback with no return
 * value.
 */
package com.elnenor.beautymusiclibs.callback;

import android.content.Context;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;

public interface MusicPlaybackControl {

    void onResetControl();

    void onRelease();

    void onPause();

    void onBindContext(Context context);

    void onAttachContext(Context context);

    void onDetachContext(Context context);

    void onUrlChanged(String url);

    void onUrlChangedIn(String url, Context context);

    void onItemChanged(MusicAdapter adapter);

    void onStart();

    void onStop();
}

/*
 * Receives selection events as a bare signal, a position, a MusicAdapter or a string label.
 */
package com.elnenor.beautymusiclibs.callback;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;

public interface MusicItemCallback {
    void onSelected();

    void onPositionSelected(int position);

    void onItemSelected(MusicAdapter adapter);

    void onLabelSelected(String s);
}

/*
 * Callbacks for the start and end of a seek bar drag, and for taps on the play icon.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.widget.SeekBar;

public interface IVideoOperateListener {
    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);

    void onPlayIconClick();
}

// Stand-in for the AliVC player SDK (com.alivc.player), written from the app's calls.
package com.alivc.player;

/** Listener types and scaling modes of AliVcMediaPlayer. */
public interface MediaPlayer {

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String msg);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    /** Told when the first frame is shown. */
    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }
}

package com.elnenor.communityplayer.listener;

/**
 * Listeners of a CommunityVideoPlayerView.
 */
public interface IVideoPlayerListener {

    interface OnScreenModeListener {
        void enterFullScreen();

        void exitFullScreen();
    }

    interface OnProgressListener {
        void onProgress(long position, long duration);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    /** Told each time a looping video starts over. */
    interface OnCircleStartListener {
        void onCircleStart();
    }
}

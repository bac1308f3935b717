/*
 * Callback interface with one hook for voice-over playback starting and one for stopping.
 */
package cn.garmevio.video.videoVoiceOver;

interface VoiceOverListener {
    void onPlay();
    void onStop();
}

/*
 * Requests transient audio focus only while music is active, so that music pauses, and abandons
 * focus so it can resume; both calls pass a null focus listener.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.media.AudioManager;

public class AudioFocusHelper {
    /**
     * 请求获取Audio焦点
     */
    public static void requestAudioFocusIfMusicActive(AudioManager audioManager) {
        // 如果音乐在播放，则暂时获取音频焦点让其停止
        if (audioManager.isMusicActive()) {
            // 请求音频焦点
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 放弃音频焦点,以便音乐可继续播放
     */
    public static void abandonAudioFocus(AudioManager audioManager) {
        audioManager.abandonAudioFocus(null);
    }
}

/*
 * Keeps one shared instance that requests and gives up transient audio focus and reports focus
 * loss to a single registered callback. getInstance creates the instance on its first call and
 * then fetches the AudioManager from the given context if it is still missing; requestFocus and
 * abandonFocus do nothing until that has happened. On API 26 and up, one builder made in the
 * constructor supplies both the request and its listener; below that, a listener is created on
 * demand and dropped on abandon. The focusGranted flag makes repeated requests or abandons no-ops.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音频焦点管理器
 */
public class AudioFocusManager {
    /**
     * Created on the first getInstance call and shared afterwards; later contexts only matter
     * while the AudioManager is still missing.
     */
    private static AudioFocusManager instance;

    private AudioManager audioManager;
    /**
     * True only after a request returned AUDIOFOCUS_REQUEST_GRANTED; it turns repeated
     * requestFocus calls into no-ops until abandonFocus resets it.
     */
    private boolean focusGranted = false;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    /**
     * Built once in setupFocusRequest on API 26 and up and null below it; requestFocus and
     * abandonFocus each build a request from it, so both carry the same listener.
     */
    private AudioFocusRequest.Builder focusRequestBuilder; // 保存builder重用

    public interface FocusLossCallback {
        void onFocusLost();
    }

    /**
     * The only receiver of focus loss; release sets it to null, after which losses are ignored.
     */
    private FocusLossCallback focusCallback;

    /**
     * The context is not used here; getInstance fetches the AudioManager right after construction.
     */
    private AudioFocusManager(Context context) {
        // 初始化焦点请求构建器
        setupFocusRequest();
    }

    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }

        // 确保audioManager已获取
        instance.ensureAudioManager(context);
        return instance;
    }

    private void ensureAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void setupFocusRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequestBuilder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            // Both permanent and transient losses reach the callback;
                            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and gains are ignored, and
                            // focusGranted is not changed here.
                            if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                if (focusCallback != null) {
                                    focusCallback.onFocusLost();
                                }
                            }
                        }
                    });
        }
    }

    public void release() {
        abandonFocus();
        setFocusCallback(null);
    }

    public void setFocusCallback(FocusLossCallback callback) {
        this.focusCallback = callback;
    }

    public void abandonFocus() {
        if (audioManager == null || !focusGranted) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequestBuilder.build());
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
            focusChangeListener = null; // 清空监听器引用
        }
        // Resetting the flag lets the next requestFocus ask again.
        focusGranted = false;
    }

    public void requestFocus() {
        if (audioManager == null || focusGranted) {
            return;
        }

        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The gain is set again before each build, so every request asks for transient focus.
            focusRequestBuilder.setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            result = audioManager.requestAudioFocus(focusRequestBuilder.build());
        } else {
            if (focusChangeListener == null) {
                focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            if (focusCallback != null) {
                                focusCallback.onFocusLost();
                            }
                        }
                    }
                };
            }

            result = audioManager.requestAudioFocus(
                    focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            );
        }
        // Any other result leaves the flag false, so a later requestFocus tries again and
        // abandonFocus does nothing.
        focusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

}

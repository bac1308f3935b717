/*
 * Wraps transient audio-focus requests behind a lazily created singleton and covers both API
 * paths. From API 26 a single AudioFocusRequest.Builder carries the change listener; on older
 * levels a plain listener is passed to each request. A lost or transient-lost focus is forwarded
 * to the one FocusListener registered through setFocusListener. requestFocus and abandonFocus must
 * use the same path, and they do, because both branch on the same SDK check.
 */
package app.media2;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {
    /**
     * Built on the first getInstance call. Later calls keep it and use their context only to fill
     * in a missing AudioManager.
     */
    private static AudioFocusHelper instance;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager;
    /**
     * Set only from API 26. Each request and each abandon call builds a new AudioFocusRequest from
     * this builder.
     */
    private AudioFocusRequest.Builder focusRequestBuilder;
    private FocusListener listener;

    private AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequestBuilder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Must run after the builder is created, because on API 26+ it attaches the listener to
        // that builder.
        setupFocusListener();
    }

    private void ensureAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static AudioFocusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusHelper(context);
        }
        // Runs on every call, so a null AudioManager from construction can be filled in later from
        // a different context.
        instance.ensureAudioManager(context);
        return instance;
    }

    public void setFocusListener(FocusListener listener) {
        this.listener = listener;
    }

    private void setupFocusListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequestBuilder.setOnAudioFocusChangeListener(
                    new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            // Only full and transient losses notify the listener. A ducking loss
                            // and any gain are ignored.
                            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS)
                                    || (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                                // release your audio quests.
                                if (listener != null) listener.onFocusLost();
                            }
                        }
                    }
            );
        } else {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if ((focusChange == AudioManager.AUDIOFOCUS_LOSS)
                            || (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                        // release your audio quests.
                        if (listener != null) listener.onFocusLost();
                    }
                }
            };
        }
    }

    public void requestFocus() {
        // If no AudioManager is available, nothing happens. The request result is discarded, so
        // callers are not told whether focus was granted.
        if(audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Sets the gain type again before building, keeping it transient whatever the
                // builder held before.
                focusRequestBuilder.setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioManager.requestAudioFocus(focusRequestBuilder.build());
            } else {
                audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    /**
     * Releases focus through the same branch that requestFocus used on this API level.
     */
    public void abandonFocus() {
        if(audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequestBuilder.build());
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    }

    /**
     * Callback for when this helper's transient focus is taken away, fully or temporarily.
     */
    public interface FocusListener {
        void onFocusLost();
    }
}

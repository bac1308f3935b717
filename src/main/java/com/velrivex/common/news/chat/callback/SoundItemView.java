package com.velrivex.common.news.chat.callback;

/**
 * A voice row: its length and its playing.
 */
public interface SoundItemView {
    void stopPlaying();

    void setDuration(int durationInSeconds);
}

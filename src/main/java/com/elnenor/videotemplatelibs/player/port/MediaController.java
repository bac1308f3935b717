/*
 * Control contract for a media stream: on/off, options, position, speed, volume, mute with a
 * duration, play range, looping, silence, seeking, plus start, pause, resume, stop, reset and an
 * end check.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface MediaController {
    void setEnabled(boolean enabled);
    int applyOption(boolean notifyChange);
    void flush();
    void setPosition(long position);
    void setAutoRelease(boolean autoRelease);
    void setSpeed(float speed);
    void setVolume(float volume);
    void setMuted(boolean muted, int duration);
    void setRange(int start, int end);
    void setLooping(boolean looping);
    void setSilent(boolean silent);
    void seekToTime(long time);
    boolean isEnd();
    void start();
    void reset();
    void stop();
    void pause();
    void resume();
}

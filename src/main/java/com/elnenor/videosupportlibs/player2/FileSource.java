/*
 * Describes one playable file for the player2 playlist: its path, duration, index, mute and volume
 * settings and two optional TimelineItem slots, all reported through the PlayerControl getters.
 * The static factories build with the constructor and then set mute and volume. The copy methods
 * build a fresh instance and carry over mute and both track references.
 */
package com.elnenor.videosupportlibs.player2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videosupportlibs.d.TimelineItem;

public class FileSource implements PlayerControl {

    /**
     * Position in the playlist as given by the caller; getHeight reports this value.
     */
    public final int index;
    @NonNull
    public final String path;
    public boolean muted = false;
    public float volume = 1f;
    public final int duration;
    @Nullable
    public TimelineItem primaryTrack;
    @Nullable
    public TimelineItem secondaryTrack;

    /**
     * Sets only the three final fields; muted starts false, volume 1f and both tracks null until
     * setters or factories change them.
     */
    public FileSource(@NonNull String path, int duration, int index) {
        super();

        this.index = index;
        this.path = path;
        this.duration = duration;
    }


    /**
     * Delegates with volume fixed at 1f, so it differs from createDefault only by the mute flag.
     */
    public static FileSource create(String path, int duration, int index, boolean isMuted) {
        return createWithVolume(path, duration, index, isMuted, 1f);
    }

    public static FileSource createWithVolume(String path, int duration, int index, boolean isMuted, float volume) {
        FileSource source = new FileSource(path, duration, index);
        source.muted = isMuted;
        source.volume = volume;
        return source;
    }

    public static FileSource createDefault(@NonNull String path, int duration, int index) {

        return createWithVolume(path, duration, index, false, 1f);
    }

    /**
     * Builds a source for another path, duration and index while keeping the mute flag and the
     * same two TimelineItem references, which are shared rather than cloned; volume is not copied,
     * so the result starts at 1f.
     */
    public FileSource copyWithSource(String path, int duration, int index) {
        FileSource dest = new FileSource(path, duration, index);
        dest.muted = muted;
        dest.primaryTrack = primaryTrack;
        dest.secondaryTrack = secondaryTrack;
        return dest;
    }

    @Override
    public String getDataSource() {
        return path;
    }

    @Override
    public int getWidth() {
        // Fixed at -1 for every instance; getRotation returns the same constant.
        return -1;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setSelectedClip(TimelineItem selectedClip) {
        primaryTrack = selectedClip;
    }

    @Override
    public void setMute(boolean mute) {
        muted = mute;
    }

    @Override
    public int getHeight() {
        // Answers with the index field, not a measured height; a source built with index 3 returns
        // 3.
        return index;
    }

    @Override
    public void setClip(TimelineItem clip) {
        secondaryTrack = clip;
    }

    @Override
    public int getVideoDuration() {
        return duration;
    }

    @Override
    public int getRotation() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isMute() {
        return muted;
    }

    @Override
    public float getVolume() {
        return volume;
    }


    @Override
    public PlayerControl copy() {
        return duplicate();
    }

    /**
     * Copies the same way as copyWithSource but keeps this source's own path, duration and index;
     * copy() returns this result typed as PlayerControl.
     */
    public FileSource duplicate() {
        FileSource dest = new FileSource(path, duration, index);
        dest.muted = muted;
        dest.primaryTrack = primaryTrack;
        dest.secondaryTrack = secondaryTrack;
        return dest;
    }

    @Nullable
    @Override
    public TimelineItem getClip() {
        return primaryTrack;
    }

    @Nullable
    @Override
    public TimelineItem getSelectedClip() {
        return secondaryTrack;
    }
}

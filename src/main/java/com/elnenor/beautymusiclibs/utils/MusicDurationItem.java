package com.elnenor.beautymusiclibs.utils;

import android.text.TextUtils;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.callback.MusicItemCallback;

import java.io.File;

/**
 * Gets one music of the list ready to play, off the main thread, and tells the item callback:
 * onItemSelected when it starts, onPositionSelected with the progress, onLabelSelected with the
 * file when it is ready, onSelected when it fails. Subclasses do the work in execute (or load,
 * which execute calls).
 */
public abstract class MusicDurationItem {
    private final MusicAdapter music;
    private final int position;
    private volatile MusicItemCallback callback;

    public MusicDurationItem(MusicAdapter music, int position, MusicItemCallback callback) {
        this.music = music;
        this.position = position;
        this.callback = callback;
    }

    public MusicAdapter getMusic() {
        return music;
    }

    public MusicAdapter getMusicAdapter() {
        return music;
    }

    public int getPosition() {
        return position;
    }

    public MusicItemCallback getCallback() {
        return callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "MusicDurationItem").start();
    }

    public MusicDurationItem execute() {
        return load();
    }

    public MusicDurationItem load() {
        return this;
    }

    /**
     * Drops the callback: nothing is told after this.
     */
    public void release() {
        callback = null;
    }

    /**
     * The task used when the list's host gives none: a music whose file is on the device is
     * ready at once; any other fails.
     */
    public static class DefaultWaveTask extends MusicDurationItem {

        public DefaultWaveTask(MusicAdapter music, int position, MusicItemCallback callback) {
            super(music, position, callback);
        }

        @Override
        public MusicDurationItem load() {
            MusicAdapter music = getMusic();
            MusicItemCallback cb = getCallback();
            if (cb != null) {
                cb.onItemSelected(music);
                String path = music != null ? music.getFilePath() : null;
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    cb.onLabelSelected(path);
                } else {
                    cb.onSelected();
                }
            }
            release();
            return this;
        }
    }
}

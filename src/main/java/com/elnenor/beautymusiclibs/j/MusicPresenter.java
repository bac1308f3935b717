package com.elnenor.beautymusiclibs.j;

import android.content.Context;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.callback.MusicProgressSource;
import com.elnenor.beautymusiclibs.implementation.MediaPlayerWrapper;

/**
 * Plays the music chosen in the music list: the selected span of the current item, looping, from
 * its start position. Playback runs only while the list panel is shown and the host reports it is
 * prepared. Times are in milliseconds.
 */
public class MusicPresenter {

    /** Told once the current item's playback has started. */
    public interface MusicDownloadTask {
        void onReady();
    }

    private final Context context;
    private MediaPlayerWrapper player;
    private MusicProgressSource progressSource;
    private MusicAdapter music;
    private MusicDownloadTask task;
    private boolean panelShown;

    public MusicPresenter(Context context) {
        this.context = context;
    }

    private MediaPlayerWrapper getPlayer() {
        if (player == null) {
            player = new MediaPlayerWrapper(context);
            player.setLooping(true);
        }
        return player;
    }

    public void setProgressSource(MusicProgressSource source) {
        progressSource = source;
    }

    public void setTask(MusicDownloadTask task) {
        this.task = task;
    }

    /** The item to play: its file, from its start position over its selected length. */
    public void setMusic(MusicAdapter music) {
        this.music = music;
        if (music == null) {
            getPlayer().setSource(null);
            return;
        }
        getPlayer().setSource(music.getFilePath());
        long length = progressSource != null ? progressSource.getDuration(music) : music.getSelectDuration();
        playRange((int) music.getStartSecond(), (int) (music.getStartSecond() + length), true);
    }

    /** Selects an item, playing it at once when play is set. */
    public void select(MusicAdapter music, boolean play) {
        this.music = music;
        if (music == null) {
            return;
        }
        getPlayer().setSource(music.getFilePath());
        long length = progressSource != null ? progressSource.getDuration(music) : music.getSelectDuration();
        playRange((int) music.getStartSecond(), (int) (music.getStartSecond() + length), play);
    }

    /** The span was moved: it plays again from its new start. */
    public void setRange(int start, int end) {
        playRange(start, end, true);
    }

    public void playRange(int start, int end, boolean autoStart) {
        MediaPlayerWrapper p = getPlayer();
        p.setScope(start, Math.max(0, end - start), true);
        p.reload(autoStart && canPlay());
        if (autoStart && canPlay() && task != null) {
            MusicDownloadTask t = task;
            task = null;
            t.onReady();
        }
    }

    private boolean canPlay() {
        return music != null && panelShown && (progressSource == null || progressSource.isPrepared());
    }

    public void start() {
        if (canPlay()) {
            getPlayer().resume();
        }
    }

    public void pause() {
        if (player != null) {
            player.cancelPendingStart();
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.cancelPendingStart();
            player.stop();
        }
    }

    /** Stops and forgets the current item. */
    public void reset() {
        stop();
        music = null;
        task = null;
    }

    public void onPanelShown() {
        panelShown = true;
        start();
    }

    public void onPanelHidden() {
        panelShown = false;
        pause();
    }

    public void onPlayPaused() {
        pause();
    }

    public void onPlayFailed() {
        stop();
        task = null;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        music = null;
        task = null;
    }
}

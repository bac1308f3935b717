/*
 * Drives the music cache's loadMusic with a recording listener and checks which callbacks arrive
 * for the original-sound id and for an unknown id. A third test reads the bundled theme list
 * through the theme manager. setUp gives the shared config holder a context and root path before
 * any test calls into the cache. The assertions read the recorder right after loadMusic returns,
 * with no waiting, so both load cases must call back synchronously for them to pass.
 */
package com.elnenor.videologlibs.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnenor.videologlibs.config.VlogConfigHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The vlog's music pick: the original sound (id 0) is ready at once, an id that no theme holds
 * fails without a music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicResCacheTest {

    /**
     * Records each callback so a test can count them: onMusicLoaded appends the music, while
     * onResult appends the success flag and keeps the last result. That result stays null until
     * onResult runs.
     */
    static class Recorder implements ResourceLoadListener<MusicRes> {
        final ArrayList<MusicRes> loaded = new ArrayList<>();
        final ArrayList<Boolean> results = new ArrayList<>();
        MusicRes result;

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onMusicLoaded(MusicRes music) {
            loaded.add(music);
        }

        @Override
        public void onResult(boolean succ, MusicRes ret) {
            results.add(succ);
            result = ret;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The holder is reached through static calls, so its state outlives a single test; the
        // root path is set only while no context is held yet.
        if (VlogConfigHolder.getContext() == null) {
            VlogConfigHolder.setRootPath(app, app.getFilesDir().getAbsolutePath());
        }
    }

    @Test
    public void theOriginalSoundIsReadyWithoutADownload() {
        Recorder recorder = new Recorder();
        MusicResCache.getInstance().loadMusic(RuntimeEnvironment.getApplication(), 0, true, recorder);

        assertEquals(1, recorder.loaded.size());
        assertEquals(0, recorder.loaded.get(0).getId());
        assertEquals(1, recorder.results.size());
        assertTrue(recorder.results.get(0));
        assertEquals(0, recorder.result.getId());
    }

    @Test
    public void anIdThatNoThemeHoldsFailsWithoutAMusic() {
        Recorder recorder = new Recorder();
        MusicResCache.getInstance().loadMusic(RuntimeEnvironment.getApplication(), 4711, true, recorder);

        // An empty loaded list together with a single false result means the failure is reported
        // once and no music reaches onMusicLoaded.
        assertTrue(recorder.loaded.isEmpty());
        assertEquals(1, recorder.results.size());
        assertFalse(recorder.results.get(0));
        assertNull(recorder.result);
    }

    @Test
    public void theBundledMusicOfTheAppsConfigIsFound() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the app's own resource config, whose bundled theme list is the one the
        // assertions below expect.
        VlogConfigHolder.setResourceConfig(new cn.garmevio.vlog.VlogInterPhotoConfig(app, app.getFilesDir().getAbsolutePath()));
        // the bundled list, as the manager reads it before any server list
        ArrayList<ThemeMusicRes> themes = ThemeMusicManager.getInstance().loadDirect(app, null);

        assertEquals(1, themes.size());
        // The first entry of the first theme is the bundled music.
        MusicRes music = themes.get(0).getResArr().get(0);
        assertEquals(1, music.getId());
        assertEquals("file:///android_asset/vlog/music/music_1.wav", music.getMusic_url());
    }
}

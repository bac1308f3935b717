/*
 * Builds a template player and gives it a controller holding an audio decoder source, an audio
 * output, a play callback and an error listener. It points the player at an audio path in the
 * cache directory and calls prepare3. The callbacks only append event names. The test polls until
 * at least one event arrives, then requires that the only event is "prepared", with no error,
 * pause or completion.
 */
package com.elnenor.videotemplatelibs.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.videotemplatelibs.player.component.LegacyPlayerComponents;
import com.elnenor.videotemplatelibs.player.component.PlayerComponents;
import com.elnenor.videotemplatelibs.player.decoder.AudioDecoderSource;
import com.elnenor.videotemplatelibs.player.entry.DefaultAudioParams;
import com.elnenor.videotemplatelibs.player.output.AudioOutput;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The template film's player: driven through a controller that holds its audio source, output and
 * callbacks, a prepare reaches the play callback the controller hands on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplatePlayerTest {
    @Test
    public void aPreparedPlayerReportsToItsControllersCallbacks() throws Exception {
        final List<String> events = new ArrayList<>();
        AVPluginPlayer player = new AVPluginPlayer(RuntimeEnvironment.getApplication(), false);
        player.setLifeCycle(false);
        player.initialize();
        PlayerComponents components = new LegacyPlayerComponents();
        components.setAudio(new AudioDecoderSource());
        components.setAudioOutput(new AudioOutput());
        components.setPlayCallback(new AVPluginPlayer.PlayCallback() {
            @Override
            public void onComplete(PlayerPort api) {
                events.add("complete");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onPrepared2(PlayerPort api) {
                events.add("prepared");
            }

            @Override
            public void onProgress(int pos) {
            }
        });
        components.setErrorListener(new AVPluginPlayer.ErrorListener() {
            @Override
            public void onError2(int info, int extra) {
                events.add("error " + info + " " + extra);
            }
        });
        // The controller is attached only after its audio source, output and both listeners have
        // been set on it.
        player.setController(components);
        DefaultAudioParams params = new DefaultAudioParams();
        // The path lies under the cache directory, and the test never creates a file there.
        params.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.m4a").getPath();
        // Only the audio params are given; the second source is null.
        player.setDataSources(params, null);
        player.prepare3();
        // Polls at most 1000 times, about ten seconds with the 10 ms sleeps, and idles the main
        // looper on each pass so callbacks posted to it run. The loop ends as soon as any event is
        // recorded.
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Comparing the list's text catches both a wrong event and any extra event that arrived in
        // the same pass.
        assertEquals("[prepared]", events.toString());
    }
}

/*
 * Checks how the player lays one track out on the timeline: what it reports as the track's length
 * and what the first frame it hands out holds. The first test opens a track that starts late and
 * whose file does not exist. The second takes the length from the media's own duration, less the
 * part skipped by the clip start.
 */
package audio.track.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import com.elnenor.videotemplatelibs.player.entry.FrameImpl;
import com.elnenor.videotemplatelibs.player.entry.MultiAudioTrackData;
import com.elnenor.videotemplatelibs.player.entry.SingleAudioTrackData;
import com.elnenor.videotemplatelibs.player.port.PlayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleAudioTrackPlayerTest {
    @Test
    public void aLateTrackIsPrecededBySilenceFromZero() {
        // starts at 2000 and plays 1000, so the track ends at 2000 + 1000 = 3000
        MultiAudioTrackData.AudioInfo track = new MultiAudioTrackData.AudioInfo();
        track.setUuid("track");
        track.setPath("/nonexistent/track.mp3");
        track.setStartTime(2000);
        track.setClipDuration(1000);
        track.setVolume(1f);
        SingleAudioTrackData data = new SingleAudioTrackData();
        data.setTracksData(track);

        SingleAudioTrackPlayer player = new SingleAudioTrackPlayer(RuntimeEnvironment.getApplication());
        // opening at 0 falls before the track starts, so the result is silence and not a read of
        // the missing file
        PlayResult result = player.open(data, 0);

        // no error even though the path does not exist, since nothing of the file is needed at 0
        assertEquals(0, result.getError());
        assertTrue(result.isFinished());
        assertEquals(3000, player.getDuration());
        FrameImpl frame = (FrameImpl) result.getFrame();
        assertNotNull(frame);
        // one frame of 4096 bytes, and a byte inside it is zero, as silence is
        assertEquals(4096, frame.data.length);
        assertEquals(0, frame.data[100]);
        assertEquals((int) player.getSpeed(), frame.getTimestamp());
        player.onDestroy();
    }

    @Test
    public void aTrackWithoutClipDurationLastsTheMediaLengthPastItsClipStart() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        // an empty file, so the path exists; its length comes from the shadow's metadata below
        new FileOutputStream(song).close();
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        MultiAudioTrackData.AudioInfo track = new MultiAudioTrackData.AudioInfo();
        track.setUuid("track");
        track.setPath(song.getPath());
        track.setClipStart(1000);
        track.setVolume(1f);
        SingleAudioTrackData data = new SingleAudioTrackData();
        data.setTracksData(track);

        SingleAudioTrackPlayer player = new SingleAudioTrackPlayer(RuntimeEnvironment.getApplication());
        player.open(data, 0);

        // no clip duration set, so the length is the media's 5000 less the clip start of 1000,
        // which is 4000
        assertEquals(4000, player.getDuration());
        player.onDestroy();
    }
}

/*
 * Checks DownloadDirParser.parseDownloadDir. A file in MusicDownloadConfig.downloadDir named
 * resDownloadDir_<id>_<name>.mp3 splits into its id and name. The same name in another folder, or
 * a name without the prefix, gives null.
 */
package cn.garmevio.video.videoMusic.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDirParserTest {

    @Test
    public void aDownloadedSongIsKnownByItsIdAndName() {
        String path = MusicDownloadConfig.downloadDir + "resDownloadDir_12_song.mp3";
        // resDownloadDir_12_song.mp3 gives {"12", "song"}: the extension is dropped and the id
        // stays a string.
        assertArrayEquals(new String[]{"12", "song"}, DownloadDirParser.parseDownloadDir(path));
        assertNull(DownloadDirParser.parseDownloadDir("/sdcard/Music/resDownloadDir_12_song.mp3"));
        assertNull(DownloadDirParser.parseDownloadDir(MusicDownloadConfig.downloadDir + "song.mp3"));
    }
}

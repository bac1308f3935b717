/*
 * Opens the video cover page with a loaded template and a video path, and checks two flows. In the
 * first, the page decodes the video's first frame off the main thread and shows it in the cover
 * view through the main looper. It keeps that same bitmap as coverBitmap, and cancel then finishes
 * the page. In the second, the complete button starts a save that fails, and the page must close
 * its wait dialog, show a toast and stay open. Both tests poll: they sleep so background work
 * runs, then idle the main looper so posted results land.
 */
package com.elnenor.musictemplate.setvideocover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ImageView;

import app.core.res.ResIds;

import com.elnenor.musictemplate.setvideocover.widght.SlidingView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetVideoCoverActivityTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for the template zip, its unpacked
     * output and the video file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a template zip with no scenes and loads it. */
    private MusicRhythmData loadTemplate() throws Exception {
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            // data.json declares ratio 1, a 9000 ms duration, music and background names, and no
            // scenes. The music and background files it names are not written into the zip.
            out.write(("{\"ratio\":1,\"music\":\"music.aac\",\"duration\":9000,"
                    + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":[]}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), zip.getAbsolutePath(),
                tmp.newFolder("out").getAbsolutePath(), true);
    }

    /**
     * Passes the video path and the template under the keys video_path and video_data. setup()
     * then runs the activity through create, start and resume.
     */
    private static SetVideoCoverActivity open(String videoPath, MusicRhythmData data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetVideoCoverActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_data", data);
        return Robolectric.buildActivity(SetVideoCoverActivity.class, intent).setup().get();
    }

    @Test
    public void theCoverPageShowsTheVideosFirstFrameAndCancelCloses() throws Exception {
        MusicRhythmData data = loadTemplate();
        // The exported video PreViewActivity hands on, as the retriever reads it.
        File video = tmp.newFile("video.mp4");
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // The shadow retriever answers by data source, so the path registered here must equal the
        // one handed to the page. It reports an 8000 ms duration and the 40x30 frame at time 0.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);

        SetVideoCoverActivity activity = open(video.getAbsolutePath(), data);

        assertTrue(activity.findViewById(ResIds.sv_slidingView) instanceof SlidingView);
        ImageView cover = activity.findViewById(ResIds.iv_cover);
        // The first frame is decoded on the page's pool and shown through its handler.
        for (int i = 0; i < 250 && cover.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cover.getDrawable());
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // The shown bitmap keeps the 40x30 size of the registered frame.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // The frame shown is the one saved as the cover.
        assertSame(shown, activity.coverBitmap);

        activity.findViewById(ResIds.tv_cancel).performClick();
        // Cancel finishes the page at once, without saving.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSaveClosesTheWaitDialogAndSaysSo() throws Exception {
        // The video file is empty and has no metadata or frames registered with the retriever.
        SetVideoCoverActivity activity = open(tmp.newFile("video.mp4").getAbsolutePath(), loadTemplate());

        // No stream copier is set up, so saving the data zip fails.
        activity.findViewById(ResIds.tv_complete).performClick();
        // Right after the tap, the latest dialog is the wait dialog, and its showing means the
        // save has started.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Same polling as above, stopping as soon as the dialog has gone.
        for (int i = 0; i < 250 && wait.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The wait dialog can't be cancelled, so it must close by itself.
        assertFalse(wait.isShowing());
        // The latest toast must carry the page's save-failure text.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the page open.
        assertFalse(activity.isFinishing());
    }
}

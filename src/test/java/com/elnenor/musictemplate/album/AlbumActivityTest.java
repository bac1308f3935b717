/*
 * Checks that AlbumActivity, given a template that already holds two photos, starts
 * PreViewActivity with them when the footer's next button is touched. The test writes a zip with
 * only data.json, loads it with MusicTemplateLoader, sets two images, and passes template and
 * index as Intent extras. It sends a touch down and up to the button found by findNext, runs the
 * looper until an activity start is recorded, then reads the extras back from the started Intent
 * and checks the album is finishing.
 */
package com.elnenor.musictemplate.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.musictemplate.previewEdit.activity.PreViewActivity;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void twoPhotosAndNextOpenThePreviewWithThem() throws Exception {
        // The zip holds only data.json, with an empty scene list.
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(("{\"ratio\":1,\"music\":\"music.aac\",\"duration\":9000,"
                    + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":[]}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The template is unpacked into the "out" folder the rule makes.
        MusicRhythmData data = MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), zip.getAbsolutePath(),
                tmp.newFolder("out").getAbsolutePath(), true);
        // Two photos already in the strip, as when the preview hands the template back.
        data.images = new ArrayList<>();
        // Both image files exist but are empty; only their paths are carried.
        data.images.add(new Image(tmp.newFile("a.jpg").getAbsolutePath(), 0, new CoverFrame()));
        data.images.add(new Image(tmp.newFile("b.jpg").getAbsolutePath(), 0, new CoverFrame()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
        intent.putExtra("musicTemplate", data);
        // Index 2 must come back unchanged in the Intent the album starts.
        intent.putExtra("musicTemplateIndex", 2);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // Runs the work posted during setup before the footer is searched.
        shadowOf(Looper.getMainLooper()).idle();

        View next = findNext(activity.getWindow().getDecorView());
        assertTrue(next.isClickable());
        // Touch down and up share one down time, with the up 50 ms later at point (1, 1), so the
        // button's own touch handling decides the click.
        long t = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // At most 20 rounds of 100 ms, about 2 s of looper time; peek leaves the Intent in place
        // for the read below.
        for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        // getNextStartedActivity removes the Intent it returns.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), started.getComponent().getClassName());
        MusicRhythmData handed = (MusicRhythmData) started.getSerializableExtra("musicTemplate");
        assertEquals(2, handed.images.size());
        assertEquals(2, started.getIntExtra("musicTemplateIndex", 0));
        assertTrue(activity.isFinishing());
    }

    /** the footer's next button */
    private static View findNext(View v) {
        if (v instanceof AlbumFooter) {
            return ((ViewGroup) v).getChildAt(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findNext(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

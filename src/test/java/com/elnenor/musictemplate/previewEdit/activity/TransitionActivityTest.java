package com.elnenor.musictemplate.previewEdit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backFromTheTransitionsReturnsToThePreviewWithTheTemplate() throws Exception {
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(("{\"ratio\":1,\"music\":\"music.aac\",\"duration\":9000,"
                    + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":[]}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        MusicRhythmData data = MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), zip.getAbsolutePath(),
                tmp.newFolder("out").getAbsolutePath(), true);
        data.images = new java.util.ArrayList<>();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransitionActivity.class);
        intent.putExtra("musicTemplate", data);
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, intent).setup().get();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), next.getComponent().getClassName());
        MusicRhythmData handed = (MusicRhythmData) next.getSerializableExtra("musicTemplate");
        assertNotNull(handed);
        assertEquals(data.templateData.duration, handed.templateData.duration);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Two checks on the preview page. The first loads a zipped template holding data.json and a short
 * music file, hands it to PreViewActivity with no images, and checks that the player view exists,
 * takes the template's ratio and has a PreviewLayout among its siblings. The second builds an
 * AdjustPictureLayout on its own and checks that show reports the animation's end only after the
 * main looper runs.
 */
package com.elnenor.musictemplate.previewEdit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.Intent;

import com.elnenor.musictemplate.previewEdit.view.adjustPicture.AdjustPictureLayout;
import com.elnenor.musictemplate.previewEdit.view.preview.PreviewLayout;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;

import cn.garmevio.framework.StatsPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Native graphics mode makes views draw with real native graphics under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreViewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void thePreviewOpensOnTheTemplateItIsHanded() throws Exception {
        // As the application does at start.
        StatsPage.create().register(RuntimeEnvironment.getApplication());
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(("{\"ratio\":1,\"music\":\"music.aac\",\"duration\":9000,"
                    + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":[]}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            // Unlike the album test, this zip also carries a three-byte music file named as
            // data.json's music entry.
            out.putNextEntry(new ZipEntry("music.aac"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        MusicRhythmData data = MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), zip.getAbsolutePath(),
                tmp.newFolder("out").getAbsolutePath(), true);

        // The photos AlbumActivity hands on; none picked here.
        data.images = new java.util.ArrayList<>();
        // Images are empty and the index is 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreViewActivity.class);
        intent.putExtra("musicTemplate", data);
        intent.putExtra("musicTemplateIndex", 0);
        PreViewActivity activity = Robolectric.buildActivity(PreViewActivity.class, intent).setup().get();

        // The player view and ratio fields are read directly from the activity.
        assertNotNull(activity.playerView);
        assertEquals(data.getRatio(), activity.ratio);
        assertTrue(activity.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        assertTrue(activity.playerView.getParent() != null);
        boolean panel = false;
        // The player view's parent is taken as the page's root group.
        android.view.ViewGroup root = (android.view.ViewGroup) activity.playerView.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            // Ors over every child, so one PreviewLayout anywhere among the siblings is enough.
            panel |= root.getChildAt(i) instanceof PreviewLayout;
        }
        assertTrue(panel);
    }

    @Test
    public void theAdjustPanelReportsItsEndOnceItHasSlidIn() {
        // The panel is built from the application context and never attached to a window.
        AdjustPictureLayout panel = new AdjustPictureLayout(RuntimeEnvironment.getApplication());
        final boolean[] ended = {false};
        assertTrue(panel.show(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        }));
        // The end callback does not run inside show itself.
        assertFalse(ended[0]);
        // One second of looper time lets the slide-in animation finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ended[0]);
    }
}

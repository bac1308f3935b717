/*
 * Checks that MusicTemplateLoader unpacks a template zip into a given folder and turns its
 * data.json into a MusicRhythmData whose file fields are absolute paths inside that folder. Each
 * test builds a zip with the zip helper, loads it through load or directly, and reads the result.
 * A file that is not a zip gives null. The TemporaryFolder rule gives every test a fresh root, so
 * folder names such as "out" never clash between tests.
 */
package com.elnenor.videotemplatelibs.template.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Robolectric supplies the Application context that the loader is called with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicTemplateLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes data.json with the given text, plus the two small entries it names, music.aac and
     * bg.png, so the loader has real files to extract and point at.
     */
    private File zip(String name, String dataJson) throws Exception {
        File zip = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(dataJson.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("music.aac"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
            out.putNextEntry(new ZipEntry("bg.png"));
            out.write(new byte[]{4});
            out.closeEntry();
        }
        return zip;
    }

    /** Zips a template with the given ratio as name.zip and loads it into the folder name. */
    private MusicRhythmData load(String name, int ratio) throws Exception {
        // The JSON names the media by bare file names, and only the ratio varies between callers.
        File zip = zip(name + ".zip", "{\"ratio\":" + ratio + ",\"music\":\"music.aac\",\"duration\":9000,"
                + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":[]}");
        String dir = tmp.newFolder(name).getAbsolutePath();

        return MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), zip.getAbsolutePath(), dir, true);
    }

    @Test
    public void aTemplateZipIsUnpackedAndItsFilesPointIntoTheFolder() throws Exception {
        MusicRhythmData data = load("out", 4);
        // This is the folder that load created, rebuilt from the TemporaryFolder root so paths can
        // be compared against it.
        String dir = new File(tmp.getRoot(), "out").getAbsolutePath();

        assertNotNull(data);
        MusicTemplateBean bean = data.templateData;
        // Ratio 4 in data.json is expected to load as RATIO_WH_16_9.
        assertEquals(PictureRatio.RATIO_WH_16_9, bean.getPictureRatio());
        // The bare name "music.aac" must come back joined to the unpack folder, and the file must
        // exist there.
        assertEquals(dir + File.separator + "music.aac", bean.music);
        assertTrue(new File(bean.music).isFile());
        assertEquals(dir + File.separator + "bg.png", bean.bg.file);
        assertEquals(9000, bean.duration);
    }

    @Test
    public void aFourToThreeTemplateIsMadeAtFourToThree() throws Exception {
        // Ratio 6 is expected to map to RATIO_WH_4_3, with an output size of 1280 by 960.
        MusicRhythmData data = load("out43", 6);

        assertNotNull(data);
        assertEquals(PictureRatio.RATIO_WH_4_3, data.getRatio());
        assertEquals(1280, data.getWidth());
        assertEquals(960, data.getHeight());
    }

    @Test
    public void aFileThatIsNoZipLoadsNothing() throws Exception {
        // The file is named .zip but holds plain text, so only its content can decide the outcome.
        File notZip = tmp.newFile("broken.zip");
        try (FileOutputStream out = new FileOutputStream(notZip)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        String dir = tmp.newFolder("out2").getAbsolutePath();

        // An unreadable archive yields null rather than an exception.
        assertNull(MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), notZip.getAbsolutePath(), dir, true));
    }
}

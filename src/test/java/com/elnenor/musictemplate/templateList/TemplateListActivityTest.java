/*
 * Checks that choosing a template already on disk in the template list hands it to the album page.
 * The test writes a template zip and saves a downloaded InterRes record pointing at it. It then
 * opens the list, selects that template and taps the choose button, and reads the intent the list
 * started. That intent must target AlbumActivity and carry the parsed template and its list
 * position. setUp starts the local server and initialises the stats page registry, theme colours
 * and resource configuration before any activity is built; tearDown stops the server.
 */
package com.elnenor.musictemplate.templateList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.common.res.id;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.system.ThemeColors;

import com.elnenor.musictemplate.album.AlbumActivity;
import com.elnenor.resource.inter.InterRes;
import com.elnenor.resource.inter.InterResManager;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import org.junit.After;
import org.junit.Before;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateListActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The local server runs for the whole test and is stopped in tearDown.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        StatsPage.create().register(app);
        ThemeColors.init(app);
        ResourceConfig.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void choosingADownloadedTemplateOpensTheAlbumWithIt() throws Exception {
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            // A minimal template: 9000 ms, no scenes. The duration is the value the final
            // assertion reads back from the intent.
            out.write(("{\"ratio\":1,\"music\":\"music.aac\",\"duration\":9000,"
                    + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":[]}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // A template already downloaded and kept in the resource database.
        InterRes res = new InterRes();
        // Id 701 is how the test finds the template again in the list the manager returns.
        res.m_id = 701;
        res.title = "Beat";
        // Marked as downloaded, with its local path set to the zip just written.
        res.m_type = BaseRes.TYPE_DOWNLOADED;
        res.localPath = zip.getAbsolutePath();
        // saveItem must report success, or the template would be missing from the list.
        assertTrue(InterResManager.getInstance().saveItem(res));

        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateListActivity.class)).setup().get();
        // Runs the work the activity posted during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the template's cell in the list, then on the choose button.
        ArrayList<InterRes> list = InterResManager.getInstance().getInterRes(activity);
        // indexOfRes gives the template's position in the manager's list. The test uses that as
        // the cell position and expects the same number back in the intent.
        int position = ResourceUtils.indexOfRes(list, 701);
        // Calls the item handler directly with the position and resource, as a cell tap would, to
        // select the template.
        activity.onItemClick(position, list.get(position));
        activity.findViewById(id.template_list_choose).performClick();

        // Robolectric records the choose button's intent instead of launching it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        MusicRhythmData data = (MusicRhythmData) started.getSerializableExtra("musicTemplate");
        // The template in the extra was parsed from the zip, so its duration is the 9000 from
        // data.json.
        assertEquals(9000, data.templateData.duration);
        assertEquals(position, started.getIntExtra("musicTemplateIndex", -1));
    }
}

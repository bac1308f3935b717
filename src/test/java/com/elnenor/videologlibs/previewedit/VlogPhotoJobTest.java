package com.elnenor.videologlibs.previewedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.vlog.VlogInterPhotoConfig;
import cn.garmevio.vlog.VlogInterPhotoListActivity;
import cn.garmevio.vlog.VlogInterPhotoMediaActivity;
import cn.garmevio.vlog.VlogInterPhotoPreviewActivity;
import cn.garmevio.vlog.VlogResourceLoaders;

import com.elnenor.videologlibs.album2.MediaActivityV2;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.resource.MusicResCache;
import com.elnenor.videologlibs.resource.ResourceManager;
import com.elnenor.videologlibs.resource.ThemeMusicManager;
import com.elnenor.videologlibs.vlog.list.VLogListView;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;
import stubserver.VlogBackend;

/**
 * The photo vlog as the home page opens it: the vlog list (its videos from the server), "import
 * photos" opens the media page, whose picked photos go on to the preview editor, which takes its
 * music suit from the server. The app itself (MyApplication) is set up as at start.
 */
@RunWith(RobolectricTestRunner.class)
public class VlogPhotoJobTest {

    // the tracker is one per process: an earlier test may have fixed it to another class
    private static void resetTracker() throws Exception {
        Field instance = AppRunTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // an earlier test's start may have filled the music caches from its own server
        tearDown();
        StubServer.start();
        // as the application does when it starts
        MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        VlogConfigHolder.setResourceConfig(new VlogInterPhotoConfig(app, app.getFilesDir().getAbsolutePath()));
        // as the launcher does when it starts (BaseFwActivity): the music lists load in the background
        VlogResourceLoaders.createLocalResourceLoader().init(app);
        VlogResourceLoaders.createRemoteResourceLoader().init(app);
        VlogResourceLoaders.createCombinedResourceLoader().init(app);
    }

    @After
    public void tearDown() throws Exception {
        MusicSuitManager.reset();
        StubServer.stop();
        resetTracker();
        // the music caches are one per process: drop the lists fetched from this test's server
        for (Class<?> c : new Class<?>[]{ThemeMusicManager.class, MusicResCache.class, ResourceManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Test
    public void theHomeOpensTheVlogListWhosePickedPhotosOpenInThePreviewEditor() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openVlogPhotoList(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VlogInterPhotoListActivity.class.getName(), intent.getComponent().getClassName());

        VlogInterPhotoListActivity list = Robolectric.buildActivity(VlogInterPhotoListActivity.class, intent).setup().get();
        Field viewField = list.getClass().getSuperclass().getDeclaredField("vlogView");
        viewField.setAccessible(true);
        VLogListView view = (VLogListView) viewField.get(list);
        for (int i = 0; i < 200 && view.adapter.getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(view.adapter.getItemCount() > 0);

        list.onImportPicClick();
        Intent media = shadowOf(list).getNextStartedActivity();
        assertEquals(VlogInterPhotoMediaActivity.class.getName(), media.getComponent().getClassName());
        VlogInterPhotoMediaActivity picker = Robolectric.buildActivity(VlogInterPhotoMediaActivity.class, media).setup().get();

        // the photos the user picked, as the media page hands them on
        ArrayList<Image> images = new ArrayList<>();
        CoverFrame frame = new CoverFrame();
        frame.setScaleType(2);
        images.add(new Image("/sdcard/DCIM/a.jpg", frame));
        Method goToEditor = MediaActivityV2.class.getDeclaredMethod("goToEditor", ArrayList.class);
        goToEditor.setAccessible(true);
        goToEditor.invoke(picker, images);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(VlogInterPhotoPreviewActivity.class.getName(), editor.getComponent().getClassName());

        // the suits the start asked the server for have come
        for (int i = 0; i < 200 && ThemeMusicManager.getInstance().getFilteredList(picker, 2).isEmpty(); i++) {
            Thread.sleep(20);
        }
        VlogInterPhotoPreviewActivity activity = Robolectric.buildActivity(VlogInterPhotoPreviewActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // with no suit handed on, the suit bar is built afresh, the original sound first
        assertTrue(activity.previewView.getMusicSuitAdapterItemInfos().get(0) instanceof MusicSuitAdapter.OriginalItemInfo);

        // the suit comes from the server's music themes: its track is downloaded and set, the editor stays open
        for (int i = 0; i < 300 && MusicSuitManager.getRhythmData() == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(((VlogBackend) StubServer.handler("/vlog/")).requestCount("music") > 0);
        assertFalse(activity.isFinishing());
        assertEquals(8011, MusicSuitManager.getParagraph().id);
        assertTrue(MusicSuitManager.getRhythmData().templateData.music.endsWith("music_8011.wav"));
        assertTrue(new File(MusicSuitManager.getRhythmData().templateData.music).length() > 44);
    }
}

package com.elnenor.videologlibs.previewedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.album.site.AlbumPickTest;
import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** a finger's tap on the view (its buttons answer touches) */
    static void tap(View view) {
        assertTrue(StartTestSupport.onScreen(view));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        StartTestSupport.idle(Duration.ofMillis(600));
    }

    /** the words the user sees on the screen */
    static List<String> shownTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVlogsAlbumAndEditorShowTheirOwnWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        // the album also reads when each photo was taken
        Field db = FakeMediaProvider.class.getDeclaredField("db");
        db.setAccessible(true);
        ((SQLiteDatabase) db.get(store)).execSQL("ALTER TABLE files ADD COLUMN datetaken INTEGER");
        File camera = new File(app.getCacheDir(), "Camera");
        assertTrue(camera.mkdirs());
        File photo = AlbumPickTest.putPhoto(store, camera, "p1.jpg", Color.BLUE);
        // native graphics fill their JNI class table on the first call that needs it: made on a Glide thread (the
        // album's thumbnails) it aborts the JVM, so made here (as StartTestSupport.startAndAgree does)
        try (FileInputStream in = new FileInputStream(photo)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openVlogPhotoList(home);
        VlogInterPhotoListActivity list = Robolectric.buildActivity(VlogInterPhotoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(500));
        tap((View) VlogEditStepsTest.field(VlogEditStepsTest.field(list, "vlogView"), "importPicButton"));

        // the album: the photo tapped goes to the bar below, whose Next opens the editor
        VlogInterPhotoMediaActivity album = Robolectric.buildActivity(VlogInterPhotoMediaActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1000));
        RecyclerView cells = AlbumPickTest.find(album.findViewById(android.R.id.content), RecyclerView.class);
        tap(((ViewGroup) cells.getChildAt(0)).getChildAt(0));
        StartTestSupport.drawScreen(album, "vlog-album");
        List<String> shown = shownTexts(album.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Next") && shown.contains("Hold and drag to sort or delete"));
        tap((View) VlogEditStepsTest.field(VlogEditStepsTest.field(album, "albumEditView"), "nextButton"));

        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(VlogInterPhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        VlogInterPhotoPreviewActivity editor = Robolectric.buildActivity(VlogInterPhotoPreviewActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1000));
        StartTestSupport.drawScreen(editor, "vlog-editor");
        shown = shownTexts(editor.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Edit", "Save", "What is a clip?", "Random", "In order")));
    }
}

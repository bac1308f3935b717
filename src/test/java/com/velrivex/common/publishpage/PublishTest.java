package com.velrivex.common.publishpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingManager;

import com.garnefen.circle.CircleSdk;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.mainpage.HomePageNavigationBar;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.photopickerv2.PhotoPickerItemView;
import com.velrivex.common.photopickerv2.PhotoPickerV2Activity;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.SharedPrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * Publishing: a signed-in user's photos from the Creation tab, stored and listed in their space; a
 * photo with text and a topic, as a topic or channel page opens the publish page (PublishLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Each test runs in its own application (a fresh process): the publish manager singleton made
     * for another one holds a finished upload thread, so it is dropped before and after.
     */
    private final int environment = CircleSdk.environment;

    /**
     * The app's start (MyApplication) sets the community's environment, and a sign-in the app's
     * account, statics of this JVM: set back for later tests.
     */
    @After
    public void signedOutAsBefore() {
        CircleSdk.environment = environment;
        Application app = RuntimeEnvironment.getApplication();
        SettingManager.getAccount(app).clear();
        SettingManager.save(app);
    }

    @Before
    @After
    public void dropThePublishManager() throws Exception {
        CommunityStubSupport.forgetPublishQueue();
        // pages other tests left open stay registered on the default event bus and would take this post's events
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    static String photo(Application app) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "roll-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Photos in the device's media store, as the photo picker lists them. */
    public static void photosInTheMediaStore(Application app, int count) throws IOException {
        ContentValues[] rows = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            String path = photo(app);
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("mime_type", "image/png");
            values.put("_size", new File(path).length());
            values.put("media_type", 1);
            values.put("bucket_id", "1");
            values.put("bucket_display_name", "Camera");
            values.put("date_added", 100 + i);
            values.put("width", 64);
            values.put("height", 48);
            rows[i] = values;
        }
        inTheMediaStore(app, rows);
    }

    /** These rows in the device's media store, readable by the app. */
    static void inTheMediaStore(Application app, ContentValues... rows) {
        FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        for (ContentValues values : rows) {
            store.insert(Uri.parse("content://media/external/file"), values);
        }
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** On the photo picker that from asked for: the first count photos ticked, then send; the picker's answer goes back. */
    public static void pickPhotos(Activity from, ShadowActivity.IntentForResult pick, int count) {
        shadowOf(from).clearNextStartedActivities();
        PhotoPickerV2Activity picker = openPicker(pick, count);
        RecyclerView grid = picker.findViewById(ViewIds.photopickergrid);
        for (int i = 0; i < count; i++) {
            View check = CommunityStubSupport.find(CommunityStubSupport.find(grid.getChildAt(i), PhotoPickerItemView.class), ContinueView.class);
            assertTrue(check.isShown() && check.getWidth() > 0);
            check.performClick();
        }
        picker.findViewById(ViewIds.tvSend).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The photo picker asked for by pick, laid out once its grid lists count items. */
    static PhotoPickerV2Activity openPicker(ShadowActivity.IntentForResult pick, int count) {
        assertEquals(PhotoPickerV2Activity.class.getName(), pick.intent.getComponent().getClassName());
        PhotoPickerV2Activity picker = Robolectric.buildActivity(PhotoPickerV2Activity.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(ViewIds.photopickergrid);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        layOut(picker.getWindow().getDecorView());
        return picker;
    }

    /**
     * A new user's post, as the app joins it: the app started and signed in on its account pages,
     * the Creation tab's publish, two photos picked and sent, the text, send now; the post is stored
     * under the user and listed in their space.
     */
    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    public void aSignedInUsersPostFromTheCreationTabIsStoredAndListedInTheirSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend server = CommunityStubSupport.start(app, null);
        photosInTheMediaStore(app, 2);
        PocoCamera home = StartTestSupport.startAndAgree();
        waitUntil(() -> home.getSiteManager() instanceof HomeLaunchPage);
        String user = StartTestSupport.signIn(home, "13800000061", "secret12");

        MineZoneFragmentTest.tap(home.findViewById(ViewIds.creation_top_publish));
        pickPhotos(home, shadowOf(home).getNextStartedActivityForResult(), 2);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) page.findViewById(ViewIds.input)).setText("two harbours");
        // a tag picked on the tag page shows in the tag row
        MineZoneFragmentTest.tap(page.findViewById(ViewIds.publish_page_tag_layout));
        ShadowActivity.IntentForResult tagRequest = shadowOf(page).getNextStartedActivityForResult();
        com.velrivex.common.publishpage.tagpage.TagActivity tags = Robolectric.buildActivity(
                com.velrivex.common.publishpage.tagpage.TagActivity.class, tagRequest.intent).setup().get();
        View[] sunset = new View[1];
        waitUntil(() -> StartTestSupport.onScreen(sunset[0] = MineZoneFragmentTest.findText(tags.getWindow().getDecorView(), "Sunset")));
        while (!sunset[0].hasOnClickListeners()) sunset[0] = (View) sunset[0].getParent();
        MineZoneFragmentTest.tap(sunset[0]);
        shadowOf(page).receiveResult(tagRequest.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("Sunset", ((android.widget.TextView) page.findViewById(ViewIds.publish_page_tag_text)).getText().toString());
        View root = page.getWindow().getDecorView();
        layOut(root);
        waitUntil(() -> page.findViewById(ViewIds.bottom_bg).getVisibility() == View.VISIBLE);
        StartTestSupport.drawScreen(root, "publish-from-creation");
        // the page ignores a tap within two seconds of the last one (the tag row's)
        Thread.sleep(2100);
        MineZoneFragmentTest.tap(page.findViewById(ViewIds.send_now));
        assertTrue(page.isFinishing());

        // stored under the signed-in user
        waitUntil(() -> !server.worksOf(user).isEmpty());
        assertEquals("two harbours", server.worksOf(user).get(0)[0]);
        assertEquals("#[1]Sunset#", server.worksOf(user).get(0)[3]);
        // and listed in their space, the Mine tab's works
        shadowOf(home).receiveResult(publish, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        View bar = CommunityStubSupport.find(home.getWindow().getDecorView(), HomePageNavigationBar.class);
        MineZoneFragmentTest.tap(MineZoneFragmentTest.findText(bar, home.getString(cn.garmevio.interphoto2.R.string.nav_tab_mine)));
        RecyclerView[] works = new RecyclerView[1];
        waitUntil(() -> (works[0] = MineZoneFragmentTest.listOf(home.getWindow().getDecorView(), StaggerGridLayoutAdapter.class)) != null
                && works[0].getChildCount() == 1 && works[0].getChildAt(0).getGlobalVisibleRect(new Rect()));
        assertEquals(1, works[0].getAdapter().getItemCount());
        assertTrue(works[0].getChildAt(0).getGlobalVisibleRect(new Rect()));
        StartTestSupport.drawScreen(home, "publish-my-space");
    }

    /** The Creation tab's publish opens the picker; a video of 59.6 s is labelled "01:00", not "00:00". */
    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    public void aVideoJustUnderAMinuteIsLabelledOneMinuteOnThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityStubSupport.start(app, null);
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        ContentValues values = new ContentValues();
        values.put("_data", video.getAbsolutePath());
        values.put("mime_type", "video/mp4");
        values.put("_size", video.length());
        values.put("duration", 59600);
        values.put("media_type", 3);
        values.put("bucket_id", "1");
        values.put("bucket_display_name", "Camera");
        values.put("date_added", 100);
        inTheMediaStore(app, values);
        PocoCamera home = StartTestSupport.startAndAgree();
        waitUntil(() -> home.getSiteManager() instanceof HomeLaunchPage);

        MineZoneFragmentTest.tap(home.findViewById(ViewIds.creation_top_publish));
        PhotoPickerV2Activity picker = openPicker(shadowOf(home).getNextStartedActivityForResult(), 1);
        RecyclerView grid = picker.findViewById(ViewIds.photopickergrid);
        View cell = CommunityStubSupport.find(grid.getChildAt(0), PhotoPickerItemView.class);
        assertNotNull(MineZoneFragmentTest.findText(cell, "01:00"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aPhotoWithTextAndTopicIsUploadedAndPosted() throws IOException {
        StubServer.start();
        CommunityBackend server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        SharedPrefsUtils.setUserData(app, "phoneNumber", "13800000000");
        ActivityLoader.registerActivities();
        // binding to the compression service hands back its binder, as Android does
        VideoCompService compService = Robolectric.buildService(VideoCompService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
                compService.onBind(new Intent(app, VideoCompService.class)));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublishLauncher.openPublishWithImages(from, new String[]{photo(app)}, null, 1, "Sunset", null, null, null, 111);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        ((EditText) page.findViewById(ViewIds.input)).setText("my first roll");
        // the page as it shows once its lower part has slid up (drawn to target/publish-page.png)
        View root = page.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        waitUntil(() -> page.findViewById(ViewIds.bottom_bg).getVisibility() == View.VISIBLE);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/publish-page.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View sendNow = page.findViewById(ViewIds.send_now);
        assertTrue(sendNow.isShown() && sendNow.getHeight() > 0);
        sendNow.performClick();

        waitUntil(() -> !server.worksOf("101").isEmpty() && "my first roll".equals(server.worksOf("101").get(0)[0]));
        List<String[]> works = server.worksOf("101");
        assertEquals("my first roll", works.get(0)[0]);
        assertNotNull(works.get(0)[1]);
        assertTrue(works.get(0)[3], works.get(0)[3].startsWith("#[1]") && works.get(0)[3].contains("Sunset"));
        assertTrue(page.isFinishing());
        // the photo went to the storage stand-in under the object name the server gave
        String object = works.get(0)[1].substring(works.get(0)[1].indexOf("opus/"));
        File stored = new File(new File(app.getCacheDir(), "cos-storage/community"), object);
        assertTrue(stored.getPath(), stored.isFile());
    }
}

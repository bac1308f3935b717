package com.velrivex.common.publishpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** Publishing a photo with text and a topic, as a topic or channel page opens the publish page (PublishLauncher). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    private static void waitUntil(BooleanSupplier done) {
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
    @Before
    @After
    public void dropThePublishManager() throws Exception {
        Field instance = PostOpusManagerV2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

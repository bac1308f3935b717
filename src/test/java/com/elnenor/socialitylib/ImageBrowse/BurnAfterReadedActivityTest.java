/*
 * Opens the viewer through the chat's route table with a red PNG and waits until it has loaded. It
 * then drives the viewer with raw touch events timed on the main looper's clock. The first test
 * holds a press past one second and expects the blur to hide. It then releases and expects one
 * ReadImageDestroyEvent on the default EventBus and the page finishing. The second test checks
 * that a short press released early does not count toward the next press, which must again wait a
 * full second.
 */
package com.elnenor.socialitylib.ImageBrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.util.ActivityStartUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Burn after reading: a tap on a burn-after-reading photo in the chat opens the viewer, which
 * shows the photo blurred; held for a second it shows the photo, and letting go tells the chat the
 * photo is read (to burn it) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BurnAfterReadedActivityTest {

    /** Stands where the chat listens for a burnt photo. */
    public static class Chat {
        /**
         * Events in the order EventBus delivered them while Chat was registered.
         */
        final List<ReadImageDestroyEvent> read = new ArrayList<>();

        /**
         * EventBus's default posting thread mode runs the handler on the thread that posts.
         */
        @Subscribe
        public void onRead(ReadImageDestroyEvent event) {
            read.add(event);
        }
    }

    /** The chat's route for a photo sent to burn after reading, to the viewer with the photo loaded (blurred). */
    private static BurnAfterReadedActivity openPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written to the app's cache directory so the viewer can open it by absolute path.
        File photo = new File(app.getCacheDir(), "burn.png");
        // A solid red 90x60 image, saved as PNG; the quality value 100 has no effect on PNG.
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the chat's route for a photo sent to burn after reading
        HashMap<String, Object> map = new HashMap<>();
        // The route's parameter key for the photo path.
        map.put("img", photo.getAbsolutePath());
        // A bare Activity plays the chat page; it only has to record the intent the route starts.
        Activity chatPage = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStartUtils.startActivity(chatPage, ActivityTables.Acticity_ReadDestory, map);
        // Robolectric records the started intent instead of launching it, and the viewer is built
        // from that intent.
        Intent intent = shadowOf(chatPage).getNextStartedActivity();
        assertEquals(BurnAfterReadedActivity.class.getName(), intent.getComponent().getClassName());

        BurnAfterReadedActivity page = Robolectric.buildActivity(BurnAfterReadedActivity.class, intent).setup().get();
        // The hold view turns visible once loading is done. The loop waits up to 100 rounds of 50
        // ms, about 5 s.
        View hold = page.findViewById(R.id.hold);
        for (int i = 0; i < 100 && hold.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, hold.getVisibility());
        return page;
    }

    @Test
    public void aHeldPhotoIsShownAndBurntOnRelease() throws Exception {
        BurnAfterReadedActivity page = openPhoto();
        View blur = page.findViewById(R.id.blur_img);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // The blurred copy is already in the image view before any touch.
        assertNotNull(((android.widget.ImageView) blur).getDrawable());

        Chat chat = new Chat();
        // Registered only for the touch sequence and unregistered in finally, so a failing
        // assertion does not leave Chat on the shared default bus for later tests.
        EventBus.getDefault().register(chat);
        try {
            View container = page.findViewById(R.id.burn_after_readed_container);
            // uptimeMillis is the clock that idleFor advances, so the event times and the viewer's
            // delays line up.
            long now = SystemClock.uptimeMillis();
            container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // 500 ms here and 600 ms below bring the press to 1100 ms, past one second, with a
            // check at the 500 ms point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(View.VISIBLE, blur.getVisibility()); // not yet: held under a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // GONE blur means the clear photo shows, and the page does not close while the finger
            // is still down.
            assertEquals(View.GONE, blur.getVisibility());
            assertFalse(page.isFinishing());
            // The release comes at 1200 ms, after the reveal; it reports the read and closes the
            // page.
            container.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        } finally {
            EventBus.getDefault().unregister(chat);
        }
        // Exactly one read event for the one release.
        assertEquals(1, chat.read.size());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPressAfterAShortOneStillWaitsAFullSecond() throws Exception {
        BurnAfterReadedActivity page = openPhoto();
        View blur = page.findViewById(R.id.blur_img);
        View container = page.findViewById(R.id.burn_after_readed_container);
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Released at 500 ms, before the second is up, so the pending reveal must not go ahead.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        // A new press starts at the same moment.
        container.dispatchTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // This is 1100 ms after the first press, so time carried over from that press would
        // already have revealed the photo.
        assertEquals(View.VISIBLE, blur.getVisibility()); // held 600 ms of the second press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Now 1100 ms into the second press, past its own full second.
        assertEquals(View.GONE, blur.getVisibility());
    }
}

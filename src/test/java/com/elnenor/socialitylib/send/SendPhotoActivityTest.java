/*
 * Tests the chat's photo send page by finding its controls by structure rather than by id. The one
 * clickable LinearLayout is taken as the burn-after-reading toggle and the one clickable
 * FrameLayout as send. A Chat subscriber on the default EventBus collects each
 * SendPictureReadDestroyEvent the page posts. With a real PNG in the cache dir, toggle then send
 * must post one event marked to burn, with the same path, and finish the page. With a path to no
 * file, clicking send posts nothing and the page stays open.
 */
package com.elnenor.socialitylib.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Sending a photo in the chat: the send page previews the photo taken or picked; with burn after
 * reading switched on, "send" hands the chat the photo marked to burn and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendPhotoActivityTest {

    /** Stands where the chat listens for the photos to send. */
    public static class Chat {
        /**
         * Filled by onSend; with EventBus's default posting thread mode, delivery happens on the
         * thread that posts, here the test thread during performClick.
         */
        final List<SendPictureReadDestroyEvent> sent = new ArrayList<>();

        @Subscribe
        public void onSend(SendPictureReadDestroyEvent event) {
            sent.add(event);
        }
    }

    /** The page's clickable views of the class, in layout order. */
    private static void clickable(View view, Class<?> type, List<View> out) {
        // isInstance also matches subclasses of the type, and a view with no click listener is
        // skipped even when its type matches.
        if (type.isInstance(view) && view.hasOnClickListeners()) {
            out.add(view);
        }
        // Depth-first with the parent before its children gives layout order; a group that matches
        // is added and its children are still searched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void thePhotoIsSentToBurnAfterReading() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 PNG is written so the page has a readable image; its path goes in
            // the pic extra as a one-element array.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPhotoActivity.class);
        intent.putExtra("pic", new String[]{photo.getAbsolutePath()});
        SendPhotoActivity page = Robolectric.buildActivity(SendPhotoActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        List<View> toggles = new ArrayList<>();
        clickable(root, LinearLayout.class, toggles);
        List<View> sends = new ArrayList<>();
        clickable(root, FrameLayout.class, sends);
        // Exactly one of each is required so the get(0) calls below are unambiguous. A layout that
        // adds another clickable LinearLayout or FrameLayout fails here first.
        assertEquals(1, toggles.size());
        assertEquals(1, sends.size());

        Chat chat = new Chat();
        EventBus.getDefault().register(chat);
        // Unregistering in finally keeps the default bus, shared by all tests, from keeping this
        // subscriber if a click throws.
        try {
            toggles.get(0).performClick(); // burn after reading on
            sends.get(0).performClick();
        } finally {
            EventBus.getDefault().unregister(chat);
        }
        assertEquals(1, chat.sent.size());
        assertTrue(chat.sent.get(0).isReadDestroy());
        assertArrayEquals(new String[]{photo.getAbsolutePath()}, chat.sent.get(0).getImgPath());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMissingPhotoSendsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPhotoActivity.class);
        intent.putExtra("pic", new String[]{"/nowhere/gone.jpg"});
        SendPhotoActivity page = Robolectric.buildActivity(SendPhotoActivity.class, intent).setup().get();
        List<View> sends = new ArrayList<>();
        clickable(page.getWindow().getDecorView(), FrameLayout.class, sends);
        Chat chat = new Chat();
        EventBus.getDefault().register(chat);
        try {
            // Every clickable FrameLayout is clicked, so the check holds whether the page shows
            // none, one or several for a missing file.
            for (View send : sends) {
                send.performClick();
            }
        } finally {
            EventBus.getDefault().unregister(chat);
        }
        assertTrue(chat.sent.isEmpty());
        assertFalse(page.isFinishing());
    }
}

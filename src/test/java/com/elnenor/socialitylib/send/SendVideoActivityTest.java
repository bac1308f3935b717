/*
 * Sends a video through the send-video page the way the chat route starts it. The test gives
 * Robolectric's media retriever shadow the metadata and first frame for a dummy file. It then has
 * ActivityStartUtils start ActivityTables' send-video entry from a plain activity and builds
 * SendVideoActivity from the intent that start recorded. Send is clicked again and again while the
 * main looper is idled, until a SendVideoReadDestroyEvent reaches the Chat subscriber. That event
 * must carry the path, the 320 by 240 size from the metadata, a false burn flag and an existing
 * first-frame file, and the page must finish.
 */
package com.elnenor.socialitylib.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.bean.chatmodel.SendVideoReadDestroyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sending a video in the chat: the chat opens the send page with the recorded video (as
 * skipReadDestroyVideo does); the page makes the video's first-frame thumbnail off the main
 * thread, and "send" hands the chat the video with its size and thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendVideoActivityTest {

    /** Stands where the chat listens for the videos to send. */
    public static class Chat {
        /**
         * Collects posted events; the send loop below stops as soon as this holds one.
         */
        final List<SendVideoReadDestroyEvent> sent = new ArrayList<>();

        @Subscribe
        public void onSend(SendVideoReadDestroyEvent event) {
            sent.add(event);
        }
    }

    /**
     * Same search as in the photo test: depth-first with the parent first, collecting views of the
     * type, subclasses included, that have click listeners.
     */
    private static void clickable(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view) && view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void theRecordedVideoIsSentWithItsSizeAndThumbnail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "recorded.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is not real video; the duration, size and frame the retriever returns
            // come from the shadow entries keyed by this path.
            out.write(new byte[64]);
        }
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The frame registered at time 0 is the one expected to end up in the first-frame file;
        // its 320 by 240 matches the width and height entries.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        // the chat's route: ActivityTables' send-video page with the video and the camera's flags
        HashMap<String, Object> map = new HashMap<>();
        map.put("video", path);
        map.put("isFromSystem", true);
        map.put("isDestroy", false);
        // A bare Activity serves as the starter; its shadow records the started intent instead of
        // launching anything.
        android.app.Activity chatPage = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityStartUtils.startActivity(chatPage, ActivityTables.Activity_SendVideo, map);
        // Taking the intent from the shadow tests the route itself, and the page is then built
        // from exactly that intent and its extras.
        Intent intent = shadowOf(chatPage).getNextStartedActivity();
        assertEquals(SendVideoActivity.class.getName(), intent.getComponent().getClassName());

        SendVideoActivity page = Robolectric.buildActivity(SendVideoActivity.class, intent).setup().get();
        List<View> sends = new ArrayList<>();
        clickable(page.getWindow().getDecorView(), FrameLayout.class, sends);
        assertEquals(1, sends.size());

        Chat chat = new Chat();
        EventBus.getDefault().register(chat);
        try {
            // Up to 100 tries of 50 ms each, about 5 s in all. Each try sleeps so the
            // off-main-thread thumbnail work can progress, idles the main looper to run what it
            // posted back, then clicks send. Clicks made before the thumbnail exists post nothing.
            for (int i = 0; i < 100 && chat.sent.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                sends.get(0).performClick(); // nothing until the thumbnail is made
            }
        } finally {
            EventBus.getDefault().unregister(chat);
        }
        // Exactly one event: the loop stops right after the click that posts one, so a second
        // event could only come from that same click.
        assertEquals(1, chat.sent.size());
        SendVideoReadDestroyEvent sent = chat.sent.get(0);
        assertEquals(path, sent.getVideoPath());
        assertEquals(320, sent.getWidth());
        assertEquals(240, sent.getHeight());
        // The map carried isDestroy false, and the event's burn flag must be false as well.
        assertFalse(sent.isReadDestroy());
        // Only the first-frame file's existence is checked, not its pixels.
        assertTrue(new File(sent.getFirstFramePath()).isFile());
        assertTrue(page.isFinishing());
    }
}

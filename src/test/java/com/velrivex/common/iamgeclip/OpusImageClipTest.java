/*
 * Opens the multi-photo crop page the way PublishLauncher does for type 1, then checks what the
 * page hands to the publish page when the user continues. The first test continues with one photo
 * and checks that the photo entry got a crop file and a rect. The second test deletes the first of
 * two photos, pinches the one left, continues, and checks that the crop went to the surviving
 * entry. Both tests follow the launcher's started intent into a built activity and advance the
 * main looper by hand. Photos come from CropAndTagPagesTest.photo.
 */
package com.velrivex.common.iamgeclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velrivex.common.imagetag.CropAndTagPagesTest.photo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.utils.PublishLauncher;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;

/** Cropping photos before posting, as a topic or channel page opens it for photos (PublishLauncher type 1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpusImageClipTest {

    @Test
    public void continuingSavesEachPhotosCropAndOpensThePublishPage() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLoader.registerActivities();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // One 80 by 60 photo, type 1, and the topic "Sunset", which comes back below as the
        // publish intent's "topic" extra.
        PublishLauncher.openPublishByType(from, new String[]{photo(app, 80, 60)}, null, 1, "Sunset", "1", null, null, 1010);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OpusImageClipActivity.class.getName(), started.getComponent().getClassName());
        OpusImageClipActivity clip = Robolectric.buildActivity(OpusImageClipActivity.class, started).setup().get();
        // Gives the crop page 500 ms of looper time to load the photo before the next button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        clip.findViewById(ViewIds.btn_next_image_title_bar).performClick();
        Intent publish = null;
        // Each pass sleeps 30 ms of real time, so work off the main thread can progress, and then
        // advances the looper 50 ms. After at most 200 passes, about 6 seconds of sleep, publish
        // may still be null, and assertNotNull then fails.
        for (int i = 0; i < 200 && publish == null; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the thread's interrupt flag and keeps polling.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            publish = shadowOf(clip).getNextStartedActivity();
        }
        assertNotNull(publish);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("Sunset", publish.getStringExtra("topic"));
        // The page hands over the whole edit data as one serializable extra. Every entry in it
        // except the add tile must carry a saved crop file and a rect.
        EditImageData data = (EditImageData) publish.getSerializableExtra("image_after_clip");
        int photos = 0;
        for (EditImageInfo info : data.infos) {
            if (info.type == 2) continue; // the "add" tile
            photos++;
            assertFalse(TextUtils.isEmpty(info.clipImagePath));
            assertTrue(new File(info.clipImagePath).isFile());
            assertNotNull(info.rect);
        }
        // One photo was passed to the launcher, so exactly one non-add entry is expected.
        assertEquals(1, photos);
    }

    /**
     * Builds a two-finger event at the same y, with pointer ids 0 and 1 at x0 and x1. The obtain
     * arguments after the coordinates set metaState and buttonState to 0, x and y precision to 1,
     * and device, edge flags, source and flags to 0.
     */
    private static MotionEvent pinch(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = y;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aCropMadeAfterDeletingAnEarlierPhotoGoesToTheShownPhoto() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLoader.registerActivities();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublishLauncher.openPublishByType(from, new String[]{photo(app, 80, 60), photo(app, 40, 90)}, null, 1, "Sunset", "1", null, null, 1010);
        OpusImageClipActivity clip = Robolectric.buildActivity(OpusImageClipActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The thumbnail row sits two children deep under the select bar, with one child per tile.
        OpusImageClipPageNew page = CommunityStubSupport.find(clip.getWindow().getDecorView(), OpusImageClipPageNew.class);
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) ((ViewGroup) clip.findViewById(ViewIds.select_bar_image_title_bar)).getChildAt(0)).getChildAt(0);

        // show the second photo, then delete the first with a long press
        MineZoneFragmentTest.tap(thumbs.getChildAt(1));
        ProgressBar loading = CommunityStubSupport.find(page, ProgressBar.class);
        // Waits for the page's progress bar to leave VISIBLE, meaning the second photo has
        // finished showing before the first is deleted.
        assertTrue(CommunityStubSupport.idleUntil(() -> loading.getVisibility() != View.VISIBLE));
        thumbs.getChildAt(0).performLongClick();
        thumbs.getChildAt(0).performClick();
        // The delete sheet is read from the application's latest popup after the long press and
        // click on the first tile.
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        MineZoneFragmentTest.findText(sheet.getContentView(), "删除").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Three tiles (two photos and the add tile) become two after the delete.
        assertEquals(2, thumbs.getChildCount());

        // zoom the photo now shown (the one left) with two fingers, then continue
        OpusClipView clipView = CommunityStubSupport.find(page, OpusClipView.class);
        // All touches are sent around the view's centre.
        float cx = clipView.getWidth() / 2f, cy = clipView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        clipView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx - 50, cy, 0));
        // The second finger goes down at pointer index 1, encoded in the action's index bits. The
        // move then spreads the fingers from 100 px apart to 200 px apart, doubling their
        // distance, before they lift in reverse order.
        clipView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cx + 50, cy));
        clipView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, cx - 100, cx + 100, cy));
        clipView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cx + 100, cy));
        clipView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cx - 100, cy, 0));

        clip.findViewById(ViewIds.btn_next_image_title_bar).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        assertTrue(CommunityStubSupport.idleUntil(() -> shadowOf(clip).peekNextStartedActivity() != null));
        EditImageData data = (EditImageData) shadowOf(clip).getNextStartedActivity().getSerializableExtra("image_after_clip");
        // the photo left carries the crop; the "add" tile carries none
        assertEquals(2, data.infos.size());
        // Crop parameters on entry 0, the photo that was left, show that the pinch was saved for
        // the photo on screen.
        assertNotNull(data.infos.get(0).clipParams);
        assertEquals(2, data.infos.get(1).type);
        assertTrue(TextUtils.isEmpty(data.infos.get(1).clipImagePath));
    }
}

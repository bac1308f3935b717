/*
 * Starts ImageClipActivity, EditImageActivity and AddTagActivity directly with hand-built intents,
 * then checks their results: the crop page's returned file, the edit page's crop files and rects,
 * its give-up sheet on back, and the tag page's returned tag. photo writes a solid blue PNG of a
 * given size to the cache, and tapRow lays out a list and taps one row with touch events. Both
 * helpers are public static so other test classes can use them. Three tests start the local
 * backend as user 101 so the pages' requests are answered and recorded.
 */
package com.velrivex.common.imagetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.iamgeclip.ImageClipActivity;
import com.velrivex.common.iamgeclip.ImageSelectBar;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.ctrls.ContinueView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;

/**
 * Cropping and tagging photos before posting: the single-photo crop page (ImageClipActivity), the edit page
 * (EditImageActivity) and the add-a-tag page (AddTagActivity). No page or link of the program opens them (the crop
 * page's id 1280186 is asked only of the page loader, which gives another page): each is started with the extras
 * its own code reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropAndTagPagesTest {

    /**
     * Returns the absolute path of the written file, the form the pages take as extras.
     */
    public static String photo(Application app, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // System.nanoTime makes each file name unique, so the 80 by 60 and 40 by 90 photos made in
        // one test do not overwrite each other.
        File file = new File(app.getCacheDir(), "tag-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void idle() {
        // Advances the main looper's clock by 300 ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void theCropPageSavesTheCropAndHandsItBack() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ImageClipActivity.class);
        intent.putExtra("IMAGE_KEY", photo(app, 80, 60));
        // Width and height keys of 1 and 1 ask for a square crop, which the size check below
        // confirms.
        intent.putExtra("CLIP_WIGHT_KEY", 1);
        intent.putExtra("CLIP_HEIGHT_KEY", 1);
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, intent).setup().get();
        idle();

        ((ContinueView) clip.findViewById(ViewIds.btn_next_single_image_title_bar)).performClick();
        // The page is checked as finishing right after the click with no idling, so it finishes on
        // the click itself.
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String file = shadowOf(clip).getResultIntent().getStringExtra("IMAGE_CLIP_RESULT_KEY");
        assertNotNull(file);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
        // pixels.
        BitmapFactory.decodeFile(file, size);
        // a square cut of the photo
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);
        // The -1 default tells a missing extra apart from the 0 the page puts in.
        assertEquals(0, shadowOf(clip).getResultIntent().getIntExtra("IS_NEED_PUBLISH", -1));
    }

    @Test
    public void theEditPageCutsEveryPhotoOnNext() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend server = CommunityStubSupport.start(app, "101");
        Intent intent = new Intent(app, EditImageActivity.class);
        intent.putExtra("image_list", new String[]{photo(app, 80, 60), photo(app, 40, 90)});
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        // two photos and the "add" tile; the tag sheet's tags asked of the server
        assertEquals(3, edit.imageInfos.size());
        assertTrue(CommunityStubSupport.idleUntil(() -> server.requests().contains("topic/gettaglist")));

        ContinueView next = CommunityStubSupport.find(edit.getWindow().getDecorView(), ContinueView.class);
        next.performClick();
        // The test takes the next button becoming clickable again as the sign that cutting has
        // finished.
        assertTrue(CommunityStubSupport.idleUntil(() -> next.isClickable()));
        for (EditImageInfo info : edit.imageInfos) {
            if (info.type == 2) continue;
            assertFalse(TextUtils.isEmpty(info.clipImagePath));
            assertTrue(new File(info.clipImagePath).isFile());
            assertNotNull(info.rect);
        }
        // The second photo is 40 by 90, and its rect records that same size.
        assertEquals(40, edit.imageInfos.get(1).rect.width);
        assertEquals(90, edit.imageInfos.get(1).rect.height);
        edit.finish();
    }

    @Test
    public void backOnTheEditPageAsksBeforeDroppingTheEdits() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        CommunityStubSupport.start(app, "101");
        Intent intent = new Intent(app, EditImageActivity.class);
        intent.putExtra("image_list", new String[]{photo(app, 80, 60)});
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();

        // the back arrow at the left of the bar that holds the thumbnails
        ViewGroup bar = (ViewGroup) CommunityStubSupport.find(edit.getWindow().getDecorView(), ImageSelectBar.class).getParent();
        bar.getChildAt(0).performClick();
        idle();
        // the page stays until "give up" is tapped on the sheet that asks
        assertFalse(edit.isFinishing());
        TextView giveUp = MineZoneFragmentTest.findText(shadowOf(app).getLatestPopupWindow().getContentView(), "放弃");
        assertNotNull(giveUp);
        giveUp.performClick();
        assertTrue(edit.isFinishing());
    }

    /** Taps the list row at the position as a finger would (the pages take row taps through a gesture detector). */
    public static void tapRow(RecyclerView list, int position) {
        // Lays out the list at 1080 by 1920 so findViewByPosition returns a bound row with real
        // bounds to aim at.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        // Aims at the row's centre in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifts 50 ms after the press at the same point, so the gesture detector sees a short tap
        // with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTypedTagIsOfferedBeforeTheMatchingTopicsAndHandedBack() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend server = CommunityStubSupport.start(app, "101");
        AddTagActivity tagPage = Robolectric.buildActivity(AddTagActivity.class, new Intent(app, AddTagActivity.class)).setup().get();
        AutoCompleteTextView input = CommunityStubSupport.find(tagPage.getWindow().getDecorView(), AutoCompleteTextView.class);
        LocationListView results = CommunityStubSupport.find(tagPage.getWindow().getDecorView(), LocationListView.class);

        // the hot topics under their title, from the server's recommended topics
        RecyclerView suggestions = CommunityStubSupport.find(tagPage.getWindow().getDecorView(), RecyclerView.class);
        // Waits for the four recommended topics to fill the suggestion list, as requested from the
        // server.
        assertTrue(CommunityStubSupport.idleUntil(() -> suggestions.getAdapter().getItemCount() == 4));
        assertTrue(server.requests().contains("topic/gettitlelist"));

        // Typing starts a title search. The results list is awaited until it has exactly two rows.
        input.setText("Sun");
        assertTrue(CommunityStubSupport.idleUntil(() -> results.getRecyclerView().getAdapter() != null
                && results.getRecyclerView().getAdapter().getItemCount() == 2));
        assertTrue(server.requests().contains("topic/searchbytopictitle"));
        assertEquals(View.VISIBLE, results.getVisibility());

        // row 0: the typed text as a tag of its own (no topic is called just "Sun"); row 1: the topic Sunset
        tapRow(results.getRecyclerView(), 0);
        assertTrue(tagPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tagPage).getResultCode());
        ArrayList<String> tags = shadowOf(tagPage).getResultIntent().getStringArrayListExtra("result");
        assertEquals(1, tags.size());
        // The single tag handed back is the typed text after a "[1]" prefix.
        assertEquals("[1]Sun", tags.get(0));
    }
}

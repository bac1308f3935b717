/*
 * Opens the chat photo browser through the chat's route table and checks what it shows. The first
 * test writes three small PNGs and opens the browser on the second. It expects three pages in the
 * pager with the second current, a row of three dots with only that one lit, and a tap on the
 * pager's parent to close the page. The second test opens the browser on a file that does not
 * exist. It expects the deleted-photo message to show with no loading spinner visible. The find
 * and findAll helpers walk the decor view tree to reach widgets by class.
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.util.ActivityStartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import cn.garmevio.photoview.PhotosViewPager;

/**
 * Browsing the chat's photos: a tap on a photo in the chat opens the browser (ActivityTables'
 * chat browser, with the chat's photos and the one tapped); it shows that photo among the others,
 * its dot lit, and a tap on the page closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageBrowseActivityTest {

    /**
     * Walks depth-first, parent before children, and returns the first view of the type, the given
     * view included, or null when nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTappedPhotoIsShownAndATapCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three 60x40 PNGs in the cache directory. Their pixels are never checked.
        String[] imgs = new String[3];
        for (int i = 0; i < imgs.length; i++) {
            File photo = new File(app.getCacheDir(), "chat" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            imgs[i] = photo.getAbsolutePath();
        }
        // the chat's route for a photo that is not burnt after reading
        HashMap<String, Object> map = new HashMap<>();
        // imgs carries every path, and index marks the photo tapped, here the second.
        map.put("imgs", imgs);
        map.put("index", 1);
        Activity chatPage = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStartUtils.startActivity(chatPage, ActivityTables.Acticity_ChatBrowser, map);
        Intent intent = shadowOf(chatPage).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), intent.getComponent().getClassName());

        ImageBrowseActivity page = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The pager is found by class under the window's decor view.
        PhotosViewPager pager = find(root, PhotosViewPager.class);
        assertNotNull(pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The dots row is taken by position, as the fourth child of the pager's parent, so a
        // change to that layout's child order breaks this line.
        LinearLayout dots = (LinearLayout) ((ViewGroup) pager.getParent()).getChildAt(3);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            // getCreatedFromResId tells which drawable resource each dot was loaded from.
            int drawn = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // Only the current page's dot, index 1, uses the light drawable.
            assertEquals(i == 1 ? R.drawable.framework_dot_light2 : R.drawable.framework_dot_gray2, drawn);
        }

        ((View) pager.getParent()).performClick();
        // Idling 500 ms of looper time lets any delayed work from the click run before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(page.isFinishing());
    }

    /**
     * Walks the tree like find, but adds every match to into, in tree order, and returns that
     * list.
     */
    private static <T extends View> java.util.List<T> findAll(View view, Class<T> type, java.util.List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
        return into;
    }

    @Test
    public void aDeletedPhotoShowsItsMessageWithoutTheSpinner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gone = new File(app.getCacheDir(), "deleted.png");
        // Deleted first so the path names no file. delete's result is not checked, since either
        // way the file is gone afterwards.
        gone.delete();
        HashMap<String, Object> map = new HashMap<>();
        map.put("imgs", new String[]{gone.getAbsolutePath()});
        map.put("index", 0);
        Activity chatPage = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStartUtils.startActivity(chatPage, ActivityTables.Acticity_ChatBrowser, map);
        Intent intent = shadowOf(chatPage).getNextStartedActivity();

        ImageBrowseActivity page = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // Polls for up to 20 s, idling the main looper, until the message text is found and shown.
        SocialHostSupport.waitFor(() -> {
            // find matches a TextView by its text as well as by id.
            View message = SocialHostSupport.find(root, "图片已删除！");
            return message != null && message.isShown();
        });
        // Every ProgressBar in the window must be hidden once the message shows.
        for (android.widget.ProgressBar spinner : findAll(root, android.widget.ProgressBar.class, new java.util.ArrayList<>())) {
            assertFalse(spinner.isShown());
        }
    }
}

/*
 * Tests TransitionActivity on templates built by loadTemplate, which zips a data.json with the
 * given scene list and loads it with no images. open starts the activity with only the template
 * extra. The tests check that back starts PreViewActivity with the same template and finishes the
 * page; that the selected item of a transition list matches the first scene's transition id; and
 * that touching a list item calls the listener's press and release methods in that order. Views
 * are found by breadth-first walks of the decor view.
 */
package com.elnenor.musictemplate.previewEdit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.musictemplate.previewEdit.view.transition.TransitionUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;

import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a template zip with the given scene list (JSON) and loads it, with no images yet. */
    private MusicRhythmData loadTemplate(String sceneList) throws Exception {
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(("{\"ratio\":1,\"music\":\"music.aac\",\"duration\":9000,"
                    + "\"bg\":{\"file\":\"bg.png\"},\"sceneList\":" + sceneList + "}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        MusicRhythmData data = MusicTemplateLoader.getInstance().loadMusicTemplate(
                RuntimeEnvironment.getApplication(), zip.getAbsolutePath(),
                tmp.newFolder("out").getAbsolutePath(), true);
        data.images = new java.util.ArrayList<>();
        return data;
    }

    /**
     * No index extra is set.
     */
    private static TransitionActivity open(MusicRhythmData data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransitionActivity.class);
        intent.putExtra("musicTemplate", data);
        return Robolectric.buildActivity(TransitionActivity.class, intent).setup().get();
    }

    @Test
    public void backFromTheTransitionsReturnsToThePreviewWithTheTemplate() throws Exception {
        MusicRhythmData data = loadTemplate("[]");
        TransitionActivity activity = open(data);

        // onKeyDown is called directly rather than through dispatch; true shows the activity
        // handled back itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewActivity.class.getName(), next.getComponent().getClassName());
        MusicRhythmData handed = (MusicRhythmData) next.getSerializableExtra("musicTemplate");
        assertNotNull(handed);
        // The template is compared by its duration, which data.json sets to 9000.
        assertEquals(data.templateData.duration, handed.templateData.duration);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTransitionListShowsTheFirstScenesOwnTransition() throws Exception {
        // The scene's transitionId is TransitionUtils.BLACK_TYPE, the value looked for at the end.
        MusicRhythmData data = loadTemplate("[{\"transitionId\":" + TransitionUtils.BLACK_TYPE + "}]");
        // One image is added so the first scene has a photo.
        data.images.add(new Image(tmp.newFile("a.jpg").getAbsolutePath(), new CoverFrame()));
        TransitionActivity activity = open(data);

        // The page opens on the first scene, so the transition list marks that scene's transition.
        java.util.List<Integer> marked = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            // A RecyclerView with an AbsAdapter is recorded and not descended into; other groups
            // have their children queued.
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof AbsAdapter) {
                AbsAdapter list = (AbsAdapter) ((RecyclerView) v).getAdapter();
                if (list.getSelectedItem() != null) {
                    // The selected item's m_uri holds the transition id compared below.
                    marked.add(list.getSelectedItem().m_uri);
                }
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // Any list whose selection is BLACK_TYPE satisfies the check.
        assertTrue(marked.contains(TransitionUtils.BLACK_TYPE));
    }

    @Test
    public void touchingATransitionReportsItsPressThenItsRelease() throws Exception {
        TransitionActivity activity = open(loadTemplate("[]"));
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        View item = null;
        while (item == null) {
            View v = views.poll();
            // Stops at the first RecyclerView that has laid out at least one child; that child
            // becomes the touched item.
            if (v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0) {
                item = ((RecyclerView) v).getChildAt(0);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        final StringBuilder events = new StringBuilder();
        ((AbsAdapter) ((RecyclerView) item.getParent()).getAdapter()).setOnItemClickListener(new AbsAdapter.OnItemClickListener() {
            public void onItemPressed(AbsAdapter.ItemInfo info, int position) { events.append("pressed "); }
            public void onItemReleased(AbsAdapter.ItemInfo info, int position) { events.append("released "); }
            public void onItemSelected(AbsAdapter.ItemInfo info, int position) { }
        });

        // The down event alone produces the press report.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("pressed ", events.toString());
        // The up event adds the release after the press.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("pressed released ", events.toString());
    }
}

/*
 * Exercises the tag picker of the profile form against the backend from
 * SocialHostSupport.backends(). Tags are registered under the text of R.string.mine_my_txt with a
 * category and id; the form's first category row opens EditTagsActivity, a tag is tapped and
 * completed, and the form saves. The helpers chain these steps: openFirstCategory lays out the
 * form's category list and taps its first row, pickTag builds the tag page and waits until the tag
 * is listed, and saveWithTag runs both, hands the result back and completes the form. Two tests
 * start from the host's profile page under MyApplication and check that the tag shows there
 * afterwards; the others build the form directly with one empty category 7.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.bean.mine.MineTagList;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.SocialBackend;

/**
 * My tags: a category row of the profile form opens the tag page, which lists the backend's tags
 * of that type; the tag picked comes back to the form, and saving sends it by id in its category;
 * reached from my profile, the tag saved shows on my profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTagsActivityTest {
    /**
     * Taken fresh from SocialHostSupport in setUp; tests add tags and members to it and read saved
     * profiles back.
     */
    private SocialBackend backend;

    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        backend = SocialHostSupport.backends();
        // s6 is the user the direct-form tests read back; the tests starting from the profile page
        // sign in as s9 instead.
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s6");
    }

    @After
    public void tearDown() throws Exception {
        // Signing out, resetting the URL and dropping the cached service keep a test's session and
        // client from reaching the next test.
        SocialHostSupport.signOut();
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    /**
     * Same polling as elsewhere: up to 10000 ms, advancing the main looper 100 ms and sleeping 20
     * ms a round, with no failure on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lays the list out on a 600 x 1200 area, so its rows exist. */
    private static void layOut(View list) {
        // A list that has not been through a layout pass has no child rows, so getChildAt finds
        // nothing; EXACTLY specs give it a fixed 600 by 1200 size whatever the window.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
    }

    /** The view holding a text view with the text, searched depth first, or null. */
    private static View holder(View view, String text) {
        // Only groups are searched, so a bare TextView passed as the root never matches itself.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                    // The parent of the matching text view is returned, not the text view, since
                    // that parent is what the tests click and whose background they read.
                    return group;
                }
                // Each child is tested and then searched before its next sibling, so the first
                // match in depth-first order wins.
                View found = holder(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Laid out on the screen, the view shows the text. */
    private static boolean shows(View view, String text) {
        // The shared helper lays out the whole view first, so rows exist before the search.
        SocialHostSupport.layOut(view);
        return holder(view, text) != null;
    }

    /** Sam (s9, beside the member Mia) signed in: his profile, as the host opens it. */
    private MineActivity openMyProfile() throws Exception {
        // Both members are registered so the backend knows the signed-in user and a second member.
        backend.setMember("s9", "Sam");
        backend.setMember("m9", "Mia");
        SocialHostSupport.signIn("s9", "Sam");
        // The profile page is opened as the host opens it, for the signed-in s9.
        return SocialHostSupport.myProfile(backend, "s9");
    }

    /** The form's first category row tapped: the tag page it asks for. */
    private static ShadowActivity.IntentForResult openFirstCategory(MineEditActivity edit) {
        // The form's category rows live in myRecyclerview; the first row only exists after the
        // layout pass.
        RecyclerView rows = edit.findViewById(R.id.myRecyclerview);
        layOut(rows);
        rows.getChildAt(0).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** The tag page asked for, once it lists the tag: the tag picked and "complete" tapped. */
    private static EditTagsActivity pickTag(ShadowActivity.IntentForResult toTags, String tag) throws Exception {
        // The page is built from the captured intent, so it gets whatever category extras the form
        // put there.
        EditTagsActivity page = Robolectric.buildActivity(EditTagsActivity.class, toTags.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Layout is repeated on each poll because the tag rows appear only after the backend's
        // list arrives.
        waitFor(() -> {
            layOut(list);
            return holder(list, tag) != null;
        });
        // Tapping the tag's holder selects it; complete then finishes the page with its result.
        holder(list, tag).performClick();
        page.findViewById(R.id.tvComplete).performClick();
        return page;
    }

    /** The form asked for, with the tag picked in its first category, saved (the form finished). */
    private static MineEditActivity saveWithTag(ShadowActivity.IntentForResult toEdit, String tag) throws Exception {
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, toEdit.intent).setup().get();
        ShadowActivity.IntentForResult toTags = openFirstCategory(edit);
        EditTagsActivity page = pickTag(toTags, tag);
        // The tag page's result is handed to the form by hand before the form is completed.
        shadowOf(edit).receiveResult(toTags.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        edit.findViewById(R.id.tvComplete).performClick();
        // Waiting for the form to finish lets its save complete before callers read the backend or
        // the form's result.
        waitFor(() -> edit.isFinishing());
        return edit;
    }

    /**
     * From the profile page: calm and funny in category 7 and kind in category 8 are offered,
     * funny is saved, and a profile page opened afresh shows it.
     */
    @Test
    @Config(application = MyApplication.class)
    public void myProfilesTagsPageSavesThePickedTag() throws Exception {
        // The tag type is the resolved text of mine_my_txt, so it follows the app's resources.
        String type = RuntimeEnvironment.getApplication().getString(R.string.mine_my_txt);
        backend.addTag(type, "7", "71", "calm");
        backend.addTag(type, "7", "72", "funny");
        backend.addTag(type, "8", "81", "kind");
        MineActivity mine = openMyProfile();
        View profile = mine.getWindow().getDecorView();
        // my profile loaded: my name shows
        SocialHostSupport.waitFor(() -> shows(profile, "Sam"));
        // The edit row starts the form for a result; its intent carries the profile the form opens
        // on.
        SocialHostSupport.tap(mine.findViewById(R.id.editLayout));
        ShadowActivity.IntentForResult toEdit = shadowOf(mine).getNextStartedActivityForResult();
        MineEditActivity edit = saveWithTag(toEdit, "funny");
        // Only funny's id 72 is saved in the first tag group, though kind was offered too.
        assertEquals("[\"72\"]", backend.profile("s9").getAsJsonArray("tags").get(0).getAsJsonObject().get("common_tag_ids").toString());

        // back on my profile, which asks the backend again
        shadowOf(mine).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // A new profile page is opened, so the tag shown must come from what the backend stored.
        MineActivity again = SocialHostSupport.myProfile(backend, "s9");
        View shown = again.getWindow().getDecorView();
        waitFor(() -> shows(shown, "funny"));
        assertNotNull(holder(shown, "funny"));
    }

    /**
     * Only category 7 exists here, and the profile page that started the form is checked right
     * after it receives the form's result.
     */
    @Test
    @Config(application = MyApplication.class)
    public void myProfileWithOneTagCategoryTakesTheSavedForm() throws Exception {
        String type = RuntimeEnvironment.getApplication().getString(R.string.mine_my_txt);
        backend.addTag(type, "7", "71", "calm");
        backend.addTag(type, "7", "72", "funny");
        MineActivity mine = openMyProfile();
        View profile = mine.getWindow().getDecorView();
        waitFor(() -> shows(profile, "Sam"));
        SocialHostSupport.tap(mine.findViewById(R.id.editLayout));
        ShadowActivity.IntentForResult toEdit = shadowOf(mine).getNextStartedActivityForResult();
        MineEditActivity edit = saveWithTag(toEdit, "funny");

        // my profile takes the saved form (one category of my tags) and shows the tag
        shadowOf(mine).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // No wait is made: the tag must show as soon as the result is received, without a reload.
        SocialHostSupport.layOut(profile);
        assertNotNull(holder(profile, "funny"));
    }

    /**
     * Direct form with category 7: funny is picked, and the save holds cat_id "7", common_tag_ids
     * ["72"] and an empty private_tag_name.
     */
    @Test
    public void aPickedTagIsSavedInItsCategory() throws Exception {
        MineEditActivity edit = openEditWithCalmAndFunnyInCategory7();

        ShadowActivity.IntentForResult toTags = openFirstCategory(edit);
        assertEquals(EditTagsActivity.class.getName(), toTags.intent.getComponent().getClassName());
        EditTagsActivity page = pickTag(toTags, "funny");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(edit).receiveResult(toTags.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        edit.findViewById(R.id.tvComplete).performClick();
        waitFor(() -> backend.profile("s6") != null);
        JsonObject saved = backend.profile("s6");
        assertNotNull(saved);
        // Only the first entry of the tags array is read, matching the single category the form
        // was given.
        JsonObject tags = saved.getAsJsonArray("tags").get(0).getAsJsonObject();
        assertEquals("7", tags.get("cat_id").getAsString());
        assertEquals("[\"72\"]", tags.get("common_tag_ids").toString());
        // No tag was typed, so the list of named tags is sent as an empty array; a missing key
        // would fail here.
        assertEquals("[]", tags.get("private_tag_name").toString());
    }

    /** the profile editor of a user whose "my" tags have an empty category 7 that offers calm and funny */
    private MineEditActivity openEditWithCalmAndFunnyInCategory7() {
        String type = RuntimeEnvironment.getApplication().getString(R.string.mine_my_txt);
        backend.addTag(type, "7", "71", "calm");
        backend.addTag(type, "7", "72", "funny");
        // A single category 7 with no tags yet; its background colour lets a picked tag be told
        // apart from the grey unpicked ones.
        MineCatInfo category = new MineCatInfo();
        category.cat_id = "7";
        category.cat_name = "Category 7";
        category.background_color = "#FF7A9A";
        category.font_color = "#404040";
        category.sub_tag_list = new ArrayList<MineTagInfo>();
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        info.user_tags = new MineTagList();
        info.user_tags.my = new ArrayList<>();
        // With only this category in user_tags.my, the form's first category row is category 7.
        info.user_tags.my.add(category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
        intent.putExtra("MINEINFO", info);
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, intent).setup().get();
        return edit;
    }

    @Test
    public void onlyThePickedTagTakesTheCategoryColour() throws Exception {
        MineEditActivity edit = openEditWithCalmAndFunnyInCategory7();

        ShadowActivity.IntentForResult toTags = openFirstCategory(edit);
        EditTagsActivity page = Robolectric.buildActivity(EditTagsActivity.class, toTags.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        waitFor(() -> {
            layOut(list);
            return holder(list, "funny") != null;
        });
        // The colours are read after the click, from each tag holder's background, which must be a
        // GradientDrawable.
        holder(list, "funny").performClick();
        // the tag left unpicked keeps the grey of an unpicked tag
        int calm = ((GradientDrawable) holder(list, "calm").getBackground()).getColor().getDefaultColor();
        int funny = ((GradientDrawable) holder(list, "funny").getBackground()).getColor().getDefaultColor();
        // 0xFFF6F6F6 is the grey an unpicked tag keeps; the picked tag only has to differ from it.
        assertEquals(0xFFF6F6F6, calm);
        assertTrue(funny != 0xFFF6F6F6);
    }
}

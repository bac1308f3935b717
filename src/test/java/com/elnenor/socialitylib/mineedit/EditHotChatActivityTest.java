/*
 * Drives the profile form through its pet and job pickers against the stub backend started in
 * setUp, then reads back what the backend received. Each test builds MineEditActivity from a
 * MineInfo extra, taps a row, builds the activity the form asked to start from the captured
 * intent, and hands that activity's result back with receiveResult, so the screens chain as they
 * would on a device. Replies from the backend arrive asynchronously, so waitFor runs the paused
 * main looper until a condition holds. setUp and tearDown both drop the cached Retrofit instance,
 * so no test reuses a client built for another.
 */
package com.elnenor.socialitylib.mineedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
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
import java.util.function.BooleanSupplier;

import stubserver.SocialBackend;
import stubserver.StubServer;

/**
 * My pets: the pet page lists the backend's pets, one is ticked and one typed on the custom page
 * (whose text the backend checks for banned words first); back on the profile form both show, and
 * saving sends the listed pet by id and the typed one by name. My job: the job page lists the
 * backend's jobs, the one picked shows on the profile form, is saved by id and name, and shows on
 * my profile page with my name and grades.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditHotChatActivityTest {
    /**
     * The SocialBackend registered for /social/; tests fill it with pets and jobs before acting
     * and read saved profiles from it afterwards.
     */
    private SocialBackend backend;

    /**
     * Sets RetrofitFactory's private static sInstance to null by reflection, so the next request
     * makes the factory build a new service instead of reusing one cached by an earlier test.
     */
    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The null target is how a static field is set through reflection.
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the social client takes the stand-in server from the stub.server setting
        ApiHelper.resetRequestBaseUrl();
        // Dropping the service after the URL reset makes the next client take the reset address.
        dropService();
        backend = (SocialBackend) StubServer.handler("/social/");
        // The backend is reset before each test, so pets, jobs or profiles from an earlier test do
        // not leak in.
        backend.reset();
        // s5 is the user whose saved profile the tests later look up with backend.profile("s5").
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s5");
    }

    @After
    public void tearDown() throws Exception {
        // The same reset and drop after the test keep later tests from reusing a client aimed at
        // this test's server.
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    /**
     * Polls for up to 10000 ms. Each round advances the paused main looper by 100 ms, so posted
     * callbacks run, then sleeps 20 ms to let other threads progress. It returns quietly on
     * timeout, so callers assert afterwards; with a condition that is never true, as in waitFor(()
     * -> false), it simply runs the looper for the full ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The list row showing the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only rows currently attached as children are scanned, so a row not yet bound is not
        // found; rows without an itemName view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.itemName);
            if (name != null && text.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Pets cat (id 1) and dog (id 2) are offered and badword is banned; dog is ticked and hamster
     * typed, so the form shows "hamster\ndog" and the save holds ids [2] and names ["hamster"].
     */
    @Test
    public void aListedAndATypedPetAreSaved() throws Exception {
        backend.addPet(1, "cat");
        backend.addPet(2, "dog");
        backend.addSensitiveWord("badword");
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
        intent.putExtra("MINEINFO", info);
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, intent).setup().get();

        // The pet row starts EditHotChatActivity for a result; its intent is kept so the page can
        // be built from it and its result matched back.
        edit.findViewById(R.id.petLayout).performClick();
        ShadowActivity.IntentForResult toPets = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditHotChatActivity.class.getName(), toPets.intent.getComponent().getClassName());
        EditHotChatActivity pets = Robolectric.buildActivity(EditHotChatActivity.class, toPets.intent).setup().get();
        RecyclerView list = pets.findViewById(R.id.rv_trade);
        // The list fills only after the backend answers, so the test waits for a row reading dog
        // before tapping it.
        waitFor(() -> row(list, "dog") != null);
        row(list, "dog").performClick();

        // Child 0 is taken without a search because the custom entry stays above the backend's
        // pets.
        list.getChildAt(0).performClick(); // the custom entry heading the list
        ShadowActivity.IntentForResult toCustom = shadowOf(pets).getNextStartedActivityForResult();
        assertEquals(CustomizeActivity.class.getName(), toCustom.intent.getComponent().getClassName());
        CustomizeActivity custom = Robolectric.buildActivity(CustomizeActivity.class, toCustom.intent).setup().get();
        EditText typed = custom.findViewById(R.id.et_customize);
        typed.setText("badword");
        custom.findViewById(R.id.tvComplete).performClick();
        // The looper runs for the full timeout so the backend's word check can answer; the page
        // must still be open afterwards, as the banned text was refused.
        waitFor(() -> false);
        assertFalse(custom.isFinishing());
        // A permitted name then passes the check, and the page finishes.
        typed.setText("hamster");
        custom.findViewById(R.id.tvComplete).performClick();
        waitFor(custom::isFinishing);
        assertTrue(custom.isFinishing());
        // Results between separately built activities are not delivered automatically, so the
        // custom page's result intent is handed to the pets page by hand.
        shadowOf(pets).receiveResult(toCustom.intent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());

        // Back, not a tap, is what makes the pets page return its selection with RESULT_OK.
        pets.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pets).getResultCode());
        shadowOf(edit).receiveResult(toPets.intent, Activity.RESULT_OK, shadowOf(pets).getResultIntent());
        // The typed pet is listed before the ticked one, one per line.
        assertEquals("hamster\ndog", ((TextView) edit.findViewById(R.id.tvPet)).getText().toString());

        edit.findViewById(R.id.tvComplete).performClick();
        // Completing the form posts the profile; profile("s5") stays null until the backend has
        // received it.
        waitFor(() -> backend.profile("s5") != null);
        JsonObject saved = backend.profile("s5");
        assertNotNull(saved);
        JsonObject pet = saved.getAsJsonObject("userInfo").getAsJsonObject("pet_info");
        // The listed pet is sent by its numeric id 2, the typed one by name, in separate arrays.
        assertEquals("[2]", pet.get("common_pet_ids").toString());
        assertEquals("[\"hamster\"]", pet.get("private_pet_list").toString());
    }

    /**
     * Jobs Designer (id "3") and Teacher (id "4") are offered; Teacher is picked, saved as id "4"
     * with its name, and later shown on the profile page.
     */
    @Test
    public void theJobIsPickedSavedAndShownOnMyProfile() throws Exception {
        backend.addJob("3", "Designer");
        backend.addJob("4", "Teacher");
        MineInfo info = new MineInfo();
        info.user_info = new MineBaseInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineEditActivity.class);
        intent.putExtra("MINEINFO", info);
        MineEditActivity edit = Robolectric.buildActivity(MineEditActivity.class, intent).setup().get();

        // Unlike the pet page, the job page finishes with RESULT_OK as soon as a row is tapped,
        // with no back press.
        edit.findViewById(R.id.jobLayout).performClick();
        ShadowActivity.IntentForResult toJobs = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditMutiCheckActivity.class.getName(), toJobs.intent.getComponent().getClassName());
        EditMutiCheckActivity jobs = Robolectric.buildActivity(EditMutiCheckActivity.class, toJobs.intent).setup().get();
        RecyclerView list = jobs.findViewById(R.id.rv_trade);
        waitFor(() -> row(list, "Teacher") != null);
        row(list, "Teacher").performClick();
        assertTrue(jobs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(jobs).getResultCode());
        shadowOf(edit).receiveResult(toJobs.intent, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        assertEquals("Teacher", ((TextView) edit.findViewById(R.id.tvJob)).getText().toString());

        edit.findViewById(R.id.tvComplete).performClick();
        waitFor(() -> backend.profile("s5") != null);
        // The job goes in userInfo.jobs with both its id and its name.
        JsonObject job = backend.profile("s5").getAsJsonObject("userInfo").getAsJsonObject("jobs");
        assertEquals("4", job.get("jobs_id").getAsString());
        assertEquals("Teacher", job.get("jobs_name").getAsString());

        // my profile page shows what the backend now holds
        backend.setMember("s5", "Lily");
        // Grade 2 and level 1 are expected on the profile page as LV2 and VIP1.
        backend.setLevel("s5", 2, 1);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView name = mine.findViewById(R.id.tvName);
        // The profile page loads from the backend, so the test waits for the name before checking
        // the fields filled from the same answer.
        waitFor(() -> "Lily".equals(name.getText().toString()));
        assertEquals("Lily", name.getText().toString());
        assertEquals("Teacher", ((TextView) mine.findViewById(R.id.tvTopJob)).getText().toString());
        assertEquals("LV2", ((TextView) mine.findViewById(R.id.tvGrade)).getText().toString());
        assertEquals("VIP1", ((TextView) mine.findViewById(R.id.tvLevel)).getText().toString());
    }
}

package com.velrivex.common.exercise.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.common.publishpage.PublishTest;
import com.velrivex.common.searchpagever330.SearchJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

/**
 * An activity (event) opened as a found topic opens it: its detail from the server, and the join
 * button that offers the publish entry; the post made there is listed on the activity's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExerciseJobsTest {

    private CommunityBackend backend;

    @Before
    public void signIn() {
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    @After
    public void signOut() {
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
        // the environment the app's start (MyApplication: CircleSdk.init) sets stays in the JVM for the tests after this one: back to its default
        CircleSdk.environment = 1;
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class, qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anActivityShowsItsDetailAndAPostMadeByItsJoinButtonIsListedOnIt() throws Exception {
        PublishTest.photosInTheMediaStore(RuntimeEnvironment.getApplication(), 1);
        // from the start: the discover tab's search finds Street, an activity, and opens its page
        PocoCamera home = CommunityStubSupport.startOnTab("102", cn.garmevio.interphoto2.R.string.nav_tab_discover);
        Intent started = SearchJobsTest.openFoundTopic(home, "Street");
        assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());

        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        ExerciseView page = (ExerciseView) ((ViewGroup) exercise.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Street", page.mainTitle.getText().toString());
        assertEquals("Join", page.joinText.getText().toString());

        // the join button: the photo picker at once, then the publish page with the activity in its tag row
        MineZoneFragmentTest.tap(page.publishLayout);
        PublishTest.pickPhotos(exercise, shadowOf(exercise).getNextStartedActivityForResult(), 1);
        ShadowActivity.IntentForResult publish = shadowOf(exercise).getNextStartedActivityForResult();
        assertEquals(PublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        PublishActivity post = Robolectric.buildActivity(PublishActivity.class, publish.intent).setup().get();
        assertEquals("Street", ((TextView) post.findViewById(ViewIds.publish_page_tag_text)).getText().toString());
        ((EditText) post.findViewById(ViewIds.input)).setText("crossing at noon");
        // once its lower part has slid up (drawn); the page ignores a tap within two seconds of the last one
        PublishTest.layOut(post.getWindow().getDecorView());
        assertTrue(CommunityStubSupport.idleUntil(() -> post.findViewById(ViewIds.bottom_bg).getVisibility() == View.VISIBLE));
        StartTestSupport.drawScreen(post, "activity-publish-page");
        Thread.sleep(2100);
        MineZoneFragmentTest.tap(post.findViewById(ViewIds.send_now));
        shadowOf(exercise).receiveResult(publish.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

        // once posted, Street's page turns to its newest tab and reloads it (activity/activity/getarticlelistbytopic, type 1): the post first, above Street's four
        RecyclerView[] works = new RecyclerView[1];
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            for (Fragment f : exercise.getSupportFragmentManager().getFragments()) {
                if (f instanceof ExerciseNewFragment) works[0] = ((ExerciseNewFragment) f).getRecyclerView();
            }
            // the pager slides to the tab frame by frame
            StartTestSupport.frame(exercise);
            return works[0] != null && works[0].getAdapter().getItemCount() == 5 && StartTestSupport.onScreen(works[0].getChildAt(0));
        }));
        assertTrue(StartTestSupport.onScreen(MineZoneFragmentTest.findText(works[0].getChildAt(0), "crossing at noon")));
        // the page as it shows: the activity's head and info over its tabs, its newest works below with their covers
        assertTrue(StartTestSupport.onScreen(page.mainTitle));
        assertTrue(CommunityStubSupport.idleUntil(() -> ((ImageView) works[0].getChildAt(0).findViewById(ViewIds.iv_contentimage)).getDrawable() != null));
        StartTestSupport.drawScreen(exercise, "activity-page-post");
    }
}

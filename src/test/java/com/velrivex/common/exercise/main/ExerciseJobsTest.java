package com.velrivex.common.exercise.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.photopickerv2.PhotoPickerV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

/**
 * An activity (event) opened as a found topic opens it: its detail from the server, and the join
 * button that offers the publish entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExerciseJobsTest {

    private CommunityBackend backend;

    @Before
    public void signIn() {
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    /** the community's environment before the test, put back after it (PublishTopicTest wants the popup, not 4's page) */
    private final int environment = CircleSdk.environment;

    @After
    public void signOut() {
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
        CircleSdk.environment = environment;
    }

    @Test
    public void anActivityShowsItsDetailAndItsJoinButtonOffersThePublishEntry() {
        // the app's community, as its start (MyApplication: CircleSdk.init) sets it
        CircleSdk.environment = 4;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as a found topic of the search does
        ExerciseActivity.openTopic(from, "12");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());

        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        ExerciseView page = (ExerciseView) ((ViewGroup) exercise.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Street", page.mainTitle.getText().toString());
        assertEquals("Join", page.joinText.getText().toString());
        assertEquals(View.VISIBLE, page.publishLayout.getVisibility());

        // the publish entry's photo picking page opens at once
        page.publishLayout.performClick();
        assertEquals(PhotoPickerV2Activity.class.getName(), shadowOf(exercise).getNextStartedActivity().getComponent().getClassName());
    }
}

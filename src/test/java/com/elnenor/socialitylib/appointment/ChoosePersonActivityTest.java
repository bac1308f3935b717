/*
 * Opens the match mode page with persontype 2 and personsex 0. The tests find the date page or the
 * friends page in its pager by title, click a choice on it, and check that the page finishes with
 * RESULT_OK and the expected result intent.
 */
package com.elnenor.socialitylib.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnenor.socialitylib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The match mode page: the date page picks date mode (no sex), the friends page picks the sex of
 * the friends to be matched with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChoosePersonActivityTest {

    private static ChoosePersonActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePersonActivity.class);
        intent.putExtra("persontype", 2);
        intent.putExtra("personsex", 0);
        ChoosePersonActivity activity = Robolectric.buildActivity(ChoosePersonActivity.class, intent).setup().get();
        // Idling lets the pager create its page views before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The date page (titled "约会") or the friends page of the pager. */
    private static View page(ChoosePersonActivity activity, boolean date) {
        ViewPager pager = activity.findViewById(R.id.vpContentPage);
        // Only the pages the pager has already created are its children. Each is told apart by the
        // text of its tvTitle.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            boolean isDate = "约会".equals(((TextView) child.findViewById(R.id.tvTitle)).getText().toString());
            if (isDate == date) {
                return child;
            }
        }
        // Fails the test when neither created page matches.
        throw new AssertionError("no such page");
    }

    @Test
    public void theFriendsPagePicksTheFemaleFriends() {
        ChoosePersonActivity activity = open();
        page(activity, false).findViewById(R.id.llChooseFemale).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 default makes a missing "type" extra fail the check, not pass as 0.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("type", -1));
    }

    @Test
    public void theDatePagePicksDateModeWithoutASex() {
        ChoosePersonActivity activity = open();
        // A male choice is clicked here, yet the result carries no intent at all, so no sex is
        // sent in date mode.
        page(activity, true).findViewById(R.id.llChooseMale).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

/*
 * Checks that picking the match-time entry in the waiting list's sort popup stores "match_time"
 * under the "waitEngagementSort" preference. The activity is built with no intent and no backend,
 * and the looper is idled before the tap so the page has loaded.
 */
package com.elnenor.socialitylib.matchlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engagement lists: the waiting list's filter menu sets the order it is listed and asked in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngagementListActivityTest {

    @Test
    public void theWaitingListIsSortedByMatchTimeWhenPicked() {
        EngagementListActivity activity = Robolectric.buildActivity(EngagementListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The "Sort" view opens a popup, and its entry is found by its text.
        SocialHostSupport.tap(SocialHostSupport.find(activity.getWindow().getDecorView(), "Sort"));
        SocialHostSupport.tap(SocialHostSupport.find(SocialHostSupport.popup(), "按匹配时间顺序"));
        assertEquals("match_time", SharePreferenceUtils.get(activity, "waitEngagementSort", ""));
    }
}

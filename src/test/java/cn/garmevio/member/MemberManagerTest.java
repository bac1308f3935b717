/*
 * Both tests take the MemberManager for the Robolectric application and check its state after each
 * call, in order. Each expects a fresh start: no membership and no reminder shown yet.
 */
package cn.garmevio.member;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Membership: only a finished purchase makes a member; the reminder shows to non-members, at most
 * once a week, until turned off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberManagerTest {
    @Test
    public void nobodyIsAMemberUntilAPurchaseFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        MemberManager mm = MemberManager.getInstance(app);
        assertFalse(mm.isVip());
        // A purchase whose expiry is one minute ahead makes the user a member.
        mm.activate(true, "vip_month", System.currentTimeMillis() + 60000);
        assertTrue(mm.isVip());
        // An expiry 1 ms in the past ends membership even with the purchase flag true, and
        // isExpired then reports it.
        mm.activate(true, "vip_month", System.currentTimeMillis() - 1);
        assertFalse(mm.isVip());
        assertTrue(mm.isExpired());
    }

    @Test
    public void theReminderShowsOnceAWeekUntilTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        MemberManager mm = MemberManager.getInstance(app);
        // With no reminder shown yet, one is due.
        assertTrue(mm.needShowTip(app));
        // Recording a show starts the one-week wait, so a check right after says no.
        mm.recordTipShown();
        assertFalse(mm.needShowTip(app));
        // Turning the reminder off keeps it hidden no matter when it was last shown.
        mm.neverShowTip(app);
        assertFalse(mm.needShowTip(app));
    }
}

/*
 * Covers the match-success page in two ways. One test runs under the host application: the stub
 * backend already holds a like from m2 to s2, and s2 then likes on the matching page. It waits for
 * the backend to record that like and for the matching page to start an activity, which must be
 * this page naming m2's nickname. The other two tests build the page straight from an intent
 * carrying a member and check what each of its two buttons starts and that the page finishes.
 */
package com.elnenor.socialitylib.routepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.chat.IMChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.SocialBackend;

/**
 * The match-success page: it names the member who liked back; "start chat" opens the chat with
 * that member as a new match and closes the page, "go on searching" only closes it. Started as
 * the host starts the social pages, a like that matches opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTwoActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, including those that never signed in.
        SocialHostSupport.signOut();
    }

    @Test
    @Config(application = MyApplication.class)
    public void aLikeThatMatchesOpensThePageNamingTheMatch() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s2", "Sam");
        backend.setMember("m2", "Mia");
        // The like from m2 to s2 is in place first, so s2's like below is the second half of a
        // mutual pair.
        backend.setLike("m2", "s2");
        SocialHostSupport.signIn("s2", "Sam");
        AppointmentActivity matching = SocialHostSupport.matchingPage(backend, "s2");
        SocialHostSupport.like(matching);
        // Two waits in order: first the backend has s2's like of m2, then the matching page has
        // started an activity. Only then does next() read it.
        SocialHostSupport.waitFor(() -> backend.likes("s2", "m2"));
        SocialHostSupport.waitFor(() -> shadowOf(matching).peekNextStartedActivity() != null);
        MatchTwoActivity page = SocialHostSupport.next(matching, MatchTwoActivity.class);
        assertTrue(((TextView) page.findViewById(R.id.tvOtherName)).getText().toString().startsWith("Mia和你"));
    }

    /**
     * Builds the page from an intent with a UserInfo for member m9 named Ada and a type extra of
     * false; the icon url points at the loopback address.
     */
    private static MatchTwoActivity open() {
        MatchLikeInfo.UserInfo member = new MatchLikeInfo.UserInfo();
        member.user_id = "m9";
        member.nickname = "Ada";
        member.icon_url = "http://127.0.0.1/a.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchTwoActivity.class);
        intent.putExtra("userinfo", member);
        intent.putExtra("type", false);
        return Robolectric.buildActivity(MatchTwoActivity.class, intent).setup().get();
    }

    @Test
    public void startChatOpensTheChatWithTheMatch() {
        MatchTwoActivity page = open();
        assertTrue(((TextView) page.findViewById(R.id.tvOtherName)).getText().toString().startsWith("Ada"));

        page.findViewById(R.id.tvStartChat).performClick();
        // The chat must be started for a result, so it is read with
        // getNextStartedActivityForResult; a plain startActivity would leave this null.
        ShadowActivity.IntentForResult chat = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(chat);
        assertEquals(IMChatActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals("m9", chat.intent.getStringExtra("user_id"));
        // The default of 0 means a missing is_new extra fails this check instead of passing it.
        assertEquals(1, chat.intent.getIntExtra("is_new", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void goOnSearchingOnlyClosesThePage() {
        MatchTwoActivity page = open();
        page.findViewById(R.id.tvGoOnSearch).performClick();
        // No activity may be started, yet the page must still be finishing.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}

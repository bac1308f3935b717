/*
 * Drives the invite page against a stub social backend. Before each test it starts the stub
 * server, points ApiHelper back at its request base url, clears the cached Retrofit service and
 * stores s1 as the user id in shared preferences. The test then sets the backend's invite count
 * for s1, opens the page and pumps the main looper until the count view shows that number.
 */
package com.elnenor.socialitylib.routepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.util.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.SocialBackend;
import stubserver.StubServer;

/**
 * Inviting friends: the invite page asks the social backend (its stand-in) for the user's invite
 * link and shows how many friends joined through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteActivityTest {
    private SocialBackend backend;

    /**
     * Sets RetrofitFactory's private static sInstance to null by reflection; the null target is
     * allowed because the field is static. It runs in both setUp and tearDown, so no test reuses a
     * service built before the base url was reset.
     */
    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the social client takes the stand-in server from the stub.server setting
        ApiHelper.resetRequestBaseUrl();
        dropService();
        // The handler registered for the /social/ path is cast to SocialBackend and reset before
        // this test gives it its own data.
        backend = (SocialBackend) StubServer.handler("/social/");
        backend.reset();
        // Stores s1 as userid, the same id the invite count is given to below.
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s1");
    }

    @After
    public void tearDown() throws Exception {
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInvitePageShowsTheFriendsWhoJoined() throws Exception {
        backend.setInviteCount("s1", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tvInviteCount);
        // The count may take a while to arrive, so the loop alternates advancing the main looper
        // by 100 ms with 20 ms of real sleep, giving up after 10 s. The assert after the loop then
        // reports a timeout as a failure.
        long end = System.currentTimeMillis() + 10000;
        while (!"3".equals(count.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("3".equals(count.getText().toString()));
        // Reached only once the count is shown; hands the decor view and the name social-invite to
        // SocialHostSupport.draw.
        SocialHostSupport.draw(activity.getWindow().getDecorView(), "social-invite");
    }
}

/*
 * Checks that the level page shows the grade, VIP grade and likes left that the SocialBackend
 * behind StubServer returns for the signed-in member. setUp starts the server, resets the client's
 * base URL and clears RetrofitFactory's cached instance, so the page's requests go to that server;
 * tearDown resets both again afterwards. The member id "s1" is put in shared preferences before
 * the page opens, and the backend is given that member's grades.
 */
package com.elnenor.socialitylib.level;

import static org.junit.Assert.assertEquals;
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
 * The member levels: the level page asks the social backend (its stand-in) for the user's grade
 * and VIP grade and shows them with the likes left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLevelActivityTest {
    /**
     * The handler StubServer serves under "/social/", reset for each test.
     */
    private SocialBackend backend;

    /**
     * Sets RetrofitFactory's private static sInstance to null by reflection, so a service built
     * earlier against another base URL is not reused.
     */
    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // The order matters: the server must be up and the base URL reset before the cached
        // service is dropped, so a new one is built against the server.
        StubServer.start();
        // the social client takes the stand-in server from the stub.server setting
        ApiHelper.resetRequestBaseUrl();
        dropService();
        backend = (SocialBackend) StubServer.handler("/social/");
        backend.reset();
        // The page asks for the grades of the member whose id is stored under "userid".
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s1");
    }

    @After
    public void tearDown() throws Exception {
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLevelPageShowsTheGradesAndTheLikesLeft() throws Exception {
        // Member s1 is given level 4 and VIP level 1.
        backend.setLevel("s1", 4, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLevelActivity.class);
        UserLevelActivity activity = Robolectric.buildActivity(UserLevelActivity.class, intent).setup().get();
        TextView level = activity.findViewById(R.id.tvCurLevel);
        // Polls for up to 10 seconds, idling the main looper in 100 ms steps and sleeping so the
        // response from the network thread can reach the page.
        long end = System.currentTimeMillis() + 10000;
        while (!"LV.4".equals(level.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("LV.4", level.getText().toString());
        assertEquals("VIP1", ((TextView) activity.findViewById(R.id.tvCurVipLevel)).getText().toString());
        assertEquals("40", ((TextView) activity.findViewById(R.id.tvLikeCount)).getText().toString());
        SocialHostSupport.draw(activity.getWindow().getDecorView(), "social-level");
    }
}

package cn.garmevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.home.site.HomeLaunchSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordActivityTest {

    // the tracker is one per process: an earlier test may have fixed it to another class
    private static void resetTracker() throws Exception {
        Field instance = AppRunTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void registerTheTracker() throws Exception {
        resetTracker();
        // as the application does when it starts
        MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        resetTracker();
    }

    @Test
    public void theHomeOpensTheRecordActivityWithTheRecordPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openRecordDefault(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSiteManager() instanceof RecordPage);
    }
}

package cn.garmevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.record.site.CommunityRecordSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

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

    @Test
    public void theCommunitysVideoCallOpensTheRecordPageForAnotherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the community asks the host for its video function
        Intent intent = new Intent(app.getPackageName() + ".community.action.function");
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.putExtra("OPEN_FUNCTION_EXTRA", "video");
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));

        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        assertEquals(CommunityRecordSite.class, sites.get(sites.size() - 1).getClass());
        RecordPage page = (RecordPage) activity.getSiteManager();
        // another app's call: a 2 s minimum and no album button
        assertEquals(2000, field(page, "minDurationMs"));
        assertEquals(View.GONE, ((View) field(field(page, "bottomBar"), "albumButton")).getVisibility());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

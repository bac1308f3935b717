package cn.garmevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import cn.garmevio.camera2.site.CommunitySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.record.site.CommunityRecordSite;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.video.site.CommunityAlbumSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The community's implicit intents run through the host's screens: logout is carried out by
 * CommunityActivity; the album and the camera are opened by CommunityOpacityActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityJobsTest {

    private static Intent communityIntent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app.getApplicationInfo().packageName + ".community.action." + action);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    @Test
    public void logoutClearsTheAccountSendsTheLogoutEventsAndExits() {
        Application app = RuntimeEnvironment.getApplication();
        UserAccount account = SettingManager.getAccount(app);
        account.setUserId("1001");
        account.setAccessToken("token");
        SettingManager.save(app);
        final List<Integer> events = new ArrayList<>();
        EventBus2.Listener listener = new EventBus2.Listener() {
            @Override
            public void onEvent(int event, Object[] args) {
                events.add(event);
            }
        };
        EventBus2.addListener(listener);
        try {
            CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class, communityIntent("logout")).setup().get();
            StartTestSupport.idle(Duration.ofMillis(100));
            assertTrue(SettingManager.getAccount(app).getUserId(false) == null
                    || SettingManager.getAccount(app).getUserId(false).isEmpty());
            assertTrue(events.toString(), events.contains(13) && events.contains(16));
            assertTrue(activity.isFinishing());
        } finally {
            EventBus2.removeListener(listener);
        }
    }

    @Test
    public void photoPickerForVideoOpensTheVideoAlbumOnTheOpacityActivity() {
        Intent intent = communityIntent("photopicker");
        intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", "videoAlbum");
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(100));
        assertFalse(activity.isFinishing());
        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        assertEquals(CommunityAlbumSite.class, sites.get(sites.size() - 1).getClass());
    }

    private static Class<?> siteOpenedByFunction(String type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = communityIntent("function");
        intent.putExtra("OPEN_FUNCTION_EXTRA", type);
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        return sites.get(sites.size() - 1).getClass();
    }

    @Test
    public void functionOpensTheCameraForAPhotoOrTheRecorderForAVideo() {
        assertEquals(CommunitySite.class, siteOpenedByFunction("photo"));
        assertEquals(CommunityRecordSite.class, siteOpenedByFunction("video"));
    }
}

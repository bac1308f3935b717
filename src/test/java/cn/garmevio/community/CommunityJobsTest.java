/*
 * Runs the community's implicit actions against the real host activities. communityIntent turns
 * each action into an explicit intent for whichever activity resolves it; the test builds that
 * activity with Robolectric and lets queued work run through StartTestSupport.idle. The account
 * saved in SettingManager is shared across tests, so the after-hook clears and saves it. Tests
 * that touch the community's file cache set its default path first and reset it to null in a
 * finally block. The logout test removes its EventBus2 listener the same way, so later tests see
 * no stray state.
 */
package cn.garmevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import cn.garmevio.camera2.site.CommunitySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.record.site.CommunityRecordSite;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.video.site.CommunityAlbumSite;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.garnefen.circle.UserPrefs;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.utils.cache.FileCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The community's implicit intents run through the host's screens: logout is carried out by
 * CommunityActivity, and so is a share (failed without the share app); the host's community link opens the community with the login; the album and the camera are opened by CommunityOpacityActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityJobsTest {

    /**
     * Resolves the action as an implicit intent, then pins the resolved class name on it so
     * Robolectric.buildActivity gets an intent aimed at that exact activity. If nothing resolves,
     * resolveActivity returns null and this line throws rather than skipping.
     */
    private static Intent communityIntent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app.getApplicationInfo().packageName + ".community.action." + action);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    @After
    public void forgetTheUser() {
        // Clearing alone is not enough: save writes the cleared account back, so a login set by
        // one test does not leak into the next.
        Application app = RuntimeEnvironment.getApplication();
        SettingManager.getAccount(app).clear();
        SettingManager.save(app);
    }

    @Test
    public void theHostsCommunityLinkOpensTheCommunityWithTheLogin() {
        // A user id and token are saved first; opening the community link is expected to copy them
        // into UserPrefs.
        Application app = RuntimeEnvironment.getApplication();
        UserAccount account = SettingManager.getAccount(app);
        account.setUserId("1001");
        account.setAccessToken("token");
        SettingManager.save(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite.UriRouter().onRoute(activity, 7, false, false, "community://friends");
        // The started intent is read from the calling activity's shadow only after a short idle,
        // in case the opening is posted.
        StartTestSupport.idle(Duration.ofMillis(100));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityCenterActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 means a missing extra fails the check instead of matching by chance.
        assertEquals(2, started.getIntExtra("open_tab_key", -1));
        assertEquals("1001", UserPrefs.getUserId(app));
        assertEquals("token", UserPrefs.getToken(app));
    }

    @Test
    public void aShareToAMissingQqAppReportsTheFailureAndExits() {
        ShareInfo info = new ShareInfo();
        // The type values are taken as given. The test expects a dialog, and a click on its
        // positive button, to end in the share-failed toast and a finishing activity.
        info.shareType = 2;
        info.bitmapUrl = "opus.jpg";
        Intent intent = communityIntent("share");
        intent.putExtra("SHARE_INFO_EXTRA", info);
        intent.putExtra("SHARE_TYPE", 1);
        // the community's image cache folder, set at the app's start (CircleSdk.init)
        FileCache.setDefaultPath(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        // try/finally resets the cache path even when an assert fails, so the path does not carry
        // into other tests.
        try {
            CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
            StartTestSupport.idle(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartTestSupport.idle(Duration.ofMillis(100));
            // The toast text is compared with the app's own string resource rather than a literal,
            // so the check follows whatever text that resource holds.
            assertEquals(activity.getString(R.string.shareFailed), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            FileCache.setDefaultPath(null);
        }
    }

    @Test
    public void aGoodsShareWhoseImageCannotBeLoadedExitsAsFailed() throws Exception {
        ShareInfo info = new ShareInfo();
        info.title = "goods";
        info.content = "goods of the mall";
        info.share_url = "https://example.com/goods/1";
        // nothing answers there: the image download fails
        info.share_img_url = "http://127.0.0.1:1/goods.jpg";
        Intent intent = communityIntent("mall.share");
        intent.putExtra("SHARE_INFO_EXTRA", info);
        intent.putExtra("SHARE_TYPE", 4);
        FileCache.setDefaultPath(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        try {
            CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
            // The failure comes back asynchronously. Each round sleeps 20 ms of real time and then
            // runs 20 ms of looper time, for up to 100 rounds, until the activity starts
            // finishing.
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(20);
                StartTestSupport.idle(Duration.ofMillis(20));
            }
            assertTrue(activity.isFinishing());
            // The result code is compared as a literal; the test expects exactly this value for a
            // failed goods share.
            assertEquals(1002, shadowOf(activity).getResultCode());
        } finally {
            FileCache.setDefaultPath(null);
        }
    }

    @Test
    public void logoutClearsTheAccountSendsTheLogoutEventsAndExits() {
        Application app = RuntimeEnvironment.getApplication();
        UserAccount account = SettingManager.getAccount(app);
        account.setUserId("1001");
        account.setAccessToken("token");
        SettingManager.save(app);
        // Collects every event number the bus delivers while the activity runs; on failure the
        // list is printed in the assert message.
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
            // Once the account is cleared, getUserId(false) may give null or an empty string, so
            // both count as logged out.
            assertTrue(SettingManager.getAccount(app).getUserId(false) == null
                    || SettingManager.getAccount(app).getUserId(false).isEmpty());
            // Both event numbers must be present. Other events may appear too, and their order is
            // not checked.
            assertTrue(events.toString(), events.contains(13) && events.contains(16));
            assertTrue(activity.isFinishing());
        } finally {
            // The listener is removed in finally so it cannot keep recording into later tests.
            EventBus2.removeListener(listener);
        }
    }

    @Test
    public void photoPickerForVideoOpensTheVideoAlbumOnTheOpacityActivity() {
        Intent intent = communityIntent("photopicker");
        intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", "videoAlbum");
        // The extra value videoAlbum is expected to put the video package's CommunityAlbumSite on
        // top of the site stack, with the activity left open.
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(100));
        assertFalse(activity.isFinishing());
        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        // Compares exact classes, because two different CommunityAlbumSite classes exist in
        // separate packages.
        assertEquals(CommunityAlbumSite.class, sites.get(sites.size() - 1).getClass());
    }

    @Test
    public void aPhotoChosenInTheHostsAlbumReturnsToTheCommunity() {
        Intent intent = communityIntent("photopicker");
        intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", "album");
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(100));
        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        BaseSite album = sites.get(sites.size() - 1);
        assertEquals(cn.garmevio.album.site.CommunityAlbumSite.class, album.getClass());
        // the album page hands its choice to its site so
        ((cn.garmevio.album.site.CommunityAlbumSite) album).onChooseImages(activity, new String[]{"/sdcard/DCIM/a.jpg"});
        // Choosing an image is expected to finish the activity with RESULT_OK and the chosen path
        // as the first element of the PUT_PATH string array extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/a.jpg", shadowOf(activity).getResultIntent().getStringArrayExtra("PUT_PATH")[0]);
    }

    /**
     * Grants the camera permission, opens the function action with the given type, idles 300 ms so
     * the site can be pushed, and returns the class of the topmost site. Each call builds a new
     * activity, so the photo and video checks below do not share a stack.
     */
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

/*
 * Checks the app's manifest routing: each community action string is built from the package name,
 * resolved through the package manager, and compared with the activity class expected to answer
 * it.
 */
package cn.garmevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The community asks the host app for its screens through implicit intents whose action is the
 * package name plus ".community.action.*"; the host's screens must answer them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityIntentsTest {

    /**
     * Resolves the implicit intent with no flags, and fails with the action in the message when
     * nothing matches. For an activity alias, targetActivity names the real class, so that class
     * is returned instead of the alias name.
     */
    private String answer(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app.getApplicationInfo().packageName + ".community.action." + action);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + action, info);
        return info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
    }

    @Test
    public void shareAndLogoutAreAnsweredByTheCommunityActivity() {
        assertEquals("cn.garmevio.community.CommunityActivity", answer("share"));
        assertEquals("cn.garmevio.community.CommunityActivity", answer("mall.share"));
        assertEquals("cn.garmevio.community.CommunityActivity", answer("logout"));
    }

    @Test
    public void cameraAlbumAndMaterialsAreAnsweredByTheOpacityActivity() {
        // The action is passed as the assert message, so a failure names the action that resolved
        // elsewhere.
        for (String action : new String[]{"function", "photopicker", "material", "activity", "agreement"}) {
            assertEquals(action, "cn.garmevio.community.CommunityOpacityActivity", answer(action));
        }
    }

    @Test
    public void loginIsAnsweredByTheHostLoginScreen() {
        // The three login-related actions all go to the same host login screen.
        assertEquals("cn.garmevio.login.activity.LoginActivity", answer("login"));
        assertEquals("cn.garmevio.login.activity.LoginActivity", answer("bindphone"));
        assertEquals("cn.garmevio.login.activity.LoginActivity", answer("changephone"));
    }
}

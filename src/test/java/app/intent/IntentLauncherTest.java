/*
 * Each test routes the shared LINK through ClickRouter.route with a HomeLaunchSite.UriRouter on a
 * fresh Robolectric activity. It then reads the intent the activity started from the activity's
 * shadow. The second test first registers the game's package in the shadow package manager with a
 * launcher activity, so the installed branch can be taken.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.garmevio.home.site.HomeLaunchSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An ad's "openapp" link, routed as the home page routes a click: an installed app is opened, else
 * its web address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentLauncherTest {
    private static final String LINK = "interphoto://openapp?pkgname=com.example.game&ourl=https%3A%2F%2Fexample.com%2Fgame";

    @Test
    public void anAppThatIsNotInstalledOpensItsWebAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ClickRouter.route(activity, LINK, new HomeLaunchSite.UriRouter()));
        // This returns the next intent recorded by startActivity, or null if nothing was started,
        // hence the not-null check before reading it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/game"), started.getData());
    }

    @Test
    public void anInstalledAppIsOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        // The package is installed and then given a MAIN/LAUNCHER activity, so that a launch
        // intent for com.example.game can resolve to it.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // The filter call declares a checked exception, which is turned into a test failure
            // here.
            throw new AssertionError(e);
        }
        assertTrue(ClickRouter.route(activity, LINK, new HomeLaunchSite.UriRouter()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The started intent may name the app by its component or only by its package, so either
        // one is accepted.
        assertEquals("com.example.game", started.getComponent() != null ? started.getComponent().getPackageName() : started.getPackage());
    }
}

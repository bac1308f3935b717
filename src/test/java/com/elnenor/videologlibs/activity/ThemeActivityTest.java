/*
 * Drives the vlog theme page for filter resources against the stub server. Each test installs a
 * resource config whose page-type map names a filter page, then opens ThemeActivity with the
 * filter resource type. openFirstTheme polls until the first pager page, a LoadErrorLayout, has a
 * non-empty ThemeListAdapter, then taps the first ThemeItemView so a ThemeIntroView appears. The
 * two leave tests go back while the first page is loading, with the server stopped or running, and
 * then pump the looper so the late answer or failure lands on the destroyed page.
 */
package com.elnenor.videologlibs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.common.res.ViewIds;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.vlog.VLogListLoaderTest;
import com.elnenor.videologlibs.widget.ThemeItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.EnumSet;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, including the one that has already stopped the server.
        StubServer.stop();
    }

    @Test
    public void theThemesOfTheServersListFillTheFilterPageAndATapOpensATheme() throws Exception {
        ThemeActivity activity = openFirstTheme();
        // find returns the first match depth-first, so any ThemeIntroView in the window's view
        // tree passes.
        assertTrue(find(activity.getWindow().getDecorView(), ThemeIntroView.class) != null);
    }

    @Test
    public void theIntroShowsTheThemeAndItsDownloadAction() throws Exception {
        ThemeActivity activity = openFirstTheme();
        ThemeIntroView intro = find(activity.getWindow().getDecorView(), ThemeIntroView.class);
        // the theme's header (its name) once the theme's article comes back, and its action
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s, advancing the main looper 100 ms and sleeping 50 ms each time,
        // until a TextView reading exactly Travel appears.
        while (System.currentTimeMillis() < end && findText(intro, "Travel") == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(findText(intro, "Travel") != null);
        // Texts are matched whole, so Travel and Travel theme must be two separate views.
        assertTrue(findText(intro, "Travel theme") != null);
        assertEquals("立即下载", intro.actionText.getText().toString());

        // the action starts the download of the theme's parts
        intro.clickListener.onClick(intro.shareUnlockLayout);
        // The action above is called straight through the intro's click listener with
        // shareUnlockLayout as its view. The text must change at once, without idling the looper.
        assertEquals("下载中...", intro.actionText.getText().toString());
    }

    @Test
    public void leavingWhileTheFirstPageLoadsThenTheLoadFails() throws Exception {
        // no stand-in server: the resource host can't be reached, so the first page's request fails
        StubServer.stop();
        // Same steps as the next test, but with the server stopped, so the request fails instead
        // of being answered.
        leaveWhileTheFirstPageLoads();
    }

    @Test
    public void leavingWhileTheFirstPageLoadsThenThePageComes() throws Exception {
        // Started here rather than in a shared setup, since the previous test needs it stopped.
        StubServer.start();
        leaveWhileTheFirstPageLoads();
    }

    private void leaveWhileTheFirstPageLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setFilterConfig(app);
        // Uses the same ResType.V_Filter value that setFilterConfig's page map is keyed to.
        Intent intent = new Intent(app, ThemeActivity.class).putExtra("extra_resource_type", ResType.V_Filter);
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        // the first page is asked for 100 ms after the pages are set up; the user goes back before it comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Back is the view with id ViewIds.ic_back; clicking it must put the activity into
        // finishing.
        controller.get().findViewById(ViewIds.ic_back).performClick();
        assertTrue(controller.get().isFinishing());
        // The activity goes through pause, stop and destroy before the request's outcome is
        // delivered.
        controller.pause().stop().destroy();
        // the request's answer comes after the page is gone
        long end = System.currentTimeMillis() + 3000;
        // Three seconds of real time with the looper pumped. An exception from a task run by
        // idleFor fails the test; otherwise the activity must simply report itself destroyed.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(controller.get().isDestroyed());
    }

    /**
     * Replaces the holder's resource config with a TestConfig from VLogListLoaderTest. Its
     * page-type map has one entry: type filter with the filter resource value, in the Recommend
     * group.
     */
    private static void setFilterConfig(Application app) {
        // a host that offers filter themes names the filter page type
        VlogConfigHolder.setResourceConfig(new VLogListLoaderTest.TestConfig(app) {
            @NonNull
            @Override
            public HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
                HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> map = new HashMap<>();
                map.put(new PageTypeKey() {
                    @Override public String getType() { return "filter"; }
                    @Override public int getValue() { return ResType.V_Filter.getValue(); }
                }, EnumSet.of(ConfigKey.Page.Group.Recommend));
                return map;
            }
        });
    }

    private ThemeActivity openFirstTheme() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        setFilterConfig(app);

        Intent intent = new Intent(app, ThemeActivity.class).putExtra("extra_resource_type", ResType.V_Filter);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();

        // the first page is asked for 100 ms after the pages are set up, and comes back on a worker
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        // Stays null until the first pager child is a LoadErrorLayout whose recycler has an inner
        // adapter.
        ThemeListAdapter adapter = null;
        long end = System.currentTimeMillis() + 20000;
        // Up to 20 s. Each pass advances the main looper 100 ms, which also lets the delayed
        // first-page request fire, then checks the first pager child and sleeps 50 ms so the
        // worker can answer.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View page = pager.getChildAt(0);
            if (page instanceof LoadErrorLayout) {
                adapter = (ThemeListAdapter) ((LoadErrorLayout) page).recyclerView.getInnerAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(adapter != null && adapter.getItemCount() > 0);

        // a tap on a theme opens its intro over the list
        LoadErrorLayout list = (LoadErrorLayout) pager.getChildAt(0);
        // Taps the first ThemeItemView in the first page's recycler, then idles so the intro is in
        // place before the activity is returned.
        find(list.recyclerView, ThemeItemView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first with the parent before its children; returns the first TextView whose whole text
     * equals text, or null.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns root itself when it matches, else the first matching descendant in depth-first
     * order, or null; subclasses of type count as matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

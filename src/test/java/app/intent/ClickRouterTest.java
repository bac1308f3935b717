/*
 * Checks how ClickRouter sends links to the hooks of a LinkHandler.AppOpenCallback: a Recorder
 * logs every hook call as a tagged string, and each test routes some links and compares that log
 * in call order. Web, openapp, miniprogram and goto links each reach their own hook, while a link
 * no hook takes, such as a material link or a goto with a non-numeric type, goes whole to
 * onOpenLink. The last test runs end to end under MyApplication: it serves a text and a theme from
 * a StubServer, starts PocoCamera with a material link, taps the latest dialog's OK button, and
 * checks that the opened page lists the theme, then removes what was stored and restores shared
 * state.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.activity_site.ThemeActivitySite;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.MaterialMgr2.view.ThemeItemView;
import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.TextRes;
import cn.garmevio.resource.TextResDao;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;

import com.garnefen.circle.CircleSdk;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.MaterialBackend;
import stubserver.StubServer;

import com.elnenor.admasterlibs.install.ApkCmdParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs these on the JVM; the plain Application keeps the app's own start-up out of the
 * four router tests, and only the last test swaps in MyApplication with its own Config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickRouterTest {

    /**
     * Logs each hook call into calls as "kind:detail", in the order the router made them, and
     * keeps the last OpenApp so that tests can check its decoded fields.
     */
    private static class Recorder implements LinkHandler.AppOpenCallback {
        final List<String> calls = new ArrayList<>();
        ApkCmdParser.OpenApp app;

        @Override
        public void onOpenWeb(Context context, String... args) {
            // Only the first argument is logged, so extra arguments of a web call go unchecked; a
            // call with none would throw here.
            calls.add("web:" + args[0]);
        }

        @Override
        public void onOpenApp(Context context, ApkCmdParser.OpenApp data) {
            app = data;
            calls.add("app:" + data.pkgname);
        }

        @Override
        public void onOpenLink(Context context, String... args) {
            calls.add("link:" + args[0]);
        }

        @Override
        public void openMiniProgram(Context context, String userName, String path) {
            calls.add("mini:" + userName + ":" + path);
        }

        @Override
        public void onRoute(Context context, int type, boolean isFlip, boolean shareType, String... args) {
            // Arguments are joined with commas so that a test checks their count and order in one
            // string; three arguments give, for example, "route:8:type=8,businessID=42,from=a b".
            calls.add("route:" + type + ":" + String.join(",", args));
        }
    }

    @Test
    public void aBootClickLinkReachesTheHookItNames() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();

        // route returns true for each link it dispatched; the four calls go into calls in this
        // order, and the assertions below index them 0 to 3.
        assertTrue(ClickRouter.route(context, "https://example.com/event", recorder));
        assertTrue(ClickRouter.route(context, "interphoto://openapp?pkgname=com.example.game&ourl=https%3A%2F%2Fexample.com&auto=true", recorder));
        assertTrue(ClickRouter.route(context, "interphoto://miniprogram?username=gh_1&path=pages/index", recorder));
        // No dedicated hook takes a material link, so the assertion below expects it handed to
        // onOpenLink unchanged.
        assertTrue(ClickRouter.route(context, "interphoto://material?id=12", recorder));

        assertEquals("web:https://example.com/event", recorder.calls.get(0));
        // onLaunchApp falls through to onOpenApp when a callback does not override it.
        assertEquals("app:com.example.game", recorder.calls.get(1));
        assertEquals("https://example.com", recorder.app.ourl);
        assertTrue(recorder.app.auto);
        assertEquals("mini:gh_1:pages/index", recorder.calls.get(2));
        assertEquals("link:interphoto://material?id=12", recorder.calls.get(3));
    }

    @Test
    public void anOpenAppLinkWithAStrayPercentStillLaunchesTheApp() {
        Recorder recorder = new Recorder();
        // The trailing "50%" is not a valid escape; the test expects the app launch to go ahead
        // with ourl left empty rather than the route failing.
        assertTrue(ClickRouter.route(RuntimeEnvironment.getApplication(), "interphoto://openapp?pkgname=com.example.game&ourl=https://example.com/sale-50%", recorder));
        assertEquals("app:com.example.game", recorder.calls.get(0));
        assertEquals("", recorder.app.ourl);
    }

    @Test
    public void anAppLinkHandsTheRouterAllItsArgumentsInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        // from=a%20b is decoded to "from=a b", and each pair is handed over as one "key=value"
        // string, not split into key and value.
        ClickRouter.route(context, "intercamera://goto?type=8&businessID=42&from=a%20b", recorder);
        ClickRouter.route(context, "intercamera://goto?type=4&type=text", recorder);
        // A type that is not a number gives no route call; the whole link goes to onOpenLink
        // instead.
        ClickRouter.route(context, "intercamera://goto?type=text", recorder);
        assertEquals("route:8:type=8,businessID=42,from=a b", recorder.calls.get(0));
        // the page type is the first; a repeated key stays
        assertEquals("route:4:type=4,type=text", recorder.calls.get(1));
        assertEquals("link:intercamera://goto?type=text", recorder.calls.get(2));
    }

    @Test
    public void aSourceIsAddedToTheLinkAndEmptyLinksAreDropped() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        // The link already has a query, so source and mode are joined with "&" after x=1 rather
        // than opening a new query with "?".
        ClickRouter.openWithSourceAndMode(context, "https://example.com/a?x=1", recorder, "community", "normal");
        assertEquals("web:https://example.com/a?x=1&source=community&mode=normal", recorder.calls.get(0));
        // An empty link returns false and reaches no hook, so calls keeps its one entry from the
        // line above.
        assertFalse(ClickRouter.route(context, "", recorder));
        assertEquals(1, recorder.calls.size());
    }

    /**
     * A material link with its kind (type=4&type=text) that the app is started with opens the material page of texts,
     * which lists the stand-in's theme of texts.
     */
    @Test
    @Config(application = MyApplication.class)
    public void aMaterialLinkOpensTheMaterialPageOfItsKind() throws Exception {
        // Read before anything starts, so the finally block puts back the value from before this
        // test.
        int environment = CircleSdk.environment;
        // The stub server answers the app's material requests; its /material/ handler is a
        // MaterialBackend, filled here before the activity starts fetching.
        StubServer.start();
        MaterialBackend backend = (MaterialBackend) StubServer.handler("/material/");
        JsonObject text = new JsonObject();
        text.addProperty("id", 931);
        text.addProperty("name", "Stamp");
        text.addProperty("thumb", "/material/files/text_931_thumb.png");
        text.addProperty("kind", 1);
        backend.add(4, text);
        JsonObject theme = new JsonObject();
        theme.addProperty("id", 731);
        theme.addProperty("name", "Stamps");
        theme.addProperty("thumb", "/material/files/theme_731_thumb.png");
        // The theme names text 931 in its texts list, which is what ties the two records together.
        JsonArray ids = new JsonArray();
        ids.add(931);
        theme.add("texts", ids);
        backend.add(2, theme);
        try {
            // The link carries type twice, as in anAppLinkHandsTheRouterAllItsArgumentsInOrder;
            // here it is expected to open the material page of texts.
            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("intercamera://goto?type=4&type=text"));
            // setClass makes the intent explicit, so PocoCamera receives it without intent-filter
            // matching.
            launch.setClass(RuntimeEnvironment.getApplication(), PocoCamera.class);
            PocoCamera activity = Robolectric.buildActivity(PocoCamera.class, launch).setup().get();
            StartTestSupport.idle(Duration.ofMillis(50));
            // The OK button of the latest dialog is tapped before waiting for the next activity;
            // if no dialog was shown, getLatestDialog gives null and the test fails here.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_ok_btn).performClick();
            Intent started = null;
            // Polls at most 40 times with 200 ms of idling each, up to 8 s; if nothing starts,
            // started stays null and the next assertion throws.
            for (int i = 0; i < 40 && started == null; i++) {
                StartTestSupport.idle(Duration.ofMillis(200));
                started = shadowOf(activity).getNextStartedActivity();
            }
            // The page class comes as a serializable extra under BaseActivitySite.KEY_SITE_CLASS.
            assertEquals(ThemeActivitySite.class, started.getSerializableExtra(BaseActivitySite.KEY_SITE_CLASS));
            // The data extra is a HashMap whose "type" entry must be ResType.TEXT.
            assertEquals(ResType.TEXT, ((HashMap<?, ?>) started.getSerializableExtra("data")).get("type"));

            // The started component's class is loaded by name so that Robolectric can build that
            // same activity from the same intent.
            @SuppressWarnings("unchecked")
            Class<? extends BaseFrameworkActivity<?>> type = (Class<? extends BaseFrameworkActivity<?>>) Class.forName(started.getComponent().getClassName());
            // the page lists what the start's material fetch has stored, on its own thread
            ThemeResManager stored = ThemeResManager.getInstance();
            // Waits, with the same 40 × 200 ms limit, until theme 731 is in the database; if it
            // never arrives the loop just ends and the checks below fail instead.
            for (int i = 0; i < 40 && ResourceUtils.getById(stored.getResList(stored.getDatabase()), 731) == null; i++) {
                StartTestSupport.idle(Duration.ofMillis(200));
            }
            // The materials activity is built only after the theme is stored, from the intent
            // PocoCamera started.
            BaseFrameworkActivity<?> materials = Robolectric.buildActivity(type, started).setup().get();
            TextView name = null;
            // Polls the view tree for a TextView reading "Stamps", the theme name served above,
            // with the same 40 × 200 ms limit.
            for (int i = 0; i < 40 && name == null; i++) {
                StartTestSupport.idle(Duration.ofMillis(200));
                name = TextOnPhotoTest.findText(materials.getWindow().getDecorView(), "Stamps");
            }
            // Whether the page shown is a theme list is read from the activity's site manager.
            assertTrue(materials.getSiteManager() instanceof ThemeListPage);
            // the theme's name stands in a theme cell
            assertTrue(name != null && name.getParent().getParent() instanceof ThemeItemView);
        } finally {
            // the resource database is one per process: the theme and text stored here go
            Context context = RuntimeEnvironment.getApplication();
            // Each record is deleted only if it was stored, since getById gives null otherwise;
            // clearData runs either way.
            TextResDao texts = TextResDao.getInstance();
            TextRes storedText = ResourceUtils.getById(texts.getResList(texts.getDatabase()), 931);
            if (storedText != null) texts.deleteItem(context, storedText);
            texts.clearData();
            ThemeResManager themes = ThemeResManager.getInstance();
            ThemeRes storedTheme = ResourceUtils.getById(themes.getResList(themes.getDatabase()), 731);
            if (storedTheme != null) themes.deleteItem(context, storedTheme);
            themes.clearData();
            // Stopped after the database cleanup, so the next test that needs a server starts its
            // own.
            StubServer.stop();
            // MyApplication's start sets the community's environment, which other tests read
            CircleSdk.environment = environment;
        }
    }
}

package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnenor.admasterlibs.install.ApkCmdParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickRouterTest {

    private static class Recorder implements LinkHandler.AppOpenCallback {
        final List<String> calls = new ArrayList<>();
        ApkCmdParser.OpenApp app;

        @Override
        public void onOpenWeb(Context context, String... args) {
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
    }

    @Test
    public void aBootClickLinkReachesTheHookItNames() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();

        assertTrue(ClickRouter.route(context, "https://example.com/event", recorder));
        assertTrue(ClickRouter.route(context, "interphoto://openapp?pkgname=com.example.game&ourl=https%3A%2F%2Fexample.com&auto=true", recorder));
        assertTrue(ClickRouter.route(context, "interphoto://miniprogram?username=gh_1&path=pages/index", recorder));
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
    public void aSourceIsAddedToTheLinkAndEmptyLinksAreDropped() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        ClickRouter.openWithSourceAndMode(context, "https://example.com/a?x=1", recorder, "community", "normal");
        assertEquals("web:https://example.com/a?x=1&source=community&mode=normal", recorder.calls.get(0));
        assertFalse(ClickRouter.route(context, "", recorder));
        assertEquals(1, recorder.calls.size());
    }
}

/*
 * Runs the vlog list loader against a local stub server and checks the page it returns and how
 * many list requests reached the backend. Each test starts the stub server and installs TestConfig
 * in the shared config holder before it builds a loader, and tearDown stops the server after every
 * test. The load helper turns the loader's callbacks into a blocking call: it waits on a latch
 * that either callback releases, then returns the items. Those items stay null when onError ran.
 * Each loader is shut down once its last page is in.
 */
package com.elnenor.videologlibs.vlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.DefaultConfig;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.vlog.bean.VLogListLoader;
import com.elnenor.videologlibs.vlog.bean.VLogVideoItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import stubserver.VlogBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VLogListLoaderTest {

    /** The app's settings of the vlog library, as a host app gives them. */
    public static class TestConfig extends DefaultConfig {
        /**
         * Passes the app's files directory as the root path the base config takes.
         */
        public TestConfig(Context context) {
            super(context, context.getFilesDir().getAbsolutePath());
        }

        @Override public String getAppName() { return "test_app"; }
        @Override public String getAppVersionName() { return "1.0.0"; }
        /**
         * Fixed answers, so the config gives the same values in every run; the assertions read
         * none of them.
         */
        @Override public int getAppUserModeType() { return 3; }
        @Override public String getIMEI() { return "0"; }
        @Override public boolean isDebug() { return false; }
        @Override public String getProjectName() { return "interphoto"; }
        @Override public JSONObject getRequestCtx() { return new JSONObject(); }
        @Nullable @Override public String getUniqueCode() { return null; }
        /**
         * An empty map, so no resource page types are configured for this app.
         */
        @NonNull @Override public HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() { return new HashMap<>(); }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theSecondPageOfTheVlogListComesFromTheServer() throws Exception {
        // Started inside the test rather than in a @Before, and stopped by tearDown even when an
        // assertion fails.
        StubServer.start();
        VlogConfigHolder.setResourceConfig(new TestConfig(RuntimeEnvironment.getApplication()));

        VLogListLoader loader = new VLogListLoader();
        ArrayList<VLogVideoItem> items = load(loader, 2);
        // Called only after load has returned, since load blocks until a callback has run.
        loader.shutdown();

        // 12 videos, 10 a page: the second page holds the last two
        assertEquals(2, items.size());
        assertEquals("author 9011", items.get(0).getAuthor());
        // A single list request for page 2 shows the loader fetched that page directly, without
        // asking for page 1 first.
        assertEquals(1, ((VlogBackend) StubServer.handler("/vlog/")).requestCount("list"));
    }

    @Test
    public void aPageThatFailedOnceIsAskedForAgain() throws Exception {
        StubServer.start();
        VlogConfigHolder.setResourceConfig(new TestConfig(RuntimeEnvironment.getApplication()));
        // The handler registered under /vlog/ is cast to the backend type to reach its hooks for
        // adding videos, failing requests and counting them.
        VlogBackend backend = (VlogBackend) StubServer.handler("/vlog/");
        // 25 videos: the third page holds the last five
        for (int i = 13; i <= 25; i++) {
            backend.addVideo(String.valueOf(9000 + i), "Vlog " + i);
        }
        // The next list request answers with status 503, so the first load of page 3 meets the
        // failure.
        backend.failNextList(503);

        VLogListLoader loader = new VLogListLoader();
        // the first load meets the outage, the second one comes after it
        assertEquals(0, load(loader, 3).size());
        ArrayList<VLogVideoItem> items = load(loader, 3);
        loader.shutdown();

        assertEquals(5, items.size());
        // Two list requests, the failed one and the retry, show that the second load went back to
        // the server instead of reusing the failed answer.
        assertEquals(2, backend.requestCount("list"));
    }

    private static ArrayList<VLogVideoItem> load(VLogListLoader loader, int page) throws InterruptedException {
        // One count, released by whichever callback runs.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<ArrayList<VLogVideoItem>> result = new AtomicReference<>();
        loader.loadPage(page, new VLogListLoader.LoadCallback() {
            @Override
            public void onSuccess(String pageResp, ArrayList<VLogVideoItem> items) {
                result.set(items);
                latch.countDown();
            }

            @Override
            public void onError() {
                latch.countDown();
            }
        });
        // The wait is bounded at twenty seconds. A false return means neither callback ran, and it
        // fails the test instead of hanging it.
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        return result.get();
    }
}

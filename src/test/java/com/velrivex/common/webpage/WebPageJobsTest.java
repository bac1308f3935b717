/*
 * Follows an in-app web link from LinkOpener to the WebView that loads it. Before each test,
 * signIn stores a user id and token in UserPrefs and registers the activities, and after each test
 * signOut clears the user data. Each test hands an sns link to LinkOpener, which must start
 * WebViewActivity. webViewFor checks the decoded "request" extra, builds the page from the intent,
 * idles briefly and finds its WebView by walking the content view tree. The shadow WebView then
 * shows the loaded URL and extra headers; for a non-web scheme the test checks the toast and that
 * the page is finishing.
 */
package com.velrivex.common.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.LinkOpener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.garmevio.interphoto2.StartTestSupport;

/**
 * The community's web pages: an in-app web link (as banners and cards give them) opens the web page
 * with the signed-in user; a link that is no web address is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageJobsTest {

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrefs.setUserId(app, "102");
        UserPrefs.setToken(app, "token");
        ActivityLoader.registerActivities();
    }

    @After
    public void signOut() {
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first search that returns the first WebView it meets, or null when the subtree holds
     * none; webViewFor asserts against the null.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent openLink(Activity from, String link) {
        LinkOpener.getInstance().openUrl(from, link);
        // The shadow returns the last intent started from this activity; if none was started this
        // is null and the next line fails on it.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Opens link from a plain activity, checks the request handed on, and returns the page's web view. */
    private static WebView webViewFor(String link, String request) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent started = openLink(from, link);
        assertEquals(request, started.getStringExtra("request"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // Gives the page 200 ms of idle time before its view tree is searched.
        StartTestSupport.idle(Duration.ofMillis(200));
        WebView web = webViewIn(page.findViewById(android.R.id.content));
        assertNotNull(web);
        return web;
    }

    @Test
    public void anInAppWebLinkOpensThePageWithTheSignedInUser() {
        WebView web = webViewFor("sns://circle?type=inner_web&request=http%3A%2F%2F127.0.0.1%2Fevent%2Frules.html",
                "http://127.0.0.1/event/rules.html");
        assertEquals("http://127.0.0.1/event/rules.html", shadowOf(web).getLastLoadedUrl());
        // The user id stored in signIn, "102", must reach the page as the communityuserid header.
        assertEquals("102", shadowOf(web).getLastAdditionalHttpHeaders().get("communityuserid"));
    }

    @Test
    public void aWebLinkWithAPercentSignOpensItsPage() {
        // One decoding turns %3F into ?, %3D into = and %25 into %, so the expected URL ends in a
        // literal "50%" and must be loaded exactly so.
        WebView web = webViewFor("sns://circle?type=inner_web&request=http%3A%2F%2F127.0.0.1%2Fevent%2Fsale.html%3Foff%3D50%25",
                "http://127.0.0.1/event/sale.html?off=50%");
        assertEquals("http://127.0.0.1/event/sale.html?off=50%", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkThatIsNoWebAddressIsRefused() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The opener still starts WebViewActivity for this link, so the refusal is checked on the
        // page: a toast and a finishing activity instead of a load.
        Intent started = openLink(from, "sns://circle?type=inner_web&request=ftp%3A%2F%2Fexample%2Ffile");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(200));
        // The exact refusal text the page shows in its toast.
        assertEquals("链接不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}

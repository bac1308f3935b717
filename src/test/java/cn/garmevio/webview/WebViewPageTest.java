/*
 * Checks WebViewPage.buildUrl, which decorates a link with query parameters. With a user id stored
 * in SettingManager, the url a page gets through SetData carries lang, os and uid. In a test that
 * stores no id, no uid parameter appears.
 */
package cn.garmevio.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.webview.site.PagedWebSite;

/**
 * The in-app web page its site makes: it loads the url it is given, with the language, the
 * platform and the signed-in user's id added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewPageTest {
    @Test
    public void thePageLoadsTheUrlWithTheUsersId() {
        Application app = RuntimeEnvironment.getApplication();
        SettingManager sm = SettingManager.getInstance(app);
        // The id and token are stored before buildUrl runs, because the uid read back below has to
        // come from this stored state.
        sm.setUserId("100001");
        sm.setAccessToken("token");
        WebViewPage page = (WebViewPage) new PagedWebSite().createPage(app);
        HashMap<String, Object> params = new HashMap<>();
        // The link is decorated first and then handed over as the "url" entry. The page reports
        // what it loaded through getUrl.
        params.put("url", WebViewPage.buildUrl(app, "https://help.example/faq?lang=en"));
        page.SetData(params);

        // Parsing lets each parameter be checked by name, whatever order buildUrl puts them in.
        Uri loaded = Uri.parse(page.getUrl());
        assertEquals("en", loaded.getQueryParameter("lang"));
        assertEquals("android", loaded.getQueryParameter("os"));
        assertEquals("100001", loaded.getQueryParameter("uid"));
    }

    @Test
    public void aSignedOutUserSendsNoId() {
        Application app = RuntimeEnvironment.getApplication();
        // No user id is set in this test, so the built url is expected to have no uid parameter at
        // all.
        assertNull(Uri.parse(WebViewPage.buildUrl(app, "https://help.example/faq")).getQueryParameter("uid"));
    }
}

package cn.garmevio.webview.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.webview.WebViewPage;

/**
 * Site of the in-app web page (WebViewPage). Its params: "url", and optionally "title" or
 * "title_by_url" (take the title from the page). Subclasses choose how open and preview leave.
 */
public class WebSite extends BaseSite {
    public static final int SITE_ID = 15;

    public WebSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new WebViewPage(context, this);
    }

    /** The page was closed. */
    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /** A link asked to open the app's own page: here, leave the web page. */
    public void open(Context context) {
        SiteLauncher.back(context, null, 0);
    }

    /** A link asked for a preview: here, leave the web page. */
    public void preview(Context context) {
        SiteLauncher.back(context, null, 0);
    }
}

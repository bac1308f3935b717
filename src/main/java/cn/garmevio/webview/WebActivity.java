/*
 * Hosts the web page inside the site framework. On a fresh start it turns the launching intent's
 * extras into site params and opens DefaultWebSite. A restored site stack is recreated instead.
 */
package cn.garmevio.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.webview.activity_site.WebActivitySite;
import cn.garmevio.webview.site.DefaultWebSite;

/**
 * Activity of an in-app web page (ads, agreements, H5): opens the web page with the intent's
 * "url" (and "title", "share_app", "share_logo").
 */
public class WebActivity extends BaseFwActivity<WebActivitySite> {
    @Override
    protected void resumeSite(Context context, Bundle savedInstanceState, boolean needUnHold) {
        ArrayList<BaseSite> sites = siteStack.getCurrentStack();
        if (sites == null || sites.size() <= 0) {
            HashMap<String, Object> params = new HashMap<>();
            Intent intent = getIntent();
            // With no intent, the site opens with empty params.
            if (intent != null) {
                params.put("url", intent.getStringExtra("url"));
                if (intent.hasExtra("title")) {
                    params.put("title", intent.getStringExtra("title"));
                } else {
                    params.put("title_by_url", true);
                }
                if (intent.hasExtra("share_app")) {
                    // share_logo is passed only together with share_app.
                    params.put("share_app", intent.getIntExtra("share_app", 0));
                    params.put("share_logo", intent.getStringExtra("share_logo"));
                }
            }
            open(context, true, DefaultWebSite.class, params, 0);
        } else {
            siteStack.dispatchCreate(context, savedInstanceState);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        // Keeps a site the base class may already have set up, and creates one only if it did not.
        if (site == null) {
            site = new WebActivitySite();
        }
    }
}

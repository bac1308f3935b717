/*
 * Hosts the theme screen on the site framework. On resume it re-creates the sites already on the
 * stack. On an empty stack it opens a first site chosen from the launching intent's "data" map.
 * initSite makes sure a ThemeActivitySite exists and that screen metrics are set up.
 */
package cn.garmevio.MaterialMgr2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.payment.site.PaymentSite;

import cn.garmevio.MaterialMgr2.activity_site.ThemeActivitySite;
import cn.garmevio.MaterialMgr2.site.MaterialCloseSite;
import cn.garmevio.MaterialMgr2.site.MaterialVideoSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ScreenUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeActivity extends BaseFwActivity<ThemeActivitySite> {
    @Override
    protected void resumeSite(Context context, Bundle bundle, boolean first) {
        ArrayList<BaseSite> sites = siteStack.getCurrentStack();
        // A non-empty stack means sites are already present, so they are re-created instead of a
        // new one being opened.
        if (sites != null && sites.size() > 0) {
            siteStack.dispatchCreate(context, bundle);
        } else {
            Intent intent = getIntent();
            HashMap<String, Object> params = new HashMap<>();
            if (intent != null) {
                Serializable data = intent.getSerializableExtra("data");
                // An extra that is not a HashMap is ignored, and params stays an empty map.
                if (data instanceof HashMap<?, ?>) {
                    params = (HashMap<String, Object>) data;
                }
            }
            // Only a non-empty map gets the two fixed flags and goes to the material pages. An
            // empty or missing extra falls through to PaymentSite.
            if (params.size() > 0) {
                params.put("from_community", true);
                params.put("downExist", false);
                //根据是否带 id 选择要打开的页面
                cn.garmevio.framework.SiteLauncher.openSite(context, params.get("id") == null ? MaterialCloseSite.class : MaterialVideoSite.class, params, 0);
            } else {
                open(context, true, PaymentSite.class, params, 0);
            }
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        // The site is created only if none is set by this point, so an existing one is kept.
        if (site == null) site = new ThemeActivitySite();
        ScreenUtils2.init(this);
    }
}

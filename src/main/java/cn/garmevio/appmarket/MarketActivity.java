/*
 * Hosts the market site stack. When a resume finds the current stack empty, it opens MarketSite as
 * the first page; otherwise the framework resumes the stack as usual. initSite creates a
 * MarketActivitySite when the base class left none.
 */
package cn.garmevio.appmarket;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.appmarket.activity_site.MarketActivitySite;
import cn.garmevio.appmarket.site.MarketSite;
import cn.garmevio.framework.BaseFwActivity;

/**
 * Activity of the app market page (MarketSite).
 */
public class MarketActivity extends BaseFwActivity<MarketActivitySite> {
    @Override
    protected void resumeSite(Context context, Bundle savedInstanceState, boolean first) {
        java.util.ArrayList<cn.garmevio.framework.BaseSite> sites = siteStack.getCurrentStack();
        // A null or empty stack, e.g. on the first start, would leave nothing to resume, so the
        // market page is opened instead.
        if (sites == null || sites.size() <= 0) {
            open(context, true, MarketSite.class, null, 0);
        } else {
            super.resumeSite(context, savedInstanceState, first);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        if (site == null) {
            site = new MarketActivitySite();
        }
    }
}

/*
 * Activity that hosts the pay pages: on resume it re-creates the sites already on its stack, or
 * opens PaySite first when the stack is empty. initSite makes sure a PayActivitySite exists and
 * initializes ScreenUtils, whose sizes the pay pages read.
 */
package cn.garmevio.member;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.member.activity_site.PayActivitySite;
import cn.garmevio.member.site.PaySite;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.ArrayList;

public class PayActivity extends BaseFwActivity<PayActivitySite> {
    @Override
    protected void resumeSite(Context context, Bundle bundle, boolean isAppInit) {
        ArrayList<? extends BaseSite> siteStack = this.siteStack.getCurrentStack();
        if (siteStack != null && siteStack.size() > 0) {
            this.siteStack.dispatchCreate(context, bundle);
        } else {
            // An empty or null stack means a fresh start, so PaySite is opened as the root page.
            open(context, true, PaySite.class, null, 0);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        if (site == null) {
            site = new PayActivitySite();
        }
        ScreenUtils.init(this);
    }
}

/*
 * Hosts the settings screens in a site stack. On resume it opens the settings main site or
 * recreates the sites already on the stack.
 */
package cn.garmevio.setting.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.MaterialMgr2.activity_site.ThemeActivitySite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.setting.site.SettingMainSite;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;

public class SettingActivity extends BaseFwActivity<ThemeActivitySite>
{
    @Override
    protected void resumeSite(Context context, Bundle saveInstanceState, boolean needReback) {
        // A null or empty stack has nothing to restore, so the main site is opened fresh;
        // otherwise the existing sites get the create callback with the saved state.
        ArrayList<BaseSite> sites = siteStack.getCurrentStack();
        if (sites == null || sites.size() <= 0) {
            open(context, true, SettingMainSite.class, null, 0);
        } else {
            siteStack.dispatchCreate(context, saveInstanceState);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState)
    {
        super.initSite(savedInstanceState);
        // Falls back to a ThemeActivitySite when the base class left no site.
        if(site == null)
        {
            site = new ThemeActivitySite();
        }

        ScreenUtils2.init(this);
    }
}

/*
 * Links PersonalInfoQueryPage to the site framework. The page casts its site to this class and
 * calls goBack for both its back arrow and the back key.
 */
package cn.garmevio.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.page.PersonalInfoQueryPage;

public class PersonalInfoSite extends BaseSite {
    public PersonalInfoSite() {
        super(94);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new PersonalInfoQueryPage(context, this);
    }

    /**
     * Shared by the navigation bar's back arrow and the back key.
     */
    public void goBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }
}

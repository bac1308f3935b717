/*
 * Links PersonalDownloadPage to the site framework and gives it a back action. The page casts its
 * site to this class, so the page must be created through this class.
 */
package cn.garmevio.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.page.PersonalDownloadPage;

public class PersonalDownloadSite extends BaseSite {

    public PersonalDownloadSite() {
        super(95);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new PersonalDownloadPage(context, this);
    }

    /**
     * Used both by the page's back arrow and by its back key.
     */
    public void goBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }
}

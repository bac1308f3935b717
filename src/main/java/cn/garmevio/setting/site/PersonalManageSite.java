/*
 * Creates PersonalManagePage and carries out its navigation. Each open method starts a different
 * site in the same way. The page's shared click listener calls these methods, and the page casts
 * its site to this class.
 */
package cn.garmevio.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.page.PersonalManagePage;

public class PersonalManageSite extends BaseSite {

    public PersonalManageSite() {
        super(90);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new PersonalManagePage(context, this);
    }

    public void goBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /**
     * Reached from the account button; the target is BindPhoneSite, which decides between the
     * profile and phone binding.
     */
    public void openBindPhone(Context context) {
        SiteLauncher.open(context, BindPhoneSite.class, null, 1);
    }

    /**
     * Reached from the device button; PrivacySite shows DeviceInfoPage.
     */
    public void openPrivacySite(Context context) {
        SiteLauncher.open(context, PrivacySite.class, null, 1);
    }

    /**
     * Reached from the "more" button; shows the static information-query page.
     */
    public void openPersonalInfoSite(Context context) {
        SiteLauncher.open(context, PersonalInfoSite.class, null, 1);
    }
}

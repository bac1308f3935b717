package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.userinfo.ChangePhoneNumPage;

/**
 * Site of the page that changes the bound phone (ChangePhoneNumPage).
 */
public class ChangePhoneNumPageSite extends BaseSite {
    public static final int SITE_ID = 81;

    public ChangePhoneNumPageSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new ChangePhoneNumPage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /** The area code list; its pick comes back to the page (site 28). */
    public void onSelectAreaCode(Context context) {
        SiteLauncher.popup(context, ChooseCountryAreaCodePageSite.class, null, 0);
    }
}

package cn.garmevio.login.phone.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.phone.ChangeMobilePage;
import cn.garmevio.login.site.ChooseCountryAreaCodePageSite;

/**
 * Site of the page that changes the bound phone by password or code (ChangeMobilePage).
 */
public class PhoneLoginNavigator extends BaseSite {
    public static final int SITE_ID = 82;

    public PhoneLoginNavigator() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new ChangeMobilePage(context, this);
    }

    public void openAreaCodePage(Context context) {
        SiteLauncher.popup(context, ChooseCountryAreaCodePageSite.class, null, 0);
    }

    public void closePage(Context context) {
        SiteLauncher.back(context, null, 1);
    }
}

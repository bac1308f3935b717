package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.userinfo.ChangePswPage;

/**
 * Site of the page that changes the password (ChangePswPage).
 */
public class ChangePswPageSite extends BaseSite {
    public static final int SITE_ID = 80;

    public ChangePswPageSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new ChangePswPage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }
}

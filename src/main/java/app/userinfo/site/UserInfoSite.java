/*
 * Backs ChangePasswordPage; its only navigation, openHome, steps back one level through
 * SiteLauncher without returning any data.
 */
package app.userinfo.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.userinfo.ChangePasswordPage;

public class UserInfoSite extends BaseSite {
    public UserInfoSite() {
        super(84);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new ChangePasswordPage(context, this);
    }

    public void openHome(Context c) {
        SiteLauncher.back(c, null, 0);
    }
}

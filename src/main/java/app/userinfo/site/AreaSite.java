/*
 * Serves AreaPage and lets it dismiss itself. Each of its three navigation methods closes the
 * current popup, such as the one AvatarSite opens. Only openWithParams hands a result map back to
 * the opener; the other two close with no data.
 */
package app.userinfo.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.area.AreaPage;

import java.util.HashMap;

public class AreaSite extends BaseSite {
    public AreaSite() {
        super(28);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new AreaPage(context, this);
    }

    public void openWithParams(Context context, HashMap<String, Object> params) {
        SiteLauncher.closePopup(context, params, 0);
    }

    public void openAreaHome(Context context) {
        SiteLauncher.closePopup(context, null, 0);
    }

    public void openAreaPage(Context context) {
        SiteLauncher.closePopup(context, null, 0);
    }
}

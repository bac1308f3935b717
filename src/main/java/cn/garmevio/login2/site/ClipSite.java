/*
 * Creates the head crop page, which is opened as a popup. A finished crop and back both close that
 * popup; the first passes the crop's parameters to the opener and the second passes none.
 */
package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login2.ClipHeadPage;

/**
 * Site of the head image crop page; its result (key_img_path) goes back to the opener.
 */
public class ClipSite extends BaseSite {
    public static final int SITE_ID = 32;

    public ClipSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new ClipHeadPage(context, this);
    }

    public void onClipDone(Context context, HashMap<String, Object> params) {
        SiteLauncher.closePopup(context, params, 1);
    }

    public void onBack(Context context) {
        SiteLauncher.closePopup(context, null, 1);
    }
}

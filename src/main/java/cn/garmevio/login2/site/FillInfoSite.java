package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login2.FillInfoPage;

/**
 * Site of the page that completes the profile after sign-up (nickname, sex, head image).
 */
public class FillInfoSite extends BaseSite {
    public static final int SITE_ID = 73;

    public FillInfoSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new FillInfoPage(context, this);
    }

    /** Crops the picked head image; the result comes back from ClipSite. */
    public void openClipPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.popup(context, ClipSite.class, params, 1);
    }

    public void onComplete(Context context) {
        SiteLauncher.open(context, InterestSite.class, null, 1);
    }

    public void onSkip(Context context, HashMap<String, Object> params) {
        SiteLauncher.open(context, InterestSite.class, params, 1);
    }
}

package cn.garmevio.member.site;

import android.content.Context;

import java.util.HashMap;

import app.site2.AccountSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.member.MemberPayPageVer228;

/**
 * Site of the VIP purchase page. Leaving hands the result (e.g. "isVip") back to the opener; the
 * page may ask for a sign-in, or for a photo from the camera or the album.
 */
public class PaySite extends BaseSite {
    public static final int SITE_ID = 78;

    public PaySite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new MemberPayPageVer228(context, this);
    }

    public void onBack(Context context, HashMap<String, Object> params) {
        SiteLauncher.back(context, params, 1);
    }

    public void openLogin(Context context) {
        SiteLauncher.popup(context, AccountSite.class, null, 1);
    }

    public void openCamera(Context context) {
        SiteLauncher.popup(context, cn.garmevio.camera2.site.CameraSite.class, null, 1);
    }

    public void openAlbum(Context context) {
        SiteLauncher.popup(context, cn.garmevio.album.site.AlbumSite.class, null, 1);
    }
}

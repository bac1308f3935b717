package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.RegisterLoginInfoPage;

/**
 * Site of the page that fills the profile after a sign-in or registration (RegisterLoginInfoPage).
 */
public class LoginSite2 extends BaseSite {
    public static final int SITE_ID = 31;

    protected HashMap<String, Object> m_inParams;

    public LoginSite2() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        m_inParams = params;
        return new RegisterLoginInfoPage(context, this);
    }

    public void goBack(Context context) {
        SiteLauncher.closePopup(context, null, 0);
    }

    /** Picks the head image from the album. */
    public void goToAvatarPage(Context context) {
        SiteLauncher.popup(context, cn.garmevio.album.site.AlbumSite.class, null, 0);
    }

    /** Takes the head image with the camera. */
    public void goToCamera(Context context) {
        SiteLauncher.popup(context, cn.garmevio.camera2.site.CameraSite.class, null, 0);
    }

    /** The profile is filled: the sign-in is done. */
    public void goToMain(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("login", true);
        SiteLauncher.back(context, params, 0);
    }
}

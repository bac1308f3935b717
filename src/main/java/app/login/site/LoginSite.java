/*
 * Variant of AvatarSite whose openHome hands control to the activity's own login handler when
 * hosted by LoginActivity, and otherwise steps back as AvatarSite does.
 */
package app.login.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.login.activity.LoginActivity;

public class LoginSite extends AvatarSite {
    @Override
    public void openHome(Context context) {
        if (context instanceof LoginActivity) {
            ((LoginActivity) context).getSite().onLogin((Activity) context);
        } else {
            super.openHome(context);
        }
    }
}

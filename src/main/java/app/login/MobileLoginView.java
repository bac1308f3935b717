package app.login;

import android.content.Context;

import cn.garmevio.framework.BaseSite;

/**
 * The phone sign-in page (MobileLoginPage) under the name its navigation site makes.
 */
public class MobileLoginView extends MobileLoginPage {
    public MobileLoginView(Context context, BaseSite site) {
        super(context, site);
    }
}

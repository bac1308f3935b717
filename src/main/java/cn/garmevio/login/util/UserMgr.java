package cn.garmevio.login.util;

import android.content.Context;

/**
 * Signs the user out when the service ended the session.
 */
public class UserMgr {
    public static void ExitLogin(Context context) {
        LoginHelper.clearLoginInfo(context, true, false);
    }
}

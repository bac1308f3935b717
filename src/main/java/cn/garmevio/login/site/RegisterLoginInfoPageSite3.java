/*
 * Register-info site that closes its popup on both exits: success passes a new empty map, while
 * back passes null.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class RegisterLoginInfoPageSite3 extends RegisterLoginInfoPageSite
{
    @Override
    public void fillInfoSuccess(Context context)
    {
        MyFramework.SITE_ClosePopup(context, new HashMap<String, Object>(), 0);
    }

    @Override
    public void onBack(Context context)
    {
        MyFramework.SITE_ClosePopup(context, null, 0);
    }
}

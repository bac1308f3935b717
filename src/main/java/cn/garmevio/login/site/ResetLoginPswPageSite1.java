/*
 * Password-reset site that, once login succeeds, closes popups through SITE_ClosePopup2 with null
 * params.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

/**
 * 重设登录密码/设置登录密码(Site)
 */
public class ResetLoginPswPageSite1 extends ResetLoginPswPageSite
{
    @Override
    public void loginSucceed(Context context)
    {
        MyFramework.SITE_ClosePopup2(context, null, 2, 1);
    }
}

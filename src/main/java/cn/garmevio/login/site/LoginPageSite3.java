/*
 * Login site whose back and login-success handlers make the same SITE_BackTo call to HomePageSite,
 * with null params and 1 as the last argument.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.site.HomePageSite;

/**
 * 登录页
 * 返回或登录成功后回到首页
 */
public class LoginPageSite3 extends LoginPageSite
{
    @Override
    public void onBack(Context context)
    {
        MyFramework.SITE_BackTo(context, HomePageSite.class, null, 1);
    }

    @Override
    public void loginSuccess(Context context)
    {
        MyFramework.SITE_BackTo(context, HomePageSite.class, null, 1);
    }
}

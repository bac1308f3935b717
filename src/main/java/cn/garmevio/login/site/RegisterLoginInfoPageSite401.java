/*
 * Register-info site used from LoginActivity: back and successful completion are forwarded to the
 * activity's site as onBack and onLogin respectively.
 */
package cn.garmevio.login.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.login.activity.LoginActivity;

/**
 * 补充注册设置信息
 *
 */
public class RegisterLoginInfoPageSite401 extends RegisterLoginInfoPageSite
{
    @Override
    public void onBack(Context context)
    {
        // Both handlers do nothing when the context is not a LoginActivity.
        if(context instanceof LoginActivity)
        {
            ((LoginActivity)context).getSite().onBack((Activity) context);
        }
    }

    @Override
    public void fillInfoSuccess(Context context)
    {
        if(context instanceof LoginActivity)
        {
            ((LoginActivity)context).getSite().onLogin((Activity) context);
        }
    }
}

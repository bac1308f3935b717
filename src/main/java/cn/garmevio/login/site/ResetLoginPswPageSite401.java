/*
 * Password-reset site used from LoginActivity: a successful login is forwarded to the activity
 * site's onLogin. Filling in register info opens RegisterLoginInfoPageSite401 with the incoming
 * "img" entry copied over.
 */
package cn.garmevio.login.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

/**
 * 重设登录密码/设置登录密码(Site)
 */
public class ResetLoginPswPageSite401 extends ResetLoginPswPageSite
{
    @Override
    public void loginSucceed(Context context)
    {
        // Does nothing unless the context is a LoginActivity.
        if(context instanceof LoginActivity)
        {
            ((LoginActivity)context).getSite().onLogin((Activity) context);
        }
    }

    @Override
    public void fillRegisterInfo(Context context, HashMap<String, Object> params)
    {
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Open(context, RegisterLoginInfoPageSite401.class, params, 0);
    }
}

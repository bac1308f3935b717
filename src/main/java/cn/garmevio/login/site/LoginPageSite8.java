/*
 * Login site that leaves with SITE_Back on back or login success. On a lost password it pops up
 * ResetLoginPswPageSite1, forwarding the incoming "img" entry when this site has incoming params.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * 登录页
 * 可以后退的登陆页
 */
public class LoginPageSite8 extends LoginPageSite
{
    @Override
    public void onBack(Context context)
    {
        MyFramework.SITE_Back(context, null, 0);
    }

    @Override
    public void loginSuccess(Context context)
    {
        MyFramework.SITE_Back(context, null, 0);
    }

    @Override
    public void LosePsw(Context context, HashMap<String, Object> params)
    {
        // When m_inParams is set, put is called on params, so params must be non-null in that
        // case.
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Popup(context, ResetLoginPswPageSite1.class, params, 0);
    }
}

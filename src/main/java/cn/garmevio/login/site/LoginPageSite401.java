/*
 * Login site for use inside LoginActivity: back and login success are handed to the activity's own
 * site. Creating an account, resetting the password and filling in register info open the 401
 * popup sites. Each of those popups copies the "img" entry from this site's incoming params into
 * the outgoing params when incoming params exist.
 */
package cn.garmevio.login.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.activity.LoginActivity;

import java.util.HashMap;

/**
 * 登录页(在LoginActivity中使用)
 */
public class LoginPageSite401 extends LoginPageSite
{
    @Override
    public void onBack(Context context)
    {
        // Does nothing when the context is not a LoginActivity; the same check guards
        // loginSuccess.
        if(context instanceof LoginActivity)
        {
            ((LoginActivity)context).getSite().onBack((Activity) context);
        }
    }

    @Override
    public void createAccount(Context context, HashMap<String, Object> params)
    {
        // params is written to only when m_inParams is set, so in that case it must be non-null.
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Popup(context, RegisterLoginPageSite401.class, params, 0);
    }

    @Override
    public void loginSuccess(Context context)
    {
        if(context instanceof LoginActivity)
        {
            ((LoginActivity)context).getSite().onLogin((Activity) context);
        }
    }

    @Override
    public void LosePsw(Context context, HashMap<String, Object> params)
    {
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Popup(context, ResetLoginPswPageSite401.class, params, 0);
    }

    @Override
    public void fillRegisterInfo(Context context, HashMap<String, Object> params)
    {
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Popup(context, RegisterLoginInfoPageSite401.class, params, 0);
    }
}

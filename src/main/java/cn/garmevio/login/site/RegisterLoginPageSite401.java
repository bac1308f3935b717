/*
 * Registration site that opens RegisterLoginInfoPageSite401 with SITE_Open, copying the incoming
 * "img" entry when incoming params exist, and goes back with SITE_Back and null params.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * 注册补充页面
 *
 */
public class RegisterLoginPageSite401 extends RegisterLoginPageSite
{
    @Override
    public void fillRegisterInfo(Context context, HashMap<String, Object> params)
    {
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Open(context, RegisterLoginInfoPageSite401.class, params, 0);
    }

    @Override
    public void onBack(Context context)
    {
        MyFramework.SITE_Back(context, null, 0);
    }
}

/*
 * Registration site that opens RegisterLoginInfoPageSite3 with SITE_Open to fill in register info.
 * It copies the incoming "img" entry into params when this site has incoming params.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * 注册补充页面
 */
public class RegisterLoginPageSite1 extends RegisterLoginPageSite
{
    @Override
    public void fillRegisterInfo(Context context, HashMap<String, Object> params)
    {
        if(m_inParams != null)
        {
            params.put("img", m_inParams.get("img"));
        }
        MyFramework.SITE_Open(context, RegisterLoginInfoPageSite3.class, params, 0);
    }
}

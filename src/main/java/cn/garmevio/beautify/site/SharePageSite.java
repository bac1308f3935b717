/*
 * Creates the share page and routes its actions: going back with params, popping up the login
 * page, and opening the community site with the shared item's details. Binding a phone does
 * nothing.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.page.SharePage;
import cn.garmevio.community.site.CommunitySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.site.LoginPageSite;

import java.util.HashMap;

public class SharePageSite extends BaseSite
{
    @Override
    public IPage createPage(Context context)
    {
        return new SharePage(context, this);
    }

    public SharePageSite()
    {
        super(53);
    }

    public void OnBack(Context context, HashMap<String, Object> params)
    {
        MyFramework.SITE_Back(context, params, 0);
    }

    public void onLogin(Context context)
    {
        // A null context skips the popup.
        if(context != null)
        {
            MyFramework.SITE_Popup(context, LoginPageSite.class, null, 0);
        }
    }

    public void onBindPhone(Context context)
    {
    }

    public void onCommunity(Context context, String path, String content, int retType)
    {
        // Packs the share path, text and return type into the params the community site receives,
        // with itemOpenShare set to true.
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("itemOpenShare", true);
        temp.put("path", path);
        temp.put("type", retType);
        temp.put("content", content);
        MyFramework.SITE_Popup(context, CommunitySite.class, temp, 0);
    }
}

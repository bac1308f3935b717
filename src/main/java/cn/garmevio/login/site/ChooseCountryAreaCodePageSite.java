/*
 * Site for the area-code chooser page: it creates the page and closes the popup with
 * SITE_ClosePopup on every exit.
 */
package cn.garmevio.login.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.area.ChooseCountryAreaCodePage;

import java.util.HashMap;

public class ChooseCountryAreaCodePageSite extends BaseSite
{
    public ChooseCountryAreaCodePageSite()
    {
        super(28);
    }

    @Override
    public IPage createPage(Context context)
    {
        return new ChooseCountryAreaCodePage(context, this);
    }

    public void onSel(Context context, HashMap<String, Object> params)
    {
        // Selection passes params through to the close call; both back paths pass null instead,
        // which is the only difference between the exits.
        MyFramework.SITE_ClosePopup(context, params, 0);
    }

    public void backToLastPage(Context context)
    {
        MyFramework.SITE_ClosePopup(context, null, 0);
    }

    public void onBack(Context context)
    {
        MyFramework.SITE_ClosePopup(context, null, 0);
    }
}

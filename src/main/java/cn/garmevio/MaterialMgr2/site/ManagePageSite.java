package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.ManagePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

/**
 * Site of the downloaded materials' manage page (ManagePage); params say which page ("page", a
 * MgrPageType) it lists.
 */
public class ManagePageSite extends BaseSite
{
	public ManagePageSite()
	{
		super(18);
	}

	@Override
	public IPage createPage(Context context)
	{
		return new ManagePage(context, this);
	}

	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Back(context, params, 0);
	}
}

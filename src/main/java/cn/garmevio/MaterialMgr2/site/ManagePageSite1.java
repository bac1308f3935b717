/*
 * Site variant that builds a ManagePage bound to itself and, on back, passes its parameters to the
 * framework's back navigation with the value 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.ManagePage;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class ManagePageSite1 extends ManagePageSite
{
	@Override
	public IPage createPage(Context context)
	{
		return new ManagePage(context, this);
	}

	@Override
	public void OnBack(HashMap<String, Object> params, Context context)
	{
		MyFramework.SITE_Back(context, params, 1);
	}
}

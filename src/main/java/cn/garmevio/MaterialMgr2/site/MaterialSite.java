package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.MaterialPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * Page is MaterialPage; subclasses that override nothing behave exactly like this.
 */
public class MaterialSite extends BaseSite
{
	public MaterialSite()
	{
		super(22);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return  new  MaterialPage(context ,this);
	}
	/**
	 * Params go to SiteLauncher unchanged; no target class is named here.
	 */
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.back(context, params, 1);
	}



}

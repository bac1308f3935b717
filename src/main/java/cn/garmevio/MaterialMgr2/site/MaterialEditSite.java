/*
 * Passes 73 to BaseSite and shows the music manage page. openPage steps back with the given params
 * and flag 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.MusicManagePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialEditSite extends BaseSite
{
	public MaterialEditSite()
	{
		super(73);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new MusicManagePage(context, this);
	}

	public void openPage(Context context, HashMap<String, Object> params)
	{
		// Takes context before params, the reverse of the open methods in the sibling sites.
		SiteLauncher.back(context, params, 1);

	}
}

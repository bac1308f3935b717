package cn.garmevio.MaterialMgr2;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.ManagePageSite;
import cn.garmevio.framework.BaseSite;

/**
 * The manage page of downloaded materials: ResMgrView's list with its select and delete bar, left
 * through its ManagePageSite.
 */
public class ManagePage extends ResMgrView
{
	private ManagePageSite m_site;

	public ManagePage(Context context, BaseSite site)
	{
		super(context, site);
		m_site = (ManagePageSite)site;
	}

	@Override
	public void onBack()
	{
		m_site.OnBack(null, getContext());
	}
}

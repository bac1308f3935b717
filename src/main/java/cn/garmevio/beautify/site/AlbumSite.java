package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.filterpage.BeautifyPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class AlbumSite extends BaseSite
{

	public AlbumSite()
	{
		super(12);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new BeautifyPage(context, this);
	}

	public void openAlbumEdit(HashMap<String, Object> params, Context context)
	{
		// Forwards the caller's params unchanged.
		SiteLauncher.siteForward(context, params, 4);
	}
}

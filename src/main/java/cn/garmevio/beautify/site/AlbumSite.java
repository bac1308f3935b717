package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.filterpage.BeautifyPage;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * Site of the filter master's intro (BeautifyPage). Pages that show the intro over themselves
 * override onResult or open to hear the filter ("id") and its lock state ("lock") when it is left.
 */
public class AlbumSite extends MasterFilterIntroPageSite
{

	public AlbumSite()
	{
		super();
	}

	@Override
	public IPage createPage(Context context)
	{
		return new BeautifyPage(context, this);
	}

	/**
	 * The intro is left; params carry "id", "filter_id" and "lock". Goes on to open.
	 */
	public void onResult(HashMap<String, Object> params, Context context)
	{
		open(params, context);
	}

	/**
	 * Closes the intro popup with its result.
	 */
	public void open(HashMap<String, Object> params, Context context)
	{
		OnClose(params);
	}

	public void openAlbumEdit(HashMap<String, Object> params, Context context)
	{
		// Forwards the caller's params unchanged.
		SiteLauncher.siteForward(context, params, 4);
	}
}

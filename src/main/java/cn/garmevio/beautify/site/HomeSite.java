/*
 * Site for the home page: it builds a HomePage and lets it open the material list, a dark site
 * showing a cached screenshot, or a single-select album, or go back with saved results. onSkip and
 * onCancel do nothing.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import app.site2.DarkSite;
import cn.garmevio.MaterialMgr2.site.MaterialPlainSite;
import cn.garmevio.album.site.PlainAlbumSite;
import cn.garmevio.beautify.filterpage.HomePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.CommunityHomePage;

import java.util.HashMap;

public class HomeSite extends BaseSite
{
	public HomeSite()
	{
		super(15);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new HomePage(context, this);
	}

	public void openMaterialList(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.siteOpen(context, MaterialPlainSite.class, params, 1);
	}

	public void openHome(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		// Passes the current value of the static screenshot path under the key img.
		params.put("img", CommunityHomePage.sCachedScreenshotPath);
		SiteLauncher.siteOpen(context, DarkSite.class, params, 0);
	}

	public void onSkip(HashMap<String, Object> params, Context context)
	{

	}

	public void openSingleAlbum(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("single_select", true);
		SiteLauncher.siteOpen(context, PlainAlbumSite.class, params, 1); // 单选状态
	}

	public void onCancel(HashMap<String, Object> params, Context context)
	{

	}

	public void openSaved(HashMap<String, Object> params, Context context)
	{
		// mergeParams gets the site's stored params and the result map, and the result map is what
		// goes back.
		SiteLauncher.mergeParams(this.params, params);
		SiteLauncher.siteBack(context, params, 0);
	}
}

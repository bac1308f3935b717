/*
 * Site for the beautify page: it creates a BeautySitePage and offers the navigation calls that
 * page makes, each handing a params map or Intent to SiteLauncher or CommunityLauncher. Subclasses
 * override openShare to send the save-and-share step somewhere else.
 */
package cn.garmevio.beautify.site;

import android.content.Context;
import android.content.Intent;

import app.site3.ShareSite;
import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.community.site.CommunityLauncher;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class BeautifySite extends BaseSite
{
	public BeautifySite()
	{
		super(3);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new BeautySitePage(context, this);
	}

	/**
	 * 打开指定标签页
	 * @param context
	 * @param tab 标签索引
	 */
	public void openTab(Context context, int tab)
	{
		// The tab index travels in the Intent under the key open_tab_key.
		Intent param2the = new Intent();
		param2the.putExtra("open_tab_key", tab);

		SiteLauncher.jumpTo(context, 1003, param2the);
	}

	public void openShare(Context context, HashMap<String, Object> params)
	{
		// If from_community is present and true, this steps back; if present and false, nothing
		// happens; if absent, ShareSite opens with the same params.
		if(params.containsKey("from_community")) {
			if ((Boolean) params.get("from_community")) {
				SiteLauncher.siteBack(context, params, 1);
			}
		} else {
			SiteLauncher.siteOpen(context, ShareSite.class, params, 4);
		}
	}

	public void openAlbum(Context context)
	{
		SiteLauncher.siteBack(context, null, 1);
	}

	public void shareToCommunity(Context context, HashMap<String, Object> params)
	{
		// Changes the caller's map by adding itemOpenShare before launching the community.
		params.put("itemOpenShare", true);
		CommunityLauncher communityLauncher = new CommunityLauncher();
		communityLauncher.launchCommunity(context, params);
	}

	/**
	 * Open my friends page.
	 */
	public void openFriends(Context context){
		// A fresh map is used, so only openFriendPage reaches the community launcher.
		HashMap<String, Object> params = new HashMap<>();
		params.put("openFriendPage", true);
		CommunityLauncher communityLauncher = new CommunityLauncher();
		communityLauncher.launchCommunity(context, params);
	}

	public void goHome(Context context)
	{
		SiteLauncher.jumpTo(context, -1, null);
	}
}

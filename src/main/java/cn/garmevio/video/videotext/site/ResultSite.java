/*
 * A site with empty result, exit and pause hooks and no page of its own, used only to jump
 * elsewhere. startHome opens LightSite with no params, and startVipSite opens VipSite with the
 * caller's params passed through unchanged.
 */
package cn.garmevio.video.videotext.site;

import android.content.Context;

import app.site2.LightSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class ResultSite extends BaseSite
{

	public void setResult(HashMap<String, Object> params, boolean result)
	{

	}

	public void onExit(Context context)
	{

	}

	public ResultSite()
	{
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// Builds no page, so this site shows nothing itself.
		return null;
	}

	public void startHome(Context context)
	{
		SiteLauncher.open(context, LightSite.class, null, 4);
	}

	public void startVipSite(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.open(context, VipSite.class, params, 0);
	}

	public void onPause(Context context)
	{

	}
}

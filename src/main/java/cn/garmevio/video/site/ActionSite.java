/*
 * Routes actions to other sites without a page of its own, using site id -1. openVideoText and the
 * two material methods pop up another site with the caller's params, and skipBack and
 * noopWithParams do nothing.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.MaterialAltSite;
import cn.garmevio.MaterialMgr2.site.MaterialRecordSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.videotext.site.VipSite;

import java.util.HashMap;

public class ActionSite extends BaseSite
{
	public ActionSite(){
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// No page is built for this site; callers only use its routing methods.
		return null;
	}

	public void openVideoText(Context context, HashMap<String, Object> params){
		// Pops up VipSite with the last argument 0, while both material routes pass 1.
		SiteLauncher.popup(context, VipSite.class, params, 0);
	}

	public void skipBack(Context context){

	}

	public void openMaterialPage(Context context,HashMap<String,Object> params){
		SiteLauncher.popup(context, MaterialAltSite.class, params, 1);
	}

	public void noopWithParams(Context context,HashMap<String,Object> params){

	}

	public void openMaterialList(Context context,HashMap<String,Object> params){
		SiteLauncher.popup(context, MaterialRecordSite.class, params, 1);
	}
}

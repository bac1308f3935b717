package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * Site of the material detail page (MaterialDetailPage), and the callback that page reports to:
 * open(params, context) when the detail page is left, openMaterialPage(params, context) when its
 * material is to be used. Pages that show the detail page as an overlay override the two.
 */
public class DetailResultCallback extends BaseSite
{
	public DetailResultCallback()
	{
		super(23);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new MaterialDetailPage(context, this);
	}

	/**
	 * The detail page is left; params carry "need_refresh".
	 */
	public void open(HashMap<String, Object> params, Context context)
	{
		SiteLauncher.back(context, params, 1);
	}

	/**
	 * The material is to be used; params carry "type", "id" and "need_refresh".
	 */
	public void openMaterialPage(HashMap<String, Object> params, Context context)
	{
		open(params, context);
	}
}

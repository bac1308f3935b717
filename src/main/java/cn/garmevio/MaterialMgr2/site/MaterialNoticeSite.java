package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import java.util.HashMap;

public class MaterialNoticeSite extends DetailResultCallback
{

	/**
	 * Redirects the material-page request into this class's open with identical arguments.
	 */
	@Override
	public void openMaterialPage(HashMap<String, Object> params, Context c)
	{
		open(params ,c);
	}

	/**
	 * Both ways of leaving the detail page end in onResult.
	 */
	@Override
	public void open(HashMap<String, Object> params, Context c)
	{
		onResult(params, c);
	}

	/**
	 * The detail page is done; params carry "need_refresh" and, when its material is to be used,
	 * "type" and "id". Goes on to onBack.
	 */
	public void onResult(HashMap<String, Object> params, Context c)
	{
		onBack(params, c);
	}

	public void onBack(HashMap<String, Object> params, Context c)
	{
		super.open(params, c);
	}
}

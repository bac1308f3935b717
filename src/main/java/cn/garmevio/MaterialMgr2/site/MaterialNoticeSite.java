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
}

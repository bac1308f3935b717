/*
 * Site for the master filter intro page. createPage builds a MasterFilterIntroPage and hands it
 * this site. onBack goes back through SITE_Back with null params. OnClose closes the page as a
 * popup through SITE_ClosePopup, passing the given params.
 */
package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.MasterFilterIntroPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

public class MasterFilterIntroPageSite extends BaseSite
{
	public MasterFilterIntroPageSite()
	{
		super(12);
	}

	@Override
	public IPage createPage(Context context)
	{
		return new MasterFilterIntroPage(context, this);
	}

	public void onBack()
	{
		MyFramework.SITE_Back(PocoCamera.main, null, 2);
	}

	public void OnClose(HashMap<String, Object> params)
	{
		MyFramework.SITE_ClosePopup(PocoCamera.main, params, 4);
	}
}

package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.PhotoPicker.site.PhotoPickerPageSite;
import cn.garmevio.beautify.BeautifyPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.tianutils.FileUtils2;

import java.util.HashMap;

/**
 * Site of the beautify page (BeautifyPage). The variants change where its sub pages (light
 * effect, text, filter, clip) open and where a saved photo goes.
 */
public class BeautifyPageSite extends BaseSite
{
	public BeautifyPageSite()
	{
		super(9);
	}

	@Override
	public IPage createPage(Context context)
	{
		return new BeautifyPage(context, this);
	}

	public void OnBack()
	{
		MyFramework.SITE_Back(PocoCamera.main, null, 0);
	}

	/**
	 * The head link of a text material opens in the browser.
	 */
	public void OnHeadLink(String url)
	{
		FileUtils2.openUrl(PocoCamera.main, url);
	}

	/**
	 * The filter master's intro shows over the page; params carry its pictures and texts.
	 */
	public void OnMasterIntroPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Popup(PocoCamera.main, MasterFilterIntroPageSite.class, params, 0);
	}

	/**
	 * The photo picker (site 6) pops up over the page and hands the chosen logo back to its
	 * onPageResult.
	 */
	public void OnSelMyLogo()
	{
		MyFramework.SITE_Popup(PocoCamera.main, PhotoPickerPageSite.class, new HashMap<String, Object>(), 0);
	}

	public void OpenEffectPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, LightEffectPageSite.class, params, 0);
	}

	public void OpenTextPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, TextPageSite.class, params, 0);
	}

	public void OpenFilterPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, FilterPageSite.class, params, 0);
	}

	public void OpenClipPage(HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(PocoCamera.main, ClipPageSite.class, params, 0);
	}

	public void OnSave(HashMap<String, Object> params)
	{
		OnSave(PocoCamera.main, params);
	}

	/**
	 * The saved photo goes on to the share page.
	 */
	public void OnSave(Context context, HashMap<String, Object> params)
	{
		MyFramework.SITE_Open(context, SharePageSite.class, params, 0);
	}
}

package cn.garmevio.beautify.site;

import android.content.Context;

import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.interphoto2.PocoCamera;

import java.util.HashMap;

/**
 * Site of a beautify module page: the beautify page opened straight in one module (crop,
 * colour, text, light effects). OnMain hands the photo on to the main beautify page; the
 * variants choose which one.
 */
public class ModulePageSite extends BeautifyPageSite
{
	protected final BeautifyModuleType m_module;

	public ModulePageSite(BeautifyModuleType module)
	{
		super();
		m_module = module;
	}

	@Override
	public IPage createPage(Context context)
	{
		params.put("def_page", m_module.GetValue());
		return super.createPage(context);
	}

	/**
	 * Leaving the page goes to the main beautify page with the photo it came with.
	 */
	@Override
	public void OnBack()
	{
		HashMap<String, Object> temp = (HashMap<String, Object>)params.clone();
		temp.remove("def_page");
		OnMain(temp);
	}

	public void OnMain(HashMap<String, Object> params)
	{
		MyFramework.SITE_Back(PocoCamera.main, params, 0);
	}
}

package cn.garmevio.beautify.site;

import cn.garmevio.beautify.BeautifyModuleType;

/**
 * Site of the filter page: the beautify page opened straight in its COLOR module.
 */
public class FilterPageSite extends ModulePageSite
{
	public FilterPageSite()
	{
		super(BeautifyModuleType.COLOR);
	}
}

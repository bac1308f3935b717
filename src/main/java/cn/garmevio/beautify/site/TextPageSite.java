package cn.garmevio.beautify.site;

import cn.garmevio.beautify.BeautifyModuleType;

/**
 * Site of the text page: the beautify page opened straight in its TEXT module.
 */
public class TextPageSite extends ModulePageSite
{
	public TextPageSite()
	{
		super(BeautifyModuleType.TEXT);
	}
}

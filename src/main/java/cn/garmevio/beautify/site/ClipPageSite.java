package cn.garmevio.beautify.site;

import cn.garmevio.beautify.BeautifyModuleType;

/**
 * Site of the crop and rotate page: the beautify page opened straight in its CLIP module.
 */
public class ClipPageSite extends ModulePageSite
{
	public ClipPageSite()
	{
		super(BeautifyModuleType.CLIP);
	}
}

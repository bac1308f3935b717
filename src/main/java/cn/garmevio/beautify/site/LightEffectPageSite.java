package cn.garmevio.beautify.site;

import cn.garmevio.beautify.BeautifyModuleType;

/**
 * Site of the light effect page: the beautify page opened straight in its COLOR module.
 */
public class LightEffectPageSite extends ModulePageSite
{
	public LightEffectPageSite()
	{
		super(BeautifyModuleType.COLOR);
	}
}

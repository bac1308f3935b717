package cn.garmevio.resource;

import core.app.watermark.common.LogoListHelper;

import java.util.ArrayList;

/**
 * The user's own materials.
 */
public class ResourceMgr
{
	/** Keeps the logo first in the user's logos (ResStore's file); false when it can't be kept. */
	public static boolean AddMyLogoResItem(MyLogoRes item)
	{
		ArrayList<MyLogoRes> list = ResStore.getInstance().getLogoList();
		if(!LogoListHelper.getInstance().insertLogo(list, item, 0))
		{
			return false;
		}
		return ResStore.getInstance().saveLogoList(list);
	}
}

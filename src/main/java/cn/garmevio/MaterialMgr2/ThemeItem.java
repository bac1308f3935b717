package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;

import java.util.ArrayList;

/**
 * A theme as the material lists show it (built by ThemeMaterialHelper): the theme, the kind of
 * resources it holds, their ids and the ones already on the device, and its download state.
 */
public class ThemeItem
{
	public int id;
	public ThemeRes res;
	public ResType type;
	/** Ids of the theme's resources. */
	public int[] resIds;
	/** The theme's resources that are on the device. */
	public ArrayList<BaseRes> items;
	/** ThemeMaterialHelper.checkResState's answer: 201 all downloaded, 202 some, 203 none. */
	public int status;
	/** Share of the resources not yet downloaded, in percent. */
	public int progress;
	/** Shared-to-unlock theme that is still locked. */
	public boolean locked;
	/** Only members may use the theme. */
	public boolean vipOnly;
	/** The running download's id; -1 when none runs. */
	public int downloadId = -1;
}

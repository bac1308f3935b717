/*
 * Linear lookup of ad resources by mAdId, where the first match wins. A null list or null id
 * yields -1, or null from findAdById.
 */
package cn.garmevio.adMaster;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;

public class AdResUtils
{
	public static <T extends AbsAdRes> T findAdById(ArrayList<T> list, String id)
	{
		int index = indexOfAdId(list, id);
		return index >= 0 ? list.get(index) : null;
	}

	public static <T extends AbsAdRes> int indexOfAdId(ArrayList<T> list, String id)
	{
		if(list != null && id != null)
		{
			int len = list.size();
			for(int i = 0; i < len; i++)
			{
				if(id.equals(list.get(i).mAdId))
				{
					return i;
				}
			}
		}
		return -1;
	}
}

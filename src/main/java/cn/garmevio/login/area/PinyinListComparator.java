/*
 * Orders entries by their pinyin lists element by element, the way a dictionary compares words;
 * both lists must be non-null.
 */
package cn.garmevio.login.area;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 用来扩展LIST<AreaInfo>的排序方法
 */
public class PinyinListComparator implements Comparator<AreaInfo>
{

	@Override
	public int compare(AreaInfo lhs, AreaInfo rhs)
	{
		ArrayList<String> ppyLhs = lhs.getPinyinList();
		ArrayList<String> ppyRhs = rhs.getPinyinList();
		int len = ppyLhs.size() < ppyRhs.size() ? ppyLhs.size() : ppyRhs.size();
		for(int i = 0; i < len; i++)
		{
			if(ppyLhs.get(i).compareTo(ppyRhs.get(i)) != 0)
			{
				return ppyLhs.get(i).compareTo(ppyRhs.get(i));
			}
		}
		if(ppyLhs.size() == ppyRhs.size())
		{
			return 0;
		}
		// When one list is a prefix of the other, the shorter sorts first, e.g. [zhong] before
		// [zhong, guo].
		return ppyLhs.size() < ppyRhs.size() ? -1 : 1;
	}

}

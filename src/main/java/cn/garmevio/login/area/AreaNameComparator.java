/*
 * Orders entries by English name with String.compareTo, case-sensitive by UTF-16 code unit.
 */
package cn.garmevio.login.area;

import java.util.Comparator;

/**
 * 用来扩展LIST<AreaInfo>的排序方法
 */
public class AreaNameComparator implements Comparator<AreaInfo>
{

	@Override
	public int compare(AreaInfo lhs, AreaInfo rhs)
	{
		return lhs.getEnglishName().compareTo(rhs.getEnglishName());
	}

}

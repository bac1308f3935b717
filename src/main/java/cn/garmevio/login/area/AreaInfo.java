/*
 * Plain holder for one country entry: English and Chinese names, a dial code, a list of pinyin
 * strings and an initial. The comparators sort by the pinyin list or the English name, and the
 * adapter shows the initial as a section header and the dial code with a leading plus.
 */
package cn.garmevio.login.area;

import java.util.ArrayList;

/**
 * 用来保存国家、电话区号、和拼音全拼的类
 */
public class AreaInfo
{

	// 英文名
	private String englishName;
	// 中文名
	private String chineseName;
	// 电话代码
	private String dialCode;
	// 拼音
	private ArrayList<String> pinyinList;
	// 首字母
	private String initial;

	public String getDialCode()
	{
		return dialCode;
	}

	public void setPinyinList(ArrayList<String> pinyinList)
	{
		this.pinyinList = pinyinList;
	}

	public void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public ArrayList<String> getPinyinList()
	{
		return pinyinList;
	}

	public void setChineseName(String chineseName)
	{
		this.chineseName = chineseName;
	}

	public String getEnglishName()
	{
		return englishName;
	}

	public void setDialCode(String dialCode)
	{
		this.dialCode = dialCode;
	}

	public String getChineseName()
	{
		return chineseName;
	}

	public void setInitial(String initial)
	{
		this.initial = initial;
	}

	public String getInitial()
	{
		return initial;
	}

}

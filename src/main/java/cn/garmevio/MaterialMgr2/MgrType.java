package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.ResType;

/**
 * The kinds of material the manage pages group their items by: the kind's id (its ResType
 * value, 0 for none) and the name its group shows.
 */
public enum MgrType
{
	NONE(0, ""),
	FILTER(ResType.FILTER.GetValue(), "Filters"),
	LIGHT_EFFECT(ResType.LIGHT_EFFECT.GetValue(), "Light effects"),
	TEXT(ResType.TEXT.GetValue(), "Texts"),
	MUSIC(ResType.MUSIC.GetValue(), "Music");

	private final int id;
	private final String name;

	MgrType(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}

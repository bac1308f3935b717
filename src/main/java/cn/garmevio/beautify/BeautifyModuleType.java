package cn.garmevio.beautify;

/**
 * The modules of the beautify page; the value travels in a page's params ("def_page",
 * "material_type") and GetType turns it back into the module.
 */
public enum BeautifyModuleType
{
	NONE(0),
	CLIP(1),
	COLOR(2),
	TEXT(3),
	FRAME(4),
	FILTER(5),
	EFFECT(6);

	private BeautifyModuleType(int value)
	{
		m_value = value;
	}

	private int m_value;

	public int GetValue()
	{
		return m_value;
	}

	/**
	 * The module with this value; NONE for a value no module has.
	 */
	public static BeautifyModuleType GetType(int value)
	{
		for(BeautifyModuleType type : values())
		{
			if(type.m_value == value)
			{
				return type;
			}
		}
		return NONE;
	}
}

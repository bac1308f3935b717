/*
 * Enum of beauty color kinds, each holding a fixed int read back through GetValue, with NONE at
 * -1.
 */
package cn.garmevio.beautify;

public enum BeautyColorType
{
	NONE(-1),
	FILTER(1),
	ADJUST(2),
	LIGHT(3);


	private BeautyColorType(int value)
	{
		m_value = value;
	}

	private int m_value;

	public int GetValue()
	{
		return m_value;
	}
}

package cn.garmevio.beautify;

/**
 * The adjustments of the colour module; the value is the id of the adjustment's tab item.
 */
public enum BeautyAdjustType
{
	/**
	 * NONE uses -1 so it never equals an item id.
	 */
	NONE(-1),
	BRIGHTNESS(1),
	CONTRAST(2),
	SATURABILITY(3),
	TEMPERATURE(4),
	HUE(5),
	SHARPEN(6),
	HIGHTLIGHT(7),
	SHADE(8),
	DARKCORNER(9),
	FADE(10),
	PARTICAL(11),
	BEAUTY(12),
	BETTER(13),
	CURVE(14);

	private BeautyAdjustType(int value)
	{
		m_value = value;
	}

	private int m_value;

	public int GetValue()
	{
		return m_value;
	}
}

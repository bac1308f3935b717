/*
 * Numeric codes of resource kinds, numbered 1 to 20 in declaration order; GetValue and getValue
 * return the same stored code.
 */
package cn.garmevio.resource;

public enum ResType
{
	FILTER(1), FILTER_MASTER(2), FILTER_INTERPLUS(3), LIGHT_EFFECT(4), TEXT(5), TEXT_WATERMARK(6),
	TEXT_ATTITUTE(7), TEXT_ALL(8), AUDIO_TEXT(9), VIEDO_WATERMARK(10), VIEDO_ORIGINALITY(11),
	VIEDO_INTELLIGENCE(12), VIEDO_CAPTION(13), VIDEO_HEAD(14), VIDEO_TAIL(15), VIDEO_HEAD_TAIL(16),
	MUSIC(17), V_F(18), V_M(19), V_B(20);

	private final int value;

	ResType(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return value;
	}

	public int getValue()
	{
		return value;
	}
}

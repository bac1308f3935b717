/*
 * Names the left-side menu entries, each tagged with a fixed int code from -1 for NONE to 5 for
 * LIKE.
 */
package cn.garmevio.home;

public enum LeftItemType
{
	NONE(-1),
	MAGAZINE(0),
	MERTIRAL(1),
	RECOMMENT(2),
	SETTING(3),
	SHARE_US(4),
	LIKE(5);

	private final int m_type;

	LeftItemType(int type)
	{
		m_type = type;
	}
}

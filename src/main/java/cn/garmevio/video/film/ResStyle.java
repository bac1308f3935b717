/*
 * Lists the states a template item can be in, each tied to a fixed int code that GetValue returns.
 */
package cn.garmevio.video.film;

public enum ResStyle
{
	NORMAL(0),
	NEED_DOWNLOAD(1),
	LOADING(2),
	WAIT(3),
	FAIL(4),
	NEW(5);
	private final int m_value;
	ResStyle(int value)
	{
		m_value = value;
	}
	public int GetValue()
	{
		return m_value;
	}
}
